/*
 * Three fixed color sets for the nav bar sit behind one Theme interface. Every method returns a
 * constant, so instances hold no state and any one can be shared. Red and blue give white icons
 * and titles and hide the divider; white colors them otherwise and shows its divider.
 */
package com.android.lanrovan.webview.app.nav;

import android.graphics.Color;

/**
 * The nav bar's preset themes.
 */
public class ThemeColors {

    /**
     * Colors are ARGB ints from Color.rgb or Color constants, all opaque except TRANSPARENT. The
     * two hidden-divider themes return TRANSPARENT, so a divider drawn anyway shows nothing.
     */
    public interface Theme {
        int barColor();

        int iconColor();

        int titleColor();

        boolean dividerVisible();

        int dividerColor();
    }

    public static class RedTheme implements Theme {
        public int barColor() {
            return Color.rgb(0xE5, 0x4D, 0x42);
        }

        public int iconColor() {
            return Color.WHITE;
        }

        public int titleColor() {
            return Color.WHITE;
        }

        public boolean dividerVisible() {
            return false;
        }

        public int dividerColor() {
            return Color.TRANSPARENT;
        }
    }

    public static class WhiteTheme implements Theme {
        public int barColor() {
            return Color.WHITE;
        }

        public int iconColor() {
            return Color.rgb(0x33, 0x33, 0x33);
        }

        public int titleColor() {
            return Color.rgb(0x33, 0x33, 0x33);
        }

        public boolean dividerVisible() {
            return true;
        }

        public int dividerColor() {
            return Color.rgb(0xDD, 0xDD, 0xDD);
        }
    }

    public static class BlueTheme implements Theme {
        public int barColor() {
            return Color.rgb(0x2D, 0x7B, 0xE5);
        }

        public int iconColor() {
            return Color.WHITE;
        }

        public int titleColor() {
            return Color.WHITE;
        }

        public boolean dividerVisible() {
            return false;
        }

        public int dividerColor() {
            return Color.TRANSPARENT;
        }
    }
}
