/*
 * Generic pull-to-refresh list screen for BaseEntity items. onCreate wires the layout, adapter and
 * refresh listeners, then either tries the cache or runs a ListDataTask. The task calls back into
 * loadData and onDataLoaded, which feeds showData and renderList. Subclasses supply item views,
 * loading, click handling, cache validity and list options. setupViews runs before the adapter is
 * attached and setupListOptions runs after, which is where useCache can be switched on before the
 * first load.
 */
package me.garbevo.money.lib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import me.garbevo.money.R;
import me.garbevo.money.biz.common.DataLoadCallback;
import me.garbevo.money.biz.common.ListDataTask;
import me.garbevo.money.lib.util.CollectionUtils;
import me.garbevo.money.lib.util.DataCacheUtils;
import me.garbevo.money.lib.util.DataCacheUtils.CacheDataBean;
import me.garbevo.money.lib.util.JsonUtils;
import me.garbevo.money.lib.util.MoneyUtils;
import me.garbevo.money.lib.widget.OnFooterRefreshListener;
import me.garbevo.money.lib.widget.OnHeaderRefreshListener;
import me.garbevo.money.lib.widget.PullToRefreshView;

public abstract
class BaseListActivity<T extends BaseEntity> extends BaseActivity implements
	AdapterView.OnItemClickListener,
	DataLoadCallback<T>,OnHeaderRefreshListener, OnFooterRefreshListener {

    protected ListView listView;
    protected PullToRefreshView refreshView;
    protected LinearLayout stateContainer;
    protected ImageView statusIcon;

    // 数据适配器
    protected BaseListAdapter<T> adapter;
    // 数据源
    protected ArrayList<T> dataList;

    // 是否使用缓存
    protected boolean useCache = false;

    // 数据加载任务
    protected ListDataTask<T> dataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_base_list);

	stateContainer = (LinearLayout) findViewById(R.id.common_list_state);
	statusIcon = (ImageView) findViewById(R.id.common_list_state_icon);
	statusIcon.setOnClickListener(new StatusIconClickListener(this));

	refreshView = (PullToRefreshView) findViewById(R.id.list_refresh);
	refreshView.initHeaderRefresh();
	refreshView.setOnHeaderRefreshListener(this);
	refreshView.initFooterRefresh();
	refreshView.setOnFooterRefreshListener(this);
	listView = (ListView) findViewById(R.id.list_content);
	// The adapter is created before setupViews so subclasses can already reach it there; it is
	// attached to the list only afterwards.
	adapter = new ItemAdapter(this);

	setupViews();

	listView.setAdapter(adapter);
	listView.setOnItemClickListener(this);

	setupListOptions();

	// useCache is read only after setupListOptions, so a subclass must set it there or earlier for
	// it to affect the first load.
	if (useCache) {
	    loadFromCache();
	} else {
	    dataTask = new ListDataTask<T>(this);
	    dataTask.execute();
	}
    }

    protected void loadFromCache() {
	loadCachedData(className);
    }

    protected void loadCachedData(String cacheKey) {
	CacheDataBean cacheData = DataCacheUtils.getCacheString(activity,
		cacheKey);
	// A valid cache entry shows whatever getDataList returns (the dataList field unless
	// overridden) and uses the entry only for its time text; a missing or invalid entry falls back
	// to a task load.
	if (null != cacheData && isCacheValid(cacheData)) {
	    adapter.setData(getDataList());
	    refreshView.onHeaderRefreshComplete(cacheData.getCacheTimeStr());
	} else {
	    dataTask = new ListDataTask<T>(this);
	    dataTask.execute();
	}
    }

    protected ArrayList<T> getDataList() {
	return dataList;
    }

    protected void setupViews() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
	// A pull starts a new task only when none exists or the last one is no longer running, so
	// repeated pulls do not stack loads.
	if (null == dataTask || !dataTask.isRunning()) {
	    dataTask = new ListDataTask<T>(this);
	    dataTask.execute();
	}
    }

    @Override
    public void refreshData() {
	// Registers the current data task with the progress dialog.
	showProgress(dataTask);
    }

    @Override
    public void onDataLoaded(ArrayList<T> dataList) {
	dismissProgress();
	showData(dataList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// List positions include header views; with one header, a tap at position 3 reaches
	// onItemClicked as item 2.
	onItemClicked(adapter, position - listView.getHeaderViewsCount(), view);
    }

    protected void showData(ArrayList<T> data) {
	renderList(data, className);
    }

    protected void renderList(ArrayList<T> data, String cacheKey) {
	// A null or empty result shows the state container and ends the refresh without time text.
	// Non-empty data is cached as JSON only when useCache is on and the key is not empty.
	if (CollectionUtils.isEmpty(data)) {
	    this.showEmpty();
	    refreshView.onHeaderRefreshComplete();
	} else {
	    hideEmpty();
	    adapter.setData(data);
	    refreshView.onHeaderRefreshComplete((CharSequence) MoneyUtils.getDefaultRefreshText());
	    if (!TextUtils.isEmpty(cacheKey) && useCache) {
		// 缓存数据
		DataCacheUtils.cacheString(activity,
			cacheKey,
			JsonUtils.toJSONString(data));
	    }
	}
    }

    protected void attachRefreshView(LinearLayout container, ImageView icon) {
	// The container and icon arguments are not used; only the refresh view is moved into the state
	// container.
	showContentView(refreshView);
    }

    protected void showContentView(View pullView) {
	if (null != pullView) {
	    // Clears the state container so it holds only the given view; a null view leaves it
	    // unchanged.
	    stateContainer.removeAllViews();
	    stateContainer.addView(pullView);
	}
    }
    protected void setStatusIcon(int resId) {
	statusIcon.setImageResource(resId);
    }
    protected void showEmpty() {
	stateContainer.setVisibility(View.VISIBLE);
    }

    protected void hideEmpty() {
	stateContainer.setVisibility(View.GONE);
    }

    /**
     * 获取列表项显示，子类需要实现
     * 
     * @param adapter
     * @param position
     * @param convertView
     * @return View
     */
    protected abstract View getItemView(BaseListAdapter<T> adapter,
	    int position, View convertView);

    /**
     * 数据加载抽象方法，子类实现
     * 
     * @param params
     */
    @Override
    public abstract ArrayList<T> loadData(String... params);

    /**
     * 判断缓存是否有效，子类需要进行实现
     * 
     * @param cacheData
     */
    protected abstract boolean isCacheValid(CacheDataBean cacheData);

    /**
     * 根据需要，设置相关选项
     */
    protected abstract void setupListOptions();

    /**
     * 列表项点击处理
     * 
     * @param adapter
     * @param position
     * @param view
     */
    protected abstract void onItemClicked(BaseListAdapter<T> adapter,
	    int position, View view);

}
