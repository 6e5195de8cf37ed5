/*
 * Builds a camera capture intent aimed at a new timestamped JPEG under DCIM/lanrovan, and
 * afterwards resolves where the photo went. createIntent must run first on the same instance,
 * since it records the path that resolveUri falls back to.
 */
package com.android.lanrovan.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo into DCIM/lanrovan.
 */
public class CameraImageSelector extends IRepoSelector
{
  private String imagePath;

  @Override
  public Intent createIntent()
  {
    return buildCaptureIntent();
  }

  private Intent buildCaptureIntent()
  {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    File lanrovanDir = new File(dir.getAbsolutePath() + File.separator + "lanrovan");
    lanrovanDir.mkdirs();

    // Each call picks a new millisecond-stamped name, replacing the path an earlier call recorded.
    imagePath = lanrovanDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

    intent.putExtra("orientation", 0);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, toFileUri(imagePath));

    return intent;
  }

  @Override
  public Uri resolveUri(Intent result){
    Uri fileUri = null;

    if(result != null) {
      fileUri = result.getData();
    }

    // Without a data Uri in the result, the recorded path is used whether or not the camera wrote
    // the file.
    if(fileUri == null && imagePath != null){
      fileUri = toFileUri(imagePath);
    }

    return fileUri;
  }

}
