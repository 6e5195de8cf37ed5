/*
 * Singleton entry point that validates download requests, allows one registered request per URL
 * and hands the work to the task manager. submit copies the caller's request and swaps in a
 * callback on the copy. That callback unregisters the copy, then forwards to the caller's own
 * callback with the original request. The copy is then either attached to an existing task for the
 * URL or submitted as a new task. The map's strong reference keeps the copy alive while the task
 * holds it only weakly.
 */
package com.lanrovan.android.thunder.request;

import android.text.TextUtils;

import com.lanrovan.android.thunder.task.DownloadTask;
import com.lanrovan.android.thunder.task.DownloadTaskManager;
import com.lanrovan.lib.common.assist.Log;

import java.util.HashMap;
import java.util.Map;

public class ThunderRequestManager {
    public static final ThunderRequestManager INSTANCE = new ThunderRequestManager();
    /**
     * Registered copies keyed by download URL; an entry lives from a successful submit until its
     * task reports success or error.
     */
    private Map<String ,ThunderDownloadRequest> requests = new HashMap<>();

    public static ThunderRequestManager getInstance(){
        return INSTANCE;
    }

    private ThunderRequestManager(){}


    /**
     * 提交下载请求
     * 如果存在相同的请求,则返回失败.
     * @param request 下载请求
     * @return 0 表示成功, 1 表示失败, 2 表示请求不合法
     */
    public synchronized int submit(ThunderDownloadRequest request){
        try {
            validateRequest(request);
        } catch (Exception e) {
            // Validation failures reach the caller's callback before anything is registered.
            request.getCallback().onError(request,e);
            return 2;
        }

        // A URL already in the map means an earlier request for it has not finished yet.
        boolean requestExist = containsRequest(request);

        if(requestExist){
            Log.info("sdk-thunder" ,"请求 "+ request.getDownloadUrl() + " 已经存在");
            return 1;
        }else{
            // The task gets this copy, not the caller's object, so the callback swap below leaves
            // the caller's request untouched.
            final ThunderDownloadRequest curRequest = new ThunderDownloadRequest.Builder(request)
                    .build();

            final ThunderDownloadRequest originRequest = request;

            curRequest.setCallback(new Callback() {
                @Override
                public void onSuccess(ThunderDownloadRequest thunderRequest) {
                    // Removal is keyed by URL; the caller then hears back with its own original
                    // request object, not the copy.
                    ThunderRequestManager.this.removeRequest(thunderRequest);
                    originRequest.getCallback().onSuccess(originRequest);
                }

                @Override
                public void onError(ThunderDownloadRequest thunderRequest, Throwable e) {
                    ThunderRequestManager.this.removeRequest(thunderRequest);
                    originRequest.getCallback().onError(originRequest,e);
                }
            });

            // Matches a running or queued task for the URL, including one restored from saved
            // progress, which has no request attached.
            DownloadTask task = DownloadTaskManager.getInstance().getTask(curRequest.getDownloadUrl());
            if(task != null){
                Log.info("sdk-thunder" ,"任务 "+ request.getDownloadUrl() + " 已经存在");
                //只允许同一个url同一个间调用一次request,超过一个的情况需要由业务层避免
                if(task.getRequest() != null){
                    // A task still holding a live request is already serving another caller; the
                    // copy is neither registered nor attached.
                    return 1;
                }else{
                    Log.info("sdk-thunder","关联请求 " + request.getDownloadUrl());
                    addRequest(curRequest);
                    // Attaching rebuilds the task's progress info from this request and resets its
                    // retry count.
                    task.attachRequest(curRequest);
                    return 0;
                }
            }else{
                Log.info("sdk-thunder" ,"创建新请求 "+ request.getDownloadUrl());
                addRequest(curRequest);
                // submitTask also returns true when the task only joins the waiting queue, so 0
                // does not mean the download has started.
                return DownloadTaskManager.getInstance().submitTask(new DownloadTask(curRequest)) ? 0 : 1;
            }
        }
    }

    /**
     * Task callbacks call this outside submit, so it takes the same lock as submit.
     */
    private synchronized void removeRequest(ThunderDownloadRequest request){
        requests.remove(request.getDownloadUrl());
    }

    private synchronized void addRequest(ThunderDownloadRequest request){
        requests.put(request.getDownloadUrl(),request);
    }



    /**
     * Has no lock of its own; it is only called from inside submit, which holds the lock.
     */
    private boolean containsRequest(ThunderDownloadRequest request){
        return requests.containsKey(request.getDownloadUrl());
    }


    /**
     * 校验请求是否合法
     * @param request
     * @throws Exception
     */
    private void validateRequest(ThunderDownloadRequest request) throws Exception {
        if(TextUtils.isEmpty(request.getDownloadUrl())){
            throw new IllegalArgumentException("request url can't be empty");
        }

        if(TextUtils.isEmpty(request.getDestinationPath())){
            throw new IllegalArgumentException("request destination can't be empty");
        }

        // Two live requests may not share a destination, even when their URLs differ.
        for(ThunderDownloadRequest curRequest : requests.values()){
            if (TextUtils.equals(request.getDestinationPath(), curRequest.getDestinationPath())) {
                throw new IllegalArgumentException("duplicate destination path");
            }
        }
    }

    public class OperateResult{
    }
}
