package com.lanrovan.lib.wacvolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.lib.LibsTestHost;
import com.lanrovan.lib.link.Processor;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.IntentResultData;
import com.lanrovan.lib.link.result.ObservableResultData;
import com.lanrovan.lib.link.result.ResultData;
import com.lanrovan.lib.wacvolley.builder.DownloadRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.FromRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.MultiPartRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.UrlQueryRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class VolleyToolsTest {

    public static class Echo {
        public String token;
        public String cookie;
        public String id;
    }

    private final AtomicInteger guardedCalls = new AtomicInteger();
    private LibsTestHost host;

    @Before
    public void setUp() throws IOException {
        host = LibsTestHost.start(new Backend("libs") {
            @Override
            protected void serve(Call call) throws IOException {
                if (call.path.equals("/user")) {
                    call.json("{\"code\":0,\"data\":{\"token\":\"" + call.header("X-Access-Token")
                            + "\",\"cookie\":\"" + call.header("Cookie") + "\",\"id\":\"" + call.params.get("id") + "\"}}");
                } else if (call.path.equals("/guarded")) {
                    boolean first = guardedCalls.incrementAndGet() == 1;
                    call.json(first ? "{\"code\":5005,\"error\":\"expired\"}" : "{\"code\":0,\"data\":\"ok\"}");
                } else if (call.path.equals("/login-needed")) {
                    call.json("{\"code\":5004,\"error\":\"please sign in\"}");
                } else if (call.path.equals("/maintenance")) {
                    call.exchange.getResponseHeaders().set("X-Maintenance", "1");
                    call.reply(503, "text/plain; charset=utf-8", "系统升级中");
                } else if (call.path.equals("/params")) {
                    String type = String.valueOf(call.header("Content-Type"));
                    String text = type.startsWith("multipart/") ? call.bodyText().split("\r\n")[1] + " " + call.bodyText().split("\r\n")[4]
                            : call.method + " " + call.params;
                    call.reply(200, "text/plain; charset=utf-8", text);
                } else if (call.path.equals("/file")) {
                    String range = call.header("Range");
                    int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
                    call.reply(range == null ? 200 : 206, "application/octet-stream",
                            "0123456789".substring(from).getBytes(StandardCharsets.UTF_8));
                } else {
                    call.reply(404, "text/plain", "no " + call.path);
                }
            }
        });
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static WacErrorListener errorInto(final AtomicReference<Object> result) {
        return new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                result.set(error);
            }
        };
    }

    private static <T> void send(JsonObjectRequestBuilder<T> builder, final AtomicReference<Object> result) {
        builder.setErrorListener(errorInto(result));
        VolleyTools.getDefaultRequestQueue().add(builder.build());
    }

    /** A request to a production base reaches its debug URL with the host's token and session. */
    @Test
    public void requestGoesToTheDebugUrlWithTheHostHeaders() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        JsonObjectRequestBuilder<Echo> builder = new JsonObjectRequestBuilder<Echo>()
                .setHttpPath(LibsTestHost.BASE + "/user?id=7").setResultClass(Echo.class);
        builder.setResponseListener(response -> result.set(response));
        send(builder, result);
        LibsTestHost.waitFor(() -> result.get() != null);

        Echo echo = (Echo) result.get();
        assertEquals("token-42", echo.token);
        assertEquals("7", echo.id);
        assertTrue(echo.cookie, echo.cookie.startsWith("session_id="));
    }

    /** 5005 refreshes the token through the router and sends the request again; 5004 opens the login link. */
    @Test
    public void tokenCodesRefreshOrOpenLogin() throws Exception {
        final Intent login = new Intent("login").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UrlDistributor.registerWithoutSdk(new Processor() {
            @Override
            public ResultData process(Context context, String url, Object data) {
                return new ObservableResultData(Observable.just("new token"));
            }
        }, "refreshToken", "get");
        UrlDistributor.registerWithoutSdk(new Processor() {
            @Override
            public ResultData process(Context context, String url, Object data) {
                return new IntentResultData(login);
            }
        }, "login", "lanrovan");

        final AtomicReference<Object> refreshed = new AtomicReference<Object>();
        JsonObjectRequestBuilder<String> guarded = new JsonObjectRequestBuilder<String>()
                .setHttpPath(LibsTestHost.BASE + "/guarded").setResultClass(String.class);
        guarded.setResponseListener(response -> refreshed.set(response));
        send(guarded, refreshed);
        LibsTestHost.waitFor(() -> refreshed.get() != null);
        assertEquals("ok", refreshed.get());
        assertEquals(2, guardedCalls.get());

        final AtomicReference<Object> refused = new AtomicReference<Object>();
        send(new JsonObjectRequestBuilder<String>().setHttpPath(LibsTestHost.BASE + "/login-needed")
                .setResultClass(String.class), refused);
        LibsTestHost.waitFor(() -> refused.get() != null);
        assertEquals(5004, ((WacError) refused.get()).getErrCode());
        assertEquals("please sign in", ((WacError) refused.get()).getMessage());
        assertEquals("login", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** Under maintenance the server's notice is the error message. */
    @Test
    public void maintenanceShowsTheServersNotice() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        send(new JsonObjectRequestBuilder<String>().setHttpPath(LibsTestHost.BASE + "/maintenance")
                .setResultClass(String.class), result);
        LibsTestHost.waitFor(() -> result.get() != null);
        assertEquals(503, ((WacError) result.get()).getErrCode());
        assertEquals("系统升级中", ((WacError) result.get()).getMessage());
    }

    /** Query, form and multipart builders put their data where the server reads it; uploads take the heavy queue. */
    @Test
    public void parametersAndPartsReachTheServer() throws Exception {
        final AtomicReference<Object> query = new AtomicReference<Object>();
        java.util.Map<String, String> params = java.util.Collections.singletonMap("q", "a b");
        UrlQueryRequestBuilder<String> get = new UrlQueryRequestBuilder<String>().setQueryParams(params)
                .setHttpPath(LibsTestHost.BASE + "/params");
        get.setParser(response -> Response.success(new String(response.data, StandardCharsets.UTF_8), null));
        get.setResponseListener(response -> query.set(response)).setErrorListener(errorInto(query));
        VolleyTools.getDefaultRequestQueue().add(get.build());

        final AtomicReference<Object> form = new AtomicReference<Object>();
        FromRequestBuilder<String> post = new FromRequestBuilder<String>().setUrl(LibsTestHost.BASE + "/params")
                .setMethod(Request.Method.POST).setParams(params);
        post.setParser(get.getParser());
        post.setResponseListener(response -> form.set(response)).setErrorListener(errorInto(form));
        VolleyTools.getHeavyTrafficQueue().add(post.build());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.png");
        Files.write(picture.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        final AtomicReference<Object> upload = new AtomicReference<Object>();
        MultiPartRequestBuilder<String> parts = new MultiPartRequestBuilder<String>()
                .setUrl(LibsTestHost.BASE + "/params").setMethod(Request.Method.POST).addPart("files", picture, "image/png");
        parts.setParser(get.getParser());
        parts.setResponseListener(response -> upload.set(response)).setErrorListener(errorInto(upload));
        Request<String> uploadRequest = parts.build();
        assertThrows(RuntimeException.class, () -> VolleyTools.getDefaultRequestQueue().add(uploadRequest));
        VolleyTools.getHeavyTrafficQueue().add(uploadRequest);

        LibsTestHost.waitFor(() -> query.get() != null && form.get() != null && upload.get() != null);
        assertEquals("GET {q=a b}", query.get());
        assertEquals("POST {q=a b}", form.get());
        assertEquals("Content-Disposition: form-data; name=\"files\"; filename=\"up.png\" PNGDATA", upload.get());
    }

    /** A download resumes a partial file on the heavy-traffic queue; the default queue refuses it. */
    @Test
    public void downloadResumesOnTheHeavyQueueOnly() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part/file.bin");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), "0123".getBytes(StandardCharsets.UTF_8));
        final AtomicReference<Object> result = new AtomicReference<Object>();
        Request<String> request = new DownloadRequestBuilder().setTarget(target.getPath())
                .setUrl(LibsTestHost.BASE + "/file").setResume(true)
                .setResponseListener(path -> result.set(path)).build();

        assertThrows(RuntimeException.class, () -> VolleyTools.getDefaultRequestQueue().add(request));
        VolleyTools.getHeavyTrafficQueue().add(request);
        LibsTestHost.waitFor(() -> result.get() != null);
        assertEquals(target.getPath(), result.get());
        assertEquals("0123456789", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    /** The heavy queue stops 20 s after its last request finished, though its first stop check came earlier. */
    @Test
    public void idleHeavyQueueStopsAfterTheLastFinish() throws Exception {
        VolleyTools.reset();
        VolleyTools.MonitoringRequestQueue heavy = (VolleyTools.MonitoringRequestQueue) VolleyTools.getHeavyTrafficQueue();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        final AtomicReference<Object> result = new AtomicReference<Object>();
        UrlQueryRequestBuilder<String> get = new UrlQueryRequestBuilder<String>().setHttpPath(LibsTestHost.BASE + "/params");
        get.setParser(response -> Response.success(new String(response.data, StandardCharsets.UTF_8), null));
        get.setResponseListener(response -> result.set(response)).setErrorListener(errorInto(result));
        heavy.add(get.build());
        LibsTestHost.waitFor(() -> result.get() != null);

        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Field lastFinish = VolleyTools.MonitoringRequestQueue.class.getDeclaredField("lastFinishTime");
        lastFinish.setAccessible(true);
        lastFinish.setLong(heavy, System.currentTimeMillis() - 21000);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertNotSame(heavy, VolleyTools.getHeavyTrafficQueue());
    }
}
