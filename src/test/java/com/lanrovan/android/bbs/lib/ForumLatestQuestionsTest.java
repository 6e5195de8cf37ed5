/*
 * Seeds the server with two questions of different types, opens the latest-questions screen
 * through the launch helper, and checks its tabs, the order and filtering of each tab's list, and
 * the detail screen an item opens. Since Robolectric only records activity starts, the test builds
 * the started activity itself from the recorded intent. shownPage finds the selected tab's
 * fragment, and withText finds a row by its exact text, so the checks run against the visible page
 * only.
 */
package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.widget.tab.TabLayout;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.last.BBSLastedQuestionActivity;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The latest questions: one tab per question type of the server and "全部".
 */
@RunWith(RobolectricTestRunner.class)
public class ForumLatestQuestionsTest {

    /** The page of the selected tab. */
    private static View shownPage(FragmentActivity page) {
        // The fragment list may hold null entries, and pages that are kept but not selected have a
        // false user-visible hint, so the first fragment passing both checks with a view is the
        // shown page.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        // An AssertionError here fails the test with a clear message instead of a null view
        // further on.
        throw new AssertionError("no page shown");
    }

    /**
     * Walks the tree depth first in child order and returns the first TextView whose whole text
     * equals the given one, or null when none does.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void questionsByTypeNewestFirst() throws Throwable {
        ForumTestSupport.signIn();
        // The last argument of addQuestion is the question's type; the stock question's tid is
        // kept so the detail screen's extra can be compared later.
        long stock = await(BBSRemoteClient.addQuestion("A股现在能抄底吗", "", false, 2)).data.tid;
        await(BBSRemoteClient.addQuestion("重疾险保额买多少", "", false, 3));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper starts the screen from the plain activity, and the recorded intent is then
        // used to build it.
        BBSTipsLaunchUtils.openLatestQuestionWithTitle(from, "问答");
        FragmentActivity page = Robolectric.buildActivity(BBSLastedQuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View decor = page.getWindow().getDecorView();
        awaitText(decor, "问答");

        TabLayout tabs = (TabLayout) page.findViewById(R.id.tab_layout);
        // The tabs come from the server's question types and arrive asynchronously; 5 tabs are
        // "全部" plus four server types.
        idleUntil(() -> tabs.getTabCount() == 5);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("股票", tabs.getTabAt(2).getText().toString());

        // The insurance question was added last, so newest first puts it above the stock question
        // in the "全部" list.
        awaitText(shownPage(page), "重疾险保额买多少");
        List<String> all = texts(shownPage(page));
        // If the stock question were missing, indexOf would give -1 and the check would fail.
        assertTrue(all.toString(), all.indexOf("重疾险保额买多少") < all.indexOf("A股现在能抄底吗"));

        // Selecting tab 2 ("股票") switches the shown page, so the list must then hold only that
        // type.
        tabs.getTabAt(2).select();
        awaitText(shownPage(page), "A股现在能抄底吗");
        assertFalse(texts(shownPage(page)).contains("重疾险保额买多少"));

        View item = withText(shownPage(page), "A股现在能抄底吗");
        // The walk climbs from the title's TextView to the enclosing view with id item_layout,
        // which is the row that gets clicked.
        while (item.getId() != R.id.item_layout) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent question = shadowOf(page).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        // Both sides are compared as strings, so the check holds whichever number type the extra
        // was stored as.
        assertEquals(String.valueOf(stock), String.valueOf(question.getExtras().get("KEY_TID")));
    }
}
