/*
 * Serves a caller-supplied list of pre-built views to a ViewPager, one page per list entry, with
 * each view acting as its own page key. Each overridden method except isViewFromObject first
 * offers the call to PatchProxy and returns the proxy's result when isSupported is set. Otherwise
 * it counts, adds or removes views straight from the list.
 */
package me.garbevo.money.guide;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {
    /**
     * Kept by reference from the constructor, so later changes to the caller's list change the
     * pages the adapter reports.
     */
    private List<View> views;

    public static ChangeQuickRedirect changeQuickRedirect;

    public GuideViewPagerAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 169, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison is enough because instantiateItem returns the list's View object
        // itself as the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 170, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // Position must lie in 0..getCount()-1, or List.get throws; index 0 puts the page first
        // among the container's children.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 171, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Looks the view up again by position instead of using object, which is the same instance
        // returned by instantiateItem.
        container.removeView(views.get(position));
    }
}
