/*
 * Exercises the account features that need a signed-in user. These are fetching account info,
 * opening the password and mobile web pages, binding a mobile with an SMS code, renaming, and
 * choosing, uploading and downloading an avatar. Screen routes are sent through open() with a host
 * activity and no callback, so results are read from started intents, toasts, dialogs and
 * UserManager. Replies come back on the main looper, so every check waits through
 * LoginTests.await. Separate accounts are used where a test changes the account's mobile or
 * avatar.
 */
package com.lanrovan.android.loginregistersdk;

import static com.lanrovan.android.loginregistersdk.LoginTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.android.loginregistersdk.activity.LrAvatarActivity;
import com.lanrovan.android.loginregistersdk.activity.LrBindPhoneActivity;
import com.lanrovan.android.loginregistersdk.activity.LrNickNameActivity;
import com.lanrovan.android.loginregistersdk.activity.LrTranseAvatarActivity;
import com.lanrovan.android.loginregistersdk.utils.ListInfoResult;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.AccountBackend;

/** Account info, the account web pages, mobile, nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Keeps the last successful ListInfoResult and ignores errors, so result stays null when the
     * call fails or is never answered.
     */
    private static final class Info implements IGetInfoListener {
        ListInfoResult result;

        @Override
        public void onSuccess(ListInfoResult result) {
            this.result = result;
        }

        @Override
        public void onError(WacError wacError) {
        }
    }

    @Test
    public void accountInfoIsFetchedOnlyForASignedInUser() throws Exception {
        UserManager.getInstance().logout();
        Info none = new Info();
        // Sent while logged out. none.result is checked only after the later request has been
        // answered, so a late answer to this one would still show up.
        UserCenter.fetchUserInfo(null, none, false);
        LoginTests.login(null, "tester");
        final Info info = new Info();
        UserCenter.fetchUserInfo(null, info, false);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.result != null;
            }
        });
        assertNull(none.result);
        assertTrue(info.result.isEnabled());
        assertTrue(info.result.hasUrl());
        // After the fetch, the signed-in user is marked as having a bound mobile.
        assertTrue(UserManager.getInstance().getUserInfo().isMobNumBound());
    }

    @Test
    public void passwordAndMobilePagesOpenOnTheAccountHostOnlyWhenSignedIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.getInstance().logout();
        // While signed out, the route shows the remain-login toast instead of opening a page.
        open(activity, "nt://sdk-user/changepassword");
        assertEquals(activity.getString(R.string.lr_remain_login), ShadowToast.getTextOfLatestToast());

        LoginTests.login(activity, "tester");
        // Signed in, both routes wait for the account info before starting their pages.
        open(activity, "nt://sdk-user/changepassword");
        // As the forum's bind-mobile link opens it.
        open(activity, "nt://sdk-user/mobile");
        final List<String> urls = new ArrayList<String>();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes at most one started activity and collects its from_url until
                // both pages have started.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    urls.add(next.getStringExtra("from_url"));
                }
                return urls.size() == 2;
            }
        });
        // The two pages wait for the same account info, so they may open in either order.
        Collections.sort(urls);
        // After sorting by URL, the mobile page comes first and the password page second.
        assertTrue(urls.get(0), urls.get(0).startsWith("https://user.example/change_mob_h5"));
        assertTrue(urls.get(1), urls.get(1).startsWith("https://user.example/change_pwd_h5"));
    }

    /** The bind-mobile and nickname screens go through their routes. */
    @Test
    public void mobileIsBoundWithAnSmsCodeAndTheNicknameChanged() throws Exception {
        // Logs in tester4, the account whose mobile this test changes.
        LoginTests.login(null, "tester4");
        final LrBindPhoneActivity bind = Robolectric.buildActivity(LrBindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.etPhone)).setText("13600000006");
        // The toast record is reset, so the wait below sees only the toast this click causes.
        ShadowToast.reset();
        bind.findViewById(R.id.btnCode).performClick();
        // A send-code toast appears once the backend has issued the code.
        await(() -> bind.getString(R.string.lr_validateCode_send_success).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.etCode)).setText(AccountBackend.smsCode("13600000006"));
        // The confirm control sits in the action bar, so it is found with findActionViewById.
        bind.findActionViewById(R.id.tvActionMenu).performClick();
        // The screen finishes after a successful bind, which marks the request as answered.
        await(bind::isFinishing);
        assertEquals("13600000006", UserManager.getInstance().getUserInfo().getMobNum());

        final LrNickNameActivity rename = Robolectric.buildActivity(LrNickNameActivity.class).setup().get();
        ((EditText) rename.findViewById(R.id.et_nickname)).setText("小明");
        rename.findActionViewById(R.id.tvActionMenu).performClick();
        // The nickname screen likewise finishes once the new name is saved.
        await(rename::isFinishing);
        assertEquals("小明", UserManager.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void aDefaultAvatarIsUploadedThenDownloaded() throws Exception {
        // In the app the forum lib's launcher starts the image cache.
        MultimediaRepository.init(RuntimeEnvironment.getApplication());
        LoginTests.login(null, "tester2");
        // The local avatar is removed first, so the exists check below proves that this flow wrote
        // it.
        LrHeadPicUtils.deleteAvatar();
        // The avatar route's picker, its default avatars, then the chooser.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        open(from, "nt://sdk-user/chooseAvatar");
        // The route opens a picker dialog. Its default-avatar entry starts LrTranseAvatarActivity
        // from the host.
        ShadowDialog.getLatestDialog().findViewById(R.id.LrChooseDefult).performClick();
        Activity transe = Robolectric.buildActivity(LrTranseAvatarActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // LrTranseAvatarActivity may start several activities for a result. startedForResult skips
        // ahead to the LrAvatarActivity one.
        final LrAvatarActivity activity = Robolectric.buildActivity(LrAvatarActivity.class,
                startedForResult(transe, LrAvatarActivity.class.getName())).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.GridView1);
        // Selects the first default avatar as a tap on its grid cell would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        activity.findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // After the upload, the chosen avatar is kept as the local avatar file.
        assertTrue(LrHeadPicUtils.getAvatarFile().exists());

        // Deleted again, so the file checked below must come from refreshHeadPic's download.
        LrHeadPicUtils.deleteAvatar();
        final List<Bitmap> loaded = new ArrayList<Bitmap>();
        UserManager.getInstance().setHeadPicListener(new ILrHeadPicListener() {
            @Override
            public void onHeadPicLoaded(Bitmap bitmap) {
                loaded.add(bitmap);
            }

            @Override
            public void onHeadPicChanged(Bitmap bitmap) {
            }

            @Override
            public void onHeadPicError(Exception error) {
            }
        });
        // The loaded callback fires once the avatar has been fetched, which is what the wait below
        // watches for.
        UserCenter.refreshHeadPic();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loaded.isEmpty();
            }
        });
        // The download also rewrote the local avatar file.
        assertTrue(LrHeadPicUtils.getAvatarFile().exists());
        LoginTests.Result url = new LoginTests.Result();
        NeutronManage.getInstance().openWithCallBack("nt://sdk-user/getUserAvatarURL", null, url);
        // done is read without waiting, so getUserAvatarURL answers at once, with a URL on the
        // server's avatar image path.
        assertTrue(new JSONObject((String) url.done).getString("avatarURL").contains("/avatar/img/"));
    }

    /** The next intent started for a result of the named class. */
    private static Intent startedForResult(Activity from, String name) {
        Intent next;
        do {
            // Takes started-for-result intents in order until one targets name. The ones skipped
            // are consumed and lost.
            next = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (!name.equals(next.getComponent().getClassName()));
        return next;
    }

    private static void open(Activity from, String url) {
        // No callback is set, so the route's answer is never read. The tests check started
        // activities, toasts and dialogs instead.
        IBundle bundle = BundleFactory.getInstance().create(url);
        bundle.setActivity(from);
        NeutronManage.getInstance().route(bundle);
    }
}
