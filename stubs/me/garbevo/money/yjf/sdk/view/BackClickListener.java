// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the detail page's back button.
package me.garbevo.money.yjf.sdk.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    BackClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
