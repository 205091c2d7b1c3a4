package com.cmcm.cmgame.image;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.utils.GlobalConfig;

/**
 * Loads the module's images through the loader the host app handed to the init.
 */
public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId) {
        com.cmcm.cmgame.ImageLoader loader = GlobalConfig.getImageLoader();
        if (loader != null) {
            loader.loadImage(context, url, imageView, placeholderResId);
        }
    }
}
