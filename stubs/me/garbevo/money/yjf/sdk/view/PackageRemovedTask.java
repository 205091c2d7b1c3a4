// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// forgets the offer records of an app that was removed.
package me.garbevo.money.yjf.sdk.view;

import me.garbevo.money.yjf.cache.AppCache;

class PackageRemovedTask implements Runnable {
    private final String packageName;

    PackageRemovedTask(EadverReceiver receiver, String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void run() {
        AppCache.downloadMap.remove(packageName);
    }
}
