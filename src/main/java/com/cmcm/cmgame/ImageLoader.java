package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads images for the module; the host app hands one to the init.
 */
public interface ImageLoader {
    void loadImage(Context context, String imageUrl, ImageView imageView, int placeholderResId);
}
