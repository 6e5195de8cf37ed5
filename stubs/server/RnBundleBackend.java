package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the React Native bundle server (hot updates of the multi-bundle mode). Bundles are
 * published into memory (publish); POST /api/v2/fetch with the app's config request (waxList) is
 * answered {"code":0,"data":"[...]"} with every published bundle of the waxes the app carries
 * ({url, shasum, rn:{name,version}, wax:{name,version}}); GET /bundle/<shasum>.zip serves the zip
 * (bundle/sdk.bundle and bundle/bundle.info), whose SHA-256 is the shasum.
 */
public class RnBundleBackend extends Backend {
    static final String BASE = "https://common.example/client/rn-bundle";

    private static final Map<String, JSONObject> metas = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, byte[]> zips = new LinkedHashMap<String, byte[]>();

    public RnBundleBackend() {
        super("rnbundle", BASE);
    }

    /**
     * Publishes the JS of an RN module (name like "@wac/sdk-bbs2") built for a wax; returns the
     * bundle's meta as the server hands it out.
     */
    public static synchronized JSONObject publish(String wax, String waxVersion, String module, String version, String js) {
        try {
            JSONObject rn = new JSONObject().put("name", module).put("version", version);
            JSONObject waxInfo = new JSONObject().put("name", wax).put("version", waxVersion);
            String info = new JSONObject().put("sdkInfo", rn).put("waxInfo", waxInfo)
                    .put("taskId", String.valueOf(metas.size() + 1)).toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("bundle/sdk.bundle"));
            zip.write(js.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("bundle/bundle.info"));
            zip.write(info.getBytes(StandardCharsets.UTF_8));
            zip.close();
            StringBuilder shasum = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray())) {
                shasum.append(String.format("%02x", b));
            }
            JSONObject meta = new JSONObject().put("url", BASE + "/bundle/" + shasum + ".zip")
                    .put("shasum", shasum.toString()).put("rn", rn).put("wax", waxInfo);
            metas.put(module, meta);
            zips.put(shasum.toString(), bytes.toByteArray());
            return meta;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected synchronized void serve(Call call) throws IOException {
        if ("GET".equals(call.method) && call.path.matches("/bundle/[0-9a-f]+\\.zip")) {
            byte[] zip = zips.get(call.path.substring("/bundle/".length(), call.path.length() - 4));
            if (zip == null) {
                call.reply(404, "text/plain", "no such bundle: " + call.path);
            } else {
                call.reply(200, "application/zip", zip);
            }
            return;
        }
        if (!"POST".equals(call.method) || !"/api/v2/fetch".equals(call.path)) {
            call.reply(404, "text/plain", "no such call: " + call.method + " " + call.path);
            return;
        }
        try {
            JSONObject reply = new JSONObject();
            try {
                JSONArray waxList = new JSONObject(call.bodyText()).getJSONArray("waxList");
                Set<String> waxes = new HashSet<String>();
                for (int i = 0; i < waxList.length(); i++) {
                    waxes.add(waxList.getJSONObject(i).getString("name"));
                }
                List<JSONObject> bundles = new ArrayList<JSONObject>();
                for (JSONObject meta : metas.values()) {
                    if (waxes.contains(meta.getJSONObject("wax").getString("name"))) {
                        bundles.add(meta);
                    }
                }
                reply.put("code", 0).put("data", new JSONArray(bundles).toString());
            } catch (JSONException e) {
                reply.put("code", 1).put("error", "bad request: " + e.getMessage());
            }
            call.json(reply.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
