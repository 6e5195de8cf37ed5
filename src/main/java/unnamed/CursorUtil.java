/*
 * Android view helpers: screen size from the default display, image dimensions read without
 * decoding pixels, view id generation, and replacement of a text cursor drawable through
 * reflection. The methods are independent and share only the id counter used below API 17.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

public class CursorUtil {

    /**
     * Counter for generateId below API 17; it starts at 1, so the first id handed out is 1.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    // -----------------------------------------------
    // 获取当前屏幕的宽度
    // -----------------------------------------------
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    public static BitmapFactory.Options getImageBounds(File f) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only the size fields of opts and allocates
        // no bitmap, so the options object is the useful result.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
        return opts;
    }

    public static int generateId() {
        int result;
        // From API 17 the platform generator is used; below that, a compare-and-set loop hands out
        // ids from the static counter.
        if (Build.VERSION.SDK_INT >= 17) {
            result = View.generateViewId();
        } else {
            while (true) {
                int current = nextId.get();
                int next = current + 1;
                // Ids wrap from 16777215 back to 1, so the top byte stays zero; for example, when
                // the counter holds 16777215 that value is returned and the counter resets to 1.
                if (next > 16777215) {
                    next = 1;
                }
                // If another thread changed the counter between get and compareAndSet, the swap
                // fails and the loop retries, so concurrent callers get distinct values until the
                // counter wraps.
                if (nextId.compareAndSet(current, next)) {
                    return current;
                }
            }
        }
        // result is assigned only on the API 17+ path, because the other path returns from inside
        // the loop.
        return result;
    }

    /**
     * 替换掉原来系统的cursor
     */
    public static void setCursorDrawable(TextView textView, int id) {
        // Reads TextView's private mEditor field and replaces the editor's mCursorDrawable array
        // with drawables for the given resource; any reflection failure, such as a field absent on
        // this Android version, is swallowed and the cursor stays as it was.
        try {
            TextView.class.getDeclaredField("mCursorDrawableRes").setAccessible(true);
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object editor = mEditor.get(textView);
            Field mCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            mCursorDrawable.setAccessible(true);

            Resources res = textView.getContext().getResources();
            // The array holds two separate Drawable instances loaded from the same resource id.
            Drawable[] drawables = new Drawable[2];
            drawables[0] = res.getDrawable(id);
            drawables[1] = res.getDrawable(id);
            mCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

}
