/*
 * Checks that FingerprintTask.collect uploads a fingerprint carrying this device's id once, and
 * then declines a second upload on the same day. The test aligns Robolectric's clock with the
 * machine's and counts this device's fingerprints on the backend. It then calls collect and idles
 * the main looper until the collector's sent flag appears in the default shared preferences. A
 * second collect must then add exactly one FingerprintTask log line, the "had sent" one.
 */
package com.lanrovan.android.libfingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.lanrovan.android.TestHost;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.FingerprintBackend;

/**
 * The start's collect uploads the device fingerprint to the collector, once a day. Under
 * Robolectric the start's own call finds the day done (see the clock below): the test makes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTaskTest {

    @Test
    public void startUploadsTheFingerprintOnceADay() throws Exception {
        TestHost.ensure();
        // The framework's DateUtils reads Robolectric's clock, which starts at the epoch (when a
        // stored 0 reads as today); the app's code reads the machine's: set the one to the other.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // This is the JSON fragment as it appears in an uploaded fingerprint. Counting by it
        // ignores other devices' entries in the shared backend list.
        String device = "\"deviceId\":\"" + SDKManager.getInstance().getDeviceId() + "\"";
        // The count is taken before collect, so entries left by the start's own call or by earlier
        // tests do not matter.
        int before = count(device);
        new FingerprintTask().collect(false, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The key is the MD5 of "had_sent_" followed by the collector URL. Its presence marks that
        // the upload has finished.
        String sent = MD5Util.getMD5("had_sent_https://ffm.example/fingerprint/client/android/collector_1");
        // Fails after 20000 rounds of idle plus at least 10 ms, over three minutes, if the flag
        // never appears.
        for (int round = 0; !prefs.contains(sent); round++) {
            assertTrue("the collector did not answer", round < 20000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one new fingerprint for this device shows that one collect sends once.
        assertEquals(before + 1, count(device));
        // The newest entry, the one just sent, also carries a model field.
        assertTrue(FingerprintBackend.FINGERPRINTS.get(FingerprintBackend.FINGERPRINTS.size() - 1).contains("\"model\""));

        // Taking the log count first means the check finds only the line this second call adds, at
        // index logs.
        int logs = ShadowLog.getLogsForTag("FingerprintTask").size();
        new FingerprintTask().collect(false, false);
        assertEquals(logs + 1, ShadowLog.getLogsForTag("FingerprintTask").size());
        assertEquals("fingerprint had sent", ShadowLog.getLogsForTag("FingerprintTask").get(logs).msg);
    }

    private static int count(String device) {
        int n = 0;
        // Counts every backend fingerprint containing the fragment. An empty list gives 0.
        for (String fingerprint : FingerprintBackend.FINGERPRINTS) {
            if (fingerprint.contains(device)) {
                n++;
            }
        }
        return n;
    }
}
