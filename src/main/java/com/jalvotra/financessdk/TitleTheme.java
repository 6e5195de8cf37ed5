package com.jalvotra.financessdk;

/**
 * Title bar theme; JalvotraFundEnv starts with RED and offers no setter.
 */
public enum TitleTheme {
    /**
     * 红色主题 默认主题
     */
    RED,

    /**
     * 白色主题
     */
    WHITE
}
