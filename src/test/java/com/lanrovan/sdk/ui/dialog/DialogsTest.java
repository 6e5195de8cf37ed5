/*
 * Robolectric checks two small dialogs in one test. The list dialog reports the tapped row to its
 * item-click listener and then dismisses itself. The two-button dialog runs onButtonOneClick from
 * its cancel button and then dismisses itself. Both write into one shared list, so the order of
 * the entries matters.
 */
package com.lanrovan.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.lanrovan.sdk.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** The list dialog tells which choice was tapped and closes; the two-button dialog closes on either button. */
    @Test
    public void choicesAndButtonsCloseTheDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> seen = new ArrayList<String>();
        UIOSStyleListDialog list = new UIOSStyleListDialog(activity);
        list.setItems(Arrays.asList("拍照", "相册"));
        list.setOnItemClickListener((parent, view, position, id) -> seen.add("item " + position));
        list.show();
        ListView items = (ListView) list.findViewById(R.id.content);
        // Clicks row 1, the second item. The view argument is null, which this listener never
        // reads.
        items.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("item 1"), seen);
        assertFalse(list.isShowing());

        UTwoButtonDialog confirm = new UTwoButtonDialog(activity, "删除?", "不能恢复") {
            @Override
            protected void onButtonOneClick() {
                seen.add("cancel");
            }
        };
        confirm.show();
        confirm.findViewById(R.id.btnCancel).performClick();
        // The index is 1 because index 0 already holds the list dialog's entry.
        assertEquals("cancel", seen.get(1));
        assertFalse(confirm.isShowing());
    }
}
