package com.cmcm.cmgame.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

/**
 * A second ad source for the game page, supplied by an optional plug-in (the GDT one, loaded by
 * name in AdManager); the app needs a public no-argument constructor.
 */
public abstract class BaseGameAd {
    public abstract void initAd(Activity activity, GameInfo gameInfo, ViewGroup bannerContainer, ViewGroup interactionContainer);

    public abstract void loadRewardAd();

    public abstract boolean showRewardAd(AdCallback callback);

    public abstract void loadBannerAd();

    public abstract boolean showBannerAd();

    public abstract void hideBannerAd();

    public abstract void loadAdsByProbability();

    public abstract boolean showAdByProbability();

    public abstract void release();
}
