/*
 * Casts its argument to Throwable and passes it, together with the stored Context, to
 * FileChooserHandler.showVideoFailure; an argument that is not a Throwable throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;

final class ErrorLogCallback implements ResultCallback2
{
  private final Context context;

  private ErrorLogCallback(Context context)
  {
    this.context = context;
  }

  public static ResultCallback2 create(Context context) {
    return new ErrorLogCallback(context);
  }

  // <editor-fold desc="lambda">
  @Override
  public void call(Object o)
  {
    FileChooserHandler.showVideoFailure(context, (Throwable) o);
  }
  // </editor-fold>
}
