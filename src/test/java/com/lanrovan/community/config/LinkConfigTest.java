/*
 * Tests the routes that the Application registers by opening them the way the push, share and
 * forum code do. Each test opens a link through UrlDistributorHelper or JumpLink. It then follows
 * what the link produces with Robolectric shadows: a returned object, a posted notification, a
 * started activity or a shown dialog. Main-looper idles are needed wherever the route posts its
 * work instead of doing it at once.
 */
package com.lanrovan.community.config;

import static com.lanrovan.android.bbs.lib.ForumTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jalvotra.caimibbssdk.app.activity.BBSPostActivity;
import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.pushsdk.data.PushMessage;
import com.lanrovan.community.PushActivity;
import com.lanrovan.community.wxapi.WXEntryActivity;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.lanrovan.lib.link.quick.JumpLink;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ShareDialog;

/**
 * The links the Application registers, opened as the push, share and forum
 * code open them.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkConfigTest {

    /**
     * All tests share the one Robolectric application, whose shadow records started activities and
     * notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void authInfoListGivesEveryPlatformOrTheAskedOne() {
        // A null argument asks for every platform's auth info. The result's data is a list of
        // IAuthInfo.
        List<?> all = (List<?>) UrlDistributorHelper.getObjectResult(app, "get://AuthInfoList", null).data;
        List<AuthType> types = new ArrayList<AuthType>();
        for (Object info : all) {
            types.add(((IAuthInfo) info).getType());
        }
        // The size together with containsAll means that every AuthType is present in exactly five
        // entries.
        assertEquals(5, types.size());
        assertTrue(types.containsAll(java.util.Arrays.asList(AuthType.values())));
        // Passing a type narrows the list, and the asked platform comes first.
        List<?> one = (List<?>) UrlDistributorHelper.getObjectResult(app, "get://AuthInfoList", AuthType.TYPE_WEIXIN).data;
        assertEquals(AuthType.TYPE_WEIXIN, ((IAuthInfo) one.get(0)).getType());
    }

    @Test
    public void pushMessageIsNotifiedAndItsTapOpensThePage() {
        // The message carries a title, text and page URL. The notification should show the text
        // and open that URL.
        JumpLink.openLinkDefault(app, "lanrovan://handleNotification",
                new PushMessage("标题", "新回复", "http://bbs.example/m/thread?tid=7", "42", 0));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The newest notification is the one this link posted.
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("新回复", shadowOf(notification).getContentText().toString());
        // The tap's PendingIntent targets PushActivity, not the page itself.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());

        PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
        // PushActivity forwards to the page through posted work, so the looper must run before it
        // finishes and the page is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(push.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://bbs.example/m/thread?tid=7", page.getStringExtra("from_url"));
    }

    @Test
    public void threadReplyLinkOpensTheQuotedReplyEditor() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The tid and repquote query parameters become extras on the editor intent. For example,
        // tid=3 gives thread_weibo_id "3", and repquote=9 gives "9".
        JumpLink.openLinkDefault(from, "lanrovan://threadReply?tid=3&repquote=9", null);
        Intent editor = shadowOf(from).getNextStartedActivity();
        assertEquals(BBSPostActivity.class.getName(), editor.getComponent().getClassName());
        // Page type 3 is the reply-with-quote mode that the link asks for.
        assertEquals(3, editor.getIntExtra("page_type", 0));
        assertEquals("3", editor.getStringExtra("thread_weibo_id"));
        assertEquals("9", editor.getStringExtra("thread_repquote_id"));
    }

    /**
     * The share link goes through the share SDK (route nt://sdk-share/unify-share), which hands a
     * link without a channel to the forum's panel (route sdk-bbs2_share): the installed channels;
     * a channel's tap shares the link there through the share SDK.
     */
    @Test
    public void shareLinkOpensTheForumSharePanel() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering this package with the shadow package manager makes the share app appear
        // installed to the panel.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        shadowOf(app.getPackageManager()).installPackage(weixin);
        JumpLink.openLinkDefault(from, "lanrovan://share?title=%E5%B8%96%E5%AD%90&description=d"
                + "&url=http%3A%2F%2Fbbs.example%2Fm%2Fthread%3Ftid%3D7", null);
        // The panel is shown through posted work, so the looper runs before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof ShareDialog && panel.isShowing());
        // texts lists the panel's labels in view order. The first three are the two channels of
        // the installed app and the copy-link entry.
        assertEquals(Arrays.asList("微信好友", "朋友圈", "复制链接"), texts(panel.getWindow().getDecorView()).subList(0, 3));
        // The first bottom item is the first channel. Tapping it shares the link through the share
        // SDK.
        panel.findViewById(R.id.share_bottom_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the decoded url inside the ShareData extra.
        assertEquals("http://bbs.example/m/thread?tid=7", ((ShareData) share.getSerializableExtra("share_data")).getUrl());
    }
}
