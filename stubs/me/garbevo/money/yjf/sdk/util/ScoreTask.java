// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// claims the reward of a finished timed task from the wall's server, which is not had.
package me.garbevo.money.yjf.sdk.util;

import me.garbevo.money.yjf.sdk.core.TaskDispatcher;

class ScoreTask implements Runnable {
    private final AdScoreService service;

    ScoreTask(AdScoreService service) {
        this.service = service;
    }

    @Override
    public void run() {
        TaskDispatcher.getInstance().dispatch(service.context, service.wallInfo);
    }
}
