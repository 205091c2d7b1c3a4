package me.garbevo.money.biz.user;

import me.garbevo.money.biz.user.entity.DiscipleInfoEntity;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.util.DataCacheUtils;
import me.garbevo.money.lib.util.JsonUtils;
import me.garbevo.money.lib.util.MoneyUtils;

/**
 * Loads disciple info off the main thread. On success it binds the views, stamps the refresh time
 * and caches the JSON under TAG. On failure the pull view shows the failure.
 */
class DiscipleInfoTask extends BaseAsyncTask<Void, Void, DiscipleInfoEntity> {
    final PromoteActivity activity;

    DiscipleInfoTask(final PromoteActivity activity) {
        this.activity = activity;
    }

    @Override
    protected DiscipleInfoEntity doInBackground(Void... params) {
        return activity.app.getApi().getDiscipleInfo(activity.activity);
    }

    @Override
    protected void onPostExecute(DiscipleInfoEntity result) {
        super.onPostExecute(result);
        activity.activity.dismissProgress();
        if (result.isOk()) {
            activity.discipleInfo = result;
            activity.bindDiscipleInfo();
            activity.refreshView.onHeaderRefreshComplete((CharSequence) MoneyUtils.getDefaultRefreshText());
            DataCacheUtils.cacheString(activity.activity, TAG, JsonUtils.toJSONString(result));
        }else {
            activity.refreshView.onRefreshFailed();
        }
        // Runs after both outcomes, so share data loads even when the info fetch fails.
        activity.shareMsgTask = new SNSShareMsgTask(activity);
        activity.shareMsgTask.execute();
    }
}
