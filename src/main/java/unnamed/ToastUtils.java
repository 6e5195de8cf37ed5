/*
 * Shows short toasts through one shared static Toast, cancelling the previous one first so a new
 * message replaces it instead of queueing; the application context is used, not the caller's.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils
{
	private static Toast toast;

	public static void showToast(Context context, String text)
	{
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, @StringRes int strRes)
	{
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(context.getApplicationContext(), strRes, Toast.LENGTH_SHORT);
		toast.show();
	}
}
