package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The monitor and log server: the monitor switch per app, log batches (gzip, then AES with the
 * log key, as LogSDK sends them) and crash reports (JSON). Received entries are kept in order and
 * listed by GET client/api/logs.
 */
public class MonitorBackend extends Backend {

    private static final String LOG_KEY = "_LOG_KEY_PLACEHOLDER_";

    private final Map<String, Integer> switches = new HashMap<String, Integer>();
    private final List<Object> logs = new ArrayList<Object>();

    public MonitorBackend() {
        super("monitor", "https://common.monitor.example", "https://monitor.example");
    }

    @Override
    protected synchronized void serve(Call call) throws IOException {
        if (call.path.equals("/client/api/getAppSwitch")) {
            Integer status = switches.get(call.params.get("name") + "/" + call.params.get("version"));
            call.json("{\"code\":0,\"status\":" + (status == null ? 1 : status) + "}");
        } else if (call.path.equals("/client/api/setAppSwitch") && call.method.equals("POST")) {
            switches.put(call.params.get("name") + "/" + call.params.get("version"),
                    Integer.valueOf(call.params.get("status")));
            call.json("{\"code\":0}");
        } else if (call.path.equals("/client/api/logs") && call.method.equals("POST")) {
            try {
                String type = call.header("Content-Type");
                if (type != null && type.startsWith("application/json")) {
                    logs.add(new JSONObject(call.bodyText()));
                } else {
                    JSONArray batch = new JSONObject(gunzip(decrypt(call.body))).getJSONArray("data");
                    for (int i = 0; i < batch.length(); i++) {
                        logs.add(new JSONObject(batch.getString(i)));
                    }
                }
            } catch (Exception e) {
                call.reply(400, "text/plain", "bad log body: " + e);
                return;
            }
            call.json("{\"code\":0}");
        } else if (call.path.equals("/client/api/logs")) {
            call.json(new JSONArray(logs).toString());
        } else {
            call.reply(404, "text/plain", "no such path");
        }
    }

    private static byte[] decrypt(byte[] body) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(LOG_KEY.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(body);
    }

    private static String gunzip(byte[] bytes) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
