/*
 * Process-wide registry of top-level AbsInfo nodes keyed by name, plus a static enabled flag that
 * ConsoleLifecycleCallback checks before starting or stopping ShakeService. getInfo resolves an
 * underscore-separated path: the first segment is looked up in the map, each later one through
 * ListInfo.getInfo on the node found so far.
 */
package com.lanrovan.android.console;

import android.util.Log;

import com.lanrovan.android.console.vo.AbsInfo;
import com.lanrovan.android.console.vo.ListInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsoleSDK {

    public static boolean enabled = false;
    private static final ConsoleSDK instance = new ConsoleSDK();

    public static ConsoleSDK getInstance() {
        return instance;
    }

    Map<String, AbsInfo> infoMap = new HashMap<>();

    public void register(AbsInfo infoBean) {
        // Registering a second node with the same name replaces the first.
        infoMap.put(infoBean.name, infoBean);
    }

    public AbsInfo getInfo(String index) {
        // "net_headers_host" looks up "net" in the map, then getInfo("headers") on it, then
        // getInfo("host"); an intermediate node that is not a ListInfo throws ClassCastException.
        String[] names = index.split("_");
        AbsInfo saveBean = null;
        for (String name : names) {
            if (saveBean == null) {
                saveBean = infoMap.get(name);
            } else {
                saveBean = ((ListInfo) saveBean).getInfo(name);
            }
        }
        Log.d("ConsoleSDK", "getInfo: " + index);
        return saveBean;
    }

    /**
     * Names come out in HashMap order, not registration order.
     */
    public List<String> getInfoNames() {
        List<String> names = new ArrayList<>();
        Collection<AbsInfo> infos = infoMap.values();
        for (AbsInfo info : infos) {
            names.add(info.name);
        }
        return names;
    }

}
