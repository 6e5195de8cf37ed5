/*
 * Pairs a button's label with an icon resource id. Both are fixed at construction, so one instance
 * describes one button for its whole life.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * A button of the forum's button rows: its name and icon.
 */
public class ButtonTypeData {
    private final String name;
    private final int iconResId;

    public ButtonTypeData(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
