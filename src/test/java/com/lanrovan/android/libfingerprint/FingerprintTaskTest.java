package com.lanrovan.android.libfingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.FingerprintBackend;

/** E-46: the app's start uploads the device fingerprint to the collector, once a day. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTaskTest {

    @Test
    public void startUploadsTheFingerprintOnceADay() throws Exception {
        String device = "\"deviceId\":\"" + SDKManager.getInstance().getDeviceId() + "\"";
        int before = count(device);
        long end = System.currentTimeMillis() + 10000;
        while (count(device) == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, count(device));
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        new FingerprintTask().collect(false, false);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(before + 1, count(device));
        assertTrue(FingerprintBackend.FINGERPRINTS.get(FingerprintBackend.FINGERPRINTS.size() - 1).contains("\"model\""));
    }

    private static int count(String device) {
        int n = 0;
        for (String fingerprint : FingerprintBackend.FINGERPRINTS) {
            if (fingerprint.contains(device)) {
                n++;
            }
        }
        return n;
    }
}
