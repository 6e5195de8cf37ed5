/*
 * Shows and hides a single static splash dialog whose content is the splash view held in
 * ReactBridge's config. show and dismiss post their work to the main thread through an empty
 * Observable2, whose completion runs the dialog code. This way the dialog is touched on the main
 * thread whichever thread calls them.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.lanrovan.android.rn.bridge.R;

public class SplashScreen {
    private static Dialog dialog;

    public static void show(final Activity activity, final boolean fullscreen) {
        if (activity == null) {
            return;
        }

        Observable2.empty().observeOn(MainThreadSchedulers.mainThread()).subscribe(new Subscriber2<Object>() {
            @Override
            public void onCompleted() {
                // A finishing activity gets no dialog, and the config's splash view is then kept.
                if (!activity.isFinishing()) {
                    // A dialog still showing from an earlier show is closed first, so only one is
                    // on screen.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = new Dialog(activity, fullscreen ? R.style.RN_SplashScreen_Fullscreen : R.style.RN_SplashScreen_SplashTheme);
                    dialog.setContentView(ReactBridge.getConfig().getSplashView());
                    // Each splash view serves one show only; a later show needs setSplashView to
                    // be called again.
                    ReactBridge.getConfig().setSplashView(null); //do not hold a reference
                    dialog.setCancelable(false);

                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onNext(Object obj) {

            }
        });
    }

    public static void show(final Activity activity) {
        show(activity, false);
    }

    public static void dismiss() {
        Observable2.empty().observeOn(MainThreadSchedulers.mainThread()).subscribe(new Subscriber2<Object>() {
            @Override
            public void onCompleted() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cleared even when it was not showing, so the old activity is no longer held.
                dialog = null;
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onNext(Object obj) {

            }
        });
    }
}
