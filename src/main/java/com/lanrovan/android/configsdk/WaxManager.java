/*
 * Keeps the list of Wax entries: a base list from wax-info.json merged with an override list
 * stored as curWaxList.json in the trinity-config cache path. getWaxList builds and caches the
 * merged list on first use. saveWaxes merges new entries on top, writes the result, and replaces
 * the cached list only after a successful write. clearWaxList drops both the cached list and the
 * file, so the next read rebuilds from the asset list alone.
 */
package com.lanrovan.android.configsdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrovan.android.configsdk.vo.Wax;
import com.lanrovan.android.configsdk.vo.WaxInfos;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wax管理,目前只管理WaxList
 */

public class WaxManager {
    private static WaxManager instance = new WaxManager();
    private List<Wax> waxList;
    /**
     * Resolved once when the class loads, so the path uses the candle task ID and app version read
     * at that moment.
     */
    private static String curWaxListPath
            = ScheduleConfigSDK.getCachePath("trinity-config") + File.separator + "curWaxList.json";

    public static WaxManager getInstance() {
        return instance;
    }

    private WaxManager() {

    }

    /**
     * 存储Wax列表,会把一个或多个Wax合并到之前的实例上.
     * 如果新Wax和旧Wax同名,那么会替换掉旧的.
     */
    public synchronized boolean saveWaxes(Wax... waxes) {
        // getWaxList can return null when wax-info.json is unreadable; mergeWaxLists then uses the
        // new waxes alone.
        List<Wax> temp = mergeWaxLists(getWaxList(), Arrays.asList(waxes));
        File file = new File(curWaxListPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        boolean success = FileUtil.writeBytes(new Gson().toJson(temp).getBytes(), file);
        if (success) {
            waxList = temp;
        }
        return success;
    }

    public synchronized List<Wax> getWaxList() {
        if (waxList == null) {
            WaxInfos wax = ScheduleConfigSDK.getWaxInfos();
            if (wax == null) {
                // Returns null without caching, so a later call retries once the asset can be
                // read.
                return null;
            }
            String data = FileUtil.readText(curWaxListPath);
            List<Wax> curWaxList = parseWaxList(data);
            waxList = mergeWaxLists(wax.getWaxList(), curWaxList);
        }
        return waxList;
    }

    private List<Wax> mergeWaxLists(List<Wax> bottomList, List<Wax> overLapList) {
        // Entries in overLapList win on name clashes, and bottom entries are added only when no
        // override has their name. The result is then sorted by Wax's natural order; for example
        // bottom [a1, b1] and overlap [b2] give a1 and b2 in sorted order.
        List<Wax> temp = bottomList;
        if (temp != null) {
            temp = new ArrayList<>(overLapList);
            for (Wax bottom : bottomList) {
                Wax wax = findWaxByName(overLapList, bottom.getName());
                if (wax == null) {
                    temp.add(bottom);
                }
            }
            Collections.sort(temp);
        } else {
            temp = overLapList;
        }
        return temp;
    }

    private Wax findWaxByName(List<Wax> waxList, String name) {
        for (Wax wax : waxList) {
            if (wax.getName().equals(name)) {
                return wax;
            }
        }
        return null;
    }

    private List<Wax> parseWaxList(String data) {
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>(0);
        }

        List<Wax> waxList;
        try {
            Type listType = new TypeToken<List<Wax>>() {
            }.getType();
            waxList = new Gson().fromJson(data, listType);
        } catch (Exception e) {
            // Malformed JSON yields an empty immutable list, so the merged list falls back to the
            // base entries.
            waxList = Collections.emptyList();
        }
        return waxList;
    }

    public void clearWaxList() {
        waxList = null;
        try {
            FileUtil.delete(new File(curWaxListPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
