/*
 * Lists offer-wall task entries in a pull-to-refresh list and opens the matching ad platform's app
 * wall when an entry is tapped. onCreate builds an optional notice header from global message
 * info, beforeSetAdapter attaches it, and afterView2 readies both refresh ends and then calls
 * loadTasks. loadTasks shows the JSON cached under the fragment tag or, failing that, starts
 * UnionListTask. That task fetches the list in the background, stores it in the shared tasks
 * field, rewrites the cache and fills the adapter. Pull-to-refresh starts another task only when
 * no earlier one is still running.
 */
package me.garbevo.money.biz.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.offerwall.AdPlatform;
import me.garbevo.money.offerwall.AppWallLauncher;
import me.garbevo.money.offerwall.ExtraItemViews;
import me.garbevo.money.biz.task.entity.TaskBean;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.BaseListAdapter;
import me.garbevo.money.lib.BaseListFragment;
import me.garbevo.money.lib.util.ActivityReporter;
import me.garbevo.money.lib.util.CollectionUtils;
import me.garbevo.money.lib.util.DataCacheUtils;
import me.garbevo.money.lib.util.DataCacheUtils.CacheDataBean;
import me.garbevo.money.lib.util.DisplayUtils;
import me.garbevo.money.lib.util.JsonUtils;
import me.garbevo.money.lib.util.LogUtils;
import me.garbevo.money.lib.util.MoneyUtils;
import me.garbevo.money.lib.widget.PullToRefreshView;

public class UnionListFragment extends BaseListFragment<TaskBean> {
    /**
     * Stays null unless a union list notice exists; beforeSetAdapter passes it on as the list
     * header.
     */
    private View noticeView;
    /**
     * Most recent fetch; onRefresh reads it so that a pull does not start a second load while one
     * is still running.
     */
    private UnionListTask unionListTask;
    private boolean checkMobile = false;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Read from the launching intent, false when the extra is absent, and forwarded to every app
	// wall opened from this list.
	checkMobile = activity.getIntent().getBooleanExtra("task_check_mobile", false);
	// The notice is built only when global message info exists and its union list notice text is
	// non-empty.
	if (null != AppGlobals.bizMsgInfo
		&& !TextUtils.isEmpty(AppGlobals.bizMsgInfo.getUnion_list_notice())) {
	    // Inflated without a parent because the view is attached later as a list header.
	    noticeView = LayoutInflater.from(activity).inflate(
		    R.layout.include_notice, null);
	    noticeView.setBackgroundResource(R.drawable.shape_share_listview_common_bg);
	    TextView noticeTextView = (TextView) noticeView
		    .findViewById(R.id.tv_biz_common_notice);
	    noticeTextView.setText(AppGlobals.bizMsgInfo.getUnion_list_notice());
	}
    }

    @Override
    protected void afterView2() {
	LogUtils.d(tag, "-->afterView()");
	pullToRefreshView.initHeaderRefresh();
	pullToRefreshView.initFooterRefresh();
	// Loading starts only after both refresh ends are initialised, since a cache hit in loadTasks
	// calls onHeaderRefreshComplete straight away.
	loadTasks();
    }

    @Override
    protected void beforeSetAdapter() {
	LogUtils.d(tag, "-->beforeSetAdatper()");
	super.beforeSetAdapter();
	DisplayUtils.setListViewHeaderFooterView(activity, listView, noticeView, true, null, true);
    }

    /**
     * Currently shown list, shared by loadTasks and UnionListTask; an empty fetch result keeps it
     * instead of replacing it.
     */
    ArrayList<TaskBean> tasks;

    /** Shows the cached list if there is one, otherwise loads it from the server. */
    private void loadTasks() {
	CacheDataBean cacheData = DataCacheUtils.getCacheString(activity, tag);
	boolean needLoad = true;
	if (null != cacheData) {
	    needLoad = false;
	    tasks = JsonUtils.parseList(
		    cacheData.getCacheString(), TaskBean.class);
	    // A cache entry that parses to null or to an empty list still falls through to a network
	    // load.
	    if (CollectionUtils.isEmpty(tasks)) {
		needLoad = true;
	    } else {
	        adapter.setData(tasks);
		// The header finishes with the time text stored alongside the cache entry rather than the
		// default refresh text.
		pullToRefreshView.onHeaderRefreshComplete(cacheData.getCacheTimeStr());
	    }
	}

	if (needLoad) {
	    unionListTask = new UnionListTask(this);
	    unionListTask.execute();
	    // The progress indicator appears only on this first load; pull-to-refresh runs rely on the
	    // header instead, and onPostExecute dismisses it either way.
	    activity.showProgress(unionListTask);
	}
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
	super.onRefresh(view);

	// A new task is built each time, and only when there is none yet or the previous one has
	// stopped running, so repeated pulls do not stack requests.
	if (null == unionListTask || !unionListTask.isRunning()) {
	    unionListTask = new UnionListTask(this);
	    unionListTask.execute();
	}
    }

    /**
     * Static nested class that reaches the fragment only through f, reading and writing its tasks,
     * adapter, refresh view and activity on completion.
     */
    static class UnionListTask extends BaseAsyncTask<Void, Void, ArrayList<TaskBean>> {
	final UnionListFragment f;
	UnionListTask(UnionListFragment fragment) {
	    f = fragment;
	}

	@Override
	protected ArrayList<TaskBean> doInBackground(Void... params) {
	    return f.serviceManager.getTaskService().getUnionTaskList(f.activity);
	}

	@Override
	protected void onPostExecute(ArrayList<TaskBean> lists) {
	    super.onPostExecute(lists);
	    // Dismissed on every completion, including refresh runs that never showed the progress
	    // indicator.
	    f.activity.dismissProgress();

	    // A null or empty result shows the error empty view only when nothing is displayed yet;
	    // otherwise the old list stays and the header refresh simply ends.
	    if (CollectionUtils.isEmpty(lists)) {
		if (CollectionUtils.isEmpty(f.tasks)) {
		    f.showEmptyView(R.drawable.ic_error_remove);
		} else {
		    f.pullToRefreshView.onHeaderRefreshComplete();
		}
	    } else {
		// tasks and lists become the same list object, so the debug entries added next are also
		// part of the JSON cached below.
		f.tasks = lists;

		if (LogUtils.isDebug) {
		    // Entries are paired by index, so the two arrays must keep the same length; in debug
		    // builds five test rows are appended.
		    String[] taskmarks = {"limei", "winads", "qumi", "dianle", "waps"};
		    String[] theadlines = {"力美", "赢告", "趣米", "点乐", "万普"};
		    for (int i = 0, len = taskmarks.length; i < len; i++) {
			TaskBean task = new TaskBean();
			task.setTmark(taskmarks[i]);
			task.setTheadline(theadlines[i]);
			task.setTsidehead("测试");
			f.tasks.add(task);
		    }
		}

		// Cached under the fragment tag, the same key loadTasks reads on the next start.
		DataCacheUtils.cacheString(f.activity, f.tag, JsonUtils.toJSONString(lists));
		f.pullToRefreshView.onHeaderRefreshComplete(MoneyUtils.getDefaultRefreshText());
		f.adapter.setData(f.tasks);
	    }
	}
    }

    @Override
    protected View createItemView(BaseListAdapter<TaskBean> adapter,
	    int position, View convertView) {
	// Item rendering, including any reuse of convertView, is left to ExtraItemViews.
	return ExtraItemViews.getDefaultTaskItem(activity, convertView, adapter.getItem(position));
    }

    @Override
    protected void onItemClick(BaseListAdapter<TaskBean> adapter, int position,
	    View v) {
	TaskBean task = adapter.getItem(position);
	// tmark is the receiver of each equals call below, so every item needs a non-null mark.
	String tmark = task.getTmark();

	// Stays null for any mark other than the eight listed; the user then gets a toast and neither
	// the event nor the app wall fires.
	AdPlatform adPlatform = null;

	if (tmark.equals("domob")) {
	    adPlatform = AdPlatform.DOMOB;
	} else if (tmark.equals("waps")) {
	    adPlatform = AdPlatform.WAPS;
	} else if (tmark.equals("youmi")) {
	    adPlatform = AdPlatform.YOUMI;
	} else if (tmark.equals("limei")) {
	    adPlatform = AdPlatform.LIMEI;
	} else if (tmark.equals("dianle")) {
	    adPlatform = AdPlatform.DIANLE;
	} else if (tmark.equals("yijifen")) {
	    adPlatform = AdPlatform.YIJIFEN;
	} else if (tmark.equals("winads")) {
	    adPlatform = AdPlatform.WINAD;
	} else if (tmark.equals("qumi")) {
	    adPlatform = AdPlatform.QUMI;
	} else {
	    activity.showToast("⊙﹏⊙ 当前版本未开通");
	}

	if (null != adPlatform) {
	  // The event name carries the raw mark, e.g. a qumi item reports OfferwallClick_qumi.
	  ActivityReporter.onEvent(activity, "OfferwallClick_" + tmark);
	  AppWallLauncher.showAppWall(activity, adPlatform, checkMobile);
	}
    }

}
