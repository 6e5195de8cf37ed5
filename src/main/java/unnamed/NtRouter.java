package unnamed;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 内嵌路由
 */

public class NtRouter {
    /**
     * 查看个人主页
     */
    public static void openPersonalHome(Activity activity, long uid) {
        // uid is appended as a decimal number, e.g. uid 42 gives ...?uid=42.
        RouteRequest request = buildRoute(activity, "nt://sdk-bbs2/personal-home-page?uid=" + uid);
        NeutronRouter.getInstance().route(request);
    }

    /**
     * 查看帖子详情
     */
    public static void openThreadDetail(Activity activity, int tid) {
        RouteRequest request = NtRouter.buildRoute(activity,
                "nt://sdk-bbs2/thread-detail?tid=" + tid);
        NeutronRouter.getInstance().route(request);
    }

    /**
     * 选择关注的人
     */
    public static void openAtList(Activity activity) {
        RouteRequest request = NtRouter.buildRoute(activity, "nt://sdk-bbs2/at");
        NeutronRouter.getInstance().route(request);
    }

    /**
     * 选择标签
     */
    public static void openTagSelect(Activity activity, String tagName, String tagId) {
        // Null or empty values become empty strings, so the query never contains the text null.
        // Values are inserted as given, without encoding.
        if (TextUtils.isEmpty(tagId)) {
            tagId = "";
        }
        if (TextUtils.isEmpty(tagName)) {
            tagName = "";
        }
        RouteRequest request = NtRouter.buildRoute(activity,
                String.format("nt://sdk-bbs2/select-tag?id=%s&name=%s", tagId, tagName));
        NeutronRouter.getInstance().route(request);
    }

    /**
     * 打开登陆页面
     */
    public static void openLogin(Activity activity, String defAccountName, boolean canDefAccEdit, boolean isShowRegister,
                                 boolean isShowThird, RouteCallback<Object> callback) {
        // The booleans are written as true or false. defAccountName is concatenated as is, so a
        // null name becomes the text null.
        String url = "nt://sdk-user/login?defAccountName=" + defAccountName + "&canDefAccEdit=" + canDefAccEdit + "&isShowRegister=" + isShowRegister
                + "&isShowThird=" + isShowThird;
        RouteRequest request = NtRouter.buildRouteWithCallback(activity, url, callback);
        NeutronRouter.getInstance().route(request);
    }

    /**
     * 默认的打开登陆界面
     */
    public static void openDefaultLogin(Activity activity, RouteCallback<Object> callback) {
        // The default login uses an empty account name, allows editing it, and shows both the
        // register and third-party options.
        openLogin(activity, "", true, true, true, callback);
    }

    /**
     * 弹出分享面板
     */
    public static void openShare(Activity activity, ShareContent shareContent, RouteCallback<Object> callback) {
        RouteRequest request = buildRouteWithCallback(activity, "nt://sdk-share/unify-share", callback);
        // The share content travels as a JSON string in the request tag rather than in the URL.
        request.setTag(new JsonConverter().toJson(shareContent));
        NeutronRouter.getInstance().route(request);
    }


    /**
     * 打开社区首页
     */
    public static void openHomePage(Activity activity) {
        RouteRequest request = buildRoute(activity, "nt://sdk-bbs2/home-page");
        NeutronRouter.getInstance().route(request);
    }

    /**
     * id为空时跳转新建帖子页面
     */
    public static void openPostReply(Activity activity, String tid, String pid) {
        // An empty thread id opens the new-post page instead. Otherwise the ids go into the params
        // bundle, with replyId added only when pid is non-empty.
        if (TextUtils.isEmpty(tid)) {
            openNewPost(activity);
        } else {
            RouteRequest request = NtRouter.buildRoute(activity, "nt://sdk-bbs2/post-reply");
            request.getParams().putString("id", tid);
            if (!TextUtils.isEmpty(pid)) {
                request.getParams().putString("replyId", pid);
            }
            NeutronRouter.getInstance().route(request);
        }
    }

    public static void openPostReplyTo(Activity activity, String tid) {
        openPostReply(activity, tid, null);
    }

    public static void openNewPost(Activity activity) {
        openNewPostInGroup(activity, null, null);
    }

    public static void openNewPostInGroup(Activity activity, String groupName, String groupID) {
        RouteRequest request = NtRouter.buildRoute(activity, "nt://sdk-bbs2/post");
        // Group name and id are added only as a pair; if either is empty, the plain new-post page
        // opens.
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupID)) {
            request.getParams().putString("groupName", groupName);
            request.getParams().putString("groupID", groupID);
        }

        NeutronRouter.getInstance().route(request);
    }


    public static RouteRequest buildRoute(Activity activity, String url) {
        return buildRouteWithCallback(activity, url, null);
    }

    public static <T> RouteRequest buildRouteWithCallback(Activity activity, String url, RouteCallback<T> callback) {
        // A null callback is replaced with a no-op one, so every request built here carries a
        // non-null callback.
        RouteCallback<T> temp = callback;
        if (temp == null) {
            temp = new RouteCallback<T>() {
                @Override
                public void onDone(T object) {

                }

                @Override
                public void onError(Error error) {
                }
            };
        }
        // The request is created from the URL and then given the callback and the activity; the
        // caller must still route it.
        RouteRequest request = RouteRequestFactory.getInstance().create(url);
        request.setCallback(temp);
        request.setActivity(activity);
        return request;
    }
}
