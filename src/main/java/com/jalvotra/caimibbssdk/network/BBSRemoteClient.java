/*
 * Wraps one Volley RequestQueue and turns each forum call into a request on it. Most methods fill
 * a BBSRequestParams or a caller-supplied map, wrap it in an ObjectRequest with a relative
 * endpoint path and the expected result class, and queue it through addRequest. The three methods
 * ending in WithImages first upload each picture to api/image/upload as a multipart JsonRequest
 * and collect the returned image ids in an array indexed by picture position. Only when every slot
 * is filled do they send the reply, thread or weibo, with the ids joined by commas.
 * updateMyAssetImage targets an absolute URL and carries identity headers built from SDKManager.
 * The request methods return nothing; results and failures reach the caller only through the
 * listeners passed in.
 */
package com.jalvotra.caimibbssdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.lanrovan.lib.wacvolley.toolbox.DebugUrlRewriter;
import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.caimibbssdk.data.BBSForumData;
import com.jalvotra.caimibbssdk.data.BBSPlates;
import com.jalvotra.caimibbssdk.data.BBSRequestParams;
import com.jalvotra.caimibbssdk.data.BBSSubjectDataList;
import com.jalvotra.caimibbssdk.data.JsonObj;
import com.jalvotra.caimibbssdk.data.LastDataList;
import com.jalvotra.caimibbssdk.data.SearchDataList;
import com.jalvotra.caimibbssdk.data.ThreadDetail;
import com.jalvotra.caimibbssdk.data.WeiboList;
import com.jalvotra.caimibbssdk.data.result.UpdateMyAssetImageResult;
import com.jalvotra.caimibbssdk.utils.BBSPreconditions;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.ProgressListener;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bbs remote network client
 *
 */
public class BBSRemoteClient {
    /**
     * Log tag shared with LogErrorListener, which logs request errors under this name.
     */
    static final String TAG = BBSRemoteClient.class.getSimpleName();

    /**
     * The one queue that every request from this client goes through, including the image uploads,
     * which are added to it directly.
     */
    private RequestQueue requestQueue;

    /**
     * Process-wide instance, created lazily by getInstance.
     */
    private static  BBSRemoteClient instance;

    /**
     * private constructor , initialize the instance of the RequestQueue
     * @param context
     */
    private BBSRemoteClient(Context context){
        // Uses the application context so the queue does not keep the caller's Activity or Service
        // alive. The HTTP stack is a HurlStack built with a DebugUrlRewriter, so every URL passes
        // through that rewriter before the connection is opened.
        requestQueue =  Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new DebugUrlRewriter()));
    }

    /**
     * Get the instance of the BBSRemoteClient
     * @param context
     * @return
     */
    public static BBSRemoteClient getInstance(Context context){
        // The instance is created on the first call only; the context passed on later calls is
        // ignored because the queue already exists.
        if (instance == null){
            instance = new BBSRemoteClient(context);
        }
        return instance;
    }

    /**
     * 获取各种板块列表信息
     * @param listener
     * @param errorListener
     */
    public void fetchPlates(Response.Listener<BBSPlates> listener, WacErrorListener errorListener) {
        // No parameters: for a GET, BBSRequest appends "?" and then deletes the last character, so
        // the URL stays exactly "api/nav/get".
        BBSRequestParams params = new BBSRequestParams();
        ObjectRequest<BBSPlates>  request=  new ObjectRequest<BBSPlates>(Request.Method.GET, "api/nav/get", params, BBSPlates.class , listener, errorListener);
        addRequest(request);
    }

    /**
     * 消息详情
     * @param id
     * @param isThread
     * @param listener
     * @param errorListener
     */
    public void fetchThreadDetail(String id, boolean isThread, Response.Listener<ThreadDetail> listener, WacErrorListener errorListener) {
        String url;
        // The flag only picks the endpoint; both variants send the id under "tid", unlike
        // likeItem, which switches to "wid" for weibo.
        if (isThread){
            url = "api/thread/get";
        }else {
            url = "api/weibo/get";
        }
        BBSRequestParams params = new BBSRequestParams();
        params.put("tid",id);
        ObjectRequest<ThreadDetail> request = new ObjectRequest<ThreadDetail>(Request.Method.GET, url, params, ThreadDetail.class, listener, errorListener);
        // Sent as a GET, so tid ends up in the URL query, e.g. "api/thread/get?tid=42".
        addRequest(request);
    }

    /**
     * 转发动态
     * @param wid
     * @param content
     * @param isReply
     * @param listener
     * @param errorListener
     */
    public void forwardWeibo(String wid , String content, boolean isReply,  Response.Listener<JsonObj> listener, WacErrorListener errorListener){
        BBSRequestParams params = new BBSRequestParams();
        // Null or empty content is sent as an empty string rather than omitted, so the "content"
        // key is always present in the POST body.
        if (TextUtils.isEmpty(content)){
            content = "";
        }
        params.put("content", content);
        params.put("tid", wid);
        // The flag is sent as text: true becomes "1" and false becomes "0".
        params.put("addnewreply", isReply ? "1" : "0");
        ObjectRequest<JsonObj> request = new ObjectRequest<JsonObj>(Request.Method.POST, "api/weibo/forward", params, JsonObj.class, listener, errorListener);
        addRequest(request);
    }

    /**
     * 保存板块排序
     * @param datas
     * @param listener
     * @param errorListener
     */
    public void putNavigation(List<BBSForumData> datas, Response.Listener<JsonObj> listener, WacErrorListener errorListener) {
        BBSRequestParams params = new BBSRequestParams();
        try {
            // Builds one object per forum, in list order, holding its forumId as "id" and its
            // displayOrder as "displayorder"; the array is then stored under "nav" via
            // putAsString.
            JSONArray jsonArray = new JSONArray();
            for(int i = 0 ; i < datas.size();i ++){
                BBSForumData subjectData = datas.get(i);
                JSONObject obj = new JSONObject();
                obj.put("id",subjectData.forumId);
                obj.put("displayorder",subjectData.displayOrder);
                jsonArray.put(obj);
            }
            params.putAsString("nav",jsonArray);
        }catch (Exception e){
             // Any failure here, including a null list, is only printed. The request below is
             // still sent, without "nav" if the failure came before putAsString.
             e.printStackTrace();
        }
        ObjectRequest<JsonObj> request = new ObjectRequest<JsonObj>(Request.Method.POST, "api/nav/put", params, JsonObj.class, listener, errorListener);
        // Sent as a POST, so params travel in the request body rather than in the URL.
        addRequest(request);
    }

    /**
     * 取论坛列表
     * @param listener
     * @param errorListener
     */
    public void fetchForumList(Response.Listener<BBSSubjectDataList> listener, WacErrorListener errorListener) {
        BBSRequestParams params = new BBSRequestParams();
        ObjectRequest<BBSSubjectDataList> request = new ObjectRequest<BBSSubjectDataList>(Request.Method.GET, "api/forum/getForum", params, BBSSubjectDataList.class, listener, errorListener);
        addRequest(request);
    }


    /**
     * 取论坛个人信息
     * @param listener
     * @param errorListener
     */
    public void fetchUserInfo(Response.Listener<JsonObj> listener, WacErrorListener errorListener) {
        BBSRequestParams params = new BBSRequestParams();
        ObjectRequest<JsonObj> request = new ObjectRequest<JsonObj>(Request.Method.GET, "api/member/getUserinfo", params, JsonObj.class, listener, errorListener);
        addRequest(request);
    }


    /**
     * 取全部消息通知数
     * @param listener
     * @param errorListener
     */
    public void fetchAllNotifyNum(Response.Listener<JsonObj> listener, WacErrorListener errorListener) {
        BBSRequestParams params = new BBSRequestParams();
        // Unlike the other endpoints here, this one lives under the "api2" prefix.
        ObjectRequest<JsonObj> request = new ObjectRequest<JsonObj>(Request.Method.GET, "api2/notify/get_all_notify_num", params, JsonObj.class, listener, errorListener);
        addRequest(request);
    }
    /**
     * 个人动态列表
     * @param params
     * @param listener
     * @param errorListener
     */
    public void fetchWeiboListByUid(Map<String , String> params, Response.Listener<WeiboList> listener, WacErrorListener errorListener) {
        // The caller's map is used as-is for the query string, so it must not be null. For a GET,
        // BBSRequest builds "path?k1=v1&k2=v2" from its entries in the map's iteration order.
        ObjectRequest<WeiboList> request = new ObjectRequest<>(Request.Method.GET, "api/weibo/getListByUid", params, WeiboList.class, listener, errorListener);
        addRequest(request);
    }

    /**
     * 获取动态列表
     * @param params
     * @param listener
     * @param errorListener
     */
    public void fetchWeiboList( Map<String , String> params, Response.Listener<WeiboList> listener, WacErrorListener errorListener) {
        // Uses the same query-string handling as fetchWeiboListByUid; only the endpoint differs.
        ObjectRequest<WeiboList> request = new ObjectRequest<>(Request.Method.GET, "api/weibo/list", params, WeiboList.class, listener, errorListener);
        addRequest(request);
    }


    /**
     * 搜索关注
     * @param params
     * @param listener
     * @param errorListener
     */
    public void searchAttentionWeibo(Map<String , String> params, Response.Listener<SearchDataList> listener, WacErrorListener errorListener) {
        ObjectRequest<SearchDataList> request = new ObjectRequest<>(Request.Method.GET, "api/weibo/attentionSearch", params, SearchDataList.class, listener, errorListener);
        addRequest(request);
    }

    /**
     * 关注列表
     * @param params
     * @param listener
     * @param errorListener
     */
    public void fetchAttentionList(Map<String , String> params, Response.Listener<LastDataList> listener, WacErrorListener errorListener) {
        // The result is parsed into LastDataList, a different type from the WeiboList of the other
        // list calls.
        ObjectRequest<LastDataList> request = new ObjectRequest<>(Request.Method.GET, "api/weibo/getAttentionList", params, LastDataList.class, listener, errorListener);
        addRequest(request);
    }


    /**
     * 回复动态
     * @param wid
     * @param content
     * @param isShare
     * @param listener
     * @param errorListener
     */
    public void replyWeibo(String wid, String content,boolean isShare, Response.Listener<JsonObj> listener, WacErrorListener errorListener) {
        // Null content becomes "" so the key is still sent.
        String contents = "";
        if (!TextUtils.isEmpty(content)){
            contents = content;
        }
        BBSRequestParams params = new BBSRequestParams();
        params.put("content",contents);
        params.put("tid", wid);
        // The share flag goes out as "adddynamic" with "1" or "0", a different key from
        // forwardWeibo's "addnewreply".
        params.put("adddynamic",isShare? "1" : "0");
        ObjectRequest<JsonObj> request = new ObjectRequest<JsonObj>(Request.Method.POST, "api/weibo/reply", params, JsonObj.class, listener, errorListener);
        addRequest(request);
    }

    /**
     * 点赞
     * @param id
     * @param isThread
     * @param listener
     * @param errorListener
     */
    public void likeItem(String id, boolean isThread, Response.Listener<JsonObj> listener, WacErrorListener errorListener) {
        String url;
        if (isThread){
            url = "api/thread/like";
        }else {
            url = "api/weibo/like";
        }
        BBSRequestParams params = new BBSRequestParams();
        // Threads are identified by "tid" and weibo items by "wid", matching the endpoint chosen
        // above.
        if (isThread){
            params.put("tid",id);
        }else {
            params.put("wid",id);
        }
        ObjectRequest<JsonObj> request = new ObjectRequest<JsonObj>(Request.Method.POST,url,params,JsonObj.class,listener,errorListener);
        addRequest(request);
    }

    /**
     * 回复回帖
     * @param tid
     * @param content
     * @param repquote
     * @param photosIDs
     * @param listener
     * @param errorListener
     */
   private void replyThread(String tid, String content,String repquote,String photosIDs, Response.Listener<JsonObj> listener,WacErrorListener errorListener){
       // Sends the final reply POST once any images are uploaded. photosIDs is "" for a text-only
       // reply, or the comma-joined image ids such as "11,12"; a null repquote is sent as "".
       String contents = "";
       if (!TextUtils.isEmpty(content)){
           contents = content;
       }
       BBSRequestParams params = new BBSRequestParams();
       params.put("tid",tid);
       params.put("content",contents);
       params.put("repquote",repquote == null ? "" : repquote);
       // The access token is read from the SDK at send time and carried as a body parameter, not
       // as a header.
       params.put("token",SDKManager.getInstance().getExtractor().getAccessToken());
       params. put("images",photosIDs);

       ObjectRequest<JsonObj>  request = new ObjectRequest<JsonObj>(Request.Method.POST, "api/thread/reply", params, JsonObj.class, listener, errorListener);
       addRequest(request);
   }

    /**
     * 回复回帖带图片
     * @param tid
     * @param content
     * @param repquote
     * @param picPaths
     * @param listener
     * @param errorListener
     */
    public void replyThreadWithImages(String tid, final String content,final String repquote, ArrayList<String> picPaths, final Response.Listener<JsonObj> listener,final WacErrorListener errorListener) {
         // An empty list skips uploading and replies at once with no images; picPaths must not be
         // null.
         if (picPaths.size() == 0){
             replyThread(tid,content,repquote,"",listener,errorListener);
         }else {
           // Copies into a final local so the anonymous upload listeners below can capture it.
           final String tids = tid;
            // One slot per picture, written by index, so the joined ids keep the order of picPaths
            // even when uploads finish out of order. Unfilled slots stay null.
            final String[] picNums = new String[picPaths.size()];
            for (int i = 0;i < picPaths.size() ;i ++) {
            final int index = i;
            String picPath = picPaths.get(i);
            // The whole file is read into memory here, on the calling thread, before its upload is
            // queued.
            File f = new File(picPath);
                // Each upload carries the access token as a multipart form field.
                PostParameter[] postParameters = new PostParameter[]{
                    new PostParameter(
                            "token", SDKManager.getInstance().getExtractor().getAccessToken())
                };
             MultipartEntity multipartEntity = new MultipartEntity(
                    new ByteArrayInputStream(FileUtil.readBytes(f)),
                    postParameters,
                    picPath
            );

            // If this upload fails, errorListener is called and the slot stays null, so the scan
            // in the listener never sees a complete array and the reply is not sent.
            JsonRequest jsonRequest = new JsonRequest(
                    Request.Method.POST,
                    "api/image/upload",
                    multipartEntity,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A response without "imageid" leaves the slot "" and goes to
                                // errorListener, so the scan below never completes and the reply
                                // is never sent.
                                picNums[index] = response.getString("imageid");
                            } catch (Exception e) {
                                picNums[index] = "";
                                errorListener.onErrorResponse(new VolleyError(e));
                            }

                            // 所有图片都拿到 imageid 后才提交回帖
                            boolean isLoop = true;
                            // Scans the slots in order and stops at the first empty one; isLoop
                            // turns false only when index length-1 is reached without a break.
                            // With three pictures, [a, null, c] stops at 1 and waits, while [a, b,
                            // c] reaches 2 and proceeds.
                            int i = 0;
                            for (; i < picNums.length; i++) {
                                if (TextUtils.isEmpty(picNums[i]))
                                    break;
                                if (i == picNums.length - 1) {
                                    isLoop = false;
                                }
                            }
                               // Responses are delivered one at a time on the queue's delivery
                               // thread. Only the callback that fills the last empty slot finds
                               // the array complete, so the reply is sent once.
                               if (!isLoop) {
                                   // Joins the ids with commas and no trailing separator: ["5",
                                   // "9"] gives "5,9".
                                   StringBuilder mStr = new StringBuilder("");
                                   for (int j = 0; j < picNums.length; j++) {
                                        mStr.append(picNums[j]);
                                        if (j != picNums.length - 1) {
                                              mStr.append(",");
                                         }
                                   }
                                   String photosIDs = mStr.toString();
                                  replyThread(tids,content,repquote,photosIDs,listener,errorListener);
                              }
                        }

                    },
                    errorListener
            );
            // Every upload is queued before any reply, so the uploads can run in parallel. The
            // reply is queued later, from inside the final upload callback.
            requestQueue.add(jsonRequest);
       }
        }
    }

    /**
     * 发消息带图片，图片不传也行
     * @param title
     * @param fid
     * @param typeid
     * @param content
     * @param picPaths
     * @param listener
     * @param errorListener
     */
    public void createThreadWithImages(String title,String fid,String typeid, String content,ArrayList<String> picPaths,final Response.Listener<JsonObj> listener,final WacErrorListener errorListener){
            // Follows the same upload-then-post flow as replyThreadWithImages and ends in
            // createThread. With no pictures, the thread is created at once with an empty image
            // list.
            if (picPaths.size() == 0){
            String photosIDs = "";
            createThread(title,fid,typeid,content, photosIDs, listener,errorListener);
        }else {
            final String titles = title;
            final String fids =fid;
            final String typeids =typeid;
            final String contents = content;
            // Image ids land by picture index, so their order in "images" follows picPaths.
            final String[] picNums = new String[picPaths.size()];
            for (int i = 0;i < picPaths.size() ;i ++) {
                final int index = i;
                String picPath = picPaths.get(i);
                File f = new File(picPath);
                PostParameter[] postParameters = new PostParameter[]{
                        new PostParameter(
                                "token", SDKManager.getInstance().getExtractor().getAccessToken())
                };
                // The file's bytes are read synchronously before the upload request is queued.
                MultipartEntity multipartEntity = new MultipartEntity(
                        new ByteArrayInputStream(FileUtil.readBytes(f)),
                        postParameters,
                        picPath
                );

                JsonRequest jsonRequest = new JsonRequest(
                        Request.Method.POST,
                        "api/image/upload",
                        multipartEntity,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A missing "imageid" leaves the slot "" and goes to
                                    // errorListener; the thread is never created for this batch.
                                    picNums[index] = response.getString("imageid");
                                } catch (Exception e) {
                                    picNums[index] = "";
                                    errorListener.onErrorResponse(new VolleyError(e));
                                }

                                // 所有图片都拿到 imageid 后才发帖
                                boolean isLoop = true;
                                // The array counts as complete only when the scan reaches the last
                                // index without hitting an empty slot, as in
                                // replyThreadWithImages.
                                int i = 0;
                                for (; i < picNums.length; i++) {
                                    if (TextUtils.isEmpty(picNums[i]))
                                        break;
                                    if (i == picNums.length - 1) {
                                        isLoop = false;
                                    }
                                }
                                if (!isLoop) {
                                    // Comma-joined ids in picture order, e.g. three uploads give
                                    // "a,b,c".
                                    StringBuilder mStr = new StringBuilder("");
                                    for (int j = 0; j < picNums.length; j++) {
                                        mStr.append(picNums[j]);
                                        if (j != picNums.length - 1) {
                                            mStr.append(",");
                                        }
                                    }
                                    String photosIDs = mStr.toString();
                                      createThread(titles,fids,typeids,contents,photosIDs,listener,errorListener);
                                }
                            }

                        },
                        errorListener
                );
                // Uploads go straight onto the shared queue; the thread itself is queued through
                // addRequest only after the last id arrives.
                requestQueue.add(jsonRequest);
            }
        }

    }
    /**
     * Posts the new thread. title is sent as-is as "subject", while empty content and a null
     * typeid are both sent as "".
     */
    private void createThread(String title,String fid,String typeid, String content, String photosIDs,Response.Listener<JsonObj> listener, WacErrorListener errorListener) {
        BBSRequestParams params = new BBSRequestParams();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        params.put("fid", fid);
        params.put("typeid",typeid == null ? "" :typeid);
        params.put("subject",title);
        params.put("content", content);
        params.put("images", photosIDs);
        ObjectRequest<JsonObj> request = new ObjectRequest<JsonObj>(Request.Method.POST, "api/thread/create", params, JsonObj.class, listener, errorListener);
        addRequest(request);
    }


    /**
     * 发动态带图片，图片不传也行
     * @param content
     * @param picPaths
     * @param listener
     * @param errorListener
     */
    public void createWeiboWithImages(String content,ArrayList<String> picPaths,final Response.Listener<JsonObj> listener,final WacErrorListener errorListener){
        // Same flow as createThreadWithImages but with content only; with no pictures, the weibo
        // is posted right away with "images" empty.
        if (picPaths.size() == 0){
            String photosIDs = "";
            createWeibo(content,photosIDs, listener,errorListener);
        }else {
            final String contents = content;
            // One slot per picture, indexed so the joined ids follow picPaths order.
            final String[] picNums = new String[picPaths.size()];
            for (int i = 0;i < picPaths.size() ;i ++) {
                final int index = i;
                String picPath = picPaths.get(i);
                File f = new File(picPath);
                PostParameter[] postParameters = new PostParameter[]{
                        new PostParameter(
                                "token", SDKManager.getInstance().getExtractor().getAccessToken())
                };
                MultipartEntity multipartEntity = new MultipartEntity(
                        new ByteArrayInputStream(FileUtil.readBytes(f)),
                        postParameters,
                        picPath
                );

                JsonRequest jsonRequest = new JsonRequest(
                        Request.Method.POST,
                        "api/image/upload",
                        multipartEntity,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A missing "imageid" leaves the slot "" and goes to
                                    // errorListener; the weibo is never created for this batch.
                                    picNums[index] = response.getString("imageid");
                                } catch (Exception e) {
                                    picNums[index] = "";
                                    errorListener.onErrorResponse(new VolleyError(e));
                                }

                                // 所有图片都拿到 imageid 后才发动态
                                boolean isLoop = true;
                                int i = 0;
                                // Reaching the final index without an empty slot clears isLoop,
                                // which is what lets createWeibo run.
                                for (; i < picNums.length; i++) {
                                    if (TextUtils.isEmpty(picNums[i]))
                                        break;
                                    if (i == picNums.length - 1) {
                                        isLoop = false;
                                    }
                                }
                                if (!isLoop) {
                                    StringBuilder mStr = new StringBuilder("");
                                    for (int j = 0; j < picNums.length; j++) {
                                        mStr.append(picNums[j]);
                                        if (j != picNums.length - 1) {
                                            mStr.append(",");
                                        }
                                    }
                                    String photosIDs = mStr.toString();
                                    createWeibo(contents,photosIDs,listener,errorListener);
                                }
                            }

                        },
                        errorListener
                );
                // Queued immediately; the weibo POST waits on the last successful upload callback.
                requestQueue.add(jsonRequest);
            }
        }
    }

    /**
     * Posts the content and the comma-joined image ids ("" when there are none) to
     * api/weibo/create.
     */
    private void createWeibo(String content, String photosIDs,Response.Listener<JsonObj> listener, WacErrorListener errorListener){
        BBSRequestParams params = new BBSRequestParams();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        params.put("content", content);
        params.put("images", photosIDs);
        ObjectRequest<JsonObj> request = new ObjectRequest<JsonObj>(Request.Method.POST, "api/weibo/create", params, JsonObj.class, listener, errorListener);
        addRequest(request);
    }


    /**
     * Public entry to the shared queue; any Volley request added here shares the client's HTTP
     * stack and URL rewriter.
     */
    public void addRequest(Request request){
        this.requestQueue.add(request);
    }


    /**
     * 通知zichan更新头像
     * @param listener
     * @param errorListener
     */
    public void updateMyAssetImage(final Response.Listener<UpdateMyAssetImageResult> listener, final WacErrorListener errorListener) {
        // Unlike the other calls, this one uses an absolute URL built from
        // BBSApplication.getZichanUrl() and adds identity headers from buildHeaders.
        JsonObjectRequest request = new JsonObjectRequest<>(BBSApplication.getZichanUrl() + "/service/updateMyAssetImage",
                null, UpdateMyAssetImageResult.class, listener, errorListener);
        request.addHeaders(buildHeaders());
        // A 20000 ms timeout and zero retries, so the call is tried exactly once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        addRequest(request);
    }

    /**
     * 封装头部参数
     * @return
     */
    private Map<String,String> buildHeaders(){
        // Each header is added only when its value is set. A user id of 0 leaves out X-UID, and an
        // empty device id or token leaves out X-UUID or X-ACCESS-TOKEN. With uid 123, X-UID is
        // "123".
        Map<String,String> params = new HashMap<String,String>();
        long uid = SDKManager.getInstance().getExtractor().getUserId();
        if(uid == 0){
            params.remove("X-UID");
        }else{
            params.put("X-UID", String.valueOf(uid));
        }

        String uuid = SDKManager.getInstance().getDeviceId();
        if(TextUtils.isEmpty(uuid)){
            params.remove("X-UUID");
        }else{
            params.put("X-UUID", uuid);
        }

        String accessToken = SDKManager.getInstance().getExtractor().getAccessToken();
        if(TextUtils.isEmpty(accessToken)){
            params.remove("X-ACCESS-TOKEN");
        }else{
            params.put("X-ACCESS-TOKEN",accessToken);
        }
        return  params;
    }


    /**
     * 下载文件
     * @param url
     * @param progressListener
     * @param responseListener
     * @param errorListener
     */
    public void downloadFile(String url,ProgressListener<byte[]> progressListener,Response.Listener<byte[]> responseListener,Response.ErrorListener errorListener){
        // Rejects a null or empty url through BBSPreconditions before any request is built.
        BBSPreconditions.checkArgument(
                !TextUtils.isEmpty(url),
                "url is null or zero");

        // The built request is queued like any other, so downloads share the queue and the HTTP
        // stack.
        Request request=new DownloadFileRequestBuilder()
                .setUrl(url)
                .setProgressListener(progressListener)
                .setResponseListener(responseListener)
                .setErrorListener(errorListener)
                .build();
        addRequest(request);
    }
}
