package com.lanrovan.lib.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int carrier = 2131689476;
    }
    public static final class attr {
        /**  THEME AND STYLE PROPERTY
         */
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
    public static final class style {
        public static final int LanrovanBlueTheme = 2131427478;
        public static final int LanrovanDefaultTheme = 2131427479;
        public static final int LanrovanWhiteTheme = 2131427480;
    }
}
