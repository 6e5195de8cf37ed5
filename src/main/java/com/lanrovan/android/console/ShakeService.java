/*
 * Service that listens for device shakes and, on each shake, shows a small floating button over
 * other windows for 3 seconds. Tapping the button opens MainActivity in a new task and removes the
 * button. buttonShown records whether the button is attached, so the click, timer and onDestroy
 * paths each remove it only while it is shown, and a shake while it is shown does not add it
 * again. ConsoleLifecycleCallback starts and stops the service.
 */
package com.lanrovan.android.console;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.squareup.seismic.ShakeDetector;

public class ShakeService extends Service implements ShakeDetector.Listener {


    private ShakeDetector shakeDetector;
    private Button button;
    private WindowManager windowManager;
    private boolean buttonShown = false;
    private WindowManager.LayoutParams layoutParams;

    public ShakeService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        shakeDetector = new ShakeDetector(this);
        // Listening starts with the service and stops in onDestroy.
        shakeDetector.start(sensorManager);
        windowManager = (WindowManager) this.getSystemService((Context.WINDOW_SERVICE));
        layoutParams = createLayoutParams();
        this.button = new Button(this);
        // One Button is built here and reused for every shake.
        button.setBackgroundResource(R.drawable.console_shape_hammer);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShakeService.this, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (buttonShown) {
                    buttonShown = false;
                    windowManager.removeView(button);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shakeDetector.stop();
        if (buttonShown) {
            buttonShown = false;
            windowManager.removeView(button);
        }
    }

    @Override
    public void hearShake() {// Do work to handle shake
        Log.d("Shake", "Don't shake me, bro");
        if (!buttonShown) {
            showButton();
        }
    }


    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();// 大小的配置
        // TYPE_PHONE draws above other apps and needs the overlay (SYSTEM_ALERT_WINDOW)
        // permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        // NOT_FOCUSABLE leaves key input with the window below; NOT_TOUCH_MODAL lets touches
        // outside the button pass through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//下层focusable为NOT_FOCUSABLE的view才能听到Back键事件
        layoutParams.format = PixelFormat.TRANSLUCENT;
        Resources r = getResources();


        // The button is 50dp square and sits 80dp above the bottom: at density 2.0 that is 100px
        // wide and 160px up.
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
        int posY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, r.getDisplayMetrics());


        int intpixel = (int) pixel;
        //根据实际的UI图调整
        layoutParams.width = intpixel;
        layoutParams.height = intpixel;
        // With BOTTOM gravity, y is measured upward from the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        layoutParams.y = posY;

        return layoutParams;
    }

    interface TimeListener {
        void onTimeout();
    }

    private void showButton() {
        windowManager.addView(this.button, layoutParams);
        // Set right after addView so later removals see the button as attached.
        this.buttonShown = true;
        //3秒后消失
        startHideTimer(3, new TimeListener() {
            @Override
            public void onTimeout() {
                // If the button was already tapped away, the flag is false and the timeout does
                // nothing.
                if (buttonShown) {
                    buttonShown = false;
                    windowManager.removeView(button);
                }
            }
        });
    }


    private void startHideTimer(long secs, final TimeListener listener) {
        // Runs for secs * 1000 ms (3 s gives 3000 ms); the one-second ticks are ignored and only
        // onFinish acts.
        CountDownTimer timer = new CountDownTimer(secs * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                listener.onTimeout();
            }
        };
        timer.start();
    }

}
