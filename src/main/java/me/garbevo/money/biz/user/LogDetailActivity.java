/*
 * Shows four log lists in a ViewPager behind four text tabs. Tab clicks and page swipes both go
 * through selectTab, which recolors the tabs, swaps their separator backgrounds and moves the
 * pager. currentTab makes a repeat call for the same index do nothing, so the pager's own
 * onPageSelected callback does not redo the work. Each page is a LogListFragment that receives its
 * position as the "type" argument and fetches that log list in the background.
 */
package me.garbevo.money.biz.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.TextView;

import me.garbevo.money.R;
import me.garbevo.money.lib.BaseActivity;

public class LogDetailActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener {

	/**
	 * Tab indexes equal pager positions, so the position from onPageSelected passes to selectTab
	 * unchanged.
	 */
	private final int firstTab = 0;
	private final int secondTab = 1;
	private final int thirdTab = 2;
	private final int fourthTab = 3;
	/**
	 * Starts at -1 so the equality check in selectTab never skips the first selectTab(0) in
	 * onCreate.
	 */
	private int currentTab = -1;
	private TextView firstTabView;
	private TextView secondTabView;
	private TextView thirdTabView;
	private TextView fourthTabView;
	private ViewPager pager;
	private LogPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_log_detail);
		setTitleText(R.string.user_log_detail);

		firstTabView = (TextView) findViewById(R.id.tv1);
		secondTabView = (TextView) findViewById(R.id.tv2);
		thirdTabView = (TextView) findViewById(R.id.tv3);
		fourthTabView = (TextView) findViewById(R.id.tv4);
		pager = (ViewPager) findViewById(R.id.vp);
		pager.setOnPageChangeListener(this);

		firstTabView.setOnClickListener(this);
		secondTabView.setOnClickListener(this);
		thirdTabView.setOnClickListener(this);
		fourthTabView.setOnClickListener(this);

		pagerAdapter = new LogPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// Must come after setAdapter, because selectTab ends by moving the pager.
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			selectTab(firstTab);
			break;

		case R.id.tv2:
			selectTab(secondTab);
			break;

		case R.id.tv3:
			selectTab(thirdTab);
			break;

		case R.id.tv4:
			selectTab(fourthTab);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A swipe lands here and updates the tab look. The setCurrentItem call inside selectTab
		// then targets the page already shown.
		selectTab(position);
	}

	private void selectTab(int showIndex) {
		if (currentTab != showIndex) {
			currentTab = showIndex;

			int normalTextColor = getResources().getColor(R.color.textcolor_normal);
			int selectedTextColor = getResources().getColor(R.color.orange);

			boolean isFirstTabSelected = false;
			boolean isSecondTabSelected = false;
			boolean isThirdTabSelected = false;
			boolean isFourthTabSelected = false;

			// An index outside 0 to 3 leaves all four flags false, so no tab is highlighted.
			switch (showIndex) {
			case firstTab:
				isFirstTabSelected = true;
				break;
			case secondTab:
				isSecondTabSelected = true;
				break;
			case thirdTab:
				isThirdTabSelected = true;
				break;
			case fourthTab:
				isFourthTabSelected = true;
				break;
			}

			// 字体颜色是否高亮
			firstTabView.setTextColor(isFirstTabSelected ? selectedTextColor : normalTextColor);
			secondTabView.setTextColor(isSecondTabSelected ? selectedTextColor : normalTextColor);
			thirdTabView.setTextColor(isThirdTabSelected ? selectedTextColor : normalTextColor);
			fourthTabView.setTextColor(isFourthTabSelected ? selectedTextColor : normalTextColor);

			// 分隔条是否高亮
			firstTabView.setBackgroundResource(isFirstTabSelected ? R.drawable.user_log_left_sparator_selected : R.drawable.user_log_left_sparator);
			secondTabView.setBackgroundResource(isSecondTabSelected ? R.color.textcolor_normal
					: R.drawable.user_log_center_sparator);
			thirdTabView.setBackgroundResource(isThirdTabSelected ? R.color.textcolor_normal
					: R.drawable.user_log_center_sparator);
			fourthTabView.setBackgroundResource(isFourthTabSelected ? R.drawable.user_log_right_sparator_selected
					: R.drawable.user_log_right_sparator);

			// 切换到新的tab
			pager.setCurrentItem(showIndex);
		}
	}

	/** The four log tabs, one list each. */
	static class LogPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		LogPagerAdapter(LogDetailActivity activity, android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for a position, so
			// each tab's fragment and its fetch are created on demand.
			LogListFragment fragment = new LogListFragment();
			Bundle args = new Bundle();
			// The page position becomes the log type the fragment requests from the API.
			args.putInt("type", position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	/** One tab's log entries, loaded from the server when the tab is made. */
	public static class LogListFragment extends me.garbevo.money.lib.BaseFragment {
		private android.widget.ArrayAdapter<String> adapter;

		@Override
		public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
			// Each onCreateView builds a fresh list and adapter and starts a new load.
			android.widget.ListView list = new android.widget.ListView(activity);
			adapter = new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
			list.setAdapter(adapter);
			final int type = getArguments().getInt("type");
			new me.garbevo.money.lib.BaseAsyncTask<Void, Void, java.util.ArrayList<me.garbevo.money.biz.common.entity.TitleContentBean>>() {
				@Override
				protected java.util.ArrayList<me.garbevo.money.biz.common.entity.TitleContentBean> doInBackground(Void... params) {
					return app.getApi().getLogList(activity, type);
				}

				@Override
				protected void onPostExecute(java.util.ArrayList<me.garbevo.money.biz.common.entity.TitleContentBean> result) {
					// A null result counts as a failed load. A non-null empty list just leaves the
					// page blank.
					if (result == null) {
						activity.showToast(R.string.load_failure_sorry);
						return;
					}
					for (me.garbevo.money.biz.common.entity.TitleContentBean entry : result) {
						// Each row is the title and the content joined by four spaces.
						adapter.add(entry.getTitle() + "    " + entry.getContent());
					}
				}
			}.execute();
			return list;
		}
	}
}
