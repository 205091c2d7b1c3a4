/*
 * Shows a contact list fetched from the API client. onCreate wires the list view to its adapter
 * and builds one load task. onResume runs that task only while no data has arrived, so coming back
 * to the page does not fetch again. The task shows a progress dialog and fetches in the
 * background. It then either fills the adapter or, for a null or empty result, shows a toast and
 * closes the page.
 */
package me.garbevo.money.biz.setting;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import me.garbevo.money.R;
import me.garbevo.money.biz.common.entity.TitleContentBean;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.BaseListAdapter;
import me.garbevo.money.lib.util.DisplayUtils;

public class CallUsActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Stays null until a non-empty list arrives, and onResume treats null as "not loaded yet".
	 */
	ArrayList<TitleContentBean> titles;
	BaseListAdapter<TitleContentBean> adapter;

	private BaseAsyncTask<Void, Void, ArrayList<TitleContentBean>> loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);

		setTitleText(R.string.call_us);
		
		listView = (ListView) findViewById(R.id.listview);
		adapter = new CallUsAdapter(this);
		DisplayUtils.initListViewPadding(activity, listView);
		listView.setAdapter(adapter);
		
		loadTask = new BaseAsyncTask<Void, Void, ArrayList<TitleContentBean>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				showProgress(this);
			}

			@Override
			protected ArrayList<TitleContentBean> doInBackground(
					Void... params) {
				// Runs off the main thread, and a null result and an empty result are handled the
				// same way below.
				return app.getApiClient().getContactList(activity);
			}

			@Override
			protected void onPostExecute( ArrayList<TitleContentBean> result) {
				super.onPostExecute(result);
				dismissProgress();
				
				// An empty list counts as a load failure, so the page closes instead of showing a
				// blank list.
				if (result == null || result.size() == 0) {
					showToast(R.string.load_failure_sorry);
					activity.finish();
					return;
				}
				
				// Stored before the adapter is filled, so later onResume calls see the data and
				// skip loading.
				titles = result;
				adapter.setData(titles);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// isRunning blocks a second execute when onResume fires again before the first load has
		// finished.
		if (titles == null && !loadTask.isRunning()) {
			loadTask.execute();
		}
	}

	/** One entry: its title above its text. */
	static class CallUsAdapter extends BaseListAdapter<TitleContentBean> {
		CallUsAdapter(android.content.Context context) {
			super(context);
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			if (convertView == null) {
				convertView = android.view.LayoutInflater.from(context).inflate(R.layout.item_title_content, parent, false);
			}
			TitleContentBean item = getItem(position);
			((android.widget.TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
			((android.widget.TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
			return convertView;
		}
	}
}
