/*
 * Checks the activity that hosts one fragment. NotesFragment, a plain fragment from another
 * module, must show with its arguments under the given title, be marked an independent page, and
 * have its view counted from start to stop. PanelFragment, a forum fragment, must be able to
 * consume one back press. pageViews reads the counting back from Robolectric's captured log,
 * filtering by tag, and the statistics SDK is initialised before the host is built so the start
 * has something to log to.
 */
package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The fragment host screen and its page views.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumFragmentHostTest {

    /** A page of another module, a plain fragment. */
    public static class NotesFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built in code, so showing "笔记：" plus the note proves the bundle passed
            // to createIntent reached the fragment as its arguments; null arguments would throw
            // here.
            TextView text = new TextView(inflater.getContext());
            text.setText("笔记：" + getArguments().getString("note"));
            return text;
        }
    }

    /** A forum page that keeps the first back press (e.g. to close its own panel). */
    public static class PanelFragment extends BBSBaseFragment {
        /**
         * The count persists across presses on the same instance, which lets the fragment tell the
         * first press from later ones.
         */
        int backPresses;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText("面板");
            return text;
        }

        @Override
        public boolean interceptsBackPress() {
            // Pre-increment makes the first call compare 1 == 1 and keep the press; the second
            // gives 2 and lets the host handle it, and every later call also passes.
            return ++backPresses == 1;
        }
    }

    /**
     * The tag is trimmed and joined with the message so that whole lines can be compared, e.g.
     * "Point Gardevia ViewPage End : {key: <class name>}".
     */
    private static List<String> pageViews() {
        List<String> views = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("Point Gardevia ViewPage")) {
                views.add(item.tag.trim() + " " + item.msg);
            }
        }
        return views;
    }

    /**
     * The host shows the fragment with its arguments under the given title, marks it an
     * independent page, and counts the page's view from start to stop.
     */
    @Test
    public void hostsAFragmentAndCountsItsView() throws Throwable {
        ForumTestSupport.signIn();
        // The start's call, with a stats key (the host gives none yet).
        PointSDK.init(true, null, "forum-test-key", true);
        Bundle args = new Bundle();
        args.putString("note", "定投计划");
        ActivityController<BBSBaseFragmentActivity> controller = Robolectric.buildActivity(BBSBaseFragmentActivity.class,
                BBSBaseFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), args, NotesFragment.class, "我的笔记", true));
        BBSBaseFragmentActivity page = controller.setup().get();
        View decor = page.getWindow().getDecorView();
        // awaitText waits for the fragment's text in the decor, since the fragment's view may be
        // attached after setup returns.
        awaitText(decor, "笔记：定投计划");
        assertTrue(texts(decor).toString(), texts(decor).contains("我的笔记"));
        assertTrue(BBSBaseFragmentActivity.isIndependentPage(page.fragment));

        // The End line is only expected after stop, so the activity is taken through pause and
        // stop first.
        controller.pause().stop();
        String name = NotesFragment.class.getName();
        // The begin line carries the fragment's class name as key and a null value; the list is
        // the assertion message, so a failure shows what was logged.
        assertTrue(pageViews().toString(), pageViews().contains("Point Gardevia ViewPage Begin : {key: " + name + ",value: null}"));
        assertTrue(pageViews().toString(), pageViews().contains("Point Gardevia ViewPage End : {key: " + name + "}"));
    }

    /**
     * A forum fragment may keep a back press; the next one closes the host.
     */
    @Test
    public void aForumFragmentMayKeepTheBackPress() throws Throwable {
        // No sign-in and null arguments are fine here, as PanelFragment reads neither and this
        // overload takes no title.
        Activity page = Robolectric.buildActivity(BBSBaseFragmentActivity.class,
                BBSBaseFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, PanelFragment.class)).setup().get();
        awaitText(page.getWindow().getDecorView(), "面板");
        // The first press is kept by the fragment, so the host must not finish.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // The fragment lets the second press through, and the host finishes.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
