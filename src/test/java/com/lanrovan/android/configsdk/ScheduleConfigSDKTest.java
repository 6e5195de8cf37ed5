package com.lanrovan.android.configsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.configsdk.vo.CacheData;
import com.lanrovan.android.configsdk.schedule.Task;
import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutronbridge.NeutronBridgeLauncher;
import com.lanrovan.android.trinityconfig.TrinityConfig;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class ScheduleConfigSDKTest {

    @Before
    public void setUp() {
        TestHost.ensure();
    }

    /** The router's launcher schedules the "Neutron" config: on entering the foreground the router table is fetched from the config server, cached in a file and applied. */
    @Test
    public void foregroundFetchCachesAndAppliesTheDeliveredTable() throws Exception {
        // all tests share one process: a task an earlier test's Application started is started
        // again on this one, as in a new process
        Task earlier = ScheduleConfigSDK.taskMap.get("Neutron");
        SDKManager.getInstance().startSdks(Collections.singletonList(NeutronBridgeLauncher.class));
        if (earlier != null) {
            earlier.stop();
            ScheduleConfigSDK.schedule(NeutronManage.getInstance().getScheduleConfig());
        }
        Robolectric.buildActivity(Activity.class).setup();

        CacheData cached = waitFor(() -> {
            CacheData c = ScheduleConfigSDK.getCacheData("Neutron");
            return c != null && new File(ScheduleConfigSDK.getProjectDir("Neutron"), c.getFileName()).isFile() ? c : null;
        });

        File file = new File(ScheduleConfigSDK.getProjectDir("Neutron"), cached.getFileName());
        assertEquals(cached.getData(), new String(FileUtil.readBytes(file)));
        assertEquals("sdk-user_login_1477040750144_1", waitFor(() -> NeutronManage.getInstance().getTargetCode("nt://sdk-user/login")));
        assertEquals(1, ScheduleConfigSDK.getCacheDataList("Neutron").size());
    }

    /** Polling fetches again on the next tick after a fetch failed. */
    @Test
    public void pollingGoesOnAfterAFailedFetch() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        AtomicInteger calls = new AtomicInteger();
        HttpServer server = configServer(() -> calls.incrementAndGet() == 1 ? "{\"code\":1,\"error\":\"busy\"}"
                : "{\"code\":0,\"data\":\"polled\"}");
        try {
            ScheduleConfig config = configOf(server, "Polling");
            config.interval = 1;
            AtomicReference<String> delivered = new AtomicReference<>();
            config.callback = delivered::set;
            ScheduleConfigSDK.createTask(config).start();

            clock.triggerActions();
            waitFor(() -> ShadowLog.getLogsForTag("Scheduler").isEmpty() ? null : true);
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            assertEquals("polled", waitFor(delivered::get));
        } finally {
            RxJavaHooks.setOnComputationScheduler(null);
            server.stop(0);
        }
    }

    /** After a fetch that brought the same config again, a new start reads the newest config from the cache. */
    @Test
    public void newestConfigIsCachedAfterAnUnchangedFetch() throws Exception {
        String[] replies = {"a", "b", "c", "c", "d"};
        AtomicInteger calls = new AtomicInteger();
        HttpServer server = configServer(() -> "{\"code\":0,\"data\":\"" + replies[calls.getAndIncrement()] + "\"}");
        try {
            ScheduleConfig config = configOf(server, "Versions");
            Task task = ScheduleConfigSDK.createTask(config);
            for (String reply : replies) {
                AtomicReference<String> fetched = new AtomicReference<>();
                task.toObservable().subscribe(fetched::set);
                assertEquals(reply, waitFor(fetched::get));
            }
            assertEquals("d", ScheduleConfigSDK.createTask(config).getCacheData().getData());
        } finally {
            server.stop(0);
        }
    }

    /** A config server of the test's own on 127.0.0.1, answering each fetch with the next body. */
    private static HttpServer configServer(Callable<String> reply) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try {
                body = reply.call().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static ScheduleConfig configOf(HttpServer server, String projectName) {
        ScheduleConfig config = new ScheduleConfig();
        config.projectName = projectName;
        config.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        return config;
    }

    /** The app's wax, the waxes of package.json and the modules of SDKConfig. */
    @Test
    public void waxInfoComesFromTheAssetsAndTheModuleList() throws Exception {
        assertEquals("community", ScheduleConfigSDK.getWaxInfos().getWaxApp().getName());
        AtomicReference<List<WaxInfo>> observed = new AtomicReference<>();
        ScheduleConfigSDK.observeWaxList().subscribe(observed::set);
        List<WaxInfo> waxes = waitFor(observed::get);
        assertEquals("sdk-bbs2", waxes.get(0).name);

        ScheduleConfigSDK.updateCurrentSDK("sdk-user");
        assertEquals("2.0.17", waitFor(() -> ScheduleConfigSDK.getCurrentSDKInfo() == null ? null : ScheduleConfigSDK.getCurrentSDKInfo().version));
        ScheduleConfigSDK.updateCurrentSDK("sdk-bbs2");
        assertEquals("7.3.1", waitFor(() -> "sdk-bbs2".equals(ScheduleConfigSDK.getCurrentSDKInfo().name) ? ScheduleConfigSDK.getCurrentSDKInfo().version : null));
    }

    /** A test environment is named only for a host in test mode. */
    @Test
    public void environmentNameNeedsATestHost() {
        HostInfoExtractor host = SDKManager.getInstance().getExtractor();
        HostInfoUpdater updater = SDKManager.getInstance().getUpdater();
        TrinityConfig.getInstance().setEnvType(TrinityConfig.EnvType.staging);
        try {
            assertEquals("production", TrinityConfig.getInstance().getEnvName());
            SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), (HostInfoExtractor) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{HostInfoExtractor.class},
                    (proxy, method, args) -> method.getName().equals("isTestEnv") ? Boolean.TRUE : method.invoke(host, args)), updater);
            assertEquals("staging", TrinityConfig.getInstance().getEnvName());
        } finally {
            TrinityConfig.getInstance().setEnvType(TrinityConfig.EnvType.production);
            SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), host, updater);
        }
    }

    /** Idles the main looper until the value arrives from the stub server or the io threads. */
    static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing arrived in 10 s");
    }
}
