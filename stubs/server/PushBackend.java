package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push server: POST msg/user/pushid stores the push id of a channel for the signed-in user
 * (X-Access-Token) and device; GET lists what is stored.
 */
public class PushBackend extends Backend {

    private final Map<String, JSONObject> pushIds = new LinkedHashMap<String, JSONObject>();

    public PushBackend() {
        super("push", "https://push.example", "http://test.push.example");
    }

    @Override
    protected synchronized void serve(Call call) throws IOException {
        if (!call.path.equals("/msg/user/pushid")) {
            call.reply(404, "text/plain", "no such path");
            return;
        }
        if (call.method.equals("GET")) {
            call.json(new JSONArray(pushIds.values()).toString());
            return;
        }
        try {
            JSONObject body = new JSONObject(call.bodyText());
            if (body.optString("pushId").isEmpty() || body.optString("channelType").isEmpty()) {
                call.json("{\"code\":1,\"error\":\"pushId and channelType are required\"}");
                return;
            }
            body.put("token", String.valueOf(call.header("X-Access-Token")));
            body.put("deviceId", String.valueOf(call.header("X-Deviceid")));
            pushIds.put(body.getString("token") + "/" + body.getString("deviceId") + "/" + body.getString("channelType"), body);
            call.json("{\"code\":0,\"data\":{}}");
        } catch (Exception e) {
            call.reply(400, "text/plain", "bad body: " + e);
        }
    }
}
