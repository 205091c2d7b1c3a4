package me.garbevo.money.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.garbevo.money.biz.common.entity.ConditionBean;
import me.garbevo.money.ui.AuthorizationDialog;

/**
 * The app's dialogs. The web view half: DialogUtil's message dialog with its own callback, a progress
 * dialog and the usage-access dialog; the older screens: warning, choice and date dialogs.
 */
public class DialogUtils {

    public interface ClickCallback {
        void onClick(View view);
    }

    /** A null cancel text shows one button only. */
    public static AlertDialog showMsgDialog(Context context, String title, String msg, String okText, final ClickCallback ok,
                                            String cancelText, final ClickCallback cancel) {
        return DialogUtil.showMsgDialog(context, title, msg, okText, ok == null ? null : ok::onClick,
                cancelText, cancel == null ? null : cancel::onClick);
    }

    public static ProgressDialogFragment createProgressDialog(Context context, String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        fragment.host = (FragmentActivity) context;
        return fragment;
    }

    /** The listener gets each button press and dismisses the dialog itself. */
    public static AuthorizationDialog showAuthorizationDialog(Activity activity, AuthorizationDialog.OnAuthorizationListener listener) {
        AuthorizationDialog dialog = new AuthorizationDialog(activity);
        dialog.setOnAuthorizationListener(listener);
        dialog.show();
        return dialog;
    }

    public static class ProgressDialogFragment extends DialogFragment {
        private FragmentActivity host;

        public DialogFragment show() {
            show(host.getSupportFragmentManager(), "progress");
            return this;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getArguments() == null ? "" : getArguments().getString("message"));
            return dialog;
        }
    }


	public interface OnConditionSelectCallback {
		/** The chosen option; its position is its index in the list shown. */
		void onConditionSelected(ConditionBean condition);
	}

	public interface OnDatePickerWheelCallback {
		/** The chosen date as yyyy-MM-dd. */
		void onSelectedDate(String value);
	}

	/** A message with one button; a null listener just closes the dialog. */
	public static AlertDialog showWarningDialog(Activity activity, String title, String message,
			String positiveText, DialogInterface.OnClickListener positive) {
		return showWarningDialog(activity, title, message, null, null, positiveText, positive, true, true);
	}

	public static AlertDialog showWarningDialog(Activity activity, String title, String message,
			String negativeText, DialogInterface.OnClickListener negative,
			String positiveText, DialogInterface.OnClickListener positive) {
		return showWarningDialog(activity, title, message, negativeText, negative, positiveText, positive, true, true);
	}

	public static AlertDialog showWarningDialog(Activity activity, String title, String message,
			String negativeText, DialogInterface.OnClickListener negative,
			String positiveText, DialogInterface.OnClickListener positive,
			boolean cancelable, boolean cancelOnTouchOutside) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable);
		if (title != null && !title.isEmpty()) {
			builder.setTitle(title);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negative);
		}
		builder.setPositiveButton(positiveText, positive);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/** Shows the options as a list; a tap closes it and hands the option on. */
	public static AlertDialog showConditionSelectDialog(Activity activity, final List<ConditionBean> conditions,
			final OnConditionSelectCallback callback) {
		String[] labels = new String[conditions.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = conditions.get(i).getCondition();
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setItems(labels, (d, which) -> {
			ConditionBean chosen = conditions.get(which);
			chosen.setPosition(which);
			callback.onConditionSelected(chosen);
		}).create();
		dialog.show();
		return dialog;
	}

	/** A date picker starting at the given date; no date after today can be chosen. */
	public static DatePickerDialog showDatePickerWheelDialog(Activity activity, Date date,
			final OnDatePickerWheelCallback callback) {
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
			Calendar chosen = Calendar.getInstance();
			chosen.set(year, month, day);
			callback.onSelectedDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(chosen.getTime()));
		}, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.show();
		return dialog;
	}

	/** Shows an already shown dialog's window full width without the default frame. */
	public static Window setDefaultAlertDialogOptions(AlertDialog dialog) {
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		return window;
	}
}
