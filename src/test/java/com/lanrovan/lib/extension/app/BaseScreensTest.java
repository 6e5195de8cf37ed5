/*
 * Covers two parts of the extension library's app layer under Robolectric. The first is
 * BaseActionBarActivity, which puts the view passed to setContentView inside its own layout, below
 * an action bar with a back item. The second is SimpleToastErrorSubscriber, which turns errors
 * into toasts. The toast check reads ShadowToast, so the application context is set first.
 */
package com.lanrovan.lib.extension.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.act.BaseActionBarActivity;
import com.lanrovan.lib.extension.remote.SimpleToastErrorSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Minimal screen whose whole content is one TextView; the test finds it again inside the base
     * class's content layout.
     */
    public static class Screen extends BaseActionBarActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("content");
            setContentView(text);
        }
    }

    /** An action-bar screen puts its content under the bar; the bar's back item closes it. */
    @Test
    public void actionBarWrapsTheContentAndGoesBack() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The TextView is not the window root; it sits as the first child of the library's content
        // layout.
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.libe_contentLayout);
        assertEquals("content", ((TextView) content.getChildAt(0)).getText().toString());
        TextView back = (TextView) screen.findViewById(R.id.libe_tvActionBack);
        // The back item's label is a fixed text from the library and is compared exactly.
        assertEquals("返回", back.getText().toString());

        // Clicking back finishes the activity, so isFinishing becomes true.
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    /** A request error shows its own message as a toast; any other error shows the common one. */
    @Test
    public void toastSubscriberShowsTheErrorMessage() {
        // The subscriber shows its toasts through AppContextStatic, so the context is set before
        // onError is called.
        AppContextStatic.setAppContext(RuntimeEnvironment.getApplication());
        SimpleToastErrorSubscriber<Object> subscriber = new SimpleToastErrorSubscriber<Object>();
        subscriber.onError(new VolleyError("网络不给力"));
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        // A non-Volley error's own message is not shown; the fixed common text appears instead.
        subscriber.onError(new IllegalStateException("internal"));
        assertEquals("出错了，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
