/*
 * The cached server time is reset before the first call, so that call fetches. The loop then polls
 * up to 250 times 20 ms, about 5 s, idling the main looper because the result arrives there. The
 * main-looper clock is then moved 5 s ahead, and the second call must answer from the cache plus
 * exactly that much.
 */
package com.android.lanrovan.webview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.lanrovan.webview.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's time comes from the time server once, then from the cache plus the time
 * elapsed since.
 */
@RunWith(RobolectricTestRunner.class)
public class WvTimeStampTest {

    @Test
    public void serverTimeIsFetchedOnceThenAdvancedFromTheCache() throws Exception {
        WebPage.start();
        WvTimeStamp timeStamp = WvTimeStamp.getInstance();
        // Resets any value a previous test cached in this singleton.
        timeStamp.cachedServerTime = 0;
        List<Long> times = new ArrayList<Long>();
        long before = System.currentTimeMillis();
        timeStamp.getServerTime().subscribe(times::add);
        for (int i = 0; i < 250 && times.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The fetched time must fall between the wall-clock readings taken before and after the
        // call.
        assertTrue(times.get(0) >= before && times.get(0) <= System.currentTimeMillis());
        assertEquals((long) times.get(0), timeStamp.cachedServerTime);

        // idleFor advances Robolectric's main-looper clock rather than the wall clock. An answer
        // exactly 5000 ms later therefore shows that elapsed time is measured on that clock and
        // that nothing was fetched again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        timeStamp.getServerTime().subscribe(times::add);
        assertEquals(times.get(0) + 5000L, (long) times.get(1));
    }
}
