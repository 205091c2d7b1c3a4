package me.garbevo.money.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/** Message dialogs with two buttons; a null title shows none. */
public class DialogUtil {

    public interface ButtonClickListener {
        void onClick(View v);
    }

    public static AlertDialog showMsgDialog(Context context, String title, String msg,
                                            String positiveText, ButtonClickListener positive,
                                            String negativeText, ButtonClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (positive != null) {
                positive.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        builder.setNegativeButton(negativeText, (dialog, which) -> {
            if (negative != null) {
                negative.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
