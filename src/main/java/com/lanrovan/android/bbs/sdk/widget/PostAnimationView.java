/*
 * Builds everything in code: a vertical column with the menu above the round button, both
 * end-aligned at the bottom. layoutMenu rebuilds the menu from sceneMode and greyMode whenever
 * either changes. setExpanded keeps the expanded flag, the menu's visibility and the button's
 * rotation in step. Taps do nothing until bindClicks has been called.
 */
package com.lanrovan.android.bbs.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;

/**
 * The floating post button of the forum tabs: a tap opens a small menu (发帖, 提问), a second
 * tap or collapse() closes it. Scene 0 (home) puts 发帖 next to the button, scene 1 (tips) 提问;
 * grey mode offers 提问 only.
 */
public class PostAnimationView extends LinearLayout {

    private final LinearLayout menu;
    private final TextView postThread;
    private final TextView askQuestion;
    private final TextView button;
    private int sceneMode;
    private boolean greyMode;
    private boolean expanded;

    public PostAnimationView(Context context) {
        this(context, null);
    }

    public PostAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menu = new LinearLayout(context);
        menu.setOrientation(VERTICAL);
        menu.setGravity(Gravity.END);
        menu.setVisibility(GONE);
        postThread = createEntry(context, "发帖");
        askQuestion = createEntry(context, "提问");
        // The menu is added before the button, so it opens above it.
        addView(menu);
        button = createEntry(context, "+");
        button.setTextSize(24);
        int size = BBSDensityUtil.dpToPx(context, 52);
        addView(button, new LayoutParams(size, size));
        // Runs with sceneMode 0 and greyMode false, so both entries show until a setter changes
        // them.
        layoutMenu();
    }

    private TextView createEntry(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int padding = BBSDensityUtil.dpToPx(context, 10);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F04A3A"));
        background.setCornerRadius(BBSDensityUtil.dpToPx(context, 26));
        view.setBackground(background);
        return view;
    }

    public void setSceneMode(int sceneMode) {
        this.sceneMode = sceneMode;
        layoutMenu();
    }

    public void setGreyMode(boolean greyMode) {
        this.greyMode = greyMode;
        layoutMenu();
    }

    private void layoutMenu() {
        // Clearing first matters: adding a view that still has a parent throws
        // IllegalStateException.
        menu.removeAllViews();
        // Each child gets its own copy of these params below, with an 8dp gap under it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = BBSDensityUtil.dpToPx(getContext(), 8);
        // Any scene other than 1 is treated as 0. The nearest entry is added last, so it ends up
        // just above the button.
        View nearest = sceneMode == 1 ? askQuestion : postThread;
        View other = sceneMode == 1 ? postThread : askQuestion;
        // In grey mode only 提问 survives: scene 0 keeps other (提问), scene 1 keeps nearest (提问), and
        // 发帖 is never added.
        if (!greyMode || other == askQuestion) {
            menu.addView(other, new LayoutParams(params));
        }
        if (!greyMode || nearest == askQuestion) {
            menu.addView(nearest, new LayoutParams(params));
        }
    }

    /**
     * Must be called for any tap to work; calling it again only replaces the same listeners.
     */
    public void bindClicks() {
        button.setOnClickListener(v -> setExpanded(!expanded));
        postThread.setOnClickListener(v -> {
            // collapse runs first, so the menu is already shut when the user comes back.
            collapse();
            // Nothing opens when the view's context is not itself an Activity.
            if (getContext() instanceof Activity) {
                BBSLaunchUtils.launchPost((Activity) getContext());
            }
        });
        askQuestion.setOnClickListener(v -> {
            collapse();
            if (getContext() instanceof Activity) {
                BBSTipsLaunchUtils.openNewQuestion((Activity) getContext());
            }
        });
    }

    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        menu.setVisibility(expanded ? VISIBLE : GONE);
        // Opening turns the button to 45 degrees over 200 ms and closing turns it back to 0. Each
        // call starts a new animation from the current angle.
        button.animate().rotation(expanded ? 45 : 0).setDuration(200).start();
    }
}
