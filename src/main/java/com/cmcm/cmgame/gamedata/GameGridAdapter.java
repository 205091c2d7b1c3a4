/*
 * Feeds a RecyclerView with GameInfo items; each cell shows an icon, a name and a randomized
 * online count. setGames replaces the adapter's own list and redraws every cell.
 * onCreateViewHolder always builds a GameViewHolder, which lets onBindViewHolder cast without a
 * check. On bind, each holder works out its 1-based row and column for a three-wide grid. On
 * click, it reports the tap and launches the game through GameLauncher with that position.
 */
package com.cmcm.cmgame.gamedata;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.adapter.BaseGameHolder;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格游戏列表数据适配器
 */
public class GameGridAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this list and setGames copies into it. Later changes to the caller's list
     * don't show until setGames is called again.
     */
    private List<GameInfo> games = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GameViewHolder.
        bindGameViewHolder((GameViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGameViewHolder(parent, viewType);
    }

    @NonNull
    public GameViewHolder createGameViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_item_game_grid, parent, false);
        return new GameViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public void bindGameViewHolder(@NonNull GameViewHolder holder, int position) {
        holder.bindGame(games.get(position), position);
    }

    public void setGames(List<GameInfo> games) {
        this.games.clear();
        // ArrayList.addAll throws NullPointerException on a null argument, so callers must pass an
        // empty list to clear the grid.
        this.games.addAll(games);
        notifyDataSetChanged();
    }

    /**
     * 游戏展示的ViewHolder
     */
    class GameViewHolder extends BaseGameHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView onlineNumView;

        private int row = 0;
        private int column = 0;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cmgame_sdk_gameIconIv);
            nameView = itemView.findViewById(R.id.cmgame_sdk_gameNameTv);
            onlineNumView = itemView.findViewById(R.id.cmgame_sdk_onlineNumTv);
        }

        public void bindGame(final GameInfo game, final int position) {
            this.game = game;
            // Type 0 marks a placeholder cell that shows only the name and a fixed image. The
            // click listener is cleared so a recycled holder can't launch the game it showed
            // before. updatePosition and afterBind are skipped for it.
            if (game.getType() == 0) {
                onlineNumView.setVisibility(View.GONE);
                nameView.setText(game.getName());

                iconView.setImageResource(R.drawable.cmgame_sdk_stay_tuned);

                itemView.setOnClickListener(null);
            } else {
                updatePosition(position);
                ImageLoader.loadImage(iconView.getContext(), game.getIconUrl(), iconView, R.drawable.cmgame_sdk_default_loading_game);
                nameView.setText(game.getName());

                // DebugUtils.getOnlineNum is given the game id and a random value from
                // randomInRange(10000, 20000), and randomBelow(50) is added to its result. The sum
                // is stored back with putOnlineNum under the same id.
                int onlineNum = DebugUtils.getOnlineNum(game.getGameId(),
                        RandomUtils.randomInRange(10000, 20000))
                        + RandomUtils.randomBelow(50);
                DebugUtils.putOnlineNum(game.getGameId(), onlineNum);

                onlineNumView.setText(String.format(onlineNumView.getResources().getString(R.string.cmgame_sdk_format_online_num), onlineNum));
                onlineNumView.setVisibility(View.VISIBLE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row and column are recomputed from the captured position. For position 7
                        // that is row 3, column 2, the same as updatePosition gives.
                        int row = 1 + position / 3;
                        int column = 1 + position % 3;
                        new ReportEvent().report(game.getName(), ReportEvent.joinTypeTags(game.getTypeTagList()), 2, (short) row, (short) column, 2);

                        if (!TextUtils.isEmpty(game.getName())) {
                            // A fast repeat click returns here, which also skips the reportGame
                            // call below. An empty name skips only the launch; the report still
                            // runs.
                            if (GameLauncher.isFastClick()) {
                                return;
                            }

                            ReportManager.ReportEvent reportEvent = new ReportManager.ReportEvent("hp_list", getSource(),
                                    getVersion(), getRow(), getColumn());
                            GameLauncher.launchGame(game, reportEvent);
                        }

                        ReportManager.getInstance().reportGame(game.getGameId(), game.getTypeTagList(),
                                "hp_list", getSource(), getVersion(), getRow(), getColumn());

                    }
                });

                // Runs only for real games, after row, column and the click listener are set.
                afterBind();
            }

        }

        //根据position更新列信息
        //row行  column列
        private void updatePosition(int position) {
            // Repeated subtraction of 3 gives the 1-based row and column. For position 4, one pass
            // leaves 1, so the row is 2 and the column is 2.
            row = 1;
            while (position >= 3) {
                position = position - 3;
                row++;
            }
            column = position + 1;
        }

        @Override
        public int getRow() {
            return row;
        }

        @Override
        public int getColumn() {
            return column;
        }

        @Override
        public boolean isShowOnline() {
            return true;
        }

        @Override
        public int getShowStyle() {
            return 0;
        }

        @Override
        public int getExtra() {
            return 0;
        }

        @Override
        public String getSource() {
            // This empty source string is passed to both the launch event and reportGame on click.
            return "";
        }

        @Override
        public String getVersion() {
            return "v1";
        }

        @Override
        public int getSpanSize() {
            return 2;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

}
