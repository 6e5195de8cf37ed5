/*
 * Runs the avatar change end to end under Robolectric. A signed-in user, a React context resumed
 * on a plain activity, and mounted, writable storage let the RN command "BBSSelectPortrait" open a
 * choice dialog. The test clicks the album row, answers the album pick with a test photo, answers
 * the crop screen that follows, and waits for the command's promise. The resolved JSON carries the
 * portrait address, which is fetched over HTTP and must decode to a square bitmap.
 */
package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.forResult;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lanrovan.android.rn.bridge.RecordingPromise;
import com.lanrovan.android.bbs.lib.profession.avatar.BBSCropActivity;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The forum's RN page changes the avatar: a photo of the album, cropped square, goes to
 * the account server for the signed-in user, and JS gets its address.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAvatarTest {

    @Test
    public void albumPhotoIsCroppedAndUploaded() throws Throwable {
        // Signing in first makes the upload belong to a signed-in account, which the avatar flow
        // is for.
        ForumTestSupport.signIn();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // onHostResume gives the context a current activity, so the module's dialog and activity
        // starts are made from this page, and forResult(page) finds them there.
        context.onHostResume(page);
        // Storage is mounted and the write permission granted before the command runs, so the
        // photo flow starts from these conditions rather than from a permission or storage prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordingPromise promise = new RecordingPromise();
        new PigeonReactModule(context).send("BBSSelectPortrait", "{}", promise);
        // The dialog is posted to the main looper, so it only exists for ShadowDialog after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 of the dialog's list is the album choice, as the ACTION_PICK check below confirms;
        // performItemClick needs the row's view, its position and its id.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // forResult's array holds the activity that receives the result at index 0 and the started
        // intent at index 1, so results go to the shadow of element 0.
        Object[] album = forResult(page);
        assertEquals(Intent.ACTION_PICK, ((Intent) album[1]).getAction());
        // The pick is answered with a file Uri of the test photo, as a gallery would return it.
        shadowOf((Activity) album[0]).receiveResult((Intent) album[1], Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo("me.png"))));
        // Idling lets the pick's result be handled, which starts the crop screen read next.
        shadowOf(Looper.getMainLooper()).idle();
        // The crop screen (login's CropGallery) draws on a surface Robolectric doesn't give;
        // its confirm answers RESULT_OK and leaves the square to the upload.
        Object[] crop = forResult(page);
        Intent cropIntent = (Intent) crop[1];
        assertEquals(BBSCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // A ratio of 1.0 asks for a square crop; the default of 0 makes a missing extra fail the
        // check.
        assertEquals(1.0f, cropIntent.getFloatExtra("extra_ratio_of_width", 0), 0);
        shadowOf((Activity) crop[0]).receiveResult(cropIntent, Activity.RESULT_OK, null);

        // The upload runs off the main thread, so idleUntil keeps idling until the promise reports
        // it is settled.
        idleUntil(() -> promise.settled);
        String portrait = new JSONObject((String) promise.resolved).getString("portrait");
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
        HttpURLConnection served = (HttpURLConnection) new URL(portrait).openConnection();
        assertEquals(200, served.getResponseCode());
        Bitmap avatar = BitmapFactory.decodeStream(served.getInputStream());
        // Equal width and height show that the square crop is what the server stores and serves.
        assertEquals(29, avatar.getWidth());
        assertEquals(29, avatar.getHeight());
    }
}
