package com.cmcm.cmgame.feedad;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.gamedata.AdIdProvider;

/**
 * An ad row of the game list: the template feed ad for its place when that id is set, else the
 * native one. The row stays hidden until an ad arrives.
 */
public class FeedAdHolder extends RecyclerView.ViewHolder {
    private final ViewGroup adContainer;

    public FeedAdHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.cmgame_sdk_ad_container);
    }

    public void bindPosition(int position) {
        adContainer.removeAllViews();
        itemView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(AdIdProvider.getGameListExpressFeedId())) {
            ExpressFeedAdManager.getInstance().showAd(position, ad -> {
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                        itemView.setVisibility(View.VISIBLE);
                    }
                });
                ad.render();
            });
        } else if (!TextUtils.isEmpty(AdIdProvider.getGameListFeedId())) {
            FeedAdManager2.getInstance().showAd(position, ad -> {
                ad.registerViewForInteraction(adContainer, Collections.singletonList(itemView),
                        Collections.singletonList(itemView), null);
                itemView.setVisibility(View.VISIBLE);
            });
        }
    }
}
