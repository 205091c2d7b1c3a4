/*
 * Counts a displayed number from one value to another in 100 equal steps, shown with two decimals.
 * `startAnimation` sets shared fields and posts the first tick. `WheelValueHandler` then advances
 * the value on the main looper every 10 ms and finishes on the exact target. Both sides
 * synchronize on the view.
 */
package me.garbevo.money.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public final class NumberWheelTextView extends TextView {

    private float startValue;
    float endValue;
    float valueStep;
    float currentValue;

    private final int totalSteps = 100;
    int currentStep = 0;
    private final int stepSize = 1;

    @SuppressLint("HandlerLeak")
    Handler handler = new WheelValueHandler(this);

    public NumberWheelTextView(Context context) {
        super(context);
    }

    public NumberWheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberWheelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public synchronized void startAnimation(float fromCash, float targetCash) {
        currentStep = 0;
        startValue = fromCash;
        endValue = targetCash;
        // Example: from 0 to 50 gives 50 / 100 = 0.5 per step.
        valueStep = (endValue - startValue) / (totalSteps / stepSize);
        currentValue = startValue;
        setWheelValue(startValue);
        // Dropping any pending tick from an earlier run keeps only one chain of messages alive.
        handler.removeMessages(0x1);
        handler.sendEmptyMessage(0x1);
    }

    final void setWheelValue(float value) {
        // `String.format` uses the default locale, so the decimal separator follows it.
        setText(String.format("%.2f", value));
    }

    /** Steps the shown value towards the target, one step every 10 ms, ending exactly on it. */
    static class WheelValueHandler extends Handler {
        private final NumberWheelTextView view;

        WheelValueHandler(NumberWheelTextView view) {
            super(android.os.Looper.getMainLooper());
            this.view = view;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            synchronized (view) {
                view.currentStep += view.stepSize;
                // The hundredth tick shows `endValue` directly instead of the accumulated sum, so
                // float rounding cannot leave it off target, and no further message is posted.
                if (view.currentStep >= view.totalSteps) {
                    view.setWheelValue(view.endValue);
                    return;
                }
                view.currentValue += view.valueStep;
                view.setWheelValue(view.currentValue);
            }
            sendEmptyMessageDelayed(0x1, 10);
        }
    }
}
