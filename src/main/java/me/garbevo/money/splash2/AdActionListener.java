/*
 * Callback receiving the list of ad network codes to load.
 */
package me.garbevo.money.splash2;

import java.util.List;

public interface AdActionListener {
    void onAdRequests(List<Integer> vertsRewardArray);//广告请求，广告请求回调
}
