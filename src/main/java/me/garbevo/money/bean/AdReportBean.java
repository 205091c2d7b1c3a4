/*
 * Holds an ad report response: an integer error code, an error message and a payload of two
 * integer id lists plus an InitRewardVideoVo. No field is annotated, so a reflective mapper such
 * as Gson matches JSON keys to these snake_case field names exactly, and renaming a field changes
 * the key it binds to.
 */
package me.garbevo.money.bean;

import java.util.List;

public class AdReportBean {

    private int err_code;
    private String err_msg;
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

    /**
     * Static nested, so a PayloadBean can be created without an enclosing AdReportBean.
     */
    public static class PayloadBean {
        private List<Integer> init_reward_video;
        private List<Integer> init_banner;
        /**
         * Unlike the two list fields, this key carries a single object with its own id and type.
         */
        private InitRewardVideoVo init_reward_video_v2;

        public List<Integer> getInit_reward_video() {
            return init_reward_video;
        }

        public List<Integer> getInit_banner() {
            return init_banner;
        }

        public InitRewardVideoVo getInit_reward_video_v2() {
            return init_reward_video_v2;
        }

        public void setInit_reward_video(List<Integer> init_reward_video) {
            this.init_reward_video = init_reward_video;
        }

        public void setInit_banner(List<Integer> init_banner) {
            this.init_banner = init_banner;
        }

        public void setInit_reward_video_v2(InitRewardVideoVo init_reward_video_v2) {
            this.init_reward_video_v2 = init_reward_video_v2;
        }
    }

    /**
     * Also static nested; its id is a string, while init_reward_video holds integers.
     */
    public static class InitRewardVideoVo {
        private String id;
        private int type;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
