package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own servers, which can't be had: one JDK HTTP server on the loopback
 * address with a Backend per server, each keeping its state in memory and answering from the
 * request. Each backend names the production base URLs it serves; the tests and the start
 * command hand SDKManager those as debug URLs, which point the app's requests here.
 */
public final class StubServer {

    /** One instance per server the app talks to. */
    private static final Backend[] BACKENDS = {
            new ConfigBackend(),
        new MonitorBackend(), new ScreenBackend(), new PushBackend(), new PatchBackend(), new SensorsBackend(), new PointBackend(), // infra
            new AccountBackend(),
            new RnBundleBackend(),
            new FinanceBackend(),
            new WebBackend(), // web
            new SeltadexUpdateBackend(), new SeltadexLogBackend(), new FingerprintBackend(), // share
            new GardeviaBackend(), new WeiboBackend(), new WeixinBackend(),
            new ForumBackend(), // forum lib (api2); community adds the forum SDK's api
            new CommunityBackend(), // community
    };

    private static HttpServer server;
    private static final Map<String, String> DEBUG_URLS = new LinkedHashMap<String, String>();

    private StubServer() {
    }

    /**
     * Starts the server once and gives the debug URLs: production base URL -> the backend here.
     */
    public static synchronized Map<String, String> start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            String here = "http://127.0.0.1:" + server.getAddress().getPort();
            for (Backend backend : BACKENDS) {
                server.createContext("/" + backend.name, backend);
                for (String base : backend.productionBases) {
                    DEBUG_URLS.put(base, here + "/" + backend.name);
                }
            }
            server.start();
        }
        return Collections.unmodifiableMap(DEBUG_URLS);
    }
}
