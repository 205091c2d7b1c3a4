// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the kinds of ad events it reports.
package me.garbevo.money.win.common;

public enum EventType {
    SHOW(1), CLICK(2), DOWNLOAD(3), ACTIVATE(4);

    private final int code;

    EventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
