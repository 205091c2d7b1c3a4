package com.weltazo.mengplus.common.widget;

import android.widget.ImageView;

/** Loads the portal's images; the host app hands one in through WeltaZoManager.init. */
public interface WeltaZoImageLoader {
    void loadImage(String url, ImageView imageView);

    void loadImage(int resId, ImageView imageView, int placeholder);
}
