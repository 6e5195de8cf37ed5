/*
 * Runs the app's start in Robolectric. It takes the manifest's launch intent, builds that activity
 * and lets the looper run for 3 s. It then follows whatever activity was started next, for up to
 * 10 steps. Finally it prints the visible texts of the last screen and renders its decor view to a
 * PNG.
 */
package com.lanrovan.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: runs the app in its host, Robolectric. The Application starts as
 * the manifest declares it; the launcher activity is started, the looper runs, each activity the
 * app starts is followed, and what the last screen shows is printed and saved to
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("the manifest declares no launcher activity");
            return;
        }
        Activity top = null;
        // The loop stops after 10 activities or when nothing new was started; top is always the
        // last one built.
        for (int step = 0; step < 10 && intent != null; step++) {
            // Only explicit intents are followed, because the class is loaded from the intent's
            // component name.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start " + type.getName());
            top = Robolectric.buildActivity(type, intent).setup().get();
            // idleFor advances the looper's clock by 3 s, so delayed posts such as timed forwards
            // also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = top.getWindow().getDecorView();
        System.out.println("screen of " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : "") + ":");
        printTexts(root, "  ");
        File png = new File("target/app-start.png");
        // Both sizes are raised to at least 1, because createBitmap rejects a zero width or height
        // when the view has no size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so the output is a flat list rather than a
                // tree.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
