/*
 * Answers a web page's file-input request with a three-item chooser for video, camera or gallery.
 * Picking an item requests storage permissions; when they are granted, it starts the matching
 * capture or pick intent and passes the resulting Uri to the page's ValueCallback. A one-element
 * boolean array is shared between the item and dismiss listeners. Once an item is picked,
 * dismissing the dialog no longer sends null, because the permission and picker path answers
 * instead. Each failure path answers with null: a refused permission, unusable storage, a non-OK
 * result or an error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.lanrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

public class FileChooserHandler extends WebViewClientAdapter
{
    public FileChooserHandler()
    {
    }

    @Override
    public void onFileChooser(BridgeContext bridgeContext, ValueCallback valueCallback, Callback2 callback, ArgumentList chain)
    {
        ChooserDialog chooserDialog = new ChooserDialog(bridgeContext.getWebView().getContext());
        Context context = SdkManager.getInstance().getContext();
        // The item order fixes the positions that launchChooser reads: 0 is video, 1 is camera and
        // 2 is gallery.
        List items = new ArrayList();
        items.add(context.getString(R.string.webv_item_video));
        items.add(context.getString(R.string.webv_item_camera));
        items.add(context.getString(R.string.webv_item_gallery));
        chooserDialog.setItems(items);
        // Set once an item is picked, so dismissing the dialog does not cancel the request.
        boolean[] flag = new boolean[]{false};
        chooserDialog.setOnItemClickListener(ChooserItemListener.create(this, flag, bridgeContext, valueCallback, context));
        chooserDialog.setOnDismissListener(ChooserDismissListener.create(flag, valueCallback));
        chooserDialog.show();
        callback.consume();
    }

    final void onChooserItemClick(boolean[] flag, BridgeContext bridgeContext, ValueCallback valueCallback, Context context, AdapterView adapterView, View view, int position, long id)
    {
        // Marks the request as taken over, so a later dismissal of the dialog does not answer the
        // callback with null.
        flag[0] = true;
        (new PermissionHelper(bridgeContext.getContainer().getActivity())).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(ValueCallbackAdapter.create(this, position, bridgeContext, valueCallback, context));
    }

    void launchChooser(int position, BridgeContext bridgeContext, ValueCallback valueCallback, Context context, Boolean aBoolean)
    {
        // aBoolean is the permission outcome. When it is false the page still receives null, so
        // the request is answered either way.
        if (aBoolean)
        {
            if (position == 0)
            {
                this.startPicker(bridgeContext, valueCallback, new VideoCaptureProvider(), ErrorReportCallback.create(context));
            }
            else if (position == 1)
            {
                this.startPicker(bridgeContext, valueCallback, new CameraCaptureProvider(), ErrorLogCallback.create(context));
            }
            else
            {
                // Any position other than 0 or 1 falls through to the gallery picker.
                this.startPicker(bridgeContext, valueCallback, new GalleryPickProvider(), ErrorToastCallback.create(context));
            }
        }
        else
        {
            Toast.makeText(context, R.string.webv_request_permission, Toast.LENGTH_SHORT).show();
            valueCallback.onReceiveValue(null);
        }

    }

    /**
     * Camera and video failures show the same camera-failed message, and the error itself is not
     * displayed.
     */
    static void showCameraFailure(Context context, Throwable error)
    {
        Toast.makeText(context, R.string.webv_open_camera_failed, Toast.LENGTH_SHORT).show();
    }

    static void showVideoFailure(Context context, Throwable error)
    {
        Toast.makeText(context, R.string.webv_open_camera_failed, Toast.LENGTH_SHORT).show();
    }

    static void showGalleryFailure(Context context, Throwable error)
    {
        Toast.makeText(context, R.string.webv_open_gallery_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismissal answers null only while flag[0] is still false, that is, when no item was chosen.
     */
    static void onChooserDismissed(boolean[] flag, ValueCallback valueCallback, DialogInterface dialog)
    {
        if (!flag[0])
        {
            valueCallback.onReceiveValue(null);
        }

    }

    private void startPicker(BridgeContext bridgeContext, final ValueCallback<Uri> valueCallback, final IntentProvider provider, final ResultCallback2<Throwable> errorCallback)
    {
        // Without usable external storage the picker is not started, and the callback gets null
        // immediately.
        if (!StorageUtils2.checkExternalStorage(SdkManager.getInstance().getContext()))
        {
            valueCallback.onReceiveValue(null);
            return;
        }

        ActivityLauncher.with(bridgeContext.getContainer().getActivity()).startIntent(provider.createIntent()).subscribe(new ApiSubscriber()
        {
            @Override
            public void onNext(Object result)
            {
                handleResult((ActivityResult<Activity>) result);
            }

            public void handleResult(ActivityResult<Activity> result)
            {
                // -1 is Activity.RESULT_OK. A cancelled or failed activity answers null; otherwise
                // the provider turns the returned Intent into a Uri.
                if (result.getResultCode() != -1)
                {
                    valueCallback.onReceiveValue(null);
                }
                else
                {
                    Uri uri = provider.parseResult(result.getData());
                    valueCallback.onReceiveValue(uri);
                }

            }

            @Override
            public void onError(Throwable error)
            {
                // Answers null first, then passes the error to the per-picker error callback
                // chosen in launchChooser.
                valueCallback.onReceiveValue(null);
                errorCallback.call(error);
            }
        });
    }
}
