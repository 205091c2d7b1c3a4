package me.garbevo.money.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import me.garbevo.money.MyApplication;
import me.garbevo.money.R;
import me.garbevo.money.lib.widget.OnHeaderRefreshListener;
import me.garbevo.money.lib.widget.PullToRefreshView;

/**
 * The fragment twin of BaseListActivity: a pull-to-refresh list whose rows come from
 * createItemView. Subclasses load their data from afterView2.
 */
public abstract class BaseListFragment<T extends BaseEntity> extends BaseFragment
		implements AdapterView.OnItemClickListener, OnHeaderRefreshListener {
	protected String tag = getClass().getSimpleName();
	protected ListView listView;
	protected BaseListAdapter<T> adapter;
	protected PullToRefreshView pullToRefreshView;
	protected MyApplication serviceManager = app;
	private ImageView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_list, container, false);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.list_refresh);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.list_content);
		emptyView = (ImageView) view.findViewById(R.id.common_list_state_icon);
		adapter = new BaseListAdapter<T>(activity) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return createItemView(this, position, convertView);
			}
		};
		beforeSetAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		afterView2();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && index < adapter.getCount()) {
			onItemClick(adapter, index, view);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		onRefresh(view);
	}

	/** Shows the icon in place of the list, e.g. when nothing could be loaded. */
	protected void showEmptyView(int iconRes) {
		pullToRefreshView.onHeaderRefreshComplete();
		emptyView.setImageResource(iconRes);
		emptyView.setVisibility(View.VISIBLE);
	}

	protected void beforeSetAdapter() {
	}

	public void onRefresh(PullToRefreshView view) {
		emptyView.setVisibility(View.GONE);
	}

	protected abstract void afterView2();

	protected abstract View createItemView(BaseListAdapter<T> adapter, int position, View convertView);

	protected abstract void onItemClick(BaseListAdapter<T> adapter, int position, View v);
}
