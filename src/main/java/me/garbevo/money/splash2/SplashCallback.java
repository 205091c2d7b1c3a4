/*
 * Callback contract through which the splash ad loader reports readiness, failure, dismissal and
 * clicks to its caller.
 */
package me.garbevo.money.splash2;

public interface SplashCallback {
    /**
     * 广告加载完成或广告视图已添加后回调
    */
    void onReady();

    /**
     * 广告拉取失败、超时、跳过或倒计时结束时回调
     */
    void onFailed();

    /**
     * 广告关闭时回调
     *
     */
    void onDismissed();

    /**
     * 点击广告后回调
     */
    void onClicked();


}
