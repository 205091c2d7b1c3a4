package com.cmcm.cmgame.gamedata;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.GameInfoClassifyView;
import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabInfo;
import com.cmcm.cmgame.gamedata.bean.GameUISettingInfo;
import com.google.gson.Gson;

import java.util.List;

/**
 * Makes the fragment of the classify screen: the game list of one tab, looking as the given UI
 * settings (JSON of GameUISettingInfo) say.
 */
public class GameListFragmentFactory {

    public static Fragment create(int position, String uiSettingJson) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("ui_setting", uiSettingJson);
        GameListFragment fragment = new GameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class GameListFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            int position = getArguments().getInt("position");
            GameInfoClassifyView listView = new GameInfoClassifyView(inflater.getContext());
            // The list reloads this tab on a refresh broadcast.
            listView.setTag(position);
            GameUISettingInfo uiSetting = new Gson().fromJson(getArguments().getString("ui_setting"), GameUISettingInfo.class);
            if (uiSetting != null) {
                listView.setGameUISettingInfo(uiSetting);
            }
            List<CmGameClassifyTabInfo> tabs = GameSdk.getGameClassifyTabsData();
            if (tabs != null && position < tabs.size()) {
                listView.refreshGameList(tabs.get(position));
            }
            return listView;
        }
    }
}
