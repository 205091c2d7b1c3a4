package com.cmcm.cmgame.popup;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.cmgame.R;

/**
 * The game page's "more" menu: refresh and feedback. Turned by the rotation for landscape games.
 */
public class MoreMenuPopupWindow extends PopupWindow {
    private OnMenuClickListener listener;

    public MoreMenuPopupWindow(Activity activity) {
        this(activity, 0);
    }

    public MoreMenuPopupWindow(Activity activity, int rotation) {
        super(activity.getResources().getDimensionPixelSize(R.dimen.cmgame_sdk_more_list_item_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xEE333333);
        menu.setRotation(rotation);
        menu.addView(item(activity, "刷新", true));
        menu.addView(item(activity, "反馈", false));
        setContentView(menu);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView item(Activity activity, String text, final boolean refresh) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(0xFFFFFFFF);
        item.setPadding(24, 24, 24, 24);
        item.setOnClickListener(v -> {
            dismiss();
            if (listener == null) {
                return;
            }
            if (refresh) {
                listener.onRefreshClick();
            } else {
                listener.onFeedbackClick();
            }
        });
        return item;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuClickListener {
        void onRefreshClick();

        void onFeedbackClick();
    }
}
