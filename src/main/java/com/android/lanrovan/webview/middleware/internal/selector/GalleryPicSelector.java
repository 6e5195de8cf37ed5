/*
 * Gallery image pick: the intent asks for any image MIME type, and the answer is the result's data
 * Uri.
 */
package com.android.lanrovan.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;

/**
 * Picks a picture from the gallery.
 */
public class GalleryPicSelector extends IRepoSelector
{
  @Override
  public Intent createIntent()
  {
    return buildPickIntent();
  }

  private Intent buildPickIntent() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    return intent;
  }

  @Override
  public Uri resolveUri(Intent result){
    Uri fileUri=null;

    // A pick that returns no Intent yields null.
    if(result != null) {
      fileUri = result.getData();
    }

    return fileUri;
  }
}
