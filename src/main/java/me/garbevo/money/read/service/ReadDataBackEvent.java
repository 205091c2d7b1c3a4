/*
 * Carries a positive backoff and its full payload. sendData posts it on EventBus only after an
 * open-page report whose reply has a backoff above 0.
 */
package me.garbevo.money.read.service;

public class ReadDataBackEvent {

    private long backoff;
    private ReadResponseData.PayloadBean payloadBean;

    public long getBackoff() {
        return backoff;
    }

    public void setBackoff(long backoff) {
        this.backoff = backoff;
    }

    public ReadResponseData.PayloadBean getPayloadBean() {
        return payloadBean;
    }

    public void setPayloadBean(ReadResponseData.PayloadBean payloadBean) {
        this.payloadBean = payloadBean;
    }
}
