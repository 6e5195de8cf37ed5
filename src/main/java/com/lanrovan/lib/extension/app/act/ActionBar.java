/*
 * Builds a screen layout that wraps caller content under a styled action bar. Adding content
 * inflates the bar layout, wires the back button, then lets the style config size and style the
 * bar, title, back item and underline. getRootView returns null until content has been added.
 */
package com.lanrovan.lib.extension.app.act;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovan.lib.common.utils.InputMethodUtil;
import com.lanrovan.lib.extension.R;


public class ActionBar {
    private Context context;
    private TabManager tabManager;
    private MenuManager menuManager;

    private ActionBarStyleConfig styleConfig;

    ViewGroup rootView;

    private ViewGroup actionLayout;

    private ViewGroup contentLayout;

    private TextView backButton;


    private TextView titleView;

    private float titleSize;

    private ViewGroup titleContainer;
    private View underline;

    public ActionBar(Context context) {
        this.context = context;
        tabManager = new TabManager(this, context);
        menuManager = new MenuManager(this, context);
        styleConfig = new DefaultActionBarConfig(context);
    }

    /**
     * Each call inflates a new root through inflateActionBar before adding the layout into its
     * content area, so the root from any earlier call is replaced.
     */
    public void addContentLayout(int layoutRes) {

        inflateActionBar();
        LayoutInflater.from(context).inflate(layoutRes, contentLayout, true);
    }

    void addContentView(View view) {
        inflateActionBar();
        contentLayout.addView(view);
    }

    public View getRootView() {
        return rootView;
    }

    private View inflateActionBar() {
        rootView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.libe_action_bar, null);
        context.getResources();

        actionLayout = (ViewGroup)rootView.findViewById(R.id.libe_actionLayout);
        contentLayout = (ViewGroup)rootView.findViewById(R.id.libe_contentLayout);

        backButton = (TextView)rootView.findViewById(R.id.libe_tvActionBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back needs an Activity context; the soft keyboard is hidden first so it
                // does not stay open over the previous screen.
                if (context instanceof Activity) {
                    InputMethodUtil.hideSoftInput((Activity)context);
                    ((Activity)context).onBackPressed();
                }
            }
        });

        titleView = (TextView)rootView.findViewById(R.id.libe_tvCenterTitle);
        titleContainer = (ViewGroup)rootView.findViewById(R.id.libe_title_container);
        underline = rootView.findViewById(R.id.libe_vActionUnderLine);
        applyStyle();

        return rootView;
    }

    /**
     * Order matters: applyActionBarStyle reads the theme style and fills the item, title and
     * underline fields that the next three calls test.
     */
    private void applyStyle() {
        styleConfig.applyActionBarStyle(this, actionLayout);
        styleConfig.applyTitleStyle(titleView);
        styleConfig.applyItemStyle(backButton);
        styleConfig.applyUnderlineStyle(underline);
    }

    /**
     * Non-positive sizes are ignored; a missing size attribute arrives as 0 and leaves titleSize
     * unchanged.
     */
    void setTitleSize(int size) {
        if (size > 0)
            titleSize = size;
    }
}
