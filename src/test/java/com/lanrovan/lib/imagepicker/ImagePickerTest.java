/*
 * Drives the image picker's two screens under Robolectric, using a fake photo store registered for
 * MediaStore. PicSelector lists the store's photos in a grid, limits how many can be checked,
 * opens PicExhibition for a tapped photo and returns the checked paths. PicExhibition pages
 * through the paths it is given and edits the same selection. Both screens return the list under
 * the ExtraSelectPicList extra. Some label updates are posted, so the test idles the main looper
 * before reading them.
 */
package com.lanrovan.lib.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrovan.lib.imagepicker.exhibition.PicExhibition;
import com.lanrovan.lib.imagepicker.selector.PicSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** The device's photo store: three photos in two albums. */
    public static class Photos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores uri, selection and order, and always returns the same three rows. MatrixCursor
         * needs each row to match the projection's length, so the picker has to ask for three
         * columns, in this order: an album number, the album name and the file path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "Camera", "/sdcard/DCIM/a.jpg"});
            cursor.addRow(new Object[]{1, "Camera", "/sdcard/DCIM/b.jpg"});
            cursor.addRow(new Object[]{2, "Shots", "/sdcard/Shots/c.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void photoStore() {
        // Registering under MediaStore.AUTHORITY makes the picker's media queries reach Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, so that posted work, such as the done label
        // update, has happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tapping a photo's box selects it up to the limit, tapping the photo opens it, done hands the paths back. */
    @Test
    public void selectsPhotosAndReturnsThem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Intent for a selector that allows at most two photos.
        Intent intent = ImagePicker.createSelectorIntent(host, 2);
        PicSelector selector = Robolectric.buildActivity(PicSelector.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.p_rv_pics);
        // Measuring and laying out the grid makes the RecyclerView bind its rows; without it,
        // getChildAt returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Checks b (position 1), then a (position 0), then c (position 2). The third tap would go
        // past the limit of two and is refused, so the label reads 2/2.
        grid.getChildAt(1).findViewById(R.id.cb_check_pic_root).performClick();
        grid.getChildAt(0).findViewById(R.id.cb_check_pic_root).performClick();
        grid.getChildAt(2).findViewById(R.id.cb_check_pic_root).performClick();
        idle();
        assertEquals("完成(2/2)", ((TextView) selector.findViewById(R.id.p_tv_done)).getText().toString());

        // Tapping the picture itself, not its box, starts PicExhibition for a result, with the
        // tapped position 2 as the start index.
        grid.getChildAt(2).findViewById(R.id.iv_pic).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(PicExhibition.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(2, preview.intent.getIntExtra("ExtraSelectIndex", -1));

        selector.findViewById(R.id.p_tv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The paths come back in the order they were checked, b before a, not in grid order.
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg"),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("ExtraSelectPicList"));
    }

    /** The photo screen drops and adds the shown photo, keeps to the limit and hands the selection back. */
    @Test
    public void exhibitionChangesTheSelection() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes three paths, two of them already selected, a limit of two, and page 1 as the
        // start, which shows the unselected /p/2.jpg.
        ImagePicker.startExhibition(host, new ArrayList<>(Arrays.asList("/p/1.jpg", "/p/2.jpg", "/p/3.jpg")),
                new ArrayList<>(Arrays.asList("/p/1.jpg", "/p/3.jpg")), 2, 1, 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PicExhibition exhibition = Robolectric.buildActivity(PicExhibition.class, intent).setup().get();

        // Selecting /p/2.jpg would make three out of a limit of two, so a dialog is shown and the
        // count stays at 2/2.
        exhibition.findViewById(R.id.p_cb_select).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("完成(2/2)", ((TextView) exhibition.findViewById(R.id.p_tv_done)).getText().toString());

        ((ViewPager) exhibition.findViewById(R.id.p_vp_pics)).setCurrentItem(0);
        // Page 0 shows /p/1.jpg, which is selected, so the same box now removes it, giving 1/2.
        exhibition.findViewById(R.id.p_cb_select).performClick();
        assertEquals("完成(1/2)", ((TextView) exhibition.findViewById(R.id.p_tv_done)).getText().toString());

        exhibition.findViewById(R.id.p_tv_done).performClick();
        // Only /p/3.jpg is left in the returned selection.
        assertEquals(Arrays.asList("/p/3.jpg"),
                shadowOf(exhibition).getResultIntent().getStringArrayListExtra("ExtraSelectPicList"));
    }
}
