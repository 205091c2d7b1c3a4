/*
 * Receives the reward-video settings parsed from an ad report response.
 */
package me.garbevo.money.ad;

import me.garbevo.money.bean.AdReportBean;

public interface RewardVideoCallback {

    /**
     * 处理上报结果
     */

    void onInitRewardVideo(AdReportBean.InitRewardVideoVo param);
}
