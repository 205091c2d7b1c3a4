package com.cmcm.cmgame.misc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner of the feedback screen while its page loads.
 */
public class MareriaProgressBar extends ProgressBar {
    public MareriaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void startSpinning() {
        setIndeterminate(true);
    }

    public void stopSpinning() {
        setIndeterminate(false);
    }
}
