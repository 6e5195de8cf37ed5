/*
 * Checks that the lifecycle library's FragmentActivity and Fragment base classes report each
 * lifecycle step to the LifecycleDispatcher singleton. It also checks that each keeps a
 * lifecycleHelper whose resumed and destroyed flags follow those steps. A listener turns each
 * report into "ClassName event" text. The test drives the activity through setup, a hide and show
 * of its fragment, and teardown.
 */
package com.lanrovan.lib.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lanrovan.lib.lifecycle.app.Fragment;
import com.lanrovan.lib.lifecycle.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleDispatcherTest {

    public static class Screen extends FragmentActivity {
        final Fragment fragment = new Fragment();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously inside onCreate, so its attach and view
            // events are reported during the same setup call.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    /** Every callback of the base screens reaches the dispatcher; a hidden fragment's helper is paused. */
    @Test
    public void screensReportTheirLifecycle() {
        final List<String> events = new ArrayList<String>();
        LifecycleDispatcher.getInstance().addListener(new LifecycleDispatcher.Listener() {
            @Override
            public void onLifecycle(Object screen, String event) {
                events.add(screen.getClass().getSimpleName() + " " + event);
            }
        });
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // containsAll checks only that these reports happened, not their order, and extra events
        // are allowed. The event list serves as the failure message.
        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("Screen create", "Fragment attach", "Fragment createView",
                "Fragment activityCreated", "Screen resume", "Fragment resume")));
        assertTrue(screen.lifecycleHelper.isResumed());
        assertTrue(screen.fragment.lifecycleHelper.isResumed());

        // Hiding the fragment while its activity stays resumed marks only the fragment's helper as
        // not resumed; showing it again sets the flag back.
        screen.getSupportFragmentManager().beginTransaction().hide(screen.fragment).commitNow();
        assertFalse(screen.fragment.lifecycleHelper.isResumed());
        screen.getSupportFragmentManager().beginTransaction().show(screen.fragment).commitNow();
        assertTrue(screen.fragment.lifecycleHelper.isResumed());

        // Cleared so that the checks below see only the events from teardown.
        events.clear();
        controller.pause().stop().destroy();
        // The fragment's pause is reported before anything else in teardown, ahead of the
        // activity's own events.
        assertEquals("Fragment pause", events.get(0));
        assertTrue(events.contains("Screen destroy"));
        assertTrue(screen.lifecycleHelper.isDestroyed());
    }
}
