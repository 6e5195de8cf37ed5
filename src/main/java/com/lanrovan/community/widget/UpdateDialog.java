/*
 * Shows an update prompt with a message and a download URL; when the user accepts, it requests the
 * file through RemoteClient, saves the returned bytes under the app's external downloads directory
 * and opens the system package installer on them. Each show, cancel click and download click is
 * reported to two tracking utilities. The view tree is inflated once in the constructor, and
 * findViewById is redirected to it.
 */
package com.lanrovan.community.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFileUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.community.R;
import com.lanrovan.community.remote.RemoteClient;

import java.io.File;

/**
 * Description : 更新弹框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private Context context;
    private String content;    //更新语
    private String url;   //下载地址

    public UpdateDialog(Context context, String content, String url) {
        super(context, R.style.BBSDialog);
        this.context = context;
        this.content = content;
        this.url = url;
        // The tree must exist before initViews runs, since that method looks up views in it;
        // setContentView then attaches this same tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        initViews();
        setContentView(rootView);
    }

    @Override
    public void show() {
        super.show();
        PointSDK.track("update_dialog_numbers");
        BBSPointUtils.trackEvent("bbs_upgrade_page");

    }

    private void initViews() {
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_download).setOnClickListener(this);

        TextView contentTv = (TextView) rootView.findViewById(R.id.tv_content);

        contentTv.setText(content);

    }

    /**
     * Lookups go to rootView, so they work even before setContentView has been called.
     */
    @Override
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            PointSDK.track("update_dialog_cancel");
            BBSPointUtils.trackEvent("upgrade_cancel_click");
            dismiss();
        }
        if (i == R.id.tv_download) {
            PointSDK.track("update_dialog_update");
            BBSPointUtils.trackEvent("upgrade_sure_click");
            // The dialog is dismissed before the download starts, so the listener later runs on a
            // dismissed dialog and uses only its context and url.
            dismiss();
            Toast.makeText(context, "正在后台下载,请稍后", Toast.LENGTH_SHORT).show();
            Response.Listener<byte[]> listener = response -> onDownloaded(response);
            RemoteClient.downloadFile(url, listener);
        }
    }

    private void onDownloaded(byte[] response) {
        // The file name is the URL in URL-safe Base64 without line wrapping, plus ".apk". The same
        // URL always maps to the same file, and a '/' in the URL cannot create a subdirectory
        // because this alphabet has no '/'.
        String apkPath = BBSFileUtils.saveBytes(response, new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + ".apk").getPath());
        installApk(getContext(), apkPath);
    }

    private static void installApk(Context context, String apkPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Android 7 起 file:// 不能交给别的应用，安装包经清单里的 FileProvider 交出
        Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".planck.fileprovider", new File(apkPath))
                : Uri.parse("file://" + apkPath);
        intent.setDataAndType(apkUri,
                              "application/vnd.android.package-archive");
        // NEW_TASK lets the install screen start from a context that is not an Activity.
        // READ_URI_PERMISSION lets the installer read a FileProvider content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
