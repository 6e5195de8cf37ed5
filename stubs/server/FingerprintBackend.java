/*
 * Accepts only POST to the collector path, keeps each body that carries a deviceId in one shared
 * static list, and replies with how many stored bodies share that deviceId.
 */
package server;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device-fingerprint collector: takes the JSON fingerprint posted by a device, keeps it in
 * memory in arrival order, and answers with how many it holds for that device.
 */
public class FingerprintBackend extends Backend {

    public static final List<String> FINGERPRINTS = new CopyOnWriteArrayList<String>();
    private static final Pattern DEVICE_ID = Pattern.compile("\"deviceId\"\\s*:\\s*\"([^\"]*)\"");

    public FingerprintBackend() {
        super("fingerprint", "https://ffm.example");
    }

    @Override
    protected void serve(Call call) throws IOException {
        if (!"/fingerprint/client/android/collector".equals(call.path) || !"POST".equals(call.method)) {
            call.reply(404, "application/json", "{\"code\":404,\"error\":\"no such path\"}");
            return;
        }
        String body = call.bodyText();
        Matcher deviceId = DEVICE_ID.matcher(body);
        if (!deviceId.find()) {
            call.json("{\"code\":1,\"error\":\"deviceId missing\"}");
            return;
        }
        FINGERPRINTS.add(body);
        int count = 0;
        for (String fingerprint : FINGERPRINTS) {
            Matcher other = DEVICE_ID.matcher(fingerprint);
            if (other.find() && other.group(1).equals(deviceId.group(1))) {
                count++;
            }
        }
        call.json("{\"code\":0,\"data\":{\"count\":" + count + "}}");
    }
}
