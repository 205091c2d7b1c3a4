// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the detail page's title button, which opens the wall's own score page; the wall's server is not
// had, so there is none to open.
package me.garbevo.money.yjf.sdk.view;

import android.view.View;
import android.widget.Toast;

class RightClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    RightClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "积分墙服务不可用", Toast.LENGTH_SHORT).show();
    }
}
