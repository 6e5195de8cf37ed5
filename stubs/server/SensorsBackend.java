package server;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

/**
 * The behaviour-analytics server (Skyline's Sensors events): POST sa?project=... with a JSON array
 * of events keeps them, in order; GET sa lists the events kept.
 */
public class SensorsBackend extends Backend {

    private final JSONArray events = new JSONArray();

    public SensorsBackend() {
        super("sensors", "https://moblog.example/sensor", "http://sensordata.staging.example/sensor");
    }

    @Override
    protected synchronized void serve(Call call) throws IOException {
        if (!"/sa".equals(call.path)) {
            call.reply(404, "text/plain", "no such path");
        } else if ("POST".equals(call.method)) {
            try {
                JSONArray batch = new JSONArray(call.bodyText());
                for (int i = 0; i < batch.length(); i++) {
                    events.put(batch.getJSONObject(i).put("project", call.params.get("project")));
                }
            } catch (JSONException e) {
                call.reply(400, "text/plain", "bad events: " + e);
                return;
            }
            call.json("{\"code\":0}");
        } else {
            call.json(events.toString());
        }
    }
}
