/*
 * A ViewFlipper subclass with only the XML-inflation constructor, adding no behavior of its own.
 */
package me.garbevo.money.yjf.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class BannerView extends ViewFlipper {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
