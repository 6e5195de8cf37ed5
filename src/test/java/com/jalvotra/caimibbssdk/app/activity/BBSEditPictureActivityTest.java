/*
 * Robolectric tests that carry a gallery picture from the post screen through the picture editor
 * and back. pickPicture opens the photo menu on the post screen, answers its ACTION_PICK request
 * with a freshly written PNG and builds the editor from the next intent the post screen starts.
 * The editor's result reaches the post screen by passing the editor's own intent to the post
 * screen's shadow, once as the request and once as the result data. The thread that was really
 * stored is then read from CommunityBackend. Each test runs between a sign-in with external
 * storage marked as mounted and a sign-out.
 */
package com.jalvotra.caimibbssdk.app.activity;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.CommunitySupport;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.data.BBSAttachment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.CommunityBackend;

/**
 * A gallery picture goes through the picture editor into a thread,
 * and the editor takes a picture out again.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSEditPictureActivityTest {

    @Before
    public void signInWithStorage() throws Throwable {
        CommunitySupport.signIn("tester");
        // The shadow environment reports external storage as mounted for every test, before any
        // screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void signOut() {
        CommunitySupport.signOut();
    }

    @Test
    public void pickedPictureIsConfirmedUploadedWithTheThreadOrDeleted() throws Throwable {
        BBSPostActivity post = openPost();
        BBSEditPictureActivity editor = pickPicture(post);
        // ivMenu1 confirms the editor, which finishes right away.
        editor.findViewById(R.id.ivMenu1).performClick();
        assertTrue(editor.isFinishing());
        // The editor's intent is both the request and the result data, so whatever the editor put
        // on it reaches the post screen's result handling. The photo counter then reads "1" for
        // the one confirmed picture.
        shadowOf(post).receiveResult(editor.getIntent(), Activity.RESULT_OK, editor.getIntent());
        assertEquals("1", ((TextView) post.findViewById(R.id.tvPhotoNum)).getText().toString());

        // Forum 201's name arrives asynchronously, so the form is filled only after "股票" is shown.
        idleUntil(() -> "股票".equals(((TextView) post.findViewById(R.id.tvForumName)).getText().toString()));
        ((EditText) post.findViewById(R.id.etTitle)).setText("晒晒持仓");
        ((EditText) post.findViewById(R.id.etContent)).setText("这是我今天的持仓截图请看");
        // tvMenu0 sends the thread. The post screen finishes only after the send has completed, so
        // the wait below is also the wait for the backend.
        post.findViewById(R.id.tvMenu0).performClick();
        idleUntil(post::isFinishing);
        List<JSONObject> threads = CommunityBackend.threads();
        // The thread added last is the one just posted.
        JSONObject thread = threads.get(threads.size() - 1);
        assertEquals("晒晒持仓", thread.getString("title"));
        // A non-empty "images" field means the picture was uploaded and its id was attached to the
        // thread.
        assertFalse("the picture's id", thread.optString("images").isEmpty());

        // a second picture is taken out in the editor: nothing is left to post
        BBSPostActivity next = openPost();
        BBSEditPictureActivity again = pickPicture(next);
        // The picture is deleted before the editor is confirmed, so the result carries no picture
        // and the counter is hidden.
        again.findViewById(R.id.btnDelete).performClick();
        again.findViewById(R.id.ivMenu1).performClick();
        shadowOf(next).receiveResult(again.getIntent(), Activity.RESULT_OK, again.getIntent());
        assertEquals(View.GONE, next.findViewById(R.id.tvPhotoNum).getVisibility());
    }

    @Test
    public void editorLeftForAnotherAppKeepsItsPicture() throws Throwable {
        BBSPostActivity post = openPost();
        BBSEditPictureActivity editor = pickPicture(post);

        // the system keeps a stopped screen's state as a parcel and hands it to the new screen
        Bundle state = new Bundle();
        // The state is written to a Parcel and read back, the same way the system stores it. This
        // checks that BBSAttachment really survives marshalling, not just an in-memory Bundle.
        editor.onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The parcel is rewound so reading starts where writing began.
        parcel.setDataPosition(0);
        Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this class loader, the parcelled attachments in the read-back Bundle could not
        // be unmarshalled.
        saved.setClassLoader(BBSAttachment.class.getClassLoader());
        // setup(saved) passes the restored Bundle to the new editor's lifecycle, as a recreated
        // activity would get it.
        BBSEditPictureActivity again = Robolectric.buildActivity(BBSEditPictureActivity.class, editor.getIntent()).setup(saved).get();
        List<BBSAttachment> pictures = BBSEditPictureActivity.getAttachments(again);
        assertEquals(1, pictures.size());
        // The restored attachment must point at the same file URL as the one the first editor
        // held.
        assertEquals(BBSEditPictureActivity.getAttachments(editor).get(0).getUrl(), pictures.get(0).getUrl());
    }

    /** Opens the post screen of forum 201's picture posts. */
    private static BBSPostActivity openPost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSPostActivity.class)
                .putExtra("page_type", 6).putExtra("plates_id", "201");
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        return Robolectric.buildActivity(BBSPostActivity.class, intent).setup().get();
    }

    /** Picks a picture from the gallery on the post screen and opens the editor it leads to. */
    private static BBSEditPictureActivity pickPicture(BBSPostActivity post) throws Exception {
        // The photo bar opens a popup whose list offers the ways to add a picture.
        post.findViewById(R.id.llPhotoBottomBar).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.itemList);
        // Item 1 is the gallery choice; the ACTION_PICK check below confirms it.
        choices.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        // A real 40 by 30 PNG is written to the cache directory, so the picture code decodes an
        // actual image from the returned file URI.
        File picture = new File(post.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The post screen answers the gallery result by starting the editor. "extra-new-add" marks
        // the picture as newly added.
        Intent edit = shadowOf(post).getNextStartedActivityForResult().intent;
        assertTrue(edit.getBooleanExtra("extra-new-add", false));
        BBSEditPictureActivity editor = Robolectric.buildActivity(BBSEditPictureActivity.class, edit).setup().get();
        // The main looper is drained so the editor's posted work has run before the test touches
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
