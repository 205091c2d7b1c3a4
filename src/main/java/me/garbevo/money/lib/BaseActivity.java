/*
 * Common base for the app's screens. On create, each activity registers itself with the
 * application's activity manager, reads the task_check_mobile extra and drops the window title. On
 * destroy, it closes its progress dialog and unregisters. Resume and pause are forwarded to
 * ActivityReporter, and resume may also raise a bind-phone prompt. The class supplies a shared
 * title bar, toast and finish helpers, a lazily built progress dialog that records the async tasks
 * it waits on, and soft-keyboard helpers; subclasses must call super.onCreate before
 * setContentView.
 */
package me.garbevo.money.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.garbevo.money.AppGlobals;
import me.garbevo.money.MyApplication;
import me.garbevo.money.R;
import me.garbevo.money.biz.task.BindMobileActivity;
import me.garbevo.money.util.DialogUtils;
import me.garbevo.money.lib.util.ActivityReporter;
import me.garbevo.money.lib.util.LogUtils;
import me.garbevo.money.lib.widget.LoadingDialog;
import me.garbevo.money.util.AppUtils;

@SuppressWarnings("deprecation")
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Application singleton, used here to reach the activity manager that tracks live screens.
	 */
	public MyApplication app = MyApplication.getInstance();

	/**
	 * Simple class name, set in onCreate; used as the log tag and, in list screens, as the default
	 * cache key.
	 */
	protected String className = "";

	/**
	 * Taken from the launching intent's task_check_mobile extra; false when the extra is absent.
	 */
	private boolean checkMobile = false;// 是否检查绑定手机号

	/**
	 * Set to this in onCreate so helpers and listeners can reach the activity; null before
	 * onCreate runs.
	 */
	public BaseActivity activity;

	private ProgressDialog progressDialog = null;

	/**
	 * Tasks handed to showProgress; the list is created on first use and is only appended to in
	 * this class.
	 */
	ArrayList<BaseAsyncTask> pendingTasks = null;// 等待的异步任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		// 添加到Activity列表中
		app.getActivityManager().addActivity(this);
		className = getClass().getSimpleName();
		// 是否检查绑定手机号
		checkMobile = getIntent().getBooleanExtra(
				"task_check_mobile", false);

		// requestFeature must run before any content is set, so it sits here ahead of the
		// subclasses' setContentView calls; calling it later throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityReporter.onResume(activity);

		/* 绑定手机检查和提示 */
		boolean isBindMobile = activity instanceof BindMobileActivity;
		try {
			// The prompt appears only when this screen is a BindMobileActivity, the intent asked
			// for the check, and the stored mobile number is empty.
			if (isBindMobile && checkMobile) {
				if (LogUtils.isDebug) {
					// In debug builds a non-empty number is stored first, so the emptiness check
					// below never passes there.
					AppGlobals.userinfo.setMobile_number("110");
				}
				if (TextUtils.isEmpty(AppGlobals.userinfo.getMobile_number())) {
					// The dialog is built once and reused; later resumes only show it again if it
					// was hidden.
					if (mobileBindDialog == null) {
						mobileBindDialog = DialogUtils.showWarningDialog(
								activity,
								"操作提示",
								AppGlobals.bizMsgInfo.getClick_lmtask(),
								"取消",
								new CancelClickListener(this),
								"绑定手机",
								new BindMobileClickListener(this),
								false,
								false);
					} else if (!mobileBindDialog.isShowing()) {
						mobileBindDialog.show();
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the check is logged as a warning instead of interrupting the
			// resume.
			Log.w(className, "bind mobile check skipped", e);
		}
		/* 绑定手机检查和提示 */
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityReporter.onPause(activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog so it is not left attached to the window being destroyed.
		dismissProgress();
		app.getActivityManager().removeActivity(this);
	}

	protected void setTitleText(int titleResid) {
		setTitleText(getString(titleResid));
	}

	protected void setTitleText(String title) {
		// The current layout must include the common title views; otherwise findViewById returns
		// null and the calls below throw.
		TextView titleText = (TextView) findViewById(R.id.common_title_text);
		TextView backBtn = (TextView) findViewById(R.id.common_title_back);

		titleText.setText(title);
		backBtn.setOnClickListener(new BackClickListener(this));
	}

	protected void close() {
		activity.finish();
	}

	protected void hideTitleRight() {
		findViewById(R.id.common_title_right).setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isFinishing() {
		// On API 17 and later a destroyed activity also counts as finishing, so callers such as
		// showShareDialog skip building UI on it.
		return AppUtils.hasJellyBean4_2()
				? super.isFinishing() || isDestroyed()
				: super.isFinishing();
	}

	/* ************************* 界面跳转相关 ************************* */
	public void finishWithDefaultMessage() {
		finishWithToast(R.string.biz_need_login);
	}

	public void finishWithToast(int resid) {
		finishWithMessage(getString(resid));
	}

	public void finishWithMessage(String message) {
		showToast(message);
		activity.finish();
	}

	@Deprecated
	@Override
	public void startActivity(Intent intent) {
		// Behaves exactly like the platform call; the deprecation mark flags direct calls, while
		// startActivityOf builds the intent for another BaseActivity.
		super.startActivity(intent);
	}

	public void startActivityOf(Class<? extends BaseActivity> activity) {
		startActivity(new Intent(this, activity));
	}

	/* ************************* 进度窗口相关 ************************* */
	public void dismissProgress() {
		if (progressDialog != null) {
			// cancel also dismisses the dialog, so the ProgressDismissListener set in showProgress
			// runs.
			progressDialog.cancel();
		}
	}

	/**
	 * 显示一个进度条，使用默认的显示文本
	 */
	public void showProgress(BaseAsyncTask... tasks) {
		showProgress(getString(R.string.toast_please_wait), tasks);
	}

	/**
	 * Tasks are appended to pendingTasks on every call, duplicates included; null or empty varargs
	 * add nothing.
	 */
	public void showProgress(String progressText, BaseAsyncTask... tasks) {
		if (pendingTasks == null) {
			pendingTasks = new ArrayList<BaseAsyncTask>();
		}
		if (tasks != null && tasks.length != 0) {
			for (BaseAsyncTask task : tasks) {
				pendingTasks.add(task);
			}
		}

		// The LoadingDialog is built once and kept; later calls only replace its message. An empty
		// text falls back to the default wait message.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage(TextUtils.isEmpty(progressText)
					? getString(R.string.toast_please_wait)
					: progressText);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnDismissListener(new ProgressDismissListener(
					this));
		} else {
			progressDialog.setMessage(TextUtils.isEmpty(progressText)
					? getString(R.string.toast_please_wait)
					: progressText);
		}

		progressDialog.show();
	}

	public void showToast(int resid) {
		Toast toast = Toast.makeText(this, resid, Toast.LENGTH_LONG);
		toast.show();
	}

	public void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/* ************************* 键盘控制相关 ************************* */
	public void toggleSoftInput2() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles rather than hides, so calling this while the keyboard is hidden shows it.
		imm.toggleSoftInput(
				0,
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public void hideSoftInputWindow(View currentView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				currentView.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideSoftInputFromFocus() {
		View focusView = activity.getCurrentFocus();
		// With no focused view there is no window token to use, so nothing is hidden.
		if (focusView == null) {
			return;
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						focusView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/*激活绑定手机dialog*/
	private AlertDialog mobileBindDialog;

}
