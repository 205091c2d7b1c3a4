package com.cmcm.cmgame.account;

public class TokenUrl {
    /**
     * A fixed absolute URL that does not depend on the channel.
     */
    public static String getTokenUrl() {
        return "https://gamepay.example/v1/thirdgame/getToken";
    }
}
