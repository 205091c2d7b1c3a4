// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// one offer.
package me.garbevo.money.win.offers;

class AdItem {
    String type = "";
    int actionType;
    String packageName = "";
    String appName = "";
    String downloadUrl = "";
    String downloadId = "";
    String showIds = "";

    String getType() {
        return type;
    }

    int getActionType() {
        return actionType;
    }

    String getPackageName() {
        return packageName;
    }

    String getAppName() {
        return appName;
    }

    String getDownloadUrl() {
        return downloadUrl;
    }

    String getDownloadId() {
        return downloadId;
    }

    void setShowIds(String showIds) {
        this.showIds = showIds;
    }
}
