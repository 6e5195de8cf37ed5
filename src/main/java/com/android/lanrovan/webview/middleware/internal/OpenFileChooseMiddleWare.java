/*
 * Serves a page's file input by showing a four-item source list: video recording, camera photo,
 * gallery video and gallery picture. Picking an item asks for storage permissions, then launches
 * the matching IRepoSelector's intent and passes the resolved Uri to the web view callback. Every
 * path that ends without a file sends null instead, covering permission denial, storage not ready,
 * a non-OK result, an error, or the list dismissed with nothing picked. This leaves the chooser
 * callback answered rather than pending.
 */
package com.android.lanrovan.webview.middleware.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.android.lanrovan.webview.middleware.LifeCycleMiddleWareEx;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.android.lanrovan.webview.middleware.internal.selector.CameraImageSelector;
import com.android.lanrovan.webview.middleware.internal.selector.GalleryPicSelector;
import com.android.lanrovan.webview.middleware.internal.selector.GalleryVideoSelector;
import com.android.lanrovan.webview.middleware.internal.selector.IRepoSelector;
import com.android.lanrovan.webview.middleware.internal.selector.VideoSelector;
import com.android.lanrovan.webview.utils.WvSysUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.sdk.ui.dialog.UIOSStyleListDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class OpenFileChooseMiddleWare extends LifeCycleMiddleWareEx {

    @Override
    public void onShowFileChooser(WacWebViewContext context, ValueCallback filePathCallback, Stop stop, Next next) {
        // The dialog is built on the web view's context, while item labels and toasts use the
        // SDK's global context.
        UIOSStyleListDialog dialog = new UIOSStyleListDialog(context.getWebView().getContext());
        Context gContext = SDKManager.getInstance().getContext();
        List<String> itemList = new ArrayList<>();
        // The insertion order here fixes positions 0 to 3, which the branch on position below
        // depends on, so reorder both together.
        itemList.add(gContext.getString(R.string.webv_item_video));
        itemList.add(gContext.getString(R.string.webv_item_camera));
        itemList.add(gContext.getString(R.string.webv_item_gallery_video));
        itemList.add(gContext.getString(R.string.webv_item_gallery_pic));
        dialog.setItems(itemList);
        // A one-element array lets the lambdas change the flag. It is set on click so that the
        // dismiss listener leaves the answer to the permission and selector path.
        final boolean[] isItemSelected = {false};
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            isItemSelected[0] = true;
            RxPermissions rxPermissions = new RxPermissions(context.getHost().getActivity());
            // RxPermissions emits a single true only when both read and write storage are granted.
            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe((granted) -> {
                        if (granted) {
                            if (position == 0) {
                                startSelector(context, filePathCallback, new VideoSelector(), e -> Toast.makeText(gContext, R.string.webv_open_camera_failed, Toast.LENGTH_SHORT).show());
                            } else if (position == 1) {
                                startSelector(context, filePathCallback, new CameraImageSelector(), e -> Toast.makeText(gContext, R.string.webv_open_camera_failed, Toast.LENGTH_SHORT).show());
                            } else if (position == 2) {
                                startSelector(context, filePathCallback, new GalleryVideoSelector(), e -> Toast.makeText(gContext, R.string.webv_open_gallery_video_failed, Toast.LENGTH_SHORT).show());
                            } else {
                                startSelector(context, filePathCallback, new GalleryPicSelector(), e -> Toast.makeText(gContext, R.string.webv_open_gallery_failed, Toast.LENGTH_SHORT).show());
                            }
                        } else {
                            Toast.makeText(gContext, R.string.webv_request_permission, Toast.LENGTH_SHORT).show();
                            filePathCallback.onReceiveValue(null);
                        }
                    });
        });
        // dismissing without picking an item must still release the file chooser callback
        dialog.setOnDismissListener(d -> {
            if (!isItemSelected[0]) {
                filePathCallback.onReceiveValue(null);
            }
        });
        dialog.show();
        stop.stop();
    }

    /**
     * Sends null at once when WvSysUtils reports external storage not ready. Otherwise it starts
     * the selector's intent through RxActivityResult on the host activity. A non-OK result code,
     * such as a cancelled pick, sends null, and RESULT_OK sends whatever selector.resolveUri
     * returns for the result data.
     */
    private void startSelector(WacWebViewContext context, ValueCallback<Uri> filePathCallback, IRepoSelector selector, Action1<Throwable> errorAction) {
        Context context1 = SDKManager.getInstance().getContext();
        boolean flagReady = WvSysUtils.checkExternalStorage(context1);
        if (flagReady) {
            RxActivityResult.on(context.getHost().getActivity())
                    .startIntent(selector.createIntent())
                    .subscribe(new SimpleSubscriber() {

                        @Override
                        public void onNext(Object o) {
                            // The unchecked cast relies on RxActivityResult emitting
                            // Result<Activity>, since it was started on an Activity.
                            onSelectResult((Result<Activity>) o);
                        }

                        public void onSelectResult(Result<Activity> result) {
                            if (result.resultCode() != Activity.RESULT_OK) {
                                filePathCallback.onReceiveValue(null);
                            } else {
                                Uri fileUri = selector.resolveUri(result.data());
                                filePathCallback.onReceiveValue(fileUri);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The callback is answered with null before the per-selector error
                            // toast runs.
                            filePathCallback.onReceiveValue(null);
                            errorAction.call(e);
                        }
                    });
        } else {
            filePathCallback.onReceiveValue(null);
        }
    }
}
