/*
 * Adds images to a post through a right-side bottom button, then uploads each one. A tap asks for
 * storage permission, and a dialog offers the camera or the gallery. The chosen paths are cached
 * on an IO worker, files that are missing or have empty paths are dropped, and on the main thread
 * the listener gets the images before each file's upload starts. Files can also arrive from the
 * listener through addFiles. Each upload is tracked in pendingTasks, and onAllUploadsFinished
 * fires when that list empties. The nested Utils wraps the camera and picker activities as
 * Observables that emit one path list or complete empty.
 */
package com.lanrovan.android.bbs.lib.profession.post;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFileUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.lib.imagepicker.ImagePicker;
import com.lanrovan.lib.imagepicker.ImagePickerConfig;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class BBSPostAddPhoto implements BBSPostContract.BBSPostBottomButton {

    /**
     * Gets analytics-style callbacks at three points: the button tap, choosing the camera and
     * choosing the gallery.
     */
    private Point point;

    private View bottomView;
    private Activity activity;
    BBSBasePostPresenter.ChooseImgListener chooseImgListener;
    /**
     * Holds one Runnable for each upload still in flight. A task removes itself when its upload
     * succeeds or fails.
     */
    List<Runnable> pendingTasks;

    public interface RunnableFinishListener {
        void onFinish();
    }

    public BBSPostAddPhoto(Activity activity, BBSBasePostPresenter.ChooseImgListener
            chooseImgListener, Point point) {
        this.activity = activity;
        this.chooseImgListener = chooseImgListener;
        this.point = point;

        pendingTasks = new ArrayList<>();
        // Files handed in by the listener go through addFiles, so they are tracked and uploaded
        // like picked images.
        chooseImgListener.setOnAddFilesListener(files -> addFiles(files));
    }

    @Override
    public Direction getDirection() {
        return Direction.RIGHT;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // The view is inflated only once, so later calls return the same instance with its click
        // listener already set.
        if (bottomView == null) {
            bottomView = inflater.inflate(R.layout.bbs_post_add_photo, parent, false);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestStoragePermission(view);
                }
            });
        }
        return bottomView;
    }

    private void requestStoragePermission(View view) {
        // This runs on every tap, before the permission result is known, so it fires even when
        // permission is then denied.
        point.onUploadStart();
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                BBSPostAddPhoto.this.onPermissionResult(aBoolean);
            }
        });
    }

    private void onPermissionResult(Boolean success) {
        if (success) {
            showPickerDialog();
        } else {
            BBSToastGenerator.showToast("\u83b7\u53d6\u6743\u9650\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    private void showPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.bbs_take_photo_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPickerItemSelected(dialog, which);
            }
        });
        builder.create().show();

    }

    private void onPickerItemSelected(DialogInterface dialog, int which) {
        // Index 0 starts camera capture and index 1 opens the gallery picker. Any other index does
        // nothing.
        switch (which) {
            case 0: {
                // If no capture intent can be built, the Observable errors with the open-camera
                // message, which is shown as a toast here.
                Utils.captureImage(activity).subscribe(this::processPathsInBackground, error ->
                        showThrowableMessage(error));
                point.onCameraSelected();
                break;
            }

            case 1: {
                Utils.pickImage(activity).subscribe(this::processPathsInBackground,
                        BBSPostAddPhoto::showErrorMessage);
                point.onGallerySelected();
                break;
            }
            default:
                break;
        }
    }

    final void processPathsInBackground(List<String> pathList) {
        // File caching may be slow, so handleSelectedPaths runs on an IO worker instead of the
        // caller's thread.
        Schedulers.io().createWorker().schedule(() -> handleSelectedPaths(pathList));
    }

    private static void showThrowableMessage(Throwable error) {
        if (error != null) {
            BBSToastGenerator.showToast(error.getMessage());
        }
    }

    private static void showErrorMessage(Throwable error) {
        if (error != null) {
            BBSToastGenerator.showToast(error.getMessage());
        }
    }

    /**
     * Runs off the main thread, so every listener callback is posted back to the main thread.
     * onProcessStart and onProcessEnd bracket the cacheImages call.
     */
    private void handleSelectedPaths(List pathList) {
        AndroidSchedulers.mainThread().createWorker().schedule(chooseImgListener::onProcessStart);
        List<String> endPathList = BBSFileUtils.cacheImages(pathList);
        AndroidSchedulers.mainThread().createWorker().schedule(chooseImgListener::onProcessEnd);
        List<File> fileList = new ArrayList<>();
        // Empty entries and paths whose file no longer exists are skipped. For example, three
        // cached paths with one empty produce two Files.
        for (String path : endPathList) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    fileList.add(file);
                }
            }
        }

        // When every path was dropped, the listener never hears about the selection and no upload
        // starts.
        if (!fileList.isEmpty()) {
            AndroidSchedulers.mainThread().createWorker().schedule(() -> notifyImagesChosen(fileList));
        }
    }

    /**
     * The listener is told about the whole batch before any per-file onImageUploading callbacks.
     */
    private void notifyImagesChosen(List fileList) {
        chooseImgListener.onImagesChosen(fileList);
        addFiles(fileList);
    }

    protected void addFile(File file) {
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        addFiles(fileList);
    }

    protected void addFiles(List<File> fileList) {
        for (File file : fileList) {
            chooseImgListener.onImageUploading(file);
            // An anonymous class is used, not a lambda, so that `this` inside the finish callback
            // is this Runnable, and remove() takes out exactly this task.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    uploadFile(file, () -> {
                        pendingTasks.remove(this);
                        if (pendingTasks.size() == 0) {
                            chooseImgListener.onAllUploadsFinished();
                        }
                    });
                }
            };
            // The task is added before it runs. Even if uploadFile finishes at once, the list then
            // counts it, and the empty check fires only after the last upload.
            pendingTasks.add(runnable);
            runnable.run();
        }
    }

    protected void uploadFile(File file, RunnableFinishListener listener) {
        // Shared by network errors and the empty-URL case in onUploadResult. It reports the
        // failure and still finishes the task, so pendingTasks can drain.
        WacErrorListener errorListener = new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                chooseImgListener.onImageUploadFailed(file);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        BBSRemoteClient.uploadPicture(file, (url) -> onUploadResult(errorListener, file,
                listener, url), errorListener);
    }

    final void onUploadResult(WacErrorListener errorListener, File file, RunnableFinishListener
            listener, String url) {
        // A success with an empty or null URL is treated as a failure. It goes through the same
        // error listener, with a VolleyError reading "Empty Response".
        if (TextUtils.isEmpty(url)) {
            errorListener.onErrorResponse(new WacError(new VolleyError("Empty Response")));
        } else {
            chooseImgListener.onImageUploaded(file, url);
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    public interface Point {
        void onUploadStart();

        void onGallerySelected();

        void onCameraSelected();
    }

    static class Utils {

        static Observable<List<String>> captureImage(Activity activity) {
            File mFilePhoto = BBSFileUtils.getImageFile(BBSFileUtils.generateImageFileName());
            Intent captureIntent = createCaptureIntent(activity, mFilePhoto);
            return captureIntent != null ? Observable.create((subscriber) ->
                    startCameraForResult(activity, captureIntent, mFilePhoto, (Subscriber)
                            subscriber)) : Observable.error(new Exception(activity.getString(R.string
                    .bbs_open_camera_error)));
        }

        static void startCameraForResult(Activity activity, Intent captureIntent, File
                mFilePhoto, Subscriber subscriber) {
            RxActivityResult.on(activity).startIntent(captureIntent).subscribe((activityResult) -> onCameraResult
                    (mFilePhoto, subscriber, (Result) activityResult));
        }

        static void onCameraResult(File mFilePhoto, Subscriber subscriber, Result activityResult) {
            // A path is emitted only when the camera returned OK and the target file exists.
            // Cancelling simply completes with no items.
            if (activityResult.resultCode() == Activity.RESULT_OK && mFilePhoto.exists()) {
                List<String> pathList = new ArrayList<>();
                pathList.add(mFilePhoto.getAbsolutePath());
                subscriber.onNext(pathList);
            }

            subscriber.onCompleted();
        }

        static Observable<List<String>> pickImage(Activity activity) {
            // The subscriber is passed on as a raw Subscriber, so the picker callback can emit the
            // list of paths.
            return Observable.create((subscriber) -> startImagePicker(activity, (Subscriber) subscriber));
        }

        private static void startImagePicker(Activity activity, Subscriber subscriber) {
            ImagePickerConfig imagePickerConfig = ImagePickerConfig.newBuilder()
                    .setShowSelectView(true)
                    .build();
            ImagePicker.setConfig(imagePickerConfig);
            // allow up to 9 pictures to be selected
            Intent intent = ImagePicker.createSelectorIntent(activity, 9);
            RxActivityResult.on(activity).startIntent(intent).subscribe((activityResult) -> onImagePickerResult
                    (subscriber, (Result) activityResult));
        }

        private static void onImagePickerResult(Subscriber subscriber, Result activityResult) {
            Intent data = activityResult.data();
            if (activityResult.resultCode() == Activity.RESULT_OK && data != null) {
                List<String> list = data.getStringArrayListExtra("ExtraSelectPicList");
                subscriber.onNext(list);
            }
            // onCompleted is called whether or not a list was emitted, so a cancelled pick ends
            // the stream quietly.
            subscriber.onCompleted();
        }

        private static Intent createCaptureIntent(Activity activity, File file) {
            Intent capture = null;
            // Returns null when no file could be made or external storage is unavailable.
            // captureImage turns that into an error Observable.
            if (file != null && BBSFileUtils.isExternalStorageAvailable()) {
                capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues(1);
                // A MediaStore row is inserted with the file path as DATA, and its content URI is
                // given as EXTRA_OUTPUT, so the capture is expected at mFilePhoto, which
                // onCameraResult checks.
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI, values);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            return capture;
        }
    }
}
