package com.lanrovan.android.bbs.sdk;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanrovan.android.bbs.lib.ForumTestSupport;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.sdk.lessontab.BBSLessonTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The forum's main screen with its bottom tabs and its lesson page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSdkMainScreenTest {

    /**
     * the five tabs, the home page's data from the server, 我的 and the lesson page
     * on a tap, the post menu.
     */
    @Test
    public void mainScreenShowsItsTabsAndSwitchesPages() throws Throwable {
        ForumSdkStart.ensure();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BBSLaunchUtils.launchMainFragment(from);
        Activity main = Robolectric.buildActivity(BBSBaseFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View decor = main.getWindow().getDecorView();
        awaitText(decor, "定投一年，收益几何");
        List<String> shown = texts(decor);
        for (String tab : new String[]{"首页", "锦囊", "公开课", "值得买", "我的"}) {
            assertTrue(tab + " in " + shown, shown.contains(tab));
        }

        ForumSdkStart.click(decor, "我的");
        ForumTestSupport.idleUntil(() -> texts(decor).stream().anyMatch(text -> text.matches("财友\\d+")));
        assertFalse(texts(decor).contains("定投一年，收益几何"));

        ForumSdkStart.click(decor, "公开课");
        Fragment lesson = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(BBSLessonTabFragment.class.getSimpleName());
        assertTrue(lesson.isVisible());
        assertEquals("https://bbs.finance-app.example/app/lesson?bbs_android_global_popup=true&bbs_android_hide_back_icon=true",
                lesson.getChildFragmentManager().getFragments().get(0).getArguments().getString("from_url"));

        ForumSdkStart.click(decor, "首页");
        ForumSdkStart.click(decor, "+");
        ForumSdkStart.click(decor, "发帖");
        assertEquals(BBSPostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
