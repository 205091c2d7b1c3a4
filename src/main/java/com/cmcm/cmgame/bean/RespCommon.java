package com.cmcm.cmgame.bean;

/**
 * The result block of the account calls: ret 0 is success.
 */
public class RespCommon {
    private int ret;

    public int getRet() {
        return ret;
    }
}
