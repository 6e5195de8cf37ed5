/*
 * Process-wide registry that maps unique names to Pigeon records. register adds an entry and
 * rejects a name already present, and get returns null for an unknown name. Only getInstance is
 * synchronized; the map itself is a plain HashMap.
 */
package com.lanrovan.android.reduxpigeon;

import java.util.DuplicateFormatFlagsException;
import java.util.HashMap;
import java.util.Map;

public class PigeonManager {
    private static PigeonManager instance = null;

    public static synchronized PigeonManager getInstance() {
        if (instance == null) {
            instance = new PigeonManager();
        }
        return instance;
    }

    private Map<String, Pigeon> pigeons;

    private PigeonManager() {
        pigeons = new HashMap<>();
    }

    /**
     * 注册pigeon
     *
     * @param name     Pigeon名称，全局唯一
     * @param paramCls 参数class
     * @param listener 处理类
     */
    public void register(String name, Class paramCls, PigeonListening listener) {
        // A duplicate name throws DuplicateFormatFlagsException instead of replacing the existing
        // entry, so the first registration always wins.
        if (pigeons.containsKey(name)) {
            throw new DuplicateFormatFlagsException("注册名称冲突：" + name);
        }

        Pigeon pigeon = new Pigeon(name, paramCls, listener);
        pigeons.put(name, pigeon);
    }

    public Pigeon get(String name) {
        return pigeons.get(name);
    }
}
