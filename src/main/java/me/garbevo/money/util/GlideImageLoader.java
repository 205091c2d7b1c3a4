/*
 * Implements the imported ImageLoader interface by handing each request to Glide, which loads the
 * URL into the given ImageView.
 */
package me.garbevo.money.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cmcm.cmgame.ImageLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Keeps no per-request state, so one instance can serve any number of loads.
 */
public class GlideImageLoader implements ImageLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void loadImage(Context context, String imageUrl, ImageView imageView, int placeHolderSrcId) {
        // When a patch handles the call, Glide is never invoked and the view is left as it was.
        if (PatchProxy.proxy(new Object[]{context, imageUrl, imageView, new Integer(placeHolderSrcId)}, this, changeQuickRedirect, false, 491, new Class[]{Context.class, String.class, ImageView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The same resource id is the placeholder and the error image. DiskCacheStrategy.SOURCE
        // caches the original downloaded data on disk, not resized copies.
        Glide.with(context).load(imageUrl).placeholder(placeHolderSrcId).error(placeHolderSrcId).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(imageView));
    }
}
