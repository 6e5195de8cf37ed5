/*
 * Static entry points that take the user from native screens into community pages: some start SDK
 * activities directly, others build a URL and pass it to routeUrl. routeUrl picks one opener per
 * URL in a fixed order. It tries the credit activity for one exact URL first, then the
 * NeutronRouter (preferring a native fragment host), then the older UrlRouter, then a default
 * opener. Only the NeutronRouter route callback reports back to the optional React Native Promise.
 * No state is kept between calls; the base URL and test mode are read from the SDK config each
 * time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.lanrovan.android.bbs.sdk.base.BBSBaseNTFragmentActivity;
import com.lanrovan.android.bbs.sdk.duiba.CreditActivity;
import com.lanrovan.android.bbs.sdk.post.BBSPostActivity;
import com.lanrovan.android.bbs.sdk.tips.answer.AnswerDetailActivity;
import com.lanrovan.android.bbs.sdk.tips.question.QuestionDetailActivity;

import java.util.List;

/**
 * 说明：社区SDK内导航类，帮助用户从Native页面跳转到其他各个页面
 */
public class BBSNavigator {

    /**
     * description 启动图片浏览器
     */
    public static void startImageBrowser(Context context, List<String> imageUrls, int selectedPotision) {
        // The browser must be initialised, then configured, then started. The config allows single
        // selection only, with no camera, crop or preview, but shows GIFs and allows saving to the
        // album.
        ImageBrowser.init();
        ImageBrowser.setConfig(ImagePickerConfigBuilder
                .create()
                .setMultiSelect(false)
                .setShowCamera(false)
                .setCrop(false)
                .setPreview(false)
                .setShowGif(true)
                .setSaveToAlbum(true)
                .build());
        ImageBrowser.start(context, imageUrls, selectedPotision);
    }

    /**
     * description 打开消息中心
     */
    public static void openInbox(Activity activity) {
        String hostId;

        // The target user id in the inbox URL depends only on whether the SDK runs in test mode;
        // both ids are fixed constants.
        if (SdkManager.getInstance().getConfig().isTestMode()) {
            // 测试环境
            hostId = "2230550";
        } else {
            // 生产环境
            hostId = "4821537";
        }

        // Going through openUrl means the inbox URL follows routeUrl's opener chain with no
        // promise attached.
        String url = BbsSdk.getConfig().getBaseUrl() + "/app/message/inbox?targetUid=" + hostId;
        openUrl(activity, url);
    }

    /**
     * description 打开某一答案详情
     */
    public static void openAnswerDetail(Activity activity, String questionId, String answerId) {
        activity.startActivity(AnswerDetailActivity.createIntent(activity, questionId, answerId));
    }

    /**
     * description 打开问答详情
     */
    public static void openQuestionDetail(Activity activity, String questionId) {
        // The third argument is null, so the question page is opened with only its id.
        activity.startActivity(QuestionDetailActivity.createIntent(activity, questionId, null));
    }

    /**
     * description 回答问题
     */
    public static void openBbsPost(Activity activity, String questionId){
        activity.startActivity(BBSPostActivity.createAnswerIntent(activity, questionId));
    }

    /**
     * description 打开回答
     */
    public static void openBbsPostForResult(Activity activity, String questionId, int requestCode){
        // The posting screen's result comes back to the activity's onActivityResult under
        // requestCode.
        activity.startActivityForResult(BBSPostActivity.createAnswerIntent(activity, questionId), requestCode);
    }

    /**
     * description 清除社区登录态
     */
    public static void clearBbsSession() {
        UserManager.getInstance().logout();
    }

    /**
     * description 打开网页
     *
     * @param context 上下文
     * @param url     跳转URL
     */
    public static void openUrl(Activity context, String url) {
        // A null promise means the outcome is not reported to any caller.
        routeUrl(context, url, null);
    }

    /**
     * 按url跳转到对应页面，结果回传给promise
     */
    public static void routeUrl(final Activity activity, final String url, final Promise promise) {

        // With no activity, nothing is started and any promise is left unsettled.
        if (activity == null) {
            return;
        }
        /// 凡是路由到集市页面的url, 直接router到集市页面
        if(TextUtils.equals(url, BbsSdk.getConfig().getBaseUrl() + "/jishi.html")){
            CreditActivity.start(activity);
        }else if (!TextUtils.isEmpty(url)) {
            if (NeutronRouter.getInstance().canRoute(url)) { // 先用nt路由处理一遍
                // 对nt跳转的时候，先尝试根据url跳转fragment 如果页面是原生实现的则跳转fragment界面
                // 否则通过nt路由进行跳转
                try {
                    // A fragment registered for the URL means the page is native, so it is hosted
                    // in BBSBaseNTFragmentActivity and the method returns without settling the
                    // promise. A null result, or any exception from the lookup, falls through to a
                    // normal route.
                    Object fragment = NeutronRouter.getInstance().getFragmentByUrl(url);
                    if (fragment != null) {
                        activity.startActivity(BBSBaseNTFragmentActivity.createIntent(activity, url));
                        return;
                    }
                } catch (Exception e) {
                    // ignore
                }

                // The callback forwards the route outcome to the promise when one was given,
                // resolving with the returned object or rejecting with the Error.
                NeutronRouter.getInstance().route(NtRouter.buildRouteWithCallback(activity, url, new RouteCallback<Object>() {
                    @Override
                    public void onDone(Object object) {
                        if (promise != null) {
                            promise.resolve(object);
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        if (promise != null) {
                            promise.reject(error);
                        }
                    }
                }));
            } else if (UrlRouter.canHandle(url)) { // 再尝试使用旧的路由
                // Pages the NeutronRouter cannot route but the older UrlRouter can handle go to
                // LegacyLinkOpener. Neither this branch nor the default opener settles the
                // promise.
                LegacyLinkOpener.open(activity, url, null);
            } else { // 如果都不行，则使用默认方式打开
                DefaultUrlOpener.open(activity, url);
            }
        }
    }

}
