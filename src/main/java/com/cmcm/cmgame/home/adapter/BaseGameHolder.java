package com.cmcm.cmgame.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeTracker;

/**
 * A game cell of the game lists. After each bind the cell is handed to the HomeTracker, which
 * reports it once it is seen; the methods below say where the cell stands for those reports (the
 * grid's fields and the classify list's fields).
 */
public class BaseGameHolder extends RecyclerView.ViewHolder {
    protected GameInfo game;
    protected GameInfo gameInfo;

    public BaseGameHolder(@NonNull View itemView) {
        super(itemView);
    }

    public GameInfo getBoundGame() {
        return gameInfo != null ? gameInfo : game;
    }

    public void afterBind() {
        HomeTracker.getInstance().track(this);
    }

    public int getRow() {
        return 0;
    }

    public int getColumn() {
        return 0;
    }

    public boolean isShowOnline() {
        return false;
    }

    public int getShowStyle() {
        return 0;
    }

    public int getExtra() {
        return 0;
    }

    public String getSource() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public int getSpanSize() {
        return 1;
    }

    public int getViewType() {
        return 0;
    }

    public String getSectionTitle() {
        return getSource();
    }

    public int getReportType() {
        return 0;
    }

    public String getReportVersion() {
        return getVersion();
    }

    public int getReportSourceId() {
        return 0;
    }

    public int getReportPosition() {
        return 0;
    }

    public int getReportStyle() {
        return getShowStyle();
    }

    public boolean isReportEnabled() {
        return true;
    }
}
