/*
 * Shows the list of exchange options the API returns and routes each tapped option by its type
 * string. A cached copy is used only when it parses to a non-empty list. Two types open their own
 * exchange screens, and a third starts a background task that fetches a link and opens it in the
 * in-app browser. Any other type only shows a toast. BaseListActivity and BaseAsyncTask supply the
 * list, caching and threading, and this class fills in the hooks they call.
 */
package me.garbevo.money.biz.user;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import me.garbevo.money.biz.common.DefaultBrowserActivity;
import me.garbevo.money.biz.user.entity.ExtraItemBean;
import me.garbevo.money.biz.user.entity.YouhuiquanUrlBean;
import me.garbevo.money.offerwall.ExtraItemViews;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.BaseListActivity;
import me.garbevo.money.lib.BaseListAdapter;
import me.garbevo.money.lib.util.CollectionUtils;
import me.garbevo.money.lib.util.DataCacheUtils.CacheDataBean;
import me.garbevo.money.lib.util.DisplayUtils;
import me.garbevo.money.lib.util.JsonUtils;

/**
 * 兑换
 */
public class AccountExchangeActivity extends BaseListActivity<ExtraItemBean> {

	@Override
	protected void setupListOptions() {
		// Flag read by BaseListActivity so that cached data for this list is judged by
		// isCacheValid.
		useCache = true;
		setTitleText("兑换");
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		DisplayUtils.setListViewHeaderFooterView(activity, listView, null, true, null, true);
	}

	@Override
	protected boolean isCacheValid(CacheDataBean cache) {
		// Parsing writes straight into dataList as a side effect, so when this returns true the
		// list is already filled. An empty parse result returns false.
		dataList = JsonUtils.parseList(cache.getCacheString(), ExtraItemBean.class);
		return !CollectionUtils.isEmpty(dataList);
	}

	@Override
	protected View getItemView(BaseListAdapter<ExtraItemBean> adapter, int position, View convertView) {
		return ExtraItemViews.getExtralItem(activity, convertView, adapter.getItem(position));
	}

	@Override
	protected void onItemClicked(BaseListAdapter<ExtraItemBean> adapter, int position, View v) {
		final ExtraItemBean bean = adapter.getItem(position);
		// The constant comes first so a null type cannot throw here; a null type falls through to
		// the toast.
		if ("huafei".equals(bean.getType())) {
			startActivityOf(MobelFeeExchangeActivity.class);
		} else if ("zhifubao".equals(bean.getType())) {
			startActivityOf(AlipayExchangeActivity.class);
		} else if ("youhuijuan".equals(bean.getType())) {
			new YouhuiquanUrlTask(this, bean).execute();
		} else {
			showToast("⊙﹏⊙ 当前版本未开通");
		}
	}

	@Override
	public ArrayList<ExtraItemBean> loadData(String... params) {
		return app.getApi().getExchangeItems(activity);
	}

	/**
	 * 获取优惠券链接
	 */
	static class YouhuiquanUrlTask extends BaseAsyncTask<Void, Void, YouhuiquanUrlBean> {

		/**
		 * The task keeps the activity so it can reach the progress dialog, the API and the toast.
		 */
		final AccountExchangeActivity owner;
		private ExtraItemBean bean;

		public YouhuiquanUrlTask(AccountExchangeActivity activity, ExtraItemBean bean) {
			owner = activity;
			this.bean = bean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			owner.showProgress(this);
		}

		@Override
		protected YouhuiquanUrlBean doInBackground(Void... params) {
			return owner.app.getApi().getYouhuiquanUrl(owner.activity);
		}

		@Override
		protected void onPostExecute(YouhuiquanUrlBean result) {
			super.onPostExecute(result);
			owner.dismissProgress();

			// The page opens only for an OK response with a non-empty URL, titled with the tapped
			// item's title; anything else shows the failure toast.
			if (result.isOk() && !TextUtils.isEmpty(result.getUrl())) {
				DefaultBrowserActivity.showPage(owner.activity, bean.getTitle(), result.getUrl());
			} else {
				owner.showToast("优惠卷链接获取失败，请稍后再试");
			}
		}

	}

}
