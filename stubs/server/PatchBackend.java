package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The hot-patch server. Patches are published into memory (publish); POST api/fetch (the app's
 * config request) is answered {"code":0,"data":"..."} with the last one, {url, shasum}, for
 * packed ("protected") and plain ("unprotected") builds alike; GET file/<shasum> serves the patch,
 * whose SHA-256 is the shasum, with that as its ETag.
 */
public class PatchBackend extends Backend {
    static final String BASE = "https://patch.service.example/client/android-patch";

    private static final Map<String, byte[]> patches = new HashMap<String, byte[]>();
    private static String last = "";

    public PatchBackend() {
        super("patch", BASE);
    }

    /** Publishes a patch file; returns its shasum. */
    public static synchronized String publish(byte[] patch) {
        try {
            StringBuilder shasum = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(patch)) {
                shasum.append(String.format("%02x", b));
            }
            last = shasum.toString();
            patches.put(last, patch);
            return last;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Withdraws every patch: the config is empty again and the files answer 404. */
    public static synchronized void clear() {
        patches.clear();
        last = "";
    }

    @Override
    protected void serve(Call call) throws IOException {
        synchronized (PatchBackend.class) {
            if ("GET".equals(call.method) && call.path.startsWith("/file/")) {
                String shasum = call.path.substring("/file/".length());
                if (!patches.containsKey(shasum)) {
                    call.reply(404, "text/plain", "no such patch: " + shasum);
                    return;
                }
                call.exchange.getResponseHeaders().set("ETag", shasum);
                call.reply(200, "application/octet-stream", patches.get(shasum));
            } else if ("POST".equals(call.method) && "/api/fetch".equals(call.path)) {
                try {
                    String data = "";
                    if (!last.isEmpty()) {
                        JSONObject patch = new JSONObject().put("url", BASE + "/file/" + last).put("shasum", last);
                        data = new JSONObject().put("protected", patch).put("unprotected", patch).toString();
                    }
                    call.json(new JSONObject().put("code", 0).put("data", data).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                call.reply(404, "text/plain", "no such call: " + call.method + " " + call.path);
            }
        }
    }
}
