/*
 * Collects a phone number and a recharge amount, asks for confirmation, then submits a mobile fee
 * exchange in the background. On creation the amount options are fetched. A tap on the condition
 * view either refetches them or shows a dialog, and the choice is stored in selectedCondition.
 * Submit checks the phone field and the chosen amount, then shows a confirm dialog. Its confirm
 * button starts MobileExchagneTask unless one is running, and the task reads phone and the chosen
 * price from the activity's fields. An empty option list finishes the activity.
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

/**
 * 话费兑换
 */
public class MobelFeeExchangeActivity extends BaseActivity implements View.OnClickListener {

	Button submitButton;
	private EditText phoneEdit;
	TextView conditionView;

	/**
	 * Kept so loadConditions skips starting a fetch while one is running.
	 */
	GetConditionTask conditionTask;
	/**
	 * Stays null until a non-empty list arrives. It shares its order with conditionItems, so a
	 * dialog position selects from it.
	 */
	ArrayList<ExchangeConditionBean> conditions;
	ExchangeConditionBean selectedCondition;
	private ArrayList<ConditionBean> conditionItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comman_mobel_fee_exchange);
		setTitleText(R.string.user_mobel_fee);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		conditionView = (TextView) findViewById(R.id.tv_doler_to_mobel_fee);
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
		case R.id.tv_doler_to_mobel_fee:
			// While the first fetch is still running, this tap does nothing, because
			// loadConditions sees the running task.
			if (conditions == null) {
				loadConditions();
			} else {
				// Built once; later dialog opens reuse the same rows.
				if (conditionItems == null) {
					conditionItems = new ArrayList<ConditionBean>();
					ConditionBean bean;
					for (ExchangeConditionBean condition : conditions) {
						// For example, a price of 20 and an integral of 2000 give the row "20元话费
						// =  2000金币".
						bean = new ConditionBean(String.format("%s元话费  =  %s金币", condition.getPrice(), condition.getIntegral()));
						conditionItems.add(bean);
					}
				}
				DialogUtils.showConditionSelectDialog(activity, conditionItems, new MobelFeeConditionSelectListener(this));
			}
			break;

		case R.id.btn_submit:
			// Stored on the activity because MobileExchagneTask reads phone from its owner.
			phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				phoneEdit.setError(CommonUtils.getEditTextErrorString("手机号码不能为空"));
				phoneEdit.requestFocus();
				break;
			}
			// Empty and malformed numbers get separate messages; CommonUtils.isCorrectPhoneNum
			// holds the format rule.
			if (!CommonUtils.isCorrectPhoneNum(phone)) {
				phoneEdit.setError(CommonUtils.getEditTextErrorString("手机号码错误"));
				phoneEdit.requestFocus();
				break;
			}

			if (selectedCondition == null) {
				showToast("请选择兑换充值金额");
				break;
			}

			// Submission waits for the confirm button; the cancel button has no listener. The
			// message repeats the chosen price and the coin cost so the user sees both before
			// anything is sent.
			DialogUtils.showWarningDialog(this, "兑换确认", String.format("您将兑换%s元话费，消耗%s金币是否确认兑换", selectedCondition.getPrice(), selectedCondition.getIntegral()),
					"取消", null, "确认", new MobelFeeExchangeConfirmListener(this));
			break;
		}
	}

	/**
	 * Read and replaced by MobelFeeExchangeConfirmListener, which checks whether a submit is still
	 * running.
	 */
	MobileExchagneTask exchangeTask;
	String phone;

	static class GetConditionTask extends BaseAsyncTask<Void, Void, ArrayList<ExchangeConditionBean>> {

		final MobelFeeExchangeActivity owner;

		GetConditionTask(MobelFeeExchangeActivity activity) {
			owner = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Passes the conditionTask field, which loadConditions set just before execute(), so
			// it refers to this task.
			owner.showProgress(owner.conditionTask);
		}

		@Override
		protected ArrayList<ExchangeConditionBean> doInBackground(Void... params) {
			return owner.app.getApi().getMobileFeeConditions(owner.activity);
		}

		@Override
		protected void onPostExecute(ArrayList<ExchangeConditionBean> result) {
			super.onPostExecute(result);
			owner.dismissProgress();
			// A null or empty list ends the screen. The early return leaves conditions null.
			if (result == null || result.isEmpty()) {
				owner.finishWithDefaultMessage();
				return;
			}
			owner.conditions = result;
		}
	}

	static class MobileExchagneTask extends BaseAsyncTask<Void, Void, UserInfoEntity> {

		final MobelFeeExchangeActivity owner;

		MobileExchagneTask(MobelFeeExchangeActivity activity) {
			owner = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			owner.showProgress("正在为您充值，请稍候...", this);
			// The button stays disabled until onPostExecute re-enables it.
			owner.submitButton.setEnabled(false);
		}

		@Override
		protected UserInfoEntity doInBackground(Void... params) {
			return owner.app.getApi().exchangeMobileFee(owner.activity, owner.phone, owner.selectedCondition.getPrice());
		}

		@Override
		protected void onPostExecute(UserInfoEntity result) {
			super.onPostExecute(result);
			owner.dismissProgress();
			owner.submitButton.setEnabled(true);

			if (result.isOk()) {
				// On success the user info is refreshed by UserInfoTask and the server's wait text
				// is shown. On failure the dialog shows getError with the fallback text.
				new UserInfoTask(owner.activity).execute();
				DialogUtils.showWarningDialog(owner.activity, "", result.getWait_string(), owner.getString(R.string.confirm), null);
			} else {
				DialogUtils.showWarningDialog(owner.activity, "", result.getError("兑换失败，请稍后再试"), owner.getString(R.string.confirm), null);
			}
		}
	}

	/** Keeps the chosen amount and shows it. */
	static class MobelFeeConditionSelectListener implements DialogUtils.OnConditionSelectCallback {
		final MobelFeeExchangeActivity owner;

		MobelFeeConditionSelectListener(MobelFeeExchangeActivity activity) {
			owner = activity;
		}

		@Override
		public void onConditionSelected(ConditionBean condition) {
			// The dialog position indexes conditions directly, because conditionItems was built
			// from it in the same order.
			owner.selectedCondition = owner.conditions.get(condition.getPosition());
			owner.conditionView.setText(condition.getCondition());
		}
	}

	/** The user confirmed the exchange: it is sent unless one is already on its way. */
	static class MobelFeeExchangeConfirmListener implements android.content.DialogInterface.OnClickListener {
		final MobelFeeExchangeActivity owner;

		MobelFeeExchangeConfirmListener(MobelFeeExchangeActivity activity) {
			owner = activity;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			// A second confirm while a submit is still running starts nothing.
			if (owner.exchangeTask == null || !owner.exchangeTask.isRunning()) {
				owner.exchangeTask = new MobileExchagneTask(owner);
				owner.exchangeTask.execute();
			}
		}
	}
}
