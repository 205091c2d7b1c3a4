// Stand-in for part of the winads offer-wall SDK that the app bundles (offer walls are not rebuilt):
// its full-screen dialog.
package me.garbevo.money.win.offers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class LoadingDialog extends Dialog {
    LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    void setContentLayout(View view) {
    }
}
