/*
 * Drives a RecyclerView that shows a list of classified game nodes, with each node's type choosing
 * the holder: 1 for a section title, 2 for a game cell and 3 for a feed-ad slot. updateGameList
 * loads the nodes from a GameClassifyManager and, when the source asks for it, reorders them by
 * recent play on a deep copy. It then inserts ad nodes and refreshes the whole view.
 * scheduleSortGameList later repeats the reorder, skips it when the node order is unchanged, and
 * dispatches a DiffUtil result instead of a full refresh. Game holders get a row, a column and a
 * section title from the adapter, and use them for launch and click reports.
 */
package com.cmcm.cmgame.gamedata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.GameHistory;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.bean.PlayGameBean;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.feedad.FeedAdHolder;
import com.cmcm.cmgame.gamedata.bean.GameClassifyNode;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.adapter.BaseGameHolder;
import com.cmcm.cmgame.log.LogDispatcher;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.AdReporter;
import com.cmcm.cmgame.utils.ConfigUtils;
import com.cmcm.cmgame.utils.DebugUtils;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.RandomUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Adapter whose positions all index into gameList. sortGameList needs updateGameList to have run
 * first, because it dereferences gameListSource.
 */
public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "gamesdk_gameAdapter";

    /**
     * Both title style fields use -1 to mean unset; bindTitle then leaves the layout's own color
     * or size in place.
     */
    private int titleTextColor = -1;
    private float titleTextSize = -1;

    /**
     * Source used to deep-copy the nodes for each re-sort; it is replaced by the copy whenever a
     * reorder is applied.
     */
    private GameClassifyManager gameListSource = null;

    /**
     * Nodes currently shown, including any ad nodes inserted by refreshGameListAd.
     */
    private List<GameClassifyNode> gameList = Collections.synchronizedList(new ArrayList<GameClassifyNode>());
    /**
     * Node list taken from the current source; sortGameList compares against it to decide whether
     * a reorder changed anything, and refreshGameListAd reads section ids from it.
     */
    private List<GameClassifyNode> previousGameList = new ArrayList<GameClassifyNode>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GameClassifyNode node = gameList.get(position);
        // The node type is also the view type returned by getItemViewType, so each cast below
        // matches the holder that onCreateViewHolder built for it.
        switch (node.getType()) {
            case 1:
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.bindTitle(gameList.get(position), titleTextSize, titleTextColor);
                break;
            case 2:
                GameItemHolder gameItemHolder = (GameItemHolder) holder;
                gameItemHolder.bindGame(gameList.get(position));

                // bind gameIndex
                bindGameItemPosition(gameItemHolder, node);
                break;
            case 3:
                FeedAdHolder feedAdHolder = (FeedAdHolder) holder;
                feedAdHolder.bindPosition(position);
                break;
            default:
                break;
        }

    }

    /**
     * Sets the holder's grid position to the number of non-title nodes, ad nodes included, that
     * come before currentGame anywhere in the list. It also sets the section title to the last
     * title node seen before it. The index is not reset when a new title appears. Nodes are
     * matched by identity, so if currentGame is absent the index is the count of all non-title
     * nodes.
     */
    private void bindGameItemPosition(GameItemHolder gameItemHolder, GameClassifyNode currentGame) {
        String sectionTitle = "";
        int gridIndex = 0;
        for (GameClassifyNode gameNode : gameList) {
            if (gameNode.getType() == 1) {
                sectionTitle = gameNode.getTitle();
                continue;
            }
            if (gameNode == currentGame) {
                break;
            }
            gridIndex++;
        }
        gameItemHolder.setGridPosition(gridIndex);
        gameItemHolder.sectionTitle = sectionTitle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Any view type other than 2 or 3, including 0, gets the title layout.
        if (type == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cmgame_sdk_item_game_classify_grid, viewGroup, false);

            return new GameItemHolder(view);
        } else if (type == 3) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cmgame_sdk_feed_ad_item, viewGroup, false);
            return new FeedAdHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cmgame_sdk_item_title_game_grid, viewGroup, false);
            return new TitleHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    public int getItemViewType(int position) {
        return gameList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With an empty payload list the call falls through to the superclass, which performs the
        // full two-argument bind.
        if (payloads.size() > 0) {
            GameClassifyNode node = gameList.get(position);
            if (node.getType() == 2) {
                GameItemHolder gameItemHolder = (GameItemHolder) holder;
                // Only the first payload is read, and it must be a Bundle. A value of 1 under the
                // last-play key marks the node as last played; any other value clears the mark.
                // Only the tip view is updated.
                Bundle bundle = (Bundle) payloads.get(0);
                for (String key : bundle.keySet()) {
                    if ("key_show_last_play_game".equals(key)) {
                        int showLastPlayGame = (Integer) bundle.get("key_show_last_play_game");
                        node.setLastPlayed(showLastPlayGame == 1);
                        gameItemHolder.bindLastPlayedTip(node);
                    }
                }
            }
        } else {
            // Non-game nodes that arrive with payloads are left unchanged.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Replaces the whole list from listSource, applies the optional last-play reorder, inserts ad
     * nodes and then calls notifyDataSetChanged.
     */
    public void updateGameList(GameClassifyManager listSource) {
        gameListSource = listSource;

        gameList.clear();
        gameList.addAll(listSource.getClassifyNodes());

        // Baseline taken before any ad nodes are inserted into gameList, so the ad placement below
        // reads the section titles from it.
        previousGameList.clear();
        previousGameList.addAll(gameList);

        if (listSource.isSortLastPlay()) {
            final List<PlayGameBean> recentPlayGames = GameHistory.getRecentPlayedGames();
            if (recentPlayGames.size() > 0) {
                // The reorder runs on a deep copy so the original source stays untouched when the
                // copy is null or yields no nodes.
                GameClassifyManager copy = gameListSource.deepCopy();
                if (copy != null) {
                    List<GameClassifyNode> newGameList = copy.refreshLastPlayed(recentPlayGames);
                    if (newGameList != null && newGameList.size() > 0) {
                        // On success the shown list, the source and the baseline all switch to the
                        // copy, so later sorts start from this order.
                        gameList = newGameList;
                        gameListSource = copy;
                        previousGameList.clear();
                        previousGameList.addAll(copy.getClassifyNodes());
                    }
                }
            }
        }

        // The ad nodes go into gameList in place, before the full refresh, so the first layout
        // already contains them.
        refreshGameListAd(gameList);
        notifyDataSetChanged();

    }

    /**
     * Inserts type-3 nodes, each with a random UUID, into newGameList in place. It places one ad
     * after the first of the two leading sections and one after the second. When click is enabled
     * it also spreads ads through the more-games section. On most paths it reports the number of
     * ads inserted; otherwise it only logs why it skipped.
     */
    private void refreshGameListAd(List<GameClassifyNode> newGameList) {
        String tagString;
        // The ad switch defaults to true when no config value is set.
        boolean gameListAdSwitch = ConfigUtils.getConfig("", "game_list_ad_switch", true, boolean.class);
        if (!gameListAdSwitch) {
            tagString = "refreshGameListAd gameListAdSwitch is false";
        } else if (!(TextUtils.isEmpty(AdIdProvider.getGameListFeedId())
                && TextUtils.isEmpty(AdIdProvider.getGameListExpressFeedId()))) {
            int hotGameCount = 0;
            int newGameCount = 0;
            int hotGameListAdIndex = 0;
            int newGameListAdIndex = 0;
            int moreGameCount = 0;
            int moreGameAdInterval = 0;

            Map<String, String> idMap = new HashMap<>();
            // Maps each of three fixed section titles to the category id of the first title node
            // carrying it; later title nodes with the same title are ignored.
            for (GameClassifyNode classifyNode : previousGameList) {
                String key = null;
                if (classifyNode.getType() == 1 && "\u70ed\u95e8\u63a8\u8350".equals(classifyNode.getTitle())) {
                    if (TextUtils.isEmpty(idMap.get("\u70ed\u95e8\u63a8\u8350"))) {
                        key = "\u70ed\u95e8\u63a8\u8350";
                    }
                } else if (classifyNode.getType() == 1 && "\u6700\u8fd1\u4e0a\u65b0".equals(classifyNode.getTitle())) {
                    if (TextUtils.isEmpty(idMap.get("\u6700\u8fd1\u4e0a\u65b0"))) {
                        key = "\u6700\u8fd1\u4e0a\u65b0";
                    }
                } else if (classifyNode.getType() == 1 && "\u66f4\u591a\u597d\u73a9".equals(classifyNode.getTitle())) {
                    if (TextUtils.isEmpty(idMap.get("\u66f4\u591a\u597d\u73a9"))) {
                        key = "\u66f4\u591a\u597d\u73a9";
                    }
                }
                if (!TextUtils.isEmpty(key)) {
                    idMap.put(key, classifyNode.getCategoryId());
                }
            }

            String firstTabTitle = "";
            String secondTabTitle = "";
            // Counts every node, title node included, whose category id matches one of the mapped
            // ids. firstTabTitle and secondTabTitle record the order in which the first two
            // distinct sections appear.
            for (GameClassifyNode classifyNode : newGameList) {
                if (TextUtils.equals(idMap.get("\u70ed\u95e8\u63a8\u8350"), classifyNode.getCategoryId())) {
                    hotGameCount++;
                    if (TextUtils.isEmpty(firstTabTitle)) {
                        firstTabTitle = "\u70ed\u95e8\u63a8\u8350";
                    } else if (!"\u70ed\u95e8\u63a8\u8350".equals(firstTabTitle) && TextUtils.isEmpty(secondTabTitle)) {
                        secondTabTitle = "\u70ed\u95e8\u63a8\u8350";
                    }
                } else if (TextUtils.equals(idMap.get("\u6700\u8fd1\u4e0a\u65b0"), classifyNode.getCategoryId())) {
                    newGameCount++;
                    if (TextUtils.isEmpty(firstTabTitle)) {
                        firstTabTitle = "\u6700\u8fd1\u4e0a\u65b0";
                    } else if (!("\u6700\u8fd1\u4e0a\u65b0".equals(firstTabTitle)) && TextUtils.isEmpty(secondTabTitle)) {
                        secondTabTitle = "\u6700\u8fd1\u4e0a\u65b0";
                    }
                } else if (TextUtils.equals(idMap.get("\u66f4\u591a\u597d\u73a9"), classifyNode.getCategoryId())) {
                    moreGameCount++;
                    if (TextUtils.isEmpty(firstTabTitle)) {
                        firstTabTitle = "\u66f4\u591a\u597d\u73a9";
                    } else if (!("\u66f4\u591a\u597d\u73a9".equals(firstTabTitle)) && TextUtils.isEmpty(secondTabTitle)) {
                        secondTabTitle = "\u66f4\u591a\u597d\u73a9";
                    }
                }
            }

            // Ads are placed only when the first section found is the hot or the new section.
            if (!"\u70ed\u95e8\u63a8\u8350".equals(firstTabTitle)
                    && !"\u6700\u8fd1\u4e0a\u65b0".equals(firstTabTitle)) {
                tagString = "refreshGameListAd firstTabTitle: " + firstTabTitle;
            } else {
                boolean gameListAdLoadEnabled = AdIdProvider.isAdLoadEnabled();
                boolean gameListAdShowEnabled = AdIdProvider.isAdShowEnabled();
                if ("\u6700\u8fd1\u4e0a\u65b0".equals(firstTabTitle)) {
                    if (gameListAdShowEnabled && newGameCount > 0) {
                        // The new-section ad goes right after that section. The hot-section ad
                        // index also counts the earlier ad, which shifts the list by one.
                        newGameListAdIndex = newGameCount;
                    }
                    if ("\u70ed\u95e8\u63a8\u8350".equals(secondTabTitle) && gameListAdLoadEnabled && hotGameCount > 0) {
                        hotGameListAdIndex = newGameCount + hotGameCount;
                        if (gameListAdShowEnabled) {
                            hotGameListAdIndex++;
                        }
                    }
                } else {
                    // For example, with a 7-node hot section first, a 4-node new section second
                    // and both flags on: hot index 7, new index 7+4+1=12.
                    if (gameListAdLoadEnabled && hotGameCount > 0) {
                        hotGameListAdIndex = hotGameCount;
                    }
                    if ("\u6700\u8fd1\u4e0a\u65b0".equals(secondTabTitle) && gameListAdShowEnabled) {
                        newGameListAdIndex = hotGameCount + newGameCount;
                        if (gameListAdLoadEnabled) {
                            newGameListAdIndex++;
                        }
                    }
                }
                // Inserting the smaller index first keeps the larger one valid, because the larger
                // already includes the one-slot shift. In the example, an ad goes at 7 and the
                // next at 12, right after the new section's 4 nodes. Equal indices produce only
                // one ad.
                int realFirstIndex = hotGameListAdIndex < newGameListAdIndex ? hotGameListAdIndex : newGameListAdIndex;
                int realSecondIndex = hotGameListAdIndex > newGameListAdIndex ? hotGameListAdIndex : newGameListAdIndex;

                LogDispatcher.debug(TAG, "refreshGameListAd firstTabTitle: " + firstTabTitle
                        + " hotGameListAdIndex: " + hotGameListAdIndex
                        + " newGameListAdIndex: " + newGameListAdIndex
                        + " moreGameCount: " + moreGameCount);

                int reportCount = 0;
                if (realFirstIndex > 0) {
                    GameClassifyNode gameClassifyNode = new GameClassifyNode();
                    gameClassifyNode.setType(3);
                    gameClassifyNode.setUuid(UUID.randomUUID().toString());
                    // An index at or past the end appends the node instead.
                    if (realFirstIndex < newGameList.size()) {
                        newGameList.add(realFirstIndex, gameClassifyNode);
                    } else {
                        newGameList.add(gameClassifyNode);
                    }
                    reportCount++;
                }

                if (realSecondIndex > 0 && realSecondIndex != realFirstIndex) {
                    GameClassifyNode gameClassifyNode = new GameClassifyNode();
                    gameClassifyNode.setType(3);
                    gameClassifyNode.setUuid(UUID.randomUUID().toString());
                    if (realSecondIndex < newGameList.size()) {
                        newGameList.add(realSecondIndex, gameClassifyNode);
                    } else {
                        newGameList.add(gameClassifyNode);
                    }
                    reportCount++;
                }

                // Ads in the more-games section are added only when click is enabled; otherwise
                // the count so far is reported and the method ends without logging.
                if (!AdIdProvider.isAdClickEnabled()) {
                    AdReporter.reportGameListAdCount(reportCount);
                    return;
                }
                // A configured interval of 0 falls back to the ad cache size, counted in grid rows
                // of three games.
                moreGameAdInterval = ConfigUtils.getConfig("", "more_game_list_ad_internal", 0, int.class);
                if (moreGameAdInterval == 0) {
                    LogDispatcher.debug(TAG, "refreshGameListAd net moreGameAdInterval is 0");
                    moreGameAdInterval = AdIdProvider.getAdCacheSize();
                }
                if (moreGameAdInterval <= 0 || moreGameCount <= 0) {
                    tagString = "refreshGameListAd moreGameAdInterval: " + moreGameAdInterval
                            + " moreGameCount: " + moreGameCount;
                } else {
                    // 更多好玩广告处理
                    int gameLineCount = moreGameCount - 1;
                    int moreGameListLineCount = gameLineCount / 3;
                    if (gameLineCount % 3 > 0) {
                        moreGameListLineCount++;
                    }

                    // Start index of the more-games title, taken as the hot and new node counts
                    // plus the section ads already inserted. It is only correct when those
                    // sections come before it.
                    int startIsLastHot = 0;
                    if (hotGameCount > 0) {
                        startIsLastHot += hotGameCount;
                    }
                    if (newGameCount > 0) {
                        startIsLastHot += newGameCount;
                    }
                    if (realFirstIndex > 0) {
                        startIsLastHot++;
                    }
                    if (realSecondIndex > 0 && realSecondIndex != realFirstIndex) {
                        startIsLastHot++;
                    }

                    // Adds one ad after every interval rows, rounded down, so 3 rows at interval 2
                    // give one ad.
                    for (int i = 0; i < moreGameListLineCount / moreGameAdInterval; i++) {
                        GameClassifyNode gameClassifyNode = new GameClassifyNode();
                        gameClassifyNode.setType(3);
                        gameClassifyNode.setUuid(UUID.randomUUID().toString());
                        // The added i skips the ads already inserted. With start 13 and interval
                        // 1: the title sits at 13, games at 14–16, and the first ad at 17. The
                        // second ad goes at 13+1+6+1=21, after games 18–20.
                        int finalIndex = startIsLastHot + 1 + (i + 1) * 3 * moreGameAdInterval + i;
                        if (finalIndex < newGameList.size()) {
                            newGameList.add(finalIndex, gameClassifyNode);
                        } else {
                            newGameList.add(gameClassifyNode);
                        }
                        reportCount++;
                    }
                    AdReporter.reportGameListAdCount(reportCount);
                    return;
                }
            }
        } else {
            tagString = "refreshGameListAd gameListFeedId all is empty";
        }

        LogDispatcher.debug(TAG, tagString);
    }

    /**
     * Lists are equal only when sizes match and each position holds the same UUID. An exception at
     * one position is logged and that position counts as equal.
     */
    private boolean isSameGameList(List<GameClassifyNode> newGameList, List<GameClassifyNode> previousGameList) {
        if (newGameList == null || previousGameList == null || newGameList.size() != previousGameList.size()) {
            return false;
        }
        for (int i = 0; i < newGameList.size(); i++) {
            try {
                if (!TextUtils.equals(newGameList.get(i).getUuid(),
                        previousGameList.get(i).getUuid())) {
                    return false;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return true;
    }


    /**
     * Each call creates a fresh main-looper Handler, so sortGameList runs 400 ms later on the UI
     * thread, where the adapter may change its data.
     */
    public void scheduleSortGameList() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sortGameList();
            }
        }, 400L);
    }

    /**
     * Reorders by recent play on a fresh deep copy of the source. It returns early when there is
     * no history, the copy is null, the result is empty, or the UUID order matches the baseline.
     */
    private void sortGameList() {
        LogDispatcher.info(TAG, "startSortGameList");

        final List<PlayGameBean> recentPlayGames = GameHistory.getRecentPlayedGames();
        if (recentPlayGames.size() > 0) {
            GameClassifyManager copy = gameListSource.deepCopy();
            if (copy != null) {
                List<GameClassifyNode> newGameList = copy.refreshLastPlayed(recentPlayGames);
                if (newGameList == null || newGameList.isEmpty()) {
                    return;
                }

                if (isSameGameList(newGameList, previousGameList)) {
                    return;
                }

                AdReporter.reportSortGameList();

                // Ads are inserted before diffing, so the diff sees the final list.
                refreshGameListAd(newGameList);

                // The diff must be computed before gameList is cleared, because the callback reads
                // this same list object as the old list; move detection is on.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new NodeDiffCallback(gameList, newGameList), true);
                gameList.clear();
                gameList.addAll(newGameList);

                previousGameList.clear();
                previousGameList.addAll(copy.getClassifyNodes());

                gameListSource = copy;
                // Updates are dispatched only after gameList holds the new nodes, so the
                // RecyclerView reads the new positions.
                result.dispatchUpdatesTo(this);
            }
        }
    }

    /**
     * Takes effect on the next title bind; no refresh is triggered.
     */
    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTitleTextSize(float textSize) {
        titleTextSize = textSize;
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        TitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        }

        /**
         * The size is written straight to the paint in pixels, and the title text is set on every
         * bind.
         */
        void bindTitle(GameClassifyNode node, float textSize, int textColor) {
            if (textSize != -1) {
                titleView.getPaint().setTextSize(textSize);
            }
            if (textColor != -1) {
                titleView.setTextColor(textColor);
            }
            titleView.setText(node.getTitle());
        }
    }

    /**
     * Game cell holder; gameInfo is an inherited field set by bindGame.
     */
    class GameItemHolder extends BaseGameHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView onlineNumView;
        private ImageView tipsView;

        /**
         * Written by the adapter's bindGameItemPosition before each click or report.
         */
        private String sectionTitle = "";

        private int row = 0;
        private int column = 0;
        private boolean lastPlayed = false;

        GameItemHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.cmgame_sdk_gameIconIv);
            nameView = itemView.findViewById(R.id.cmgame_sdk_gameNameTv);
            onlineNumView = itemView.findViewById(R.id.cmgame_sdk_onlineNumTv);
            tipsView = itemView.findViewById(R.id.cmgame_sdk_tipsView);
        }

        /**
         * Every view state is reset on each bind, because holders are recycled.
         */
        void bindGame(GameClassifyNode node) {
            gameInfo = node.getGameInfo();
            lastPlayed = node.isLastPlayed();
            // The tip is hidden first so a recycled holder does not keep a previous game's tip.
            tipsView.setVisibility(View.GONE);
            if (node.getType() == 0) {
                onlineNumView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.cmgame_sdk_stay_tuned);
                // Clearing the listener stops a recycled holder from launching the game it showed
                // before.
                itemView.setOnClickListener(null);
            } else {
                if (node.getGameInfo() != null) {
                    // This local shadows the inherited field so the click listener captures this
                    // bind's game.
                    final GameInfo gameInfo = node.getGameInfo();
                    ImageLoader.loadImage(iconView.getContext(), gameInfo.getIconUrl(), iconView, R.drawable.cmgame_sdk_default_loading_game);
                    nameView.setText(gameInfo.getName());
                    // Passes a random value in the 10,000–20,000 range as the second argument,
                    // adds a random amount below 50 and stores the sum back for this game id.
                    int online = DebugUtils.getOnlineNum(gameInfo.getGameId(), RandomUtils.randomInRange(10_000, 20_000)) + RandomUtils.randomBelow(50);
                    DebugUtils.putOnlineNum(gameInfo.getGameId(), online);
                    String onlineStr = String.format(onlineNumView.getResources().getString(R.string.cmgame_sdk_format_online_num), online);
                    onlineNumView.setText(onlineStr);
                    onlineNumView.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(gameInfo.getName())) {
                                // A fast repeat click returns before both the launch and the click
                                // report.
                                if (GameLauncher.isFastClick()) {
                                    return;
                                }
                                ReportManager.ReportEvent launchSource = new ReportManager.ReportEvent("hp_list", sectionTitle, getReportVersion(), getRow(), getColumn());
                                GameLauncher.launchGame(gameInfo, launchSource);
                            }
                            // Runs after the launch check, so a click on a game with an empty name
                            // is still reported.
                            reportClick();
                        }
                    });
                    if (node.isLastPlayed()) {
                        tipsView.setImageResource(R.drawable.cmgame_sdk_game_last_play_tip);
                        tipsView.setVisibility(View.VISIBLE);
                    }
                }

                // afterBind is posted to the view's queue so it runs after this bind returns.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        afterBind();
                    }
                });
            }
        }

        /**
         * Used by the payload bind to refresh only the tip. The tip is shown only when game info
         * exists and the node is marked last played.
         */
        void bindLastPlayedTip(GameClassifyNode node) {
            tipsView.setVisibility(View.GONE);
            if (node.getGameInfo() != null && node.isLastPlayed()) {
                tipsView.setImageResource(R.drawable.cmgame_sdk_game_last_play_tip);
                tipsView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A last-played click uses the shorter event form, without the section title or source id.
         * Both paths then send the same game report with the row and column.
         */
        private void reportClick() {
            if (lastPlayed) {
                new ReportEvent().setEvent(3,
                        gameInfo.getName(), getRow(), getColumn(),
                        ReportEvent.joinTypeTags(gameInfo.getTypeTagList()));
            } else {
                new ReportEvent().setEvent(3,
                        gameInfo.getName(), getRow(), getColumn(),
                        ReportEvent.joinTypeTags(gameInfo.getTypeTagList()),
                        getSectionTitle(), getReportSourceId(), 1);
            }

            ReportManager.getInstance().reportGame(gameInfo.getGameId(), gameInfo.getTypeTagList(), "hp_list", getSectionTitle(), getReportVersion(), getRow(), getColumn());
        }

        /**
         * Converts the zero-based grid index to a one-based row and column, three per row; for
         * example, 7 gives row 3, column 2.
         */
        void setGridPosition(int gridPosition) {
            int row = 1;
            while (gridPosition >= 3) {
                gridPosition -= 3;
                row++;
            }
            int column = gridPosition + 1;
            this.row = row;
            this.column = column;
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
        public String getSectionTitle() {
            return sectionTitle;
        }

        /**
         * Report type is 1 for the last-played game and 2 otherwise.
         */
        @Override
        public int getReportType() {
            return lastPlayed ? 1 : 2;
        }

        @Override
        public String getReportVersion() {
            return "v2";
        }

        @Override
        public int getReportSourceId() {
            return 0;
        }

        @Override
        public int getReportPosition() {
            return 3;
        }

        @Override
        public int getReportStyle() {
            return 1;
        }

        @Override
        public boolean isReportEnabled() {
            return true;
        }
    }
}
