/*
 * Shows a caller-supplied view in a dialog with a fixed style and makes the dialog non-cancelable
 * once it is created.
 */
package me.garbevo.money.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import me.garbevo.money.R;

/**
 * 实现dialog基础样式
 */
public class BaseDialog extends Dialog {

    private View contentView;
    private Context context;
    /**
     * Only this constructor stores a content view; when the theme constructor is used, contentView
     * stays null and show() does nothing.
     */
    public BaseDialog(Context context, View contentView) {
        this(context, R.style.Comm_CustomDialog);
        this.contentView = contentView;
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        init();
    }

    private void init()
    {

    }
    /**
     * Skipping show() when there is no content view keeps onCreate from ever passing null to
     * setContentView.
     */
    @Override
    public void show() {
        if (contentView != null){
            super.show();
        }
    }
}
