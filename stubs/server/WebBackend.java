package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The web container's servers (web part): the time server of the page signatures and token check
 * (GET /hibrid/now.jsp: the server's clock in ms) and the CDN file with the hosts that get the
 * auth cookies (GET /white-list.json: {"list":[...]}; POST /white-list.json with host=... lines
 * replaces the list).
 */
public class WebBackend extends Backend {
    private final List<String> hosts = new ArrayList<String>();

    public WebBackend() {
        super("web", "http://www.timeserver.example", "http://www.time-server.example", "https://dyn.cdn.example");
        hosts.add("app-mobile.example");
    }

    @Override
    protected synchronized void serve(Call call) throws IOException {
        if (call.path.equals("/hibrid/now.jsp")) {
            call.reply(200, "text/plain", String.valueOf(System.currentTimeMillis()));
        } else if (call.path.equals("/white-list.json") && call.method.equals("POST")) {
            hosts.clear();
            for (String line : call.bodyText().split("\n")) {
                if (line.startsWith("host=")) {
                    hosts.add(line.substring(5).trim());
                }
            }
            call.reply(200, "application/json", "{}");
        } else if (call.path.equals("/white-list.json")) {
            StringBuilder list = new StringBuilder();
            for (String host : hosts) {
                list.append(list.length() > 0 ? "," : "").append('"').append(host).append('"');
            }
            call.reply(200, "application/json", "{\"list\":[" + list + "]}");
        } else {
            call.reply(404, "text/plain", "no " + call.path);
        }
    }
}
