package server;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The trading SDK's log server: takes reports posted as the form field "data" (JSON) and keeps
 * them in memory, in order; GET answers how many it holds.
 */
public class SeltadexLogBackend extends Backend {

    public static final List<String> REPORTS = new CopyOnWriteArrayList<String>();

    public SeltadexLogBackend() {
        super("seltadexlog", "http://log.server.brokerage.example");
    }

    @Override
    protected void serve(Call call) throws IOException {
        if (!call.path.equals("/report")) {
            call.reply(404, "text/plain", "no such path: " + call.path);
        } else if ("POST".equals(call.method)) {
            String data = call.params.get("data");
            if (data == null || !data.startsWith("{")) {
                call.reply(400, "application/json", "{\"code\":1,\"message\":\"no report\"}");
                return;
            }
            REPORTS.add(data);
            call.json("{\"code\":0,\"count\":" + REPORTS.size() + "}");
        } else {
            call.json("{\"code\":0,\"count\":" + REPORTS.size() + "}");
        }
    }
}
