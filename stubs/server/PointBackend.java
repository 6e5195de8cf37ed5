package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.MessagePack;
import org.msgpack.type.Value;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The point SDK's servers: event logs (POST sakura/api/logs, JSON), visits (POST trackUV, a JSON
 * array) and user actions (POST upload/useraction, MessagePack: the list of actions, each
 * [actionKey, parameter, time, uid]; answered with status [200, "ok"] in MessagePack). Each kind is
 * kept in order and listed by GET on the same path, as JSON.
 */
public class PointBackend extends Backend {

    private final JSONArray logs = new JSONArray();
    private final JSONArray visits = new JSONArray();
    private final JSONArray actions = new JSONArray();

    public PointBackend() {
        super("point", "https://client.example", "https://blackhole.example", "https://money.example");
    }

    @Override
    protected synchronized void serve(Call call) throws IOException {
        JSONArray kept = "/sakura/api/logs".equals(call.path) ? logs : "/trackUV".equals(call.path) ? visits
                : "/upload/useraction".equals(call.path) ? actions : null;
        if (kept == null) {
            call.reply(404, "text/plain", "no such path");
        } else if (!"POST".equals(call.method)) {
            call.json(kept.toString());
        } else if (kept == actions) {
            MessagePack msgpack = new MessagePack();
            try {
                for (Value action : msgpack.read(call.body).asArrayValue().get(0).asArrayValue()) {
                    Value[] fields = action.asArrayValue().getElementArray();
                    actions.put(new JSONObject().put("actionKey", fields[0].asIntegerValue().getInt())
                            .put("parameter", fields[1].isNilValue() ? null : fields[1].asRawValue().getString())
                            .put("time", fields[2].asIntegerValue().getLong())
                            .put("uid", fields[3].asIntegerValue().getLong()));
                }
            } catch (RuntimeException | JSONException e) {
                call.reply(400, "text/plain", "bad actions: " + e);
                return;
            }
            List<Object> status = Arrays.<Object>asList(200, "ok");
            call.reply(200, "application/x-msgpack", msgpack.write(Arrays.<Object>asList(status)));
        } else {
            try {
                if (kept == visits) {
                    JSONArray batch = new JSONArray(call.bodyText());
                    for (int i = 0; i < batch.length(); i++) {
                        visits.put(batch.getJSONObject(i));
                    }
                } else {
                    logs.put(new JSONObject(call.bodyText()));
                }
            } catch (JSONException e) {
                call.reply(400, "text/plain", "bad body: " + e);
                return;
            }
            call.json("{\"code\":0}");
        }
    }
}
