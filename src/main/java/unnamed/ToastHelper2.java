package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper2 {

    /**
     * 是否显示Toast
     */
    public static boolean showToasts = false;

    public static void showToast(final Context context, final String message) {
        try {
            boolean debug = SdkManager.getInstance().getConfig().isDebug();
            if (debug && showToasts) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Throwable t) {
        }


    }

}
