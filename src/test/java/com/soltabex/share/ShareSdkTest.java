/*
 * Robolectric tests route share, authorisation, SMS and WeChat requests through the share SDK
 * after the host's platform keys are made available. registerHostKeys registers a link processor
 * that returns one HostKey per AuthType and checks that AuthInfoRegister picked them all up. route
 * sends a JSON request through the router with a Recorder as callback, and startNext follows each
 * activity a flow starts. install marks an app package as present, which decides between direct
 * sharing, the forum panel, the chooser and the not-installed errors.
 */
package com.soltabex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.community.wxapi.WXEntryActivity;
import com.lanrovan.lib.link.Processor;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.ObjectResultData;
import com.lanrovan.lib.link.result.ResultData;
import com.soltabex.share.activity.ChooseShareActivity;
import com.soltabex.share.activity.WBAuthActivity;
import com.soltabex.share.activity.WBShareActivity;
import com.soltabex.share.auth.WeiXin;
import com.soltabex.share.model.NeutronShareResult;
import com.soltabex.share.pay.data.RepaymentInfo;
import com.soltabex.share.util.AuthInfoRegister;
import com.soltabex.share.util.MD5;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Subscriber;
import unnamed.ShareDialog;

/** The share SDK's routes and flows, with the host's platform keys registered as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ShareSdkTest {

    /**
     * Derives fake credentials from the type's ordinal. For example, an AuthType with ordinal 3
     * yields key-3 and secret-3, so every type gets distinct values.
     */
    static class HostKey implements IAuthInfo {
        private final AuthType type;

        HostKey(AuthType type) {
            this.type = type;
        }

        @Override public String getAppKey() { return "key-" + type.ordinal(); }
        @Override public String getRedirectUrl() { return "https://host.example/callback"; }
        @Override public String getAppSecret() { return "secret-" + type.ordinal(); }
        @Override public AuthType getType() { return type; }
    }

    /**
     * Records results from both the router callback and the share listener in arrival order. Both
     * onError forms store 'error: ' followed by the message, so tests compare against one format.
     */
    static class Recorder implements INeutronCallBack<Object>, ShareListener {
        final List<Object> results = new ArrayList<Object>();

        @Override public void onDone(Object o) { results.add(o); }
        @Override public void onError(Error error) { results.add("error: " + error.getMessage()); }
        @Override public void onSuccess(AuthResult authResult) { results.add(authResult); }
        @Override public void onError(String msg) { results.add("error: " + msg); }
        @Override public void onCancel() { results.add("cancel"); }
    }

    private Application app;
    private Activity activity;

    @Before
    public void registerHostKeys() {
        app = RuntimeEnvironment.getApplication();
        TestHost.ensure();
        // As the host's LinkConfig does: its keys are the link get://AuthInfoList.
        UrlDistributor.registerWithoutSdk(new Processor() {
            @Override
            public ResultData process(Context context, String url, Object param) {
                ArrayList<IAuthInfo> keys = new ArrayList<IAuthInfo>();
                for (AuthType type : AuthType.values()) {
                    keys.add(new HostKey(type));
                }
                return new ObjectResultData(keys);
            }
        }, "AuthInfoList", "get");
        // The register must hold one entry per AuthType right after registration, so the auth
        // tests can later look keys up by type.
        assertEquals(AuthType.values().length, AuthInfoRegister.getInstance().authInfoHashMap.size());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A route of the share group, routed through the router as the app's callers do. */
    private Recorder route(String url, String json) {
        Recorder recorder = new Recorder();
        IBundle bundle = BundleFactory.getInstance().create(url);
        bundle.setJson(json);
        bundle.setActivity(activity);
        bundle.setCallBack(recorder);
        NeutronManage.getInstance().route(bundle);
        // Runs work the route posted to the main looper, so results that arrive without waiting
        // are already in the recorder when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Adds the package to Robolectric's package manager so lookups for that app find it. No
        // app counts as installed unless a test calls this.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private <T extends Activity> T startNext(Class<T> type) {
        // Consumes the next started intent, so successive calls walk through started activities in
        // order. It fails if nothing was started or the class differs.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Builds and sets up the started activity from that same intent, then idles so its
        // start-up work and callbacks run.
        T next = Robolectric.buildActivity(type, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /**
     * One channel shares straight to it; several go to the forum's share panel (the route
     * table's nt://sdk-bbs2/share), whose pick reaches the caller, and to the SDK's own chooser
     * when the panel leaves the link; WeChat needs its app.
     */
    @Test
    public void unifyShareRouteSharesAndReportsTheChannel() throws Exception {
        String content = "\"title\":\"T\",\"url\":\"https://a.example/p\",\"description\":\"D\",\"image\":\"\"";
        // A single channel, 4, is shared straight away without any panel. The result reports
        // success on that channel.
        Recorder qq = route("nt://sdk-share/unify-share", "{" + content + ",\"channels\":[4]}");
        NeutronShareResult shared = (NeutronShareResult) qq.results.get(0);
        assertEquals("success", shared.getStatus());
        assertEquals(4, shared.getChannel());

        // A community link to several channels: the forum's share panel, where the user picks QQ.
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        // Only the URL changes, to a forum thread link, while the rest of the request stays the
        // same. Comparing this with the next route shows that the link alone decides between panel
        // and chooser.
        String forumLink = content.replace("https://a.example/p", "http://bbs.example/m/thread?tid=5");
        Recorder picked = route("nt://sdk-share/unify-share", "{" + forumLink + ",\"channels\":[3,4]}");
        ShareDialog panel = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The first bottom slot holds the first offered channel, which the panel test lists as QQ.
        // Clicking it reports channel 4 to this request's recorder.
        panel.findViewById(com.lanrovan.android.bbs.sdk.R.id.share_bottom_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((NeutronShareResult) picked.results.get(0)).getChannel());

        // Another link: the panel leaves it to the SDK's own chooser.
        Recorder chosen = route("nt://sdk-share/unify-share", "{" + content + ",\"channels\":[3,4]}");
        // With the non-forum link the panel leaves the request alone, and the SDK starts
        // ChooseShareActivity instead.
        ChooseShareActivity chooser = startNext(ChooseShareActivity.class);
        GridView grid = (GridView) chooser.findViewById(R.id.gridView);
        // Two grid entries, one for each requested channel.
        assertEquals(2, grid.getAdapter().getCount());
        // Picking entry 0 starts WBShareActivity and reports channel 3, after which the chooser
        // finishes itself.
        grid.performItemClick(null, 0, 0);
        startNext(WBShareActivity.class);
        assertEquals(3, ((NeutronShareResult) chosen.results.get(0)).getChannel());
        assertTrue(chooser.isFinishing());

        // WeChat alone, channel 1, still starts WXEntryActivity. With no WeChat package installed,
        // the result is the not-installed error string.
        Recorder weixin = route("nt://sdk-share/unify-share", "{" + content + ",\"channels\":[1]}");
        startNext(WXEntryActivity.class);
        assertEquals("error: " + app.getString(R.string.cs_weixinNotInstalledError), weixin.results.get(0));
    }

    /** The forum's share panel offers the channels that the caller asked for, not all registered ones. */
    @Test
    public void forumSharePanelOffersOnlyTheRequestedChannels() {
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        route("nt://sdk-share/unify-share", "{\"title\":\"T\",\"url\":\"http://bbs.example/m/thread?tid=5\","
                + "\"description\":\"D\",\"image\":\"\",\"channels\":[3,4]}");
        ShareDialog panel = (ShareDialog) ShadowDialog.getLatestDialog();
        List<String> offered = new ArrayList<String>();
        for (int slot : new int[] {com.lanrovan.android.bbs.sdk.R.id.share_bottom_1, com.lanrovan.android.bbs.sdk.R.id.share_bottom_2,
                com.lanrovan.android.bbs.sdk.R.id.share_bottom_3, com.lanrovan.android.bbs.sdk.R.id.share_bottom_4}) {
            // Child 1 of each slot is read as its label TextView, and only visible slots are
            // counted.
            ViewGroup item = (ViewGroup) panel.findViewById(slot);
            if (item.getVisibility() == View.VISIBLE) {
                offered.add(((TextView) item.getChildAt(1)).getText().toString());
            }
        }
        // Only three of the four slots are visible: the two requested installed channels and the
        // copy-link item.
        assertEquals(Arrays.asList("QQ", "微博", "复制链接"), offered);
    }

    /** Weibo and QQ authorise with a token and nickname; WeChat's code is exchanged on its server. */
    @Test
    public void authorisationGivesTokenAccountAndNickname() throws Exception {
        final Recorder weibo = new Recorder();
        // Weibo authorisation starts WBAuthActivity and delivers its result later, so the test
        // waits on the recorder.
        ShareController.doAuth(activity, AuthInfoRegister.getInstance().authInfoHashMap.get(AuthType.TYPE_SINA_WEIBO), weibo);
        startNext(WBAuthActivity.class);
        waitFor(weibo);
        AuthResult weiboResult = (AuthResult) weibo.results.get(0);
        assertEquals(AuthType.TYPE_SINA_WEIBO, weiboResult.getAuthType());
        assertEquals("weibo_" + weiboResult.getSourceAccount(), weiboResult.getNickName());
        assertNotNull(weiboResult.getToken());

        Recorder qq = new Recorder();
        ShareController.doAuth(activity, AuthInfoRegister.getInstance().authInfoHashMap.get(AuthType.TYPE_QQ), qq);
        // QQ authorisation has its result in the recorder as soon as doAuth returns, so it is read
        // without waiting.
        AuthResult qqResult = (AuthResult) qq.results.get(0);
        // The nickname is 'QQ ' plus the first six characters of the account. For example, account
        // 123456789 gives 'QQ 123456'.
        assertEquals("QQ " + qqResult.getSourceAccount().substring(0, 6), qqResult.getNickName());

        final Recorder wx = new Recorder();
        WeiXin weiXin = new WeiXin(activity, AuthInfoRegister.getInstance().authInfoHashMap.get(AuthType.TYPE_WEIXIN));
        // The subscription is made before onResp, so the result of the code exchange reaches this
        // recorder.
        SubscribesManager.getInstance().addSubscribe(new SubscribeToCallback(wx));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-1";
        // Simulates WeChat returning a successful auth response carrying code-1. The result
        // arrives later, hence the wait below.
        weiXin.onResp(resp);
        waitFor(wx);
        AuthResult wxResult = (AuthResult) wx.results.get(0);
        assertTrue(wxResult.getSourceAccount().startsWith("u"));
        assertTrue(wxResult.getNickName().startsWith("wx_"));
    }

    /** The SMS share opens the SMS app with title, description and URL as the body. */
    @Test
    public void smsShareOpensTheSmsApp() {
        ShareData data = new ShareData("D", "T", "https://a.example/p", null);
        // No activity handles SENDTO with smsto: yet, so nothing is started.
        ShareController.openShareToSMS(activity, data);
        assertNull(shadowOf(app).getNextStartedActivity());

        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "sms.app";
        sms.activityInfo.name = "sms.app.Compose";
        // Registers a handler for the SENDTO smsto: intent so the second call can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), sms);
        ShareController.openShareToSMS(activity, data);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("TDhttps://a.example/p", started.getStringExtra("sms_body"));
    }

    /** The mini-program and repayment routes go through WeChat; the repayment is signed. */
    @Test
    public void weChatRoutesNeedTheWeChatAppAndTheRepaymentIsSigned() {
        // No WeChat package is installed in this test, so the mini-program route fails with the
        // shared not-installed message.
        Recorder mini = route("nt://sdk-share/jump-wechat-miniprogram", "{\"userName\":\"gh_1\",\"path\":\"/p\"}");
        assertEquals("error: " + app.getString(R.string.cs_weixinNotInstalledError), mini.results.get(0));

        String json = "{\"bank_alias\":\"CMB\",\"card_tail\":\"1234\",\"card_name\":\"Li\",\"amount\":\"100\",\"time_stamp\":\"1\",\"partner_id\":\"p\"}";
        Recorder repay = route("nt://sdk-share/repay", json);
        // The repayment route reports its own not-installed string, rp_wx_notinstalled, instead.
        assertEquals("error: " + app.getString(R.string.rp_wx_notinstalled), repay.results.get(0));

        RepaymentInfo info = new RepaymentInfo();
        info.bank_alias = "CMB";
        info.card_tail = "1234";
        info.card_name = "Li";
        info.amount = "100";
        info.time_stamp = "1";
        info.partner_id = "p";
        // The expected sign is the upper-cased MD5 of key=value pairs sorted by name and joined by
        // '&'. channel_id=8 is included although info never sets it, partner_id is left out, and
        // key=SIGNKEY comes last.
        assertEquals(MD5.md5("amount=100&bank_alias=CMB&card_name=Li&card_tail=1234&channel_id=8&time_stamp=1&key="
                + RepaymentInfo.SIGNKEY).toUpperCase(), info.generateSign());
    }

    private static void waitFor(Recorder recorder) throws Exception {
        // Polls for up to 10 s, idling the main looper and sleeping 20 ms per round, so about 500
        // rounds at most. It returns as soon as the recorder holds any result.
        long end = System.currentTimeMillis() + 10000;
        while (recorder.results.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
