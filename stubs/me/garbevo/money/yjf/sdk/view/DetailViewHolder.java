// Stand-in for part of the Yijifen offer-wall SDK that the app bundles (offer walls are not rebuilt):
// the views of an offer's detail page.
package me.garbevo.money.yjf.sdk.view;

import android.widget.Button;

class DetailViewHolder {
    Button actionButton;
}
