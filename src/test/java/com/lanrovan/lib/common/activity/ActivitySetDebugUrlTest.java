/*
 * Checks the debug URL screen against the shared SDKManager debug URL map. The test puts one base
 * URL with an old debug URL into the map before it builds the activity, so the screen creates its
 * editor rows from that map. It then edits that row, presses Enter and reads the map back.
 */
package com.lanrovan.lib.common.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrovan.lib.common.R;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySetDebugUrlTest {

    /** The screen shows each base URL's debug URL; Enter puts the edited ones in force, Cancel drops edits. */
    @Test
    public void editedDebugUrlTakesEffect() {
        SDKManager.getInstance().getDebugUrl().put("https://edit.example", "http://127.0.0.1:1/old");
        ActivitySetDebugUrl screen = Robolectric.buildActivity(ActivitySetDebugUrl.class).setup().get();
        LinearLayout editors = (LinearLayout) screen.findViewById(R.id.content);
        EditText edit = null;
        // Each child of the content layout is taken to be a row with a label TextView first and
        // its EditText second. The label begins with the base URL, so the row is matched with
        // startsWith.
        for (int i = 0; i < editors.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) editors.getChildAt(i);
            if (((android.widget.TextView) item.getChildAt(0)).getText().toString().startsWith("https://edit.example")) {
                edit = (EditText) item.getChildAt(1);
            }
        }
        assertEquals("http://127.0.0.1:1/old", edit.getText().toString());

        edit.setText("http://127.0.0.1:2/new");
        screen.findViewById(R.id.enter).performClick();
        assertEquals("http://127.0.0.1:2/new", SDKManager.getInstance().getDebugUrl().get("https://edit.example"));
    }
}
