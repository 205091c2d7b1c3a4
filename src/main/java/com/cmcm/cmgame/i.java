package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/**
 * The host app's name for {@link ImageLoader}.
 */
public interface i extends ImageLoader {
    void a(Context context, String imageUrl, ImageView imageView, int placeholderResId);

    @Override
    default void loadImage(Context context, String imageUrl, ImageView imageView, int placeholderResId) {
        a(context, imageUrl, imageView, placeholderResId);
    }
}
