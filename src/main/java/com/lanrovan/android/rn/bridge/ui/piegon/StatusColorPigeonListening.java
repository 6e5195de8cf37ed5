/*
 * Applies a status-bar colour requested through the pigeon bridge and reports the outcome through
 * the promise. handle moves to the main thread by observing an empty Observable there, parses the
 * colour string, sets the window's status-bar colour and resolves true, or rejects with the
 * exception message if any step throws.
 */
package com.lanrovan.android.rn.bridge.ui.piegon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.lanrovan.android.reduxpigeon.PigeonListening;
import com.lanrovan.android.reduxpigeon.PigeonPromise;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class StatusColorPigeonListening implements PigeonListening<String> {


    @Override
    public void handle(final Activity activity,
                    final String color, final PigeonPromise pigeonPromise) {

        // An empty Observable completes at once, so doOnCompleted here serves only to run the
        // block on the UI thread, where window changes must happen.
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        try {
                            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                            // throws IllegalArgumentException otherwise, which lands in the catch
                            // below.
                            applyStatusBarColor(activity, Color.parseColor(color));
                            pigeonPromise.resolve(true);
                        } catch (Throwable e) {
                            pigeonPromise.reject(e.getMessage());
                        }
                    }
                }).subscribe();
    }

    private void applyStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorId);
        }
    }

}
