/*
 * Walks the debug console from a shake to the detail screen. With ConsoleSDK enabled and a
 * ListInfo registered, an activity start must start ShakeService. A shake then adds a floating
 * button to the window manager, and the button leads through MainActivity, ConsoleListActivity and
 * ConsoleTextActivity. Each started intent is built into the next activity, so the index extra
 * chains the screens together. tearDown switches the static enabled flag off so it does not carry
 * into other tests.
 */
package com.lanrovan.android.console;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.android.console.vo.ListInfo;
import com.lanrovan.android.console.vo.TextInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    @After
    public void tearDown() {
        ConsoleSDK.enabled = false;
    }

    /** An activity start runs ShakeService; a shake shows the button, which opens the tree. */
    @Test
    public void shakeOpensTheConsoleTree() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is set and the list registered before the activity start, since the test
        // expects that start to begin ShakeService.
        ConsoleSDK.enabled = true;
        TextInfo header = new TextInfo("Header");
        header.setContent("{\"a\":1}");
        header.setSubtitle("last request");
        ListInfo list = new ListInfo("Neutron");
        list.addInfo(header);
        ConsoleSDK.getInstance().register(list);

        // Drains the services already queued by the app's start, so the next one read is the one
        // this activity start begins.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the app's start began
        }
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ShakeService.class.getName(), service.getComponent().getClassName());

        ShakeService shake = Robolectric.buildService(ShakeService.class, service).create().get();
        shake.hearShake();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The button is taken as the last view in the window manager, the one the shake added.
        View button = views.get(views.size() - 1);
        button.performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity root = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView names = root.getListView();
        // The SDKs the app's start begins register their own entries too.
        int neutron = 0;
        // Other SDKs' entries share the list, so the test searches for the Neutron entry's
        // position instead of assuming it is first.
        while (!"Neutron".equals(names.getItemAtPosition(neutron))) {
            neutron++;
        }
        shadowOf(names).performItemClick(neutron);
        Intent listIntent = shadowOf(root).getNextStartedActivity();
        // The list screen's index is the registered list's name.
        assertEquals("Neutron", listIntent.getStringExtra("index"));

        ConsoleListActivity listScreen = Robolectric.buildActivity(ConsoleListActivity.class, listIntent).setup().get();
        shadowOf(listScreen.getListView()).performItemClick(0);
        Intent textIntent = shadowOf(listScreen).getNextStartedActivity();
        // The text screen's index joins the list name and the info name with an underscore:
        // Neutron_Header.
        assertEquals("Neutron_Header", textIntent.getStringExtra("index"));

        ConsoleTextActivity text = Robolectric.buildActivity(ConsoleTextActivity.class, textIntent).setup().get();
        // The content {"a":1} is shown pretty-printed with two-space indentation, and the subtitle
        // goes into tv_extend.
        assertEquals("{\n  \"a\": 1\n}", ((TextView) text.findViewById(R.id.codeView)).getText().toString());
        assertEquals("last request", ((TextView) text.findViewById(R.id.tv_extend)).getText().toString());

        // Pauses and stops the host activity, then runs what that queues on the main looper before
        // the test ends.
        host.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
