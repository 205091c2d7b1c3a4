// Stand-in for the Dianru offer-wall SDK (its callback interface): offer walls are not rebuilt.
package me.garbevo.money.dr.sdk;

import android.view.View;

public interface DRSdkInterface {
    void didDataReceived(View view, int count);

    /** The wall opened; view is null when no wall could be had. */
    void didViewOpen(View view);

    void didJumped(View view, Object url);

    void didReported(View view, Object statid);

    void didClicked(View view, Object statid);

    void didViewClose(View view);
}
