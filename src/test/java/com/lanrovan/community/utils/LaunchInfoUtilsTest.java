/*
 * Tests the launch counting that the Application start performs and the rule for the rate-us
 * prompt. recordLaunch takes an explicit time, so the test can age the first launch without
 * waiting. shouldShowFavorite reports true once and then false.
 */
package com.lanrovan.community.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Application counts each launch; the rate-us prompt comes once the first launch is at
 * least three days old and there have been six launches, and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchInfoUtilsTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void startCountsTheFirstLaunch() {
        // The start has already recorded the first launch before any test code runs.
        assertEquals(1, LaunchInfoUtils.getAllVersionTimes());
        assertEquals(1, LaunchInfoUtils.getCurrentVersionTimes());
        assertTrue(LaunchInfoUtils.LaunchUtils.isFirstLaunch());
    }

    @Test
    public void favoritePromptNeedsThreeDaysAndSixLaunchesAndShowsOnce() {
        // Later launches are timed from the first launch's stored time.
        long first = LaunchInfoUtils.getLaunchInfo(1).timestamp;
        for (int i = 0; i < 5; i++) {
            // Five launches at one day make six in total, but the first is only one day old.
            LaunchInfoUtils.recordLaunch(first + DAY);
        }
        assertFalse("six launches within a day", LaunchInfoUtils.LaunchUtils.shouldShowFavorite());

        // A seventh launch at three days meets both the age and the count.
        LaunchInfoUtils.recordLaunch(first + 3 * DAY);
        assertFalse(LaunchInfoUtils.LaunchUtils.isFirstLaunch());
        assertTrue(LaunchInfoUtils.LaunchUtils.shouldShowFavorite());
        // The first true answer uses up the prompt, so the next call is false.
        assertFalse("shown once", LaunchInfoUtils.LaunchUtils.shouldShowFavorite());
    }
}
