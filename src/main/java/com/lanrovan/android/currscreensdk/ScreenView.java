/*
 * Full-screen splash ad view that shows a logo band above an ad image and runs a skip countdown.
 * On construction it displays whatever image an earlier run cached, then asks the server for the
 * current ad. The reply is stored in SplashStore, and its image is downloaded to a cache file for
 * a later showing, not the current one. AdSetting is the handle callers use to set the duration
 * and listeners; its finished flag lets only the first of time-up, ad click or skip reach a
 * listener. SplashStore keeps the ad's URL, message, file path and expiry in shared preferences.
 */
package com.lanrovan.android.currscreensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

import com.lanrovan.android.currscreensdk.network.Remote;
import com.lanrovan.android.currscreensdk.utils.FileUtils;
import com.lanrovan.android.currscreensdk.utils.SharedPreferencesUtils;
import com.lanrovan.android.currscreensdk.vo.ScreenData;

public class ScreenView extends FrameLayout implements View.OnClickListener {

    private ImageView logoImage;
    private ImageView adImage;
    private Button skipButton;
    /**
     * Created in init before showImages runs, because showImages reads its fallback resource ids.
     */
    private AdSetting setting;

    public ScreenView(Context context) {
        super(context);
        init();
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_screen, this);
        setting = new AdSetting();
        skipButton = (Button) findViewById(R.id.button_skip);
        logoImage = (ImageView) findViewById(R.id.logo_image);
        adImage = (ImageView) findViewById(R.id.ad_image);
        // Example on a 1080 x 1920 display: the logo becomes 1080 x 432 (0.4 of the width), and
        // the ad image 1080 x 1563, the height less 0.33 of the width (1920 - 356.4, truncated).
        ViewGroup.LayoutParams logoLp = logoImage.getLayoutParams();
        logoLp.width = getDisplayWidth();
        logoLp.height = (int) (getDisplayWidth() * 0.4);
        logoImage.setLayoutParams(logoLp);
        ViewGroup.LayoutParams adImageLp = adImage.getLayoutParams();
        adImageLp.width = getDisplayWidth();
        adImageLp.height = (int) (getDisplayHeight() - getDisplayWidth() * 0.33);
        adImage.setLayoutParams(adImageLp);
        // The cached image is shown before the fetch starts, so a newly fetched ad only appears
        // the next time the view is built.
        showImages();
        fetchSettings();
    }

    /**
     * Prefers the decoded cache file. If there is no path or it cannot be decoded, it falls back
     * to a positive adImageRes and wipes all stored ad data, so no message or URL from that ad
     * remains.
     */
    private void showImages() {
        int logoImageRes = setting.logoImageRes > 0 ? setting.logoImageRes : R.mipmap.default_lanrovan_logo;
        logoImage.setImageResource(logoImageRes);
        String picFile = SplashStore.getPicFile();
        if (!TextUtils.isEmpty(picFile)) {
            Bitmap bitmap = BitmapFactory.decodeFile(picFile);
            if (bitmap != null) {
                adImage.setImageBitmap(bitmap);
                return;
            }
        }
        if (setting.adImageRes > 0) {
            adImage.setImageResource(setting.adImageRes);
        }
        SplashStore.clearPic();
    }

    private void loadAdImage() {
        String picUrl = SplashStore.getPicUrl();
        if (TextUtils.isEmpty(picUrl)) {
            SplashStore.clearPic();
            return;
        }
        // The decimal hash of the URL names the cache file, so a changed URL gives a new file name
        // and forces a new download.
        final String cacheKey = String.valueOf(picUrl.hashCode());
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SplashStore.clearPic();
            }
        };
        Response.Listener<byte[]> listener = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                boolean success = false;
                // An empty body or a failed write counts as failure and clears every stored field,
                // including the URL and message just saved.
                if (response.length > 0) {
                    String filePath = FileUtils.writeCacheFile(response, cacheKey);
                    if (!TextUtils.isEmpty(filePath)) {
                        SplashStore.setPicFile(filePath);
                        success = true;
                    }
                }
                if (!success) {
                    SplashStore.clearPic();
                }
            }
        };
        String picFile = SplashStore.getPicFile();
        boolean hasCache = false;
        if (!TextUtils.isEmpty(picFile)) {
            File file = new File(picFile);
            String[] fileName = picFile.split(File.separator);
            // A cache hit needs the stored path's last segment to equal this URL's key and the
            // file to still exist on disk.
            if (fileName[fileName.length - 1].equals(cacheKey)) {
                if (file.exists()) {
                    hasCache = true;
                }
            }
        }
        if (!hasCache) {
            Remote.getInstance().downloadBytes(picUrl, listener, errorListener);
        }
    }

    private void fetchSettings() {
        Response.Listener<ScreenData> listener = new Response.Listener<ScreenData>() {
            @Override
            public void onResponse(ScreenData response) {
                SplashStore.setPicMsg(response.message);
                SplashStore.setPicUrl(response.url);
                // Multiplied by 1000 so it can be compared with System.currentTimeMillis in
                // isPicValid.
                SplashStore.setExpireTime(response.expireTime * 1000L);
                loadAdImage();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SplashStore.clearPic();
            }
        };
        Remote.getInstance().fetchScreen(listener, errorListener);
    }

    public ISettings getSetting() {
        return setting;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ad_click_effect_view) {
            setting.notifyAdClicked();
        }
        if (i == R.id.button_skip) {
            setting.notifySkipped();
        }
    }

    /**
     * Caller-facing settings returned by getSetting. Once a callback with a listener has run,
     * finished is set and the other callbacks and the countdown stop.
     */
    class AdSetting implements ISettings {
        private long durationMs = 0;
        private OnTimeUpListener showListener;
        private OnSkipListener skipListener;
        private OnScreenClickListener clickListener;
        private int adImageRes = -1;
        private int logoImageRes = -1;
        private Handler handler = new Handler();
        private boolean finished = false;

        private Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                AdSetting.this.notifyShown();
            }
        };

        private Runnable countdownRunnable = new Runnable() {

            // Captured on the first run, so every later run measures from the same start.
            private long startTime = -1;

            @Override
            public void run() {
                if (startTime < 0) {
                    startTime = System.currentTimeMillis();
                }
                long leftTime = startTime + durationMs - System.currentTimeMillis();
                // round up when just short of a full second
                if (leftTime % 1000 > 950) {
                    leftTime += 100;
                }
                // Integer division truncates: with 3000 ms total, 2940 ms left shows 2, while 2960
                // ms is lifted to 3060 and shows 3.
                int timeSecond = (int) (leftTime / 1000);
                if (timeSecond >= 0 && !finished) {
                    // Reposts itself every 500 ms until the second count drops below zero or a
                    // callback has finished the screen.
                    handler.postDelayed(this, 500);
                    skipButton.setText(String.format("跳过 %d", timeSecond));
                }
            }
        };

        private AdSetting() {
        }

        @Override
        public void setDuration(long durationMs) {
            this.durationMs = durationMs;
            // Starts both timers, the time-up callback after the full duration and the first
            // countdown tick at once; calling it again posts another pair.
            handler.postDelayed(finishRunnable, this.durationMs);
            handler.postDelayed(countdownRunnable, 0);
        }

        @Override
        public void setOnScreenClickListener(OnScreenClickListener listener) {
            // The click target is wired only when a message is stored from an earlier fetch;
            // otherwise the listener is dropped.
            if (listener != null) {
                if (!TextUtils.isEmpty(SplashStore.getPicMsg())) {
                    this.clickListener = listener;
                    findViewById(R.id.ad_click_effect_view).setOnClickListener(ScreenView.this);
                }
            }
        }

        @Override
        public void setOnTimeUpListener(OnTimeUpListener listener) {
            if (listener != null) {
                this.showListener = listener;
            }
        }

        @Override
        public void setOnSkipListener(OnSkipListener listener) {
            if (listener != null) {
                this.skipListener = listener;
                // The skip button only reacts once a listener is set.
                skipButton.setOnClickListener(ScreenView.this);
            }
        }

        @Override
        public void setSkipVisible(boolean skipAble) {
            skipButton.setVisibility(skipAble ? VISIBLE : GONE);
        }

        /**
         * Without the logo the ad image takes the full display height; with it the height returns
         * to the value init uses.
         */
        public void setLogoVisible(boolean visible) {
            if (visible) {
                logoImage.setVisibility(VISIBLE);
                ViewGroup.LayoutParams adImageLp = adImage.getLayoutParams();
                adImageLp.height = (int) (getDisplayHeight() - getDisplayWidth() * 0.33);
                adImage.setLayoutParams(adImageLp);
            } else {
                logoImage.setVisibility(GONE);
                ViewGroup.LayoutParams adImageLp = adImage.getLayoutParams();
                adImageLp.height = getDisplayHeight();
                adImage.setLayoutParams(adImageLp);
            }
            showImages();
        }

        /**
         * Marks finished only when its listener exists, so a missing listener leaves the other
         * callbacks free to fire.
         */
        private void notifyShown() {
            if (showListener != null) {
                if (!finished) {
                    showListener.onTimeUp();
                    finished = true;
                }
            }
        }

        private void notifyAdClicked() {
            if (clickListener != null) {
                if (!finished) {
                    clickListener.onScreenClick(SplashStore.getPicMsg());
                    finished = true;
                }
            }
        }

        private void notifySkipped() {
            if (skipListener != null) {
                if (!finished) {
                    skipListener.onSkip();
                    finished = true;
                }
            }
        }

    }

    /**
     * Static accessors over one shared-preferences file; the getters return an empty string or 0
     * when nothing is stored.
     */
    public static class SplashStore {

        private static final String KEY_PIC_URL = "screen pic url key";
        private static final String KEY_PIC_MSG = "screen pic msg key";
        private static final String KEY_PIC_FILE = "screen pic file key";
        private static final String KEY_PIC_EXPIRE_TIME = "screen pic expire time key";
        private static final String KEY_SP_NAME = "screen sp name";

        static String getPicUrl() {
            return SharedPreferencesUtils.getString(KEY_SP_NAME, KEY_PIC_URL, "");
        }

        static void setPicUrl(String url) {
            SharedPreferencesUtils.putString(KEY_SP_NAME, KEY_PIC_URL, url);
        }

        static String getPicMsg() {
            return SharedPreferencesUtils.getString(KEY_SP_NAME, KEY_PIC_MSG, "");
        }

        static void setPicMsg(String msg) {
            SharedPreferencesUtils.putString(KEY_SP_NAME, KEY_PIC_MSG, msg);
        }

        static String getPicFile() {
            return SharedPreferencesUtils.getString(KEY_SP_NAME, KEY_PIC_FILE, "");
        }

        static void setPicFile(String file) {
            SharedPreferencesUtils.putString(KEY_SP_NAME, KEY_PIC_FILE, file);
        }

        static long getExpireTime() {
            return SharedPreferencesUtils.getLong(KEY_SP_NAME, KEY_PIC_EXPIRE_TIME, 0L);
        }

        static void setExpireTime(long time) {
            SharedPreferencesUtils.putLong(KEY_SP_NAME, KEY_PIC_EXPIRE_TIME, time);
        }

        /**
         * True only for an existing cache file whose expiry is still ahead. An expired record is
         * cleared, and with the default expiry of 0 any file counts as expired.
         */
        public static boolean isPicValid() {
            String picFile = getPicFile();
            if (!TextUtils.isEmpty(picFile)) {
                File file = new File(picFile);
                if (file.exists()) {
                    long expireTime = getExpireTime();
                    if (System.currentTimeMillis() > expireTime) {
                        clearPic();
                    } else {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Resets all four keys together, so no field from an old ad is left behind after a
         * failure.
         */
        static void clearPic() {
            setPicFile("");
            setPicUrl("");
            setPicMsg("");
            setExpireTime(0);
        }

    }

    /**
     * Reads the default display's size in pixels on each call.
     */
    private int getDisplayWidth() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    private int getDisplayHeight() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

}
