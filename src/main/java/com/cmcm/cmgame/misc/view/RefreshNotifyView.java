package com.cmcm.cmgame.misc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "couldn't load" notice of the web screens: an image, a message and a refresh button.
 */
public class RefreshNotifyView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    private final Button refreshButton;
    private OnRefreshClickListener listener;

    public RefreshNotifyView(Context context) {
        this(context, null);
    }

    public RefreshNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        refreshButton = new Button(context);
        refreshButton.setText("刷新");
        refreshButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefreshClick();
            }
        });
        addView(imageView);
        addView(textView);
        addView(refreshButton);
    }

    public void setRefreshText(int resId) {
        textView.setText(resId);
    }

    public void setRefreshImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void showButton(boolean visible) {
        refreshButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnRefreshClick(OnRefreshClickListener listener) {
        this.listener = listener;
    }

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }
}
