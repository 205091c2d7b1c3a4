/*
 * Default ImageLoader held by GlobalConfig: a load request only logs an error under the "cmgame"
 * tag and leaves the ImageView and placeholder untouched.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.ImageLoader;
import com.cmcm.cmgame.log.LogDispatcher;

public class FallbackImageLoader implements ImageLoader {

    @Override
    public void loadImage(Context context, String imageUrl, ImageView imageView, int placeholderResId) {
        LogDispatcher.error("cmgame", "请重新初始化CmGameSdk.INSTANCE.initCmGameSdk，应用未初始化或发生了内存清理");
    }
}
