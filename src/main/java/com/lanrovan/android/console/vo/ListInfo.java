/*
 * Holds child info nodes keyed by their name, so adding a node whose name already exists replaces
 * the earlier one.
 */
package com.lanrovan.android.console.vo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListInfo extends AbsInfo {

    Map<String, AbsInfo> infos = new HashMap<>();

    public ListInfo(String name) {
        super(name);
    }

    /**
     * Names are read from the HashMap values, so their order is unspecified and can differ from
     * insertion order.
     */
    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        Collection<AbsInfo> values = infos.values();
        for (AbsInfo info : values) {
            names.add(info.name);
        }
        return names;
    }

    public void addInfo(AbsInfo info) {
        infos.put(info.name, info);
    }
    public AbsInfo getInfo(String name){
        return infos.get(name);
    }

}
