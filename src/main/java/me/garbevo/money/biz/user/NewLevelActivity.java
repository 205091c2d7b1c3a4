/*
 * Lists level tiers from the current user's level upward, each row styled as reached or locked.
 * loadData fetches the level info, reads the user's level from AppGlobals.userinfo and keeps only
 * entries at or above it. isCacheValid always returns false, so cached data is never used.
 * getItemView highlights the row whose level equals the user's level and shows its upgrade
 * message. Other rows show a lock icon and the task income and apprentice count requirement.
 */
package me.garbevo.money.biz.user;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.R;
import me.garbevo.money.biz.user.entity.LevelInfoBean;
import me.garbevo.money.biz.user.entity.LevelInfoEntity;
import me.garbevo.money.util.CommonUtils;
import me.garbevo.money.lib.BaseListActivity;
import me.garbevo.money.lib.BaseListAdapter;
import me.garbevo.money.lib.util.CollectionUtils;
import me.garbevo.money.lib.util.DataCacheUtils.CacheDataBean;
import me.garbevo.money.lib.util.ViewHolderUtils;

public class NewLevelActivity extends BaseListActivity<LevelInfoBean> {

	@Override
	protected void setupListOptions() {
		setTitleText("等级详情");
		// Sets a transparent cache hint and removes dividers; the spacing between rows comes from
		// the per-row padding in getItemView.
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setDividerHeight(0);
	}

	@Override
	protected View getItemView(BaseListAdapter<LevelInfoBean> adapter, final int position, View convertView) {

		// Recycled rows are reused as they are, so both branches below set every view's look again
		// instead of relying on layout defaults.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.user_new_level_view_item, null);
		}

		LevelInfoBean bean = adapter.getItem(position);

		ImageView levelStatusView = ViewHolderUtils.get(convertView, R.id.iv_level_status);
		TextView levelView = ViewHolderUtils.get(convertView, R.id.tv_level);
		TextView levelContentView = ViewHolderUtils.get(convertView, R.id.tv_content);
		ImageView levelArrowView = ViewHolderUtils.get(convertView, R.id.iv_level_status_arrow);
		TextView levelStatusDescView = ViewHolderUtils.get(convertView, R.id.tv_level_status_desc);
		LinearLayout levelStatusContainer = ViewHolderUtils.get(convertView, R.id.ll_level_status);
		LinearLayout levelContainer = ViewHolderUtils.get(convertView, R.id.ll_container);

		// Only the row equal to the user's level is styled as reached. With the filter in
		// loadData, the other rows are levels above it.
		if (AppGlobals.userinfo.getLv() == bean.getLevel()) {
			// 已经升到该级
			levelStatusView.setImageResource(CommonUtils.getCurrLevelResouceId(bean.getLevel()));
			// Any exception while reading the upgrade message, such as a null upgrade_lv, falls
			// back to "当前情况：...".
			try {
				levelStatusDescView.setText("当前情况：" + AppGlobals.userinfo.getUpgrade_lv().getMsg());
			} catch (Exception e) {
				levelStatusDescView.setText("当前情况：...");
			}
			levelStatusDescView.setTextColor(Color.WHITE);
			levelStatusContainer.setBackgroundResource(R.drawable.user_level_status_control_active_bg);
			levelArrowView.setVisibility(View.GONE);

			levelContainer.setBackgroundResource(R.drawable.user_new_level_item_bg_active);
			levelView.setTextColor(getResources().getColorStateList(R.color.textcolor_active));
		} else {
			// 还没到该级
			levelStatusView.setImageResource(R.drawable.user_level_locked_2);
			// For example, a task income of 50 and an apprentice count of 3 give "升级要求：50 + 3".
			levelStatusDescView.setText(String.format("升级要求：%s + %s", bean.getTask_income(), bean.getApprentice_num()));
			levelStatusDescView.setTextColor(Color.rgb(224, 224, 224));
			levelStatusContainer.setBackgroundResource(R.drawable.user_level_status_control_normal_bg);

			levelArrowView.setVisibility(View.VISIBLE);

			levelContainer.setBackgroundResource(R.drawable.user_new_level_item_bg_normal);
			levelView.setTextColor(getResources().getColorStateList(R.color.textcolor_level_normal));
		}

		levelView.setText("Lv" + bean.getLevel());
		levelContentView.setText(bean.getReward1() + "\n" + bean.getReward2());

		int leftRightPadding = getResources().getDimensionPixelSize(R.dimen.public_spacing);
		// The outer edges get the full public_spacing and the inner edges half, so two adjacent
		// rows add up to one full gap. With a spacing of 16, the first row has top 16 and bottom
		// 8. A one-row list takes this first branch.
		if (position == 0) {
			convertView.setPadding(leftRightPadding, leftRightPadding, leftRightPadding, leftRightPadding / 2);
		} else if (position == adapter.getCount() - 1) {
			convertView.setPadding(leftRightPadding, leftRightPadding / 2, leftRightPadding, leftRightPadding);
		} else {
			convertView.setPadding(leftRightPadding, leftRightPadding / 2, leftRightPadding, leftRightPadding / 2);
		}
		return convertView;
	}

	@Override
	protected void onItemClicked(BaseListAdapter<LevelInfoBean> adapter, int position, View view) {

	}

	@Override
	protected boolean isCacheValid(CacheDataBean cache) {
		return false;
	}

	@Override
	public ArrayList<LevelInfoBean> loadData(String... params) {
		LevelInfoEntity entity = app.getApi().getLevelInfo(activity);
		ArrayList<LevelInfoBean> levelList = new ArrayList<LevelInfoBean>();
		ArrayList<LevelInfoBean> lvList = entity.getLv();
		if (!CollectionUtils.isEmpty(lvList)) {
			// Stays 0 if reading the user's level throws, so the filter then drops only levels
			// below 0.
			int currLevel = 0;
			try {
				currLevel = AppGlobals.userinfo.getLv();
			} catch (Exception e) {

			}
			for (LevelInfoBean levelBean : lvList) {
				// Levels below the user's current one are left out.
				if (levelBean.getLevel() >= currLevel)
					levelList.add(levelBean);
			}
		}
		return levelList;
	}

}
