package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.forResult;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.photo;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetail;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.post.question.BBSChooseQuestionTypeActivity;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;
import com.lanrovan.android.gatlin.IGatlinEditor;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.android.rn.bridge.RecordingPromise;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ForumBackend;

/**
 * The post editor with the forum's own editors: a question with its type and a
 * photo; an answer; a refusal for an account without a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPostTest {

    private String token;

    private Activity from;

    @Before
    public void signedIn() throws Exception {
        token = ForumTestSupport.signIn();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Activity editor(Intent intent) {
        assertEquals(BBSPostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BBSPostActivity.class, intent).setup().get();
    }

    /**
     * The activity an RxActivityResult call of this activity starts through its holder, with
     * the holder (which gets the result).
     */
    private static View child(Activity editor, int bar, int index) {
        return ((ViewGroup) editor.findViewById(bar)).getChildAt(index);
    }

    /**
     * Picks a gallery photo with the bottom bar's photo button.
     */
    private static void pickPhoto(Activity editor, int button, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        child(editor, R.id.bbs_post_bottom_bar_right, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Object[] pickerCall = forResult(editor);
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo(name).getPath());
        shadowOf((Activity) pickerCall[0]).receiveResult((Intent) pickerCall[1], Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("ExtraSelectPicList", picked));
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * A question needs a type (the chooser lists the server's types); the
     * gallery's photo is uploaded and sent as the server's picture; the page returns the new
     * question's tid and opens it.
     */
    @Test
    public void askAQuestionWithATypeAndAPhoto() throws Throwable {
        BBSTipsLaunchUtils.openNewQuestion(from);
        Activity editor = editor(shadowOf(from).getNextStartedActivity());
        View decor = editor.getWindow().getDecorView();
        assertTrue(texts(decor).toString(), texts(decor).contains("提问"));

        editor.findViewById(R.id.bbs_post_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择问题分类", ShadowToast.getTextOfLatestToast());
        Object[] typeCall = forResult(editor);
        Activity chooser = Robolectric.buildActivity(BBSChooseQuestionTypeActivity.class, (Intent) typeCall[1]).setup().get();
        awaitText(chooser.getWindow().getDecorView(), "其他");
        clickText(chooser.getWindow().getDecorView(), "股票");
        assertTrue(chooser.isFinishing());
        shadowOf((Activity) typeCall[0]).receiveResult((Intent) typeCall[1], shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        awaitText(decor, "股票");

        ((EditText) editor.findViewById(R.id.bbs_post_title_edit)).setText("信用卡分期划算吗");
        IGatlinEditor content = (IGatlinEditor) editor.findViewById(R.id.bbs_gatlin);
        content.insertText("手续费怎么算");

        pickPhoto(editor, 1, "bill.png");
        idleUntil(() -> content.getAllImageFile().size() == 1 && !texts(decor).contains("上传中..."));

        editor.findViewById(R.id.bbs_post_send).performClick();
        // Sent: the server has not had the user's finance survey, so the page offers it first.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去完善"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        idleUntil(editor::isFinishing);
        ShadowActivity shadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String tid = String.valueOf(shadow.getResultIntent().getExtras().get("tid"));
        BBSQuestionDetail question = await(BBSRemoteClient.fetchQuestionDetail(tid));
        assertEquals("信用卡分期划算吗", question.question.title);
        assertTrue(question.question.content, question.question.content.startsWith("手续费怎么算"));
        assertTrue(question.question.content, question.question.content.matches("(?s).*\\[img\\]https?://[^\\[]*/picture/\\d+\\.png\\[/img\\].*"));
        assertTrue(String.valueOf(question.question.informations), String.valueOf(question.question.informations).contains("股票"));

        Intent opened = shadow.getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * The answer editor opens the question's preview; the page returns tid and pid and
     * tells the open question page.
     */
    @Test
    public void answerAQuestion() throws Throwable {
        long tid = await(BBSRemoteClient.addQuestion("房贷提前还款好吗", "还剩二十年", false, 4)).data.tid;
        List<String> told = new ArrayList<String>();
        LocalBroadcastManager.getInstance(from).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        }, new IntentFilter("com.lanrovan.android.bbs.lib.profession.QUESTION_NEW_ANSWER"));

        BBSTipsLaunchUtils.openNewAnswerForResult(from, String.valueOf(tid), 12241);
        Activity editor = editor(shadowOf(from).getNextStartedActivityForResult().intent);
        child(editor, R.id.bbs_post_bottom_bar_left, 0).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(String.valueOf(tid), String.valueOf(preview.getExtras().get("KEY_TID")));

        IGatlinEditor content = (IGatlinEditor) editor.findViewById(R.id.bbs_gatlin);
        content.insertText("看利率");

        editor.findViewById(R.id.bbs_post_send).performClick();
        idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(String.valueOf(tid), String.valueOf(result.getExtras().get("tid")));
        String pid = String.valueOf(result.getExtras().get("pid"));
        String message = await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), pid, null)).data.answer.content;
        assertTrue(message, message.contains("看利率"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
    }

    /**
     * An ordinary user picked with @ (no verification name or badge) goes in under the user's
     * nickname, linked to the user's home page.
     */
    @Test
    public void anUnverifiedUserPickedWithAt() throws Throwable {
        long tid = await(BBSRemoteClient.addQuestion("定期还是活期", "闲钱一万", false, 4)).data.tid;
        BBSTipsLaunchUtils.openNewAnswerForResult(from, String.valueOf(tid), 12241);
        Activity editor = editor(shadowOf(from).getNextStartedActivityForResult().intent);
        IGatlinEditor content = (IGatlinEditor) editor.findViewById(R.id.bbs_gatlin);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(editor);
        new PigeonReactModule(context).send("BBSAtUser", "{\"uid\":20007,\"nickName\":\"小李\",\"headImgUrl\":\"\","
                + "\"authName\":\"\",\"authUrl\":\"\"}", new RecordingPromise());
        idleUntil(() -> content.getText().contains("@"));
        assertTrue(content.getText(), content.getText().contains("[url=nt://sdk-bbs2/personal-home-page?uid=20007]@小李[/url]"));
    }

    /**
     * A photo the server refuses (the user signed out meanwhile) shows in the re-upload
     * bar; signed in again, the bar's button uploads it and the answer carries it.
     */
    @Test
    public void aFailedPhotoIsUploadedAgain() throws Throwable {
        long tid = await(BBSRemoteClient.addQuestion("车贷利率多少", "五年期", false, 4)).data.tid;
        BBSTipsLaunchUtils.openNewAnswer(from, String.valueOf(tid));
        Activity editor = editor(shadowOf(from).getNextStartedActivity());
        View decor = editor.getWindow().getDecorView();
        IGatlinEditor content = (IGatlinEditor) editor.findViewById(R.id.bbs_gatlin);
        content.insertText("看银行");
        BBSLibNeutronLaunchUtils.launchLogout(editor);
        pickPhoto(editor, 0, "car.png");
        awaitText(decor, "网络异常，1张图片上传失败");

        ForumTestSupport.signIn();
        editor.findViewById(R.id.re_upload_botton).performClick();
        idleUntil(() -> editor.findViewById(R.id.re_upload_bar).getVisibility() == View.GONE && !texts(decor).contains("上传中..."));
        editor.findViewById(R.id.bbs_post_send).performClick();
        idleUntil(editor::isFinishing);
        String pid = String.valueOf(shadowOf(editor).getResultIntent().getExtras().get("pid"));
        String message = await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), pid, null)).data.answer.content;
        assertTrue(message, message.matches("(?s).*\\[img\\]https?://[^\\[]*/picture/\\d+\\.png\\[/img\\].*"));
    }

    /**
     * The editor's own image jobs: a failed photo's status line uploads it again; the delete
     * key at the start of the text after it asks, and the photo goes, the texts around it joined.
     */
    @Test
    public void aPhotoIsUploadedAgainAndDeletedInTheEditor() throws Throwable {
        long tid = await(BBSRemoteClient.addQuestion("基金定投好吗", "每月一千", false, 4)).data.tid;
        BBSTipsLaunchUtils.openNewAnswer(from, String.valueOf(tid));
        Activity editor = editor(shadowOf(from).getNextStartedActivity());
        View decor = editor.getWindow().getDecorView();
        IGatlinEditor content = (IGatlinEditor) editor.findViewById(R.id.bbs_gatlin);
        content.insertText("看费率");
        BBSLibNeutronLaunchUtils.launchLogout(editor);
        pickPhoto(editor, 0, "fund.png");
        awaitText(decor, "上传失败，点击重试");
        ForumTestSupport.signIn();
        clickText(decor, "上传失败，点击重试");
        idleUntil(() -> !texts(decor).contains("上传中...") && !texts(decor).contains("上传失败，点击重试"));
        assertEquals(View.GONE, editor.findViewById(R.id.re_upload_bar).getVisibility());

        content.insertText("和回撤");
        EditText after = (EditText) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(2);
        after.setSelection(0);
        after.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content.getAllImageFile().isEmpty());
        assertEquals("看费率和回撤", content.getText());
    }

    /**
     * The server refuses posts of an account without a bound phone; the editor asks the
     * user to bind one (the binding itself: ForumRoutedTest).
     */
    @Test
    public void postingWithoutAPhoneAsksToBindOne() throws Throwable {
        long tid = await(BBSRemoteClient.addQuestion("保险怎么选", "三十岁", false, 3)).data.tid;
        ForumBackend.setPhoneBound(token, false);
        BBSTipsLaunchUtils.openNewAnswer(from, String.valueOf(tid));
        Activity editor = editor(shadowOf(from).getNextStartedActivity());
        ((IGatlinEditor) editor.findViewById(R.id.bbs_gatlin)).insertText("先买重疾险");
        editor.findViewById(R.id.bbs_post_send).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.goto_bind_phone) != null);
        assertFalse(editor.isFinishing());
    }
}
