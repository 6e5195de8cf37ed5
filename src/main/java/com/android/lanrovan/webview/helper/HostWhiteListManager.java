/*
 * Keeps the set of hosts the SDK treats as its own, in static state. The set is read from a cached
 * JSON file in app storage, falling back to a built-in list when the file gives no hosts.
 * downloadHostList replaces that file, reloads the set and then notifies every registered
 * callback.
 */
package com.android.lanrovan.webview.helper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.DownloadRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class HostWhiteListManager {

    private static HostWhiteListManager instance = new HostWhiteListManager();

    /**
     * Cleared on every load, so a reload replaces the set rather than merging into it; the HashSet
     * drops duplicate entries.
     */
    private static Set<String> hosts = new HashSet<>();

    /**
     * Callbacks are only ever added, and each one is called in registration order.
     */
    private static List<Action1<Boolean>> callbacks = new ArrayList<>();

    /**
     * Built when the class loads, so SDKManager must already hold a context. The same path is both
     * the download target and the load source.
     */
    private static String hostListPath = FileUtil.getStorageDir(SDKManager.getInstance().getContext()).getAbsolutePath() + "/app.host";

    private HostWhiteListManager() {
    }

    public static HostWhiteListManager getInstance() {
        return instance;
    }

    public void init() {
        loadHosts();
    }

    public String[] getHosts() {
        // Returns a new array, so callers iterate a snapshot that later reloads don't change.
        return hosts.toArray(new String[] {});
    }

    public void addCallback(Action1<Boolean> callback) {
        callbacks.add(callback);
    }

    /**
     * Always passes true; its only caller is the download success path.
     */
    private void notifyCallbacks() {
        for (Action1<Boolean> callback : callbacks) {
            callback.call(true);
        }
    }

    public void downloadHostList() {
        Request<String> request = new DownloadRequestBuilder()
                .setUrl("https://dyn.cdn.example/white-list.json")
                .setResponseListener(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.debug("HostWhiteListManager", "download finish:" + response);
                        // Reloads first, so callbacks that call getHosts see the new set.
                        loadHosts();
                        notifyCallbacks();
                    }
                }).setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        // On failure only a log is written; the hosts in memory stay as they were
                        // and no callback runs.
                        Log.error("HostWhiteListManager", "download failed:", error);
                    }
                }).setTarget(hostListPath).build();
        VolleyTools.getHeavyTrafficQueue().add(request);
    }

    private void loadHosts() {
        hosts.clear();
        File hostFile = new File(hostListPath);
        if (hostFile.exists()) {
            hosts.addAll(parseHostFile(hostFile));
        }

        if (hosts.isEmpty()) {
            addDefaultHosts();
        }
    }

    /**
     * Expects {"list": ["a.example", "b.example"]}, which yields those two hosts. Malformed JSON
     * or a missing "list" key is swallowed, and any hosts read before the error are kept.
     */
    private List<String> parseHostFile(File hostFile) {
        List<String> hosts = new ArrayList<>();
        String content = FileUtil.readFile(hostFile.getAbsolutePath());
        try {
            JSONObject root = new JSONObject(content);
            JSONArray list = root.getJSONArray("list");
            int length = list.length();
            for (int i = 0; list != null && i < length; i++) {
                String host = list.getString(i);
                hosts.add(host);
            }
        } catch (JSONException e) {}

        return hosts;
    }

    /**
     * Used only when the file gave no hosts.
     */
    private void addDefaultHosts() {
        hosts.add("loan-a.example");
        hosts.add("loan-b.example");
        hosts.add("data-a.example");
        hosts.add("fund-a.example");
        hosts.add("card-a.example");
        hosts.add("cdn.example");
        hosts.add("loan-c.example");
        hosts.add("card-b.example");
        hosts.add("app.example");
        hosts.add("app-info.example");
        hosts.add("app-test.example");
        hosts.add("app-dev.example");
        hosts.add("corp.example");
        hosts.add("app-cloud.example");
        hosts.add("app-mobile-cn.example");
        hosts.add("app-mobile-net.example");
        hosts.add("app-mobile-alt.example");
        hosts.add("app-cn.example");
        hosts.add("app-mobile.example");
    }
}
