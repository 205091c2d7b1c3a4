package com.weltazo.mengplus.common.utils;

import com.weltazo.mengplus.common.widget.WeltaZoImageLoader;

/** Holds the image loader that the host app hands to the portal module. */
public class ImageLoaderUtils {
    private static WeltaZoImageLoader imageLoader;

    public static void init(WeltaZoImageLoader loader) {
        imageLoader = loader;
    }
}
