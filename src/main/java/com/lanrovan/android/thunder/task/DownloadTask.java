/*
 * Downloads one URL into a temporary file, tracked by a task info that carries the URL, the resume
 * flag, the retry limit and the ETag. start builds a cold Observable. Each subscription, including
 * each resubscription by the executor's retry logic, queues a fresh network request from the IO
 * scheduler and emits whether the temporary file exists. The task manager then calls onSuccess,
 * which moves the file to its destination and notifies the request's callback, or onError, which
 * discards progress and reports the failure. A task with no live request, such as one restored
 * from disk, finishes without notifying anyone.
 */
package com.lanrovan.android.thunder.task;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.lanrovan.android.thunder.exception.InvalidRequestException;
import com.lanrovan.android.thunder.request.ThunderDownloadRequest;
import com.lanrovan.android.thunder.util.OSUtil;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.DownloadRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.DownloadRequest;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 下载任务
 * 根据传入的请求实例化一个下载任务
 * 如果是不可恢复模式的任务,每次启动下载会删除尚存在的进度信息
 */
public class DownloadTask{
    /**
     * Weak, so the task alone never keeps a request alive; it is null for a task restored from
     * saved info.
     */
    private WeakReference<ThunderDownloadRequest> requestRef;
    private DownloadTaskInfo taskInfo;
    /**
     * Rebuilt on every initialize, so attaching a request starts the retry count at zero again.
     */
    private RetryPolicy retryPolicy;

    /**
     * 获取与此任务关联的 {@link ThunderDownloadRequest}
     */
    public ThunderDownloadRequest getRequest(){
        return requestRef != null ? requestRef.get() : null;
    }

    public DownloadTaskInfo getTaskInfo(){
        return taskInfo;
    }

    public DownloadTask(DownloadTaskInfo info){
        initialize(info);
    }

    public DownloadTask(ThunderDownloadRequest request){
        attachRequest(request);
    }

    public void attachRequest(ThunderDownloadRequest request){
        // Only a still-reachable request blocks attaching; a cleared reference or a restored task
        // accepts a new one.
        if(getRequest() != null){
            throw new IllegalStateException("this task had attached to an request");
        }
        requestRef = new WeakReference<>(request);
        // Replaces whatever info the task was restored with by info derived from the request.
        initialize(DownloadTaskInfo.fromRequest(request));
    }

    private void initialize(DownloadTaskInfo info){
        this.taskInfo = info;
        retryPolicy = new DefaultRetryPolicy(taskInfo.retryCount);
        // Recreates the directories in case they were removed after the class loaded.
        DownloadFilePath.ensureDirectories();
    }


    public Observable<Boolean> start(){
        // These checks run once per start call, not on each retry, because retries resubscribe
        // only to the observable built below.
        File downloadedFile = new File(DownloadFilePath.getDownloadedFilePath(taskInfo.url));

        Observable re;
        // A finished file left from an earlier run, for example by a restored task with no
        // request, counts as success with no network traffic, and onSuccess then copies it.
        if(downloadedFile.exists()){
            Log.info("sdk-thunder" ,"文件已经下载完成 " + taskInfo.url);
            return Observable.just(true);
        }else{
            if(requestRef != null && requestRef.get() != null){
                File file = new File(requestRef.get().getDestinationPath());
                // A directory cannot be written as a file; InvalidRequestException makes the
                // executor fail without retrying.
                if(file.isDirectory()){
                    return Observable.error(new InvalidRequestException(requestRef.get().getDestinationPath() + " is a directory"));
                }
            }

            if(!taskInfo.resumable){
                //不可恢复的任务每次都需要重新下载
                File downloadingFile = new File(DownloadFilePath.getTempFilePath(taskInfo.url));
                // cleanupFiles removes the temporary file and the saved info, so a non-resumable
                // task starts from zero bytes.
                if(downloadingFile.exists()){
                    cleanupFiles();
                }
            }

            Log.info("sdk-thunder" ,"开始下载 " + taskInfo.url);
            // Resumable tasks keep their files when an attempt fails, so the next attempt's
            // resume-enabled request can continue the partial file.
            re = createDownloadObservable()
                    .doOnError(throwable -> cleanupOnError(throwable));
        }

        return re;
    }

    void cleanupOnError(Throwable throwable) {
        //不可恢复的任务直接删除
        if(!taskInfo.resumable){
            cleanupFiles();
        }
    }

    private Observable<Boolean> createDownloadObservable(){
        final String downloadingFilePath = DownloadFilePath.getTempFilePath(taskInfo.url);

        // The value given to the response listener is treated as a file path, and the stream emits
        // true only if that file exists.
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> startDownload(downloadingFilePath, subscriber))
                .subscribeOn(Schedulers.io())
                .map(path -> new File(path).exists());
    }

    void startDownload(String downloadingFilePath, Subscriber subscriber) {
        // The target is the temporary path, so the download appears under its finished name only
        // after onSuccess renames it.
        DownloadRequest request = (DownloadRequest) new DownloadRequestBuilder()
                .setTarget(downloadingFilePath)
                .setUrl(taskInfo.url)
                .setResume(taskInfo.resumable)
                .setResponseListener(response -> {
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                })
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError wacError) {
                        // Volley hands an error status here, not to the raw response listener.
                        NetworkResponse response = wacError.getVolleyError() == null ? null : wacError.getVolleyError().networkResponse;
                        // A 404 becomes InvalidRequestException, so the executor stops instead of
                        // retrying a missing resource.
                        if (response != null && response.statusCode == 404) {
                            subscriber.onError(new InvalidRequestException(taskInfo.url + " not exist"));
                            return;
                        }
                        subscriber.onError(wacError);
                    }
                })
                .build();

        request.setRawResponseListener(networkResponse -> handleResponse(downloadingFilePath, networkResponse));

        // Enqueueing runs inside OnSubscribe, so subscribeOn moves only this call onto the IO
        // scheduler.
        VolleyTools.getHeavyTrafficQueue().add(request);
    }

    void handleResponse(String downloadingFilePath, NetworkResponse networkResponse) {
        if (networkResponse.statusCode == 404) {
            throw new InvalidRequestException(taskInfo.url + " not exist");
        }

        try {
            // A missing header passes null to parseLong, which throws NumberFormatException and
            // skips the space check, as a non-numeric value does.
            long length = Long.parseLong(networkResponse.headers.get("content-length"));
            long freeSpace = OSUtil.getAvailableRomSize();
            // A free-space reading of zero or less also skips the check; for example, free 1000
            // against length 5000 throws, while free 0 lets the download go on.
            if (freeSpace > 0 && freeSpace < length) {
                throw new InvalidRequestException("空间不足，无法创建下载任务");
            }
        } catch (NumberFormatException e) {
        }

        if (networkResponse.statusCode >= 200
                && networkResponse.statusCode <= 299) {
            String newEtag = networkResponse.headers.get("ETag");
            //下载中的文件存在,判断etag是否发生变化,再决策是否使用断点续传的模式
            if (new File(downloadingFilePath).exists()) {
                // Resuming needs a non-empty ETag equal to the one saved by the previous attempt;
                // an empty new ETag is rejected before any comparison.
                boolean useResumable = true;
                boolean isEtagEmpty = TextUtils.isEmpty(newEtag);
                if (isEtagEmpty) {
                    useResumable = false;
                } else {
                    if (!TextUtils.equals(newEtag, taskInfo.etag)) {
                        useResumable = false;
                    }
                }
                if (!useResumable) {
                    Log.info("sdk-thunder", "etag " + newEtag);
                    String eTagTag = isEtagEmpty ? "etag为空,不能使用断点续传模式" : "etag发生变化";
                    // fail deletes the partial file and the saved info before throwing, so a later
                    // attempt starts from an empty file.
                    fail(eTagTag);
                }
            }
            // An absent ETag is stored as an empty string; the saved value is what the next
            // attempt compares against.
            taskInfo.etag = TextUtils.isEmpty(newEtag) ? "" : newEtag;
            taskInfo.save();
        } else {
            // Any status outside 200 to 299 discards progress the same way.
            fail("invalid http code:" + networkResponse.statusCode);
        }
    }

    private void fail(String errorMsg) {
        cleanupFiles();
        throw new IllegalArgumentException(errorMsg);
    }


    public void onError(Throwable throwable){
        Log.info("sdk-thunder" ,String.format("任务 %s 失败",taskInfo.url));
        // A final failure discards progress even for resumable tasks; a finished file, if one
        // exists, is kept.
        cleanupFiles();
        //通知请求下载失败
        ThunderDownloadRequest request = getRequest();
        if(request != null){
            request.getCallback().onError(request,throwable);
        }
    }

    public void onSuccess(){
        ThunderDownloadRequest request = getRequest();

        Log.info("sdk-thunder" ,String.format("任务 %s 成功",taskInfo.url));
        //文件下载完成,重命名文件为成功下载的文件
        File tempFile = new File(DownloadFilePath.getTempFilePath(taskInfo.url));
        File downloadedFile = new File(DownloadFilePath.getDownloadedFilePath(taskInfo.url));
        tempFile.renameTo(downloadedFile);
        // After the rename this mainly removes the saved info file.
        cleanupFiles();
        //拷贝到目标路径
        if(request != null){
            // The finished file is copied and deleted only when a request exists to receive it;
            // otherwise it stays, and a later start for the URL reports success at once.
            Log.info("sdk-thunder" ,String.format("拷贝文件 %s 到 %s",downloadedFile,request.getDestinationPath()));
            FileUtil.copyFile(downloadedFile ,new File(request.getDestinationPath()));
            FileUtil.deleteFile(downloadedFile);
            request.getCallback().onSuccess(request);
        }
    }


    public RetryPolicy getRetryPolicy(){
        return retryPolicy;
    }

    private void cleanupFiles(){
        // The finished file is left alone; only in-progress data and saved info are removed.
        File downloadingTmpFile = new File(DownloadFilePath.getTempFilePath(taskInfo.url));
        File taskInfoFile = new File(DownloadFilePath.getTaskInfoFilePath(taskInfo.url));
        FileUtil.deleteFile(downloadingTmpFile);
        FileUtil.deleteFile(taskInfoFile);
    }
}
