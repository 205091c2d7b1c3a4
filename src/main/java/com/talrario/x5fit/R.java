package com.talrario.x5fit;

public final class R {
    public static final class  string{
        public static final int app_name = 2131623965;
        public static final int cmgame_sdk_net_error_text;

        static {
            cmgame_sdk_net_error_text = 2131624026;
        }
    }

    public static final class drawable {
        public static final int cmgame_sdk_net_error_icon;

        static {
            cmgame_sdk_net_error_icon = 2131230853;
        }
    }
}
