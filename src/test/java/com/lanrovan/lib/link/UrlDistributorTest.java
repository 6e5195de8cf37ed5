/*
 * Tests the link router. Processors are registered for a host and one or more schemes, receive the
 * URLs that match, and their return value decides the outcome. An IntentResultData starts an
 * activity, an ObjectResultData hands back data, and a URL with no processor is refused. The
 * second test covers action links, which fan out to every processor, and SDK-scoped registrations,
 * which plain dispatch skips.
 */
package com.lanrovan.lib.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrovan.lib.link.quick.JumpLink;
import com.lanrovan.lib.link.result.IntentResultData;
import com.lanrovan.lib.link.result.NilResultData;
import com.lanrovan.lib.link.result.ObjectResultData;
import com.lanrovan.lib.link.result.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlDistributorTest {

    /**
     * Builds a processor that records "url ext" on every call and always returns the given data,
     * which may be null.
     */
    private static Processor returning(final ResultData data, final List<String> seen) {
        return new Processor() {
            @Override
            public ResultData process(Context context, String url, Object ext) {
                seen.add(url + " " + ext);
                return data;
            }
        };
    }

    /** A link opens the Intent its processor gives; object results come back; unknown links are refused. */
    @Test
    public void opensLinksAndHandsBackResults() {
        List<String> seen = new ArrayList<String>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent page = new Intent("page");
        UrlDistributor.registerWithoutSdk(returning(new IntentResultData(page), seen), "Thread", "nt", "https");
        UrlDistributor.registerWithoutSdk(returning(new ObjectResultData("user 7"), seen), "user", "get");

        // openLink returns 1 when the processor's Intent was started and -1 when no processor
        // matches.
        assertEquals(1, UrlDistributorHelper.openLink(activity, "NT://thread?tid=3", "x"));
        assertSame(page, shadowOf(activity).getNextStartedActivity());
        assertEquals(1, JumpLink.openLinkDefault(activity, "https://thread/9", null));
        assertEquals("user 7", UrlDistributorHelper.getObjectResult(activity, "get://user", null).data);
        assertEquals(-1, UrlDistributorHelper.openLink(activity, "nt://nowhere", null));
        // The processor receives the URL as typed, in its original case, together with the extra
        // value.
        assertEquals("NT://thread?tid=3 x", seen.get(0));
        assertTrue(UrlDistributor.canHandle("nt://THREAD"));
        assertFalse(UrlDistributor.canHandle("nt://nowhere"));
    }

    /** "action" links run every processor of the host; an SDK's own processor is used only when asked for. */
    @Test
    public void actionsFanOutAndSdkProcessorsStayApart() {
        List<String> seen = new ArrayList<String>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two processors are registered under the same host and the action scheme; the second does
        // not replace the first.
        UrlDistributor.registerWithoutSdk(returning(null, seen), "refresh", "action");
        UrlDistributor.registerWithoutSdk(returning(null, seen), "refresh", "action");
        // An action link runs every processor of its host, which is why seen grows to 2. It
        // answers with the shared NilResultData even though each processor returned null.
        EventResult action = UrlDistributor.dispatchLink(activity, "action://refresh", 1);
        assertTrue(action.intercepted);
        assertSame(NilResultData.getInstance(), action.resultData);
        assertEquals(2, seen.size());

        // Registered under the SDK "finance": a plain dispatchLink does not find it, while
        // dispatch with the SDK name matches it even in upper case.
        UrlDistributor.register("finance", returning(new ObjectResultData("finance"), seen), "home", "app");
        assertFalse(UrlDistributor.dispatchLink(activity, "app://home", null).intercepted);
        assertEquals("finance", ((ObjectResultData) UrlDistributor.dispatch(activity, "app://home", null, "FINANCE", false).resultData).data);
    }
}
