/*
 * Shows update notes in a dialog. Cancel closes it. Download closes it, shows a toast and requests
 * the package bytes through VersionApi, with a listener built from this dialog. onDownloaded
 * writes the given bytes to an .apk file in the app's external downloads folder and opens the
 * system installer on that file.
 */
package unnamed;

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
import com.lanrovan.community.R;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View rootView;
    private String content;

    private String downloadUrl;

    public UpdateDialog(Context context, String content, String downloadUrl) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.content = content;
        this.downloadUrl = downloadUrl;

        // The view is inflated with no parent, and rootView must be set before bindViews, because
        // lookups go through rootView.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        bindViews();
        setContentView(rootView);
    }

    private void bindViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);
        TextView contentTextView = (TextView) findViewById(R.id.tv_content);
        contentTextView.setText(content);
    }

    /**
     * Searches rootView rather than the window, so views can be found before setContentView runs.
     */
    @Override
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        }
        if (id == R.id.tv_download) {
            dismiss();
            Toast.makeText(context, "正在后台下载,请稍后", Toast.LENGTH_SHORT).show();
            // The dialog is already dismissed here but stays referenced by the listener.
            Response.Listener listener = UpdateResponseListener.create(this);
            VersionApi.downloadBytes(downloadUrl, listener);
        }
    }

    final void onDownloaded(byte[] bytes) {
        // URL-safe Base64 with no wrap or padding avoids '/', '+' and '=' in the file name, and
        // the same URL always gives the same name.
        final String fileName = Base64.encodeToString(downloadUrl.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        final String filePath = ImageCacheUtils.saveBytesToFile(bytes,
                new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".apk").getPath());
        installApk(getContext(), filePath);
    }

    private static void installApk(Context context, String filePath) {
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        // From Android 7 a file:// URI may not be handed to another app, so the apk goes out
        // through the manifest's FileProvider.
        Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".planck.fileprovider", new File(filePath))
                : Uri.parse("file://" + filePath);
        i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer. The read grant lets the
        // installer open a content URI.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(i);
    }
}
