package com.cmcm.cmgame.home;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.adapter.BaseGameHolder;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reports each game cell of the lists once it is mostly on screen: when it is bound and on each
 * scroll, until the list goes away.
 */
public class HomeTracker {
    private static final HomeTracker INSTANCE = new HomeTracker();

    private final List<BaseGameHolder> holders = new ArrayList<>();
    private final Set<String> reported = new HashSet<>();

    public static HomeTracker getInstance() {
        return INSTANCE;
    }

    public void track(BaseGameHolder holder) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        reportIfSeen(holder);
    }

    public void onScrollChanged() {
        for (BaseGameHolder holder : holders) {
            reportIfSeen(holder);
        }
    }

    public void clear() {
        holders.clear();
        reported.clear();
    }

    private void reportIfSeen(BaseGameHolder holder) {
        GameInfo game = holder.getBoundGame();
        if (game == null || !holder.isReportEnabled() || !ViewUtils.isMostlyVisible(holder.itemView)
                || !reported.add(holder.getSectionTitle() + "/" + game.getGameId())) {
            return;
        }
        new ReportEvent().setEvent(1, game.getName(), holder.getRow(), holder.getColumn(),
                ReportEvent.joinTypeTags(game.getTypeTagList()), holder.getSectionTitle(),
                holder.getReportSourceId(), holder.getReportStyle());
    }
}
