package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class CameraCaptureProvider extends IntentProvider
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

    imagePath = lanrovanDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

    intent.putExtra("orientation", 0);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(imagePath));

    return intent;
  }

  @Override
  public  Uri parseResult(Intent result){
    Uri fileUri = null;

    if(result != null) {
      fileUri = result.getData();
    }

    if(fileUri == null && imagePath != null){
      fileUri = FileProviderHelper.getUriForFile(SdkManager.getInstance().getContext(), new File(imagePath));

      if (fileUri == null) {
        fileUri = Uri.fromFile(new File(imagePath));
      }
    }

    return fileUri;
  }

}
