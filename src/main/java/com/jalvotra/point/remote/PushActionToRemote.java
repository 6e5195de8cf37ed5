/*
 * Uploads the locally stored user actions in one batch and deletes them after the server confirms.
 * uploadActions reads the stored rows, converts each into a UserActionLog, sends the batch through
 * PointRemote, and records the in-flight request so overlapping calls return at once. The callback
 * clears that request and calls deleteUserActions with the recorded id only when the reply status
 * code is 200.
 */
package com.jalvotra.point.remote;

import android.util.Log;

import com.android.volley.Request;
import com.jalvotra.point.PointSDK;
import com.jalvotra.point.data.DBUserAction;
import com.jalvotra.point.event.PointBiEvent;
import com.jalvotra.point.model.UserActionRequest;
import com.jalvotra.point.model.UserActionResponse;
import com.jalvotra.point.model.vo.UserActionLog;
import com.lanrovan.lib.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushActionToRemote {
    private static PushActionToRemote instance;
    /**
     * Non-null while an upload is in flight; set from the returned request and reset at the start
     * of the callback.
     */
    private Request pendingRequest;
    private PushActionToRemote() {

    }

    public static synchronized PushActionToRemote getInstance(){
        if(instance == null){
            instance = new PushActionToRemote();
        }
        return instance;
    }

    /**
     * 数据上传到服务器
     */
    public synchronized void uploadActions(){
        if(pendingRequest!=null || !PointBiEvent.getInstance().isRegistered()){
            //如果 上传轮询还在进行中 ， 或者统计点SDK初始化失败， 则不执行
            return;
        }
        List<DBUserAction> datas =  PointSDK.getDbHelper().queryUserActions();
        if(datas != null && datas.size() > 0){

            // 把数据库 排序， 用于确定 最后一次提交给服务器的id
            Collections.sort(datas);
            // The first row after sorting by DBUserAction's own ordering supplies the id later
            // passed to deleteUserActions.
            final long lastId = datas.get(0).id;
            UserActionRequest request = buildRequest(datas);
            pendingRequest = PointSDK.getRemote().uploadUserActions(request,new ResponseListener<UserActionResponse>(){
                @Override
                public void onResult(boolean isSucceed, UserActionResponse data, String msg) {
                    // Cleared before any checks, so the next uploadActions call can send again
                    // whatever the outcome.
                    pendingRequest = null;
                    if(isSucceed && data != null && data.status != null){
                       // This is the status inside the decoded body, not the HTTP status; on any
                       // other code or on failure the rows stay stored for a later call.
                       if(data.status != null && data.status.code == 200){
                           Log.d("PointSDK", "Update log succeed!!");
                           PointSDK.getDbHelper().deleteUserActions(lastId);
                       }else{
                           Log.d("PointSDK", StrUtils.nullToEmpty(data.status.message));
                       }
                    }else{
                        Log.d("PointSDK", "error: "+ StrUtils.nullToEmpty(msg));
                    }
                }
            });
        }
    }

    /**
     *  数据转换， 用于上传数据到服务器
     */
    private UserActionRequest buildRequest(List<DBUserAction> actions){
        UserActionRequest request = null;
        if(actions != null && actions.size() > 0){
            request = new UserActionRequest();
            List<UserActionLog> logsVOs = new ArrayList<UserActionLog>();
            for (DBUserAction action : actions) {
                UserActionLog logVO = new UserActionLog();
                logVO.parameter = action.parameter ;
                logVO.time = action.time ;
                logVO.actionKey = action.actionKey ;
                logVO.uid = action.uid;
                logsVOs.add(logVO);
            }
            request.logs = logsVOs;
        }
        return request;
    }
}
