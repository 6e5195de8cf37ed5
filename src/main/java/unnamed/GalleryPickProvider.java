package unnamed;

import android.content.Intent;
import android.net.Uri;

public class GalleryPickProvider extends IntentProvider
{
  @Override
  public Intent createIntent()
  {
    return buildPickIntent();
  }

  private Intent buildPickIntent() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("video/*;image/*");
    return intent;
  }

  @Override
  public  Uri parseResult(Intent result){
    Uri fileUri=null;

    if(result != null) {
      fileUri = result.getData();
    }

    return fileUri;
  }
}
