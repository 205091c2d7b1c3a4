// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// hands a finished offer task to the wall's server for its reward; that server is not had.
package me.garbevo.money.yjf.sdk.core;

import android.content.Context;

import me.garbevo.money.yjf.sdk.widget.WallInfo;

public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Context context, WallInfo info) {
    }
}
