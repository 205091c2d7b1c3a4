/*
 * Server reply to a reading-state report, filled by Gson from JSON keys that match the field
 * names. Fields missing from the reply stay 0 or null.
 */
package me.garbevo.money.read.service;

public class ReadResponseData {

    private int err_code;
    private String err_msg;
    /**
     * When this is null, sendData returns without posting anything.
     */
    private PayloadBean payload;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public static class PayloadBean {

        /**
         * In reply to an open-page report, a value above 0 makes sendData post a ReadDataBackEvent
         * carrying it.
         */
        private long backoff;
        private RewardBean reward;

        public long getBackoff() {
            return backoff;
        }

        public RewardBean getReward() {
            return reward;
        }

        public void setBackoff(long backoff) {
            this.backoff = backoff;
        }

        public void setReward(RewardBean reward) {
            this.reward = reward;
        }

        /**
         * Reward details nested in the payload. sendData reads none of them but passes them along
         * inside the posted PayloadBean.
         */
        public static class RewardBean {

            private int amount;
            private String title;
            private String unit;

            public int getAmount() {
                return amount;
            }

            public String getTitle() {
                return title;
            }

            public String getUnit() {
                return unit;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }
    }
}
