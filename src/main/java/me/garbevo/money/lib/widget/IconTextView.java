/*
 * A `TextView` that always draws with the application's shared icon typeface; the two shorter
 * constructors delegate here, so every path sets it.
 */
package me.garbevo.money.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import me.garbevo.money.MyApplication;

public class IconTextView extends TextView {
    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(MyApplication.getInstance().getIconTypeface());
    }
}
