/*
 * Builds a bottom-tab screen in onViewCreated from two parallel lists: tab pages and buttons, with
 * one button per page at the same index, laid out with equal weight. Selecting a tab runs one
 * child-fragment transaction that shows the chosen page's fragment, hides all the others and
 * recolours every button. The same step shows the post-menu button only for the home and tips
 * pages. The post menu is a PostMenuAnimation that opens from that button and closes on cancel, on
 * the cover, or before either editor is launched.
 */
package com.lanrovan.android.bbs.sdk.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;
import com.lanrovan.android.bbs.sdk.hometab.BBSHomeTabFragment;
import com.lanrovan.android.bbs.sdk.main.page.BBSFinancePage;
import com.lanrovan.android.bbs.sdk.main.page.BBSHomePage;
import com.lanrovan.android.bbs.sdk.main.page.BBSLessonPage;
import com.lanrovan.android.bbs.sdk.main.page.BBSMainTabPage;
import com.lanrovan.android.bbs.sdk.main.page.BBSTipsPage;
import com.lanrovan.android.bbs.sdk.main.page.BBSUserHomePage;
import com.lanrovan.android.bbs.sdk.tipstab.BBSTipsTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's main screen: one tab page per bottom button (首页, 锦囊, 公开课 when visible, 值得买,
 * 我的), only the selected page shown, and the post menu (new thread, new question) on the home
 * and tips pages. A double tap on the home or tips button scrolls that page back to the top.
 */
public class BBSMainFragment extends BBSBaseFragment {

    /**
     * pages and buttons are filled together and must keep the same length and order, because
     * selectTab indexes both with one i.
     */
    private final List<BBSMainTabPage> pages = new ArrayList<>();
    private final List<BBSMainTabButton> buttons = new ArrayList<>();
    /**
     * This stays -1 until the first selection, so onStart selects the first tab only once and a
     * later onStart keeps the chosen tab.
     */
    private int selectedIndex = -1;
    private PostMenuAnimation postMenuAnimation;
    private View openMenuIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bbs_sdk_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        int containerId = R.id.bbs_main_container;
        pages.add(new BBSHomePage(getActivity(), fragmentManager, containerId));
        pages.add(new BBSTipsPage(getActivity(), fragmentManager, containerId));
        // The lesson page is added only when isLessonTabVisible holds, which shifts the later
        // indexes by one: finance is at 2 without it and at 3 with it.
        if (BBSLessonPage.isLessonTabVisible()) {
            pages.add(new BBSLessonPage(getActivity(), fragmentManager, containerId));
        }
        pages.add(new BBSFinancePage(getActivity(), fragmentManager, containerId));
        pages.add(new BBSUserHomePage(getActivity(), fragmentManager, containerId));

        LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.bbs_main_tab_layout);
        for (int i = 0; i < pages.size(); i++) {
            // index is a final copy of i for the lambdas, so each button keeps its own position.
            final int index = i;
            BBSMainTabButton button = new BBSMainTabButton(getContext());
            button.setTitle(pages.get(i).getTitle());
            button.setOnClickTabListener(v -> onTabClick(index));
            button.setOnDoubleClickTabListener(v -> onTabDoubleClick(index));
            // A width of 0 with weight 1 splits the row equally, so with five buttons each gets a
            // fifth.
            tabLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            buttons.add(button);
        }

        View menuLayout = view.findViewById(R.id.bbs_main_post_menu);
        openMenuIcon = view.findViewById(R.id.bbs_main_post_open);
        postMenuAnimation = new PostMenuAnimation(menuLayout,
                view.findViewById(R.id.bbs_main_post_cover),
                view.findViewById(R.id.bbs_main_post_icons),
                view.findViewById(R.id.bbs_main_post_cancel),
                openMenuIcon);
        openMenuIcon.setOnClickListener(v -> postMenuAnimation.open());
        view.findViewById(R.id.bbs_main_post_cancel).setOnClickListener(v -> postMenuAnimation.close());
        view.findViewById(R.id.bbs_main_post_cover).setOnClickListener(v -> postMenuAnimation.close());
        // The menu is closed before the editor starts, so it is not still open when the user
        // returns.
        view.findViewById(R.id.bbs_main_post_thread).setOnClickListener(v -> {
            postMenuAnimation.close();
            BBSLaunchUtils.launchPost(getActivity());
        });
        view.findViewById(R.id.bbs_main_post_question).setOnClickListener(v -> {
            postMenuAnimation.close();
            BBSTipsLaunchUtils.openNewQuestion(getActivity());
        });
    }

    /**
     * The first page is chosen once the pages have their views (a page that is hidden collapses
     * its post menu).
     */
    @Override
    public void onStart() {
        super.onStart();
        if (selectedIndex < 0) {
            selectTab(0);
        }
    }

    private void onTabClick(int index) {
        // This runs on every click, including on the tab already selected, and the page hears it
        // before the transaction.
        pages.get(index).onTabClick();
        selectTab(index);
    }

    private void onTabDoubleClick(int index) {
        // A double tap only acts on the tab already shown; on any other tab it does nothing.
        if (index != selectedIndex) {
            return;
        }
        // The page's fragment is checked by type: a home tab fragment refreshes its view and a
        // tips tab fragment refreshes its tips. Other pages ignore the double tap.
        Object fragment = pages.get(index).createFragment();
        if (fragment instanceof BBSHomeTabFragment) {
            ((BBSHomeTabFragment) fragment).refreshView();
        } else if (fragment instanceof BBSTipsTabFragment) {
            ((BBSTipsTabFragment) fragment).refreshTips();
        }
    }

    private void selectTab(int index) {
        // All pages are shown or hidden in this single transaction, so the switch happens as one
        // change.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            BBSMainTabPage page = pages.get(i);
            BBSMainTabButton button = buttons.get(i);
            boolean selected = i == index;
            button.setIcon(selected ? page.getPressedIcon() : page.getUnpressedIcon());
            button.setTitleColor(selected ? page.getPressedTextColor() : page.getUnpressedTextColor());
            if (selected) {
                transaction.show(page.createFragment());
            } else {
                transaction.hide(page.createFragment());
            }
        }
        // commitNowAllowingStateLoss applies the change at once and does not throw if the state
        // was already saved. selectedIndex is updated only after it, and the menu button after
        // that.
        transaction.commitNowAllowingStateLoss();
        selectedIndex = index;
        BBSMainTabPage page = pages.get(index);
        // For example, with the lesson tab present, index 2 is the lesson page, so the menu button
        // is GONE there.
        boolean postable = page instanceof BBSHomePage || page instanceof BBSTipsPage;
        openMenuIcon.setVisibility(postable ? View.VISIBLE : View.GONE);
    }
}
