/*
 * Supplies the WeltaZoImageLoader interface through Glide: both overloads tie the request to the
 * application context from QKApplication instead of the ImageView's screen, and cache with
 * DiskCacheStrategy.ALL before drawing into the given view.
 */
package me.garbevo.money.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.weltazo.mengplus.common.widget.WeltaZoImageLoader;

import me.garbevo.money.QKApplication;

public class GlideImageLoader2 implements WeltaZoImageLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void loadImage(String str, ImageView imageView) {
        // When a patch reports call 553 as supported, the patched code has already handled the
        // load, so Glide is not called.
        if (PatchProxy.proxy(new Object[]{str, imageView}, this, changeQuickRedirect, false, 553, new Class[]{String.class, ImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        Glide.with(QKApplication.getContext()).load(str).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    @Override
    public void loadImage(int i, ImageView imageView, int i2) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(i), imageView, Integer.valueOf(i2)}, this, changeQuickRedirect, false, 554, new Class[]{Integer.TYPE, ImageView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The int is boxed so Glide's Integer overload loads it as an Android resource id; i2
        // reaches only the patch proxy.
        Glide.with(QKApplication.getContext()).load(Integer.valueOf(i)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }
}
