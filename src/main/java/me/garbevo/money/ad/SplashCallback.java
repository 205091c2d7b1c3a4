/*
 * Lets the screen hosting a splash ad know when it is shown, clicked or finished.
 */
package me.garbevo.money.ad;

public interface SplashCallback {

    void onSplashShown();

    void onSplashClicked();

    void onSplashIdle();

    void onSplashFinished();

}
