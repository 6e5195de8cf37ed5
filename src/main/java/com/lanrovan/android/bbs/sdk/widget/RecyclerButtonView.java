/*
 * Builds a row in code: setItemCount and then addButtons create that many Item views of equal
 * width. The items are kept in order in the public buttons list, so callers fill icon, name, badge
 * and dot by index. indexOfMessage and getVisibleIndexes map a ButtonTypeData list onto those
 * indexes. Click times and last-opened days live in a preferences file named from the host key, so
 * each host keeps its own values.
 */
package com.lanrovan.android.bbs.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.sdk.hometab.button.BBSHomeTabSdkModeButton;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width buttons (icon, name, unread badge, "new" dot) for the tab headers. The
 * click times and the day each button was last opened are kept per host in preferences.
 */
public class RecyclerButtonView extends LinearLayout {

    /**
     * Stored under "RecyclerButtonViewKEY_LESSON_CLICK_TIME"; the tips and class times use keys
     * from BBSHomeTabSdkModeButton.
     */
    private static final String LESSON_CLICK_KEY = RecyclerButtonView.class.getSimpleName() + "KEY_LESSON_CLICK_TIME";
    /**
     * The button's shown name is appended, e.g. "RecyclerButtonViewKEY_DAY_课程", so each name has
     * its own day entry.
     */
    private static final String STORED_DAY_KEY = RecyclerButtonView.class.getSimpleName() + "KEY_DAY_";

    /**
     * Index i here matches child view i of this row, because addButtons rebuilds both together.
     */
    public final List<Item> buttons = new ArrayList<>();

    /**
     * Zero until setItemCount is called; in that case addButtons leaves the row empty.
     */
    private int itemCount;

    public RecyclerButtonView(Context context) {
        this(context, null);
    }

    public RecyclerButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItemCount(int count) {
        itemCount = count;
    }

    /**
     * Replaces the buttons with itemCount new ones.
     */
    public void addButtons() {
        removeAllViews();
        buttons.clear();
        for (int i = 0; i < itemCount; i++) {
            Item item = new Item(getContext());
            // Width 0 with weight 1 gives every button an equal share of the row.
            addView(item.root, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            buttons.add(item);
        }
    }

    public GradientDrawable getRoundTextDrawable() {
        // A new drawable on each call, so badges that use it don't share one mutable background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FE5E68"));
        drawable.setCornerRadius(BBSDensityUtil.dpToPx(getContext(), 8));
        return drawable;
    }

    /**
     * Index of the "消息" button, or -1.
     */
    public int indexOfMessage(List<ButtonTypeData> types) {
        // Returns the first match when two entries share the name.
        for (int i = 0; i < types.size(); i++) {
            if ("消息".equals(types.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 1 for each button whose "new" dot is shown once a day ("课程", "问答"), 0 for the others.
     */
    public int[] getVisibleIndexes(List<ButtonTypeData> types) {
        // The result has one slot per type in the same order, so it lines up with buttons when
        // both come from the same list.
        int[] indexes = new int[types.size()];
        for (int i = 0; i < types.size(); i++) {
            String name = types.get(i).getName();
            indexes[i] = "课程".equals(name) || "问答".equals(name) ? 1 : 0;
        }
        return indexes;
    }

    /**
     * Whether button i's "new" dot shows: not yet opened today.
     */
    public boolean hasRoomForText(int i) {
        // An index past the built buttons shows no dot.
        if (i >= buttons.size()) {
            return false;
        }
        String name = String.valueOf(buttons.get(i).nameView.getText());
        // The default -1 means a button that was never opened shows its dot. The dot hides once
        // setStoredDays has written today's BBSUnitUtils.getDaysSinceEpoch() value for that name,
        // and it shows again when that value changes.
        return BBSSharedPreferencesUtils.getLong(prefsName(), STORED_DAY_KEY + name, -1) != (long) BBSUnitUtils.getDaysSinceEpoch();
    }

    public void setStoredDays(String name, long day) {
        // The name must be the same text shown on the button, since hasRoomForText looks the day
        // up by nameView's text.
        BBSSharedPreferencesUtils.putLong2(prefsName(), STORED_DAY_KEY + name, day);
    }

    /**
     * Counts above 99 show as "99+"; 0 or less hides the badge.
     */
    public void setUnreadCount(TextView badge, int count, Context context) {
        // Example: 0 or -3 hides it, 7 shows "7", 120 shows "99+".
        if (count <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    public void setTipsNewIconVisible(View newIcon, boolean visible) {
        newIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClassNewIconVisible(View newIcon, boolean visible) {
        newIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTrainCampNewIconVisible(View newIcon, boolean visible) {
        newIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static long getLastTipsClickTime() {
        // Each of these reads returns 0 when nothing has been saved yet for the current host.
        return BBSSharedPreferencesUtils.getLong(prefsName(), BBSHomeTabSdkModeButton.TIPS_CLICK_KEY, 0);
    }

    public static long getLastClassClickTime() {
        return BBSSharedPreferencesUtils.getLong(prefsName(), BBSHomeTabSdkModeButton.CLASS_CLICK_KEY, 0);
    }

    public static long getLastTrainingCampClickTime() {
        return BBSSharedPreferencesUtils.getLong(prefsName(), LESSON_CLICK_KEY, 0);
    }

    public static void saveLessonClickTime(long time) {
        BBSSharedPreferencesUtils.putLong2(prefsName(), LESSON_CLICK_KEY, time);
    }

    private static String prefsName() {
        // Read on every call, so a change of host key switches to another preferences file.
        return BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
    }

    /**
     * One button: icon over name, with the badge and the "new" dot at its top right.
     */
    public static class Item {
        public final FrameLayout root;
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView unreadView;
        public final View newIconView;

        /**
         * Layout: a column with 12dp vertical padding holds the 32dp icon and the 12sp name,
         * inside a FrameLayout that overlays the badge and the dot.
         */
        Item(Context context) {
            int dp4 = BBSDensityUtil.dpToPx(context, 4);
            root = new FrameLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            column.setPadding(0, dp4 * 3, 0, dp4 * 3);
            iconView = new ImageView(context);
            int iconSize = BBSDensityUtil.dpToPx(context, 32);
            column.addView(iconView, new LayoutParams(iconSize, iconSize));
            nameView = new TextView(context);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(12);
            nameView.setPadding(0, dp4, 0, 0);
            column.addView(nameView);
            root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            unreadView = new TextView(context);
            unreadView.setTextColor(Color.WHITE);
            unreadView.setTextSize(10);
            unreadView.setGravity(Gravity.CENTER);
            unreadView.setPadding(dp4, 0, dp4, 0);
            unreadView.setVisibility(View.GONE);
            // Top-centred and then pushed 20dp right of centre, which puts it over the right edge
            // of the 32dp icon; 16dp tall.
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp4 * 4, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeParams.leftMargin = dp4 * 5;
            badgeParams.topMargin = dp4;
            root.addView(unreadView, badgeParams);

            newIconView = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#FE5E68"));
            newIconView.setBackground(dot);
            newIconView.setVisibility(View.GONE);
            // An 8dp dot at the same horizontal spot, 8dp from the top; it is added last, so it
            // draws over the badge when both show.
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp4 * 2, dp4 * 2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dotParams.leftMargin = dp4 * 5;
            dotParams.topMargin = dp4 * 2;
            root.addView(newIconView, dotParams);
        }

        public void setOnclickListener(View.OnClickListener listener) {
            // The listener goes on the whole cell, badge and dot included.
            root.setOnClickListener(listener);
        }
    }
}
