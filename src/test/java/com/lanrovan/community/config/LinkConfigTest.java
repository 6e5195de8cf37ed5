package com.lanrovan.community.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalvotra.caimibbssdk.app.activity.BBSPostActivity;
import com.lanrovan.android.pushsdk.data.PushMessage;
import com.lanrovan.community.PushActivity;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.lanrovan.lib.link.quick.JumpLink;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * C-12, C-13, C-35: the links the Application registers, opened as the push, share and forum code
 * open them.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void authInfoListGivesEveryPlatformOrTheAskedOne() {
        List<?> all = (List<?>) UrlDistributorHelper.getObjectResult(app, "get://AuthInfoList", null).data;
        List<AuthType> types = new ArrayList<AuthType>();
        for (Object info : all) {
            types.add(((IAuthInfo) info).getType());
        }
        assertEquals(5, types.size());
        assertTrue(types.containsAll(java.util.Arrays.asList(AuthType.values())));
        List<?> one = (List<?>) UrlDistributorHelper.getObjectResult(app, "get://AuthInfoList", AuthType.TYPE_WEIXIN).data;
        assertEquals(AuthType.TYPE_WEIXIN, ((IAuthInfo) one.get(0)).getType());
    }

    @Test
    public void pushMessageIsNotifiedAndItsTapOpensThePage() {
        JumpLink.openLinkDefault(app, "lanrovan://handleNotification",
                new PushMessage("标题", "新回复", "http://bbs.example/m/thread?tid=7", "42", 0));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("新回复", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());

        PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(push.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://bbs.example/m/thread?tid=7", page.getStringExtra("from_url"));
    }

    @Test
    public void threadReplyLinkOpensTheQuotedReplyEditor() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpLink.openLinkDefault(from, "lanrovan://threadReply?tid=3&repquote=9", null);
        Intent editor = shadowOf(from).getNextStartedActivity();
        assertEquals(BBSPostActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("page_type", 0));
        assertEquals("3", editor.getStringExtra("thread_weibo_id"));
        assertEquals("9", editor.getStringExtra("thread_repquote_id"));
    }
}
