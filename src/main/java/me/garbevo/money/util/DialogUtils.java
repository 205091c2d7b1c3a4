package me.garbevo.money.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import me.garbevo.money.ui.AuthorizationDialog;

/** The web view half's dialogs: DialogUtil's message dialog with its own callback, a progress dialog and the usage-access dialog. */
public class DialogUtils {

    public interface ClickCallback {
        void onClick2(View view);
    }

    /** A null cancel text shows one button only. */
    public static AlertDialog showMsgDialog(Context context, String title, String msg, String okText, final ClickCallback ok,
                                            String cancelText, final ClickCallback cancel) {
        return DialogUtil.showMsgDialog(context, title, msg, okText, ok == null ? null : ok::onClick2,
                cancelText, cancel == null ? null : cancel::onClick2);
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
}
