/*
 * Base class for intent sources. Subclasses build the Intent to launch and turn the returned
 * Intent into a Uri, and toUri converts plain file paths through FileUris.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public abstract class IntentProvider
{
  Uri toUri(String path)
  {
    return FileUris.fromPath(path);
  }

  public abstract Intent createIntent();

  public abstract Uri parseResult(Intent intent);
}
