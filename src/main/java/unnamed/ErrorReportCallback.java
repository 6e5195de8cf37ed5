/*
 * Casts its argument to Throwable and passes it, together with the stored Context, to
 * FileChooserHandler.showCameraFailure; an argument that is not a Throwable throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;

final class ErrorReportCallback implements ResultCallback2
{
  private final Context context;

  private ErrorReportCallback(Context context)
  {
    this.context = context;
  }

  public static ResultCallback2 create(Context context) {
    return new ErrorReportCallback(context);
  }

  // <editor-fold desc="lambda">
  @Override
  public void call(Object o)
  {
    FileChooserHandler.showCameraFailure(context, (Throwable) o);
  }
  // </editor-fold>
}
