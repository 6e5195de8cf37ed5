/*
 * Casts its argument to Throwable and passes it, together with the stored Context, to
 * FileChooserHandler.showGalleryFailure; an argument that is not a Throwable throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;

final class ErrorToastCallback implements ResultCallback2
{
  private final Context context;

  private ErrorToastCallback(Context context)
  {
    this.context = context;
  }

  public static ResultCallback2 create(Context context) {
    return new ErrorToastCallback(context);
  }

  // <editor-fold desc="lambda">
  @Override
  public void call(Object o)
  {
    FileChooserHandler.showGalleryFailure(context, (Throwable) o);
  }
  // </editor-fold>
}
