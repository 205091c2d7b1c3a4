package com.cmcm.cmgame.bean;

/**
 * Answer of the game-token server: ret 0 is success, data the payload.
 */
public class ResponseBean<T> {
    private int ret = -1;
    private T data;

    public boolean isSuccess() {
        return ret == 0;
    }

    public T getData() {
        return data;
    }
}
