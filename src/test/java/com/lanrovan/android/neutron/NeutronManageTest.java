/*
 * Drives NeutronManage routing under Robolectric. A URL becomes an IBundle, and its source is
 * looked up in the route table, which is either the asset table or a delivered, encrypted config.
 * The bundle then goes to the callback registered for the entry's type, or, for a native route,
 * its Intent is started for result. Every test installs a recording callback for type rn and
 * restores the process-wide one afterwards, because NeutronManage and NeutronConfigManage are
 * singletons that later tests share.
 */
package com.lanrovan.android.neutron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.jalvotra.financessdk.app.fragment.SdkAssetsFragment;
import com.lanrovan.android.TestHost;
import com.lanrovan.android.loginregistersdk.activity.LrRegisterActivity;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.IBridgeCallback;
import com.lanrovan.android.neutronbridge.NeutronBridge;
import com.lanrovan.android.neutronbridge.NeutronBridgeLauncher;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.android.reduxpigeon.PigeonPromise;
import com.lanrovan.android.rn.bridge.neutron.RNRegisterCallback;
import com.lanrovan.lib.common.sdk.SDKManager;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import rx_activity_result.HolderActivity;

@RunWith(RobolectricTestRunner.class)
public class NeutronManageTest {
    /**
     * Every bundle that reaches the rn callback, in dispatch order; the tests index into it by
     * position.
     */
    private final List<IBundle> routed = new ArrayList<>();
    /**
     * Values and errors from the test callbacks. onDone and onError both append here, so the
     * assertions depend on the order of the calls.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.ensure();
        // Replaces whatever handles type rn with routed::add, so every rn-typed route is recorded
        // instead of opening a page.
        NeutronManage.getInstance().registerCallBack("rn", routed::add);
    }

    @After
    public void tearDown() {
        // the handler ReactBridgeSDK.initSdk registers once a process, for the JVM's later tests
        NeutronManage.getInstance().registerCallBack("rn", new RNRegisterCallback());
        // Clears any delivered config so that later tests route by the asset table again.
        NeutronConfigManage.getInstance().setRemoteConfig(null);
    }

    /** The asset table types a forum page "rn"; the callback for that type gets it. */
    @Test
    public void routeGoesToTheCallbackOfTheTableType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBundle bundle = com.lanrovan.android.neutron.router.BundleFactory.getInstance()
                .create("nt://sdk-bbs2/thread-detail?tid=5");
        bundle.setActivity(activity);

        // dispatch returns true once a route matched. The query is split off the source and kept
        // as JSON params, so tid=5 becomes {"tid":"5"}.
        assertTrue(NeutronManage.getInstance().dispatch(bundle));

        assertEquals(1, routed.size());
        IBundle got = routed.get(0);
        assertEquals("nt://sdk-bbs2/thread-detail", got.getSource());
        assertEquals("5", new JSONObject(got.getParams().getJson()).getString("tid"));
        assertEquals(activity, got.getActivity());
        // getTargetCode maps a source without its query to the table's target. hasTarget ignores
        // the query, so login?x=1 still matches, and it is false for a path the table lacks.
        assertEquals("rn://sdk-bbs2/thread-detail", NeutronManage.getInstance().getTargetCode(got.getSource()));
        assertTrue(NeutronManage.getInstance().hasTarget("nt://sdk-user/login?x=1"));
        assertFalse(NeutronManage.getInstance().hasTarget("nt://sdk-user/nothing"));
    }

    /** A native route's Intent is started for result (RESULT_OK gives its extras, -100 an NB_CODE/NB_MESSAGE error); a fragment route gives its Fragment. */
    @Test
    public void nativeRouteStartsItsIntentForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Routes the same page twice. RESULT_OK hands the result Intent's extras to onDone, and
        // -100 turns NB_CODE and NB_MESSAGE into a NeutronError for onError, so results[0] is the
        // Bundle and results[1] the error.
        for (int resultCode : new int[]{Activity.RESULT_OK, -100}) {
            IBundle bundle = com.lanrovan.android.neutron.router.BundleFactory.getInstance().create("nt://sdk-user/register");
            bundle.setActivity(activity);
            bundle.setCallBack(new INeutronCallBack<Object>() {
                @Override
                public void onDone(Object object) {
                    results.add(object);
                }

                @Override
                public void onError(Error error) {
                    results.add(error);
                }
            });
            assertTrue(NeutronManage.getInstance().dispatch(bundle));

            // The route first starts HolderActivity. Building it from that Intent lets it start
            // the real target for result, which its shadow then records.
            HolderActivity holder = Robolectric.buildActivity(HolderActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            Intent target = shadowOf(holder).getNextStartedActivityForResult().intent;
            assertEquals(LrRegisterActivity.class.getName(), target.getComponent().getClassName());
            // Both rounds send the same extras, so only the result code decides which callback
            // fires.
            shadowOf(holder).receiveResult(target, resultCode,
                    new Intent().putExtra("NB_CODE", 1404).putExtra("NB_MESSAGE", "gone").putExtra("user", "u1"));
        }

        assertEquals("u1", ((Bundle) results.get(0)).getString("user"));
        assertEquals(1404, ((NeutronError) results.get(1)).getCode());
        assertEquals("gone", ((NeutronError) results.get(1)).getMessage());
        // a native fragment route gives the proxy's Fragment
        assertEquals(SdkAssetsFragment.class,
                NeutronManage.getInstance().getFragment("nt://sdk-finance/get-assets-view").getClass());
    }

    /** A URL of another scheme is a parse error: the caller's callback gets code 400, nothing routes. */
    @Test
    public void nonNeutronUrlIsReportedToTheCallback() {
        // The URL is not in the nt scheme, so parsing fails: the callback gets NeutronError 400
        // and the rn callback never runs.
        NeutronManage.getInstance().openWithCallBack("https://example.org/a", null, new INeutronCallBack<Object>() {
            @Override
            public void onDone(Object object) {
                results.add(object);
            }

            @Override
            public void onError(Error error) {
                results.add(error);
            }
        });

        assertTrue(routed.isEmpty());
        assertEquals(400, ((NeutronError) results.get(0)).getCode());
    }

    /** A delivered config replaces the asset's, and its rewrite rules run before the lookup. */
    @Test
    public void deliveredRewriteRulesApplyBeforeTheLookup() throws Exception {
        // setRemoteConfig takes the hex cipher text that encrypt produces. Its rewrite rule maps
        // the old path to the new one, and the delivered router table types the new path as rn.
        NeutronConfigManage.getInstance().setRemoteConfig(encrypt("{\"router\":[{\"source\":\"nt://demo/new\","
                + "\"target\":\"rn://demo/page\",\"type\":\"rn\"}],\"rewrite\":[{\"reg\":\"^nt://demo/old\",\"replace\":\"nt://demo/new\"}]}"));

        // The rule replaces only the matched prefix, so the query k=v survives onto the rewritten
        // source.
        NeutronManage.getInstance().open("nt://demo/old?k=v");

        assertEquals("nt://demo/new", routed.get(0).getSource());
        assertEquals("v", routed.get(0).getParams().getOrDefault("k", null));
        // The delivered config replaces the asset table outright: a route that only the asset
        // table had no longer resolves.
        assertNull(NeutronManage.getInstance().getTargetCode("nt://sdk-user/login"));
    }

    /** Without JSON the bridge sends the URL's query as nested JSON; errors reach the bridge callback. */
    @Test
    public void bridgeCallSendsTheQueryAsJsonAndPassesErrorsOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBridgeCallback callback = new IBridgeCallback() {
            @Override
            public void onDone(Object result) {
                results.add(result);
            }

            @Override
            public void onError(Error error) {
                results.add(error);
            }
        };

        // With empty JSON the query is parsed into nested JSON, so tag[id]=7&tag[name]=x gives
        // {"tag":{"id":"7","name":"x"}}.
        assertTrue(NeutronBridge.open("nt://sdk-bbs2/select-tag?tag[id]=7&tag[name]=x", "", activity, callback));
        assertEquals("7", new JSONObject(routed.get(0).getParams().getJson()).getJSONObject("tag").getString("id"));

        // Non-empty JSON takes precedence over the query: id=1 is dropped and the params are
        // exactly {"id":"2"}.
        assertTrue(NeutronBridge.open("nt://sdk-bbs2/select-tag?id=1", "{\"id\":\"2\"}", activity, callback));
        assertEquals("{\"id\":\"2\"}", routed.get(1).getParams().getJson());

        // An error sent through the routed bundle's callback comes out at the bridge callback with
        // its message intact.
        routed.get(1).getCallBack().onError(new NeutronError(1001, "closed"));
        assertEquals("closed", ((Error) results.get(0)).getMessage());

        // A bare scheme with no path is refused: open returns false and the callback gets 400.
        // That error is results[1] because results[0] holds the earlier one.
        assertFalse(NeutronBridge.open("nt:", "", activity, callback));
        assertEquals(400, ((NeutronError) results.get(1)).getCode());
    }

    /** The RN "neutron" command, registered by the launcher, routes its url with its params and answers the promise. */
    @Test
    public void rnNeutronCommandRoutesAndAnswersThePromise() {
        // Starting NeutronBridgeLauncher registers the neutron command that the test looks up
        // below.
        SDKManager.getInstance().startSdks(Collections.singletonList(NeutronBridgeLauncher.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy records each Promise call as its method name plus its last argument. The
        // expected text shows the value reaches resolve as a JSON-quoted string.
        Promise promise = (Promise) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, method, args) -> results.add(method.getName() + " " + args[args.length - 1]));

        // The command's JSON carries url and params, and the params become the bundle's JSON
        // verbatim.
        PigeonManager.getInstance().get("neutron").getListening().handle(activity,
                "{\"url\":\"nt://sdk-bbs2/select-tag\",\"params\":{\"id\":\"3\"}}", new PigeonPromise(promise));
        // Finishing the route through the bundle's callback is what resolves the promise.
        routed.get(0).getCallBack().onDone("picked");

        assertEquals("{\"id\":\"3\"}", routed.get(0).getParams().getJson());
        assertEquals("resolve \"picked\"", results.get(0));
    }

    /** The table's format: AES with the MD5 of the key, as hex. */
    static String encrypt(String text) throws Exception {
        // The key is the 16-byte MD5 digest of the key string, which is the length AES-128 needs.
        byte[] key = MessageDigest.getInstance("MD5").digest("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8));
        // ECB with PKCS5 padding makes the cipher text a whole number of 16-byte blocks, so the
        // hex length is a multiple of 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits. Negative bytes are formatted as
            // unsigned, so -1 gives ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
