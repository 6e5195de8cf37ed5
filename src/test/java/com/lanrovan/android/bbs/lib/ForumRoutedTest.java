/*
 * Exercises forum screens whose buttons leave the forum through router routes: the share panel,
 * the invite page, the @ user picker and phone binding. Setup signs in, registers the RN route
 * callback again, posts a question, and keeps a bare launcher activity. Screens open by calling
 * the forum's launch helpers on it and building the activity from the intent that was started.
 * Results from other modules come back either as started intents, checked by class name and
 * extras, or, for the picker, as an RN command sent through a PigeonReactModule resumed on the
 * editor.
 */
package com.lanrovan.android.bbs.lib;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.await;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.awaitText;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.idleUntil;
import static com.lanrovan.android.bbs.lib.ForumTestSupport.forResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;
import com.lanrovan.android.gatlin.IGatlinEditor;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.android.rn.bridge.neutron.RNRegisterCallback;
import com.lanrovan.android.rn.bridge.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ForumBackend;

/**
 * The forum's screens where they go through the router's native routes (NeutronManages) to
 * other modules: share and invite, the @ picker, phone binding.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRoutedTest {

    /**
     * Sign-in token; the binding test uses it to mark this session's phone as unbound on the
     * backend.
     */
    private String token;

    /**
     * Bare activity used only to launch forum screens and read the intents they start.
     */
    private Activity from;
    /**
     * The question every test works on, posted fresh in setup.
     */
    private long tid;

    @Before
    public void question() throws Throwable {
        token = ForumTestSupport.signIn();
        // The RN pages' route handler, which the app's RN start sets once a process: again, in
        // case a test of this JVM replaced it.
        NeutronManage.getInstance().registerCallBack("rn", new RNRegisterCallback());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        tid = await(BBSRemoteClient.addQuestion("基金定投多久合适", "每月投多少合适？", false, 1)).data.tid;
    }

    /**
     * Opens the answer editor for the question through the forum's helper and builds
     * BBSPostActivity from the intent it started.
     */
    private Activity answerEditor() {
        BBSTipsLaunchUtils.openNewAnswer(from, String.valueOf(tid));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BBSPostActivity.class, intent).setup().get();
    }

    /**
     * The question's link goes to the share SDK, which hands a forum link to
     * the forum's share panel; inviting opens the forum's invite page (an RN page).
     */
    @Test
    public void shareAndInvite() throws Throwable {
        // Gives the page a known answer text to wait for before clicking.
        await(BBSRemoteClient.addAnswer(String.valueOf(tid), "至少三年"));
        BBSTipsLaunchUtils.openQuestionDetail(from, String.valueOf(tid));
        Activity page = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        awaitText(page.getWindow().getDecorView(), "至少三年");

        page.findViewById(R.id.question_detail_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share button ends with a visible dialog, the forum's share panel.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        page.findViewById(R.id.invite_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of forResult's array is the intent the invite button started for a result.
        Intent invite = (Intent) forResult(page)[1];
        assertTrue(invite.toString(), invite.getComponent().getClassName().endsWith("WacReactActivity"));
        // The RN host activity is generic, so the extras have to name the invite page.
        assertTrue(String.valueOf(invite.getExtras()), String.valueOf(invite.getExtras()).contains("answer-invite"));
    }

    /**
     * @ opens the forum's user picker (an RN page); its pick, sent back by the RN
     * command BBSAtUser, goes into the answer as a link to the user.
     */
    @Test
    public void atFromThePicker() throws Throwable {
        Activity editor = answerEditor();
        // bbs_gatlin is the content editor; text is typed first so the @ link has to be added to
        // existing content.
        IGatlinEditor content = (IGatlinEditor) editor.findViewById(R.id.bbs_gatlin);
        content.insertText("看利率");
        ((ViewGroup) editor.findViewById(R.id.bbs_post_bottom_bar_right)).getChildAt(1).performClick();
        // Drains the looper so the click's start of the picker has happened before forResult reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = (Intent) forResult(editor)[1];
        assertTrue(picker.toString(), picker.getComponent().getClassName().endsWith("WacReactActivity"));
        // The picker is the RN page "at", named in the extras.
        assertTrue(String.valueOf(picker.getExtras()), String.valueOf(picker.getExtras()).contains("rn_page=at"));

        // The pick comes back as BBSAtUser, sent through a context resumed on the editor so the
        // command reaches the editor.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(editor);
        new PigeonReactModule(context).send("BBSAtUser", "{\"uid\":20005,\"nickName\":\"理财小王\",\"authName\":\"理财小王\","
                + "\"authUrl\":\"nt://sdk-bbs2/personal-home-page?uid=20005\"}", new RecordingPromise());
        idleUntil(() -> content.getText().contains("@理财小王"));

        // Sending posts the answer and finishes the editor, which sets the new pid in its result
        // intent.
        editor.findViewById(R.id.bbs_post_send).performClick();
        idleUntil(editor::isFinishing);
        String pid = String.valueOf(shadowOf(editor).getResultIntent().getExtras().get("pid"));
        String message = await(BBSRemoteClient.fetchAnswerDetail(String.valueOf(tid), pid, null)).data.answer.content;
        // The stored content must hold the pick as a [url] tag with the user's authUrl wrapping
        // "@理财小王".
        assertTrue(message, message.contains("[url=nt://sdk-bbs2/personal-home-page?uid=20005]@理财小王[/url]"));
    }

    /**
     * The bind-phone dialog's button opens the login SDK's binding (route
     * nt://sdk-user/mobile): its bind page, or its login page first when its server does not
     * know the session.
     */
    @Test
    public void bindingThePhoneIsTheLoginSdks() throws Throwable {
        // The backend reports the phone as unbound, so sending the answer asks for binding instead
        // of posting.
        ForumBackend.setPhoneBound(token, false);
        Activity editor = answerEditor();
        ((IGatlinEditor) editor.findViewById(R.id.bbs_gatlin)).insertText("先买重疾险");
        // Waits for a dialog that is showing and holds goto_bind_phone, since other dialogs may be
        // the latest one first.
        editor.findViewById(R.id.bbs_post_send).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.goto_bind_phone) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.goto_bind_phone).performClick();

        // One-element array so the lambda can keep the intent: getNextStartedActivity hands each
        // intent out once, so once found it must not be read again.
        Intent[] bind = new Intent[1];
        idleUntil(() -> bind[0] != null || (bind[0] = shadowOf(editor).getNextStartedActivity()) != null);
        // Either result is accepted: extras naming mob_h5 for the bind page, or a class in the
        // login SDK's package when it asks to log in first.
        assertTrue(bind[0] + " " + bind[0].getExtras(), String.valueOf(bind[0].getExtras()).contains("mob_h5")
                || bind[0].getComponent().getClassName().startsWith("com.lanrovan.android.loginregistersdk."));
        // The bind dialog is dismissed once its button has been clicked.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }
}
