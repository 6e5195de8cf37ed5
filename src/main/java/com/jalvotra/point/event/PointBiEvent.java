/*
 * Stores user actions in the local database through one shared instance. trackEvent writes a row
 * only after setStatus has supplied a registered BiStatus and PointRouter.contains accepts the
 * key. Each row gets the current time in seconds and the host user id. PushActionToRemote later
 * reads these rows for upload.
 */
package com.jalvotra.point.event;

import com.jalvotra.point.PointRouter;
import com.jalvotra.point.PointSDK;
import com.jalvotra.point.data.DBUserAction;
import com.jalvotra.point.model.BiStatus;
import com.lanrovan.lib.common.assist.Log;

/**
 * 统计点事件收集类
 */
public class PointBiEvent {

    private static PointBiEvent instance;
    private BiStatus status;

    /**
     * 标志位 ， 表示 SDK是否已经初始化
     */
    public boolean isRegistered() {
        return status != null && (status.isRegistered());
    }

    public void setStatus(BiStatus status) {
        this.status = status;
    }

    private PointBiEvent() {

    }

    public static synchronized PointBiEvent getInstance() {
        if (instance == null) {
            instance = new PointBiEvent();
        }
        return instance;
    }

    /**
     * 统计点事件， 收集用户行为数据
     *  @param key   key 用于区分不同的点
     * @param value value 该点的自定义数据
     */
    public void trackEvent(int key, String value) {
        // With no status set, events are dropped without any log line.
        if (isRegistered()) {
            if (PointRouter.contains(key)) {
                Log.d("PointBiEvent", "{key: " + key + ",value: " + value + "}");
                DBUserAction data = new DBUserAction();
                data.actionKey = key;
                data.parameter = value;
                // Whole seconds: 12345 ms becomes 12.
                data.time = System.currentTimeMillis() / 1000;
                data.uid = PointSDK.getHostInfo().getUserId();
                PointSDK.getDbHelper().insertUserAction(data);
            } else {
                Log.d("PointBiEvent", "This key is not registered ！ ");
            }
        }


    }

}
