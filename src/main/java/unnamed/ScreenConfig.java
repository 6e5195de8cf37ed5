/*
 * Computes screen-derived constants once, when the class is first loaded, from the app context's
 * display metrics. When no context exists yet, it falls back to fixed values.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Context;
import android.util.DisplayMetrics;

public abstract class ScreenConfig {
    
    public static int screenMaxSize;
    public static long maxCacheBytes;
    public static int density;
    static {
        Context context = JalvotraFundEnv.getAppContext();
        if(context == null) {
            screenMaxSize = 800;
            maxCacheBytes = 768000;
            density = 80;
        } else {
            DisplayMetrics m = context.getResources().getDisplayMetrics();
            screenMaxSize = Math.max(Math.max(m.widthPixels, m.heightPixels), 800);
            // Multiplication binds tighter than the shift, so this is twice the square. For
            // 1920x1080 that gives 7,372,800 bytes, capped at one eighth of
            // BitmapCache.maxCacheSize and never below 768000.
            maxCacheBytes = Math.min(Math.max(768000, screenMaxSize * screenMaxSize << 1), BitmapCache.maxCacheSize >> 3);
            if (m.heightPixels > 240 && m.widthPixels > 240) {
                if(m.heightPixels > 320 && m.widthPixels > 320) {
                    density = 80;
                } else {
                    density = 54;
                }
            } else {
                density = 40;
            }
        }
    }
    
}
