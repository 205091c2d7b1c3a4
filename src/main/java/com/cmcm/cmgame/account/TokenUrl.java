package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.GlobalConfig;

public class TokenUrl {
    /**
     * A fixed host that does not depend on the channel, unless the server setting points it elsewhere.
     */
    public static String getTokenUrl() {
        return GlobalConfig.getServerUrl("https://gamepay.example") + "/v1/thirdgame/getToken";
    }
}
