/*
 * Common base for the app's screens that registers each activity with the app settings for its
 * lifetime. It offers shared helpers for titles, navigation, toasts, the soft keyboard and one
 * reusable loading dialog. onCreate sets self and the tag and adds the activity; onDestroy
 * dismisses the dialog and removes it. showProgress creates the dialog lazily and records the
 * tasks passed to it in pendingTasks.
 */
package me.garbevo.money.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.garbevo.money.MyApplication;
import me.garbevo.money.R;
import me.garbevo.money.lib.BaseAsyncTask;
import me.garbevo.money.lib.util.ActivityReporter;
import me.garbevo.money.lib.widget.LoadingDialog;
import me.garbevo.money.util.AppUtils;

/**
 * 程序功能或窗口的基类
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set in onCreate to the concrete subclass's simple name, so subclasses log under their own
	 * class name.
	 */
	protected String tag = "";
	private ProgressDialog progressDialog = null;

	/** 全局程序对象 */
	public MyApplication app = MyApplication.getInstance();

	/** 当前对象 */
	public BaseActivity self;
	private AlertDialog alertDialog;

	/**
	 * Created on the first showProgress call; each call appends the tasks it receives, duplicates
	 * included.
	 */
	ArrayList<BaseAsyncTask> pendingTasks = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		app.getSettings().addActivity(this);
		tag = this.getClass().getSimpleName();
		// Must run before setContentView, which subclasses call only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityReporter.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityReporter.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog so it does not outlive the window, before the activity
		// leaves the settings list.
		dismissProgress();
		app.getSettings().removeActivity(this);
	}

	/**
	 * 设置标题栏
	 * 
	 * @param resId
	 */
	protected void setTitleRes(int resId) {
		setTitle(getString(resId));
	}

	/**
	 * 设置标题栏
	 */
	protected void setTitle(String title) {
		// Needs a layout that includes the header_title and header_left views; the left view gets
		// a BackClickListener bound to this activity.
		TextView textview = (TextView) findViewById(R.id.header_title);
		textview.setText(title);
		View view = findViewById(R.id.header_left);
		view.setOnClickListener(new BackClickListener(this));
	}
	
	/**
	 * 结束当前activity
	 */
	protected void finishActivity() {
		self.finish();
	}

	protected void hideHeaderRight() {
		findViewById(R.id.header_right).setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean isFinishing() {
		// On 4.2 and later a destroyed activity also counts as finishing; older versions lack
		// isDestroyed and use the plain check.
		return AppUtils.hasJellyBean4_2() ? (super.isFinishing() || isDestroyed())
				: super.isFinishing();
	}

	/**
	 * 网络不好话提示信息并结束界面
	 */
	public void finishWithError() {
		finishWithToastRes(R.string.network_error);
	}

	/**
	 * 提示信息并结束界面
	 * 
	 * @param resId
	 *            提示信息资源id
	 */
	public void finishWithToastRes(int resId) {
		finishWithToast(getString(resId));
	}

	/**
	 * 提示信息并结束界面
	 * 
	 * @param msg
	 *            提示信息
	 */
	public void finishWithToast(String msg) {
		showToast(msg);
		self.finish();
	}

	/**
	 * 跳转Activity
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * 打开Activity
	 * 
	 * @param targetClass
	 *            跳转目标类
	 */
	public void openActivity(Class<? extends BaseActivity> targetClass) {
		openActivity(targetClass, null);
	}

	/**
	 * 打开Activity
	 * 
	 * @param targetClass
	 *            跳转目标类
	 * @param bundle
	 *            参数
	 */
	public void openActivity(Class<? extends BaseActivity> targetClass,
			Bundle bundle) {
		Intent intent = new Intent(this, targetClass);
		// A null bundle opens the target with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 移除进度条
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			// cancel also dismisses the dialog, so the dismiss listener set in showProgress runs.
			progressDialog.cancel();
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param tasks
	 */
	public void showProgress(BaseAsyncTask... tasks) {
		showProgress(getString(R.string.loading), tasks);
	}

	/**
	 * 显示带提示文字的进度条，并记录相关任务
	 */
	public void showProgress(String msg, BaseAsyncTask... tasks) {
		if (pendingTasks == null) {
			pendingTasks = new ArrayList<BaseAsyncTask>();
		}
		if (tasks != null && tasks.length != 0) {
			for (BaseAsyncTask task : tasks) {
				pendingTasks.add(task);
			}
		}

		// The dialog is created once and reused; later calls only update its message. An empty or
		// null msg shows the default loading text.
		if (progressDialog == null) {

			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnDismissListener(new DialogDismissListener(this));
		} else {
			progressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
		}
		progressDialog.show();
	}

	/**
	 * 提示信息
	 * 
	 * @param resId
	 *            文字资源id
	 */
	public void showToastRes(int resId) {
		// Both toast helpers use the long duration.
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 提示信息
	 * 
	 * @param msg
	 *            提示信息
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void toggleSoftInput2() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void hideSoftInputWindow(View token) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Needs a currently focused view, since that view's window token is used.
		imm.hideSoftInputFromWindow(self.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
