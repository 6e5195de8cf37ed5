/*
 * Keeps a process-wide set of allowed host names, loaded from a JSON file in the SDK cache
 * directory. It falls back to a built-in list when the file is absent, unreadable or empty.
 * downloadWhiteList fetches a fresh copy through a Volley request with that file as its download
 * path, then reloads the set and calls every registered listener with true; init only performs the
 * reload. The set, listeners and path are static, so all callers share one state. cachePath is
 * computed when the class loads, which needs SdkManager to have a context by then.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostWhiteListManager {

    /**
     * Cleared and refilled on every reload; the default fallback means it is never left empty
     * after a reload.
     */
    private static Set<String> whiteList = new HashSet();
    /**
     * Listeners are only ever added, and each one receives true after every successful download.
     */
    private static List<ResultCallback2<Boolean>> listeners = new ArrayList();
    private static HostWhiteListManager INSTANCE = new HostWhiteListManager();
    private static String cachePath = FileUtils2.getCacheDirectory(SdkManager.getInstance().getContext()).getAbsolutePath() + "/acmewallet.host";

    private HostWhiteListManager() {
    }

    public static HostWhiteListManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        reloadWhiteList();
    }

    /**
     * Returns a new array, so a caller iterating it is not affected by a later reload.
     */
    public String[] getHosts() {
        String[] result =
                whiteList.toArray(new String[0]);

        return result;
    }

    public void addListener(ResultCallback2<Boolean> listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            ResultCallback2<Boolean> listener = (ResultCallback2) iterator.next();
            listener.call(true);
        }

    }

    public void downloadWhiteList() {
        // The response body is only logged here. The set is rebuilt from the file at cachePath,
        // the path given to setDownloadPath below.
        Request<String> request = (new StringRequestBuilder()).setUrl("https://dyn.acmewallet-cdn.example/trinity/white-list.json").setListener((Response.Listener) new ResponseListener<String>() {
            @Override
            public void onResponse(boolean isCache, String response, String reserved) {
                Logger.debug("HostWhiteListManager", "download finish:" + response);
                HostWhiteListManager.this.reloadWhiteList();
                HostWhiteListManager.this.notifyListeners();
            }
        }).setErrorListener(new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // On failure the current set is kept and no listener is called.
                Logger.errorThrowable("HostWhiteListManager", "download failed:", error);
            }
        }).setDownloadPath(cachePath).build();
        VolleyTools.getIdleQueue().add(request);
    }

    /**
     * Clearing first means hosts dropped from the file disappear. If the file yields nothing, the
     * defaults are used instead.
     */
    private void reloadWhiteList() {
        whiteList.clear();
        File file = new File(cachePath);
        if (file.exists()) {
            whiteList.addAll(this.readHostsFile(file));
        }

        if (whiteList.isEmpty()) {
            useDefaultHosts();
        }

    }

    /**
     * Expects {"list":["a.example", ...]}. Any JSON error, such as malformed text or a missing
     * list key, is swallowed and returns the entries read so far, possibly none.
     */
    private List<String> readHostsFile(File file) {
        List<String> result = new ArrayList();
        String content = FileUtils2.readFileToString(file.getAbsolutePath());

        try {
            JSONObject object = new JSONObject(content);
            JSONArray jsonArray = object.getJSONArray("list");
            int length = jsonArray.length();
            if (jsonArray != null) {
                for (int i = 0; i < length; ++i) {
                    result.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * Fallback used only when the cached file gave no hosts.
     */
    private void useDefaultHosts() {
        whiteList.add("lender-one.example");
        whiteList.add("lender-two.example");
        whiteList.add("data-partner.example");
        whiteList.add("acmewallet-funds.example");
        whiteList.add("card-partner.example");
        whiteList.add("acmewallet-cdn.example");
        whiteList.add("lender-three.example");
        whiteList.add("credit-partner.example");
        whiteList.add("acmewallet.example");
        whiteList.add("acmewallet-info.example");
        whiteList.add("acmewallet-test.example");
        whiteList.add("acmewallet-dev.example");
        whiteList.add("holding-co.example");
        whiteList.add("acmewallet-cloud.example");
        whiteList.add("acmewallet365-comcn.example");
        whiteList.add("acmewallet365-net.example");
        whiteList.add("acmewallet365-cn.example");
        whiteList.add("acmewallet-cn.example");
        whiteList.add("acmewallet365.example");
    }
}
