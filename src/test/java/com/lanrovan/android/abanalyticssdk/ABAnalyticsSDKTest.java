/*
 * Checks that ABAnalyticsSDK hands the experimental variables to the listener only through the
 * main looper, and exactly once.
 */
package com.lanrovan.android.abanalyticssdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanrovan.android.abanalyticssdk.data.ExperimentalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABAnalyticsSDKTest {

    /** The experiment flags of this client reach the listener on the main thread. */
    @Test
    public void variablesReachTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        final List<ExperimentalVariables> received = new ArrayList<ExperimentalVariables>();
        ABAnalyticsSDK.init(context, "app-key");
        // received::add is the listener, so each delivery adds one entry.
        ABAnalyticsSDK.getExperimentalVariables(context, received::add);
        // Nothing arrives during the call itself.
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper delivers exactly one result.
        assertEquals(1, received.size());
    }
}
