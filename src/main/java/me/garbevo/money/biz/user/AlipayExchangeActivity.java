/*
 * Collects an Alipay account, a real name and an exchange amount, then submits the exchange in the
 * background. On creation it fetches the amount options. A tap on the condition view then either
 * refetches them or opens a selection dialog built from them. The selection listener stores the
 * choice in selectedCondition, which submit requires. The exchange task reads the name, account
 * and chosen price from the activity's fields. If the option fetch returns nothing, the activity
 * finishes.
 */
package me.garbevo.money.biz.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import me.garbevo.money.R;
import me.garbevo.money.biz.common.UserInfoTask;
import me.garbevo.money.biz.common.entity.ConditionBean;
import me.garbevo.money.biz.user.entity.ExchangeConditionBean;
import me.garbevo.money.biz.user.entity.UserInfoEntity;
import me.garbevo.money.util.CommonUtils;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.lib.BaseActivity;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.util.CollectionUtils;

/**
 * 支付宝兑换
 */
public class AlipayExchangeActivity extends BaseActivity implements View.OnClickListener {

	Button submitButton;
	TextView conditionView;
	private EditText accountEdit;
	private EditText nameEdit;

	/**
	 * Kept so loadConditions can tell that a fetch is already running and skip starting a second
	 * one.
	 */
	GetConditionTask conditionTask;

	/**
	 * Stays null until GetConditionTask delivers a non-empty list. Its order matches
	 * conditionItems, so one dialog position indexes both.
	 */
	ArrayList<ExchangeConditionBean> conditions;
	ExchangeConditionBean selectedCondition;
	/**
	 * Display rows built from conditions on the first dialog open and reused on later opens.
	 */
	private ArrayList<ConditionBean> conditionItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comman_alipay_exchange);
		setTitleText(R.string.user_money);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		accountEdit = (EditText) findViewById(R.id.et_account);
		nameEdit = (EditText) findViewById(R.id.et_name);
		conditionView = (TextView) findViewById(R.id.tv_doler_to_money);
		conditionView.setOnClickListener(this);

		loadConditions();
	}

	private void loadConditions() {
		if (conditionTask == null || !conditionTask.isRunning()) {
			conditionTask = new GetConditionTask(this);
			conditionTask.execute();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_doler_to_money:
			// Before the options arrive, a tap only calls loadConditions, which does nothing while
			// the first fetch is still running.
			if (conditions == null) {
				loadConditions();
			} else {
				if (conditionItems == null) {
					conditionItems = new ArrayList<ConditionBean>();
					ConditionBean bean;
					for (ExchangeConditionBean condition : conditions) {
						// For example, a price of 10 and an integral of 1000 give the row "10元  =
						// 1000金币".
						bean = new ConditionBean(String.format("%s元  =  %s金币", condition.getPrice(), condition.getIntegral()));
						conditionItems.add(bean);
					}
				}
				DialogUtils.showConditionSelectDialog(activity, conditionItems, new AlipayConditionSelectListener(this));
			}
			break;

		case R.id.btn_submit:
			// Stored on the activity because AlipayExchagneTask reads account and name from its
			// owner in doInBackground.
			alipayAccount = accountEdit.getText().toString();
			if (TextUtils.isEmpty(alipayAccount)) {
				accountEdit.setError(CommonUtils.getEditTextErrorString("支付宝帐号不能为空"));
				accountEdit.requestFocus();
				break;
			}
			realName = nameEdit.getText().toString();
			if (TextUtils.isEmpty(realName)) {
				nameEdit.setError(CommonUtils.getEditTextErrorString("姓名不能为空"));
				nameEdit.requestFocus();
				break;
			}

			if (selectedCondition == null) {
				showToast("请选择提取金额");
				break;
			}

			// A tap while an exchange is still running is ignored.
			if (exchangeTask != null && exchangeTask.isRunning()) {

			} else {
				exchangeTask = new AlipayExchagneTask(this);
				exchangeTask.execute();
			}

			break;
		}
	}

	/**
	 * Kept so onClick can check isRunning before starting another exchange.
	 */
	private AlipayExchagneTask exchangeTask;
	String realName;
	String alipayAccount;

	static class AlipayExchagneTask extends BaseAsyncTask<Void, Void, UserInfoEntity> {

		final AlipayExchangeActivity owner;

		AlipayExchagneTask(AlipayExchangeActivity activity) {
			owner = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			owner.showProgress("正在为您提现，请稍候...", this);
			// The button stays disabled until onPostExecute, which blocks double submits alongside
			// the isRunning check.
			owner.submitButton.setEnabled(false);
		}

		@Override
		protected UserInfoEntity doInBackground(Void... params) {
			return owner.app.getApi().exchangeAlipay(owner.activity, owner.realName, owner.alipayAccount, owner.selectedCondition.getPrice());
		}

		@Override
		protected void onPostExecute(UserInfoEntity result) {
			super.onPostExecute(result);
			owner.dismissProgress();
			owner.submitButton.setEnabled(true);

			if (result.isOk()) {
				// On success a UserInfoTask is started and the server's wait text is shown. On
				// failure the dialog shows result.getError with the given fallback text.
				new UserInfoTask(owner.activity).execute();
				DialogUtils.showWarningDialog(owner.activity, "", result.getWait_string(), owner.getString(R.string.confirm), null);
			} else {
				DialogUtils.showWarningDialog(owner.activity, "", result.getError("兑换失败，请稍后再试"), owner.getString(R.string.confirm), null);
			}
		}
	}

	static class GetConditionTask extends BaseAsyncTask<Void, Void, ArrayList<ExchangeConditionBean>> {
		final AlipayExchangeActivity owner;

		GetConditionTask(AlipayExchangeActivity activity) {
			owner = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Passes the conditionTask field, which loadConditions assigned just before execute(),
			// so it refers to this task.
			owner.showProgress(owner.conditionTask);
		}

		@Override
		protected ArrayList<ExchangeConditionBean> doInBackground(Void... params) {
			ArrayList<ExchangeConditionBean> conditions = owner.app.getApi().getAlipayConditions(owner.activity);
			return conditions;
		}

		@Override
		protected void onPostExecute(ArrayList<ExchangeConditionBean> result) {
			super.onPostExecute(result);
			owner.dismissProgress();
			if (CollectionUtils.isEmpty(result)) {
				// A null or empty option list ends the screen because nothing could be chosen.
				owner.finishWithDefaultMessage();
			} else {
				owner.conditions = result;
			}
		}
	}

	/** Keeps the chosen amount and shows it. */
	static class AlipayConditionSelectListener implements DialogUtils.OnConditionSelectCallback {
		final AlipayExchangeActivity owner;

		AlipayConditionSelectListener(AlipayExchangeActivity activity) {
			owner = activity;
		}

		@Override
		public void onConditionSelected(ConditionBean condition) {
			// The dialog position indexes conditions directly, which works because conditionItems
			// was built from conditions in the same order.
			owner.selectedCondition = owner.conditions.get(condition.getPosition());
			owner.conditionView.setText(condition.getCondition());
		}
	}
}
