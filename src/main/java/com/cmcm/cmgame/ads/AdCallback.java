package com.cmcm.cmgame.ads;

/**
 * What a shown ad tells the game page; each caller overrides the events it needs.
 */
public abstract class AdCallback {
    public void onAdShow() {
    }

    public void onVideoComplete() {
    }

    public void onAdClose() {
    }

    public void onSkippedVideo() {
    }

    public void onVideoError() {
    }

    /** The reward was earned. */
    public void onRewardVerify() {
    }
}
