package com.lanrovan.android.neutron;

public final class R {
    public static final class array {
        public static final int carrier = 2131689476;
    }
    public static final class attr {
        public static final int tool_bar_background = 2130771978;
    }
    public static final class id {
        public static final int cancel = 2131755473;
        public static final int content = 2131755231;
        public static final int enter = 2131755791;
    }
    public static final class layout {
        public static final int layout_set_debug_url = 2130968770;
    }
    public static final class string {
        public static final int app_name = 2131296308;
        public static final int wac_auth_error = 2131296914;
        public static final int wac_offline_error = 2131296915;
        public static final int wac_parse_error = 2131296916;
        public static final int wac_service_error = 2131296917;
        public static final int wac_timeout_error = 2131296918;
        public static final int wac_volley_error = 2131296919;
    }
    public static final class style {
        public static final int LanrovanBlueTheme = 2131427478;
        public static final int LanrovanDefaultTheme = 2131427479;
        public static final int LanrovanWhiteTheme = 2131427480;
    }
}
