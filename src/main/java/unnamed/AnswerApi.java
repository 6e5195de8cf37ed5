/*
 * Wraps the community's question, answer, post, reply, like, follow and upload endpoints behind
 * static methods. Most public methods put their arguments into a parameter map, call the inherited
 * getRequest or postRequest helper, and attach a singleton mapper whose call method routes the raw
 * string back into one of the package-private parse methods here. Each parse method that takes a
 * String runs checkError on the raw body before anything else reads it. Uploads take a separate
 * Volley path: uploadPicture queues a multipart request whose parser delegates to
 * parseUploadResponse, while uploadAvatar queues an AvatarUploadRequest.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerApi extends HttpApi {

    private static final String TAG2 = AnswerApi.class.getSimpleName();

    /**
     * Every endpoint URL is concatenated once, when the class initializes, so a base URL changed
     * in ServerConfig afterwards is not reflected in these fields.
     */
    private static String likeCheckUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/like/post_is_like";
    private static String uploadPictureUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/picture/upload";
    private static String likeOptUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/like/opt";

    private static String addPostUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/post/add_new_post";

    private static String addReplyUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/reply/new_insert_reply";

    public static String defaultAvatarUrl = "https://s1.cdn.example/wis/122/61776bd6e20cd59d_120x120.png";

    //问答
    private static String addQuestionUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/qa/add_question";
    private static String addAnswerUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/qa/add_answer";
    private static String questionDetailUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/qa/question_detail";
    private static String answerListUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/qa/answer_list";
    private static String answerDetailUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/qa/answer_detail";

    private static String followAddUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/follow/add";

    private static String answerOptUrl = ServerConfig.getConfig().getBaseUrl() + "/api2/qa/answer_opt";

    /**
     * Sends tid and pid to the answer_opt endpoint; AnswerLikeMapper then routes the body into
     * parseAnswerOptResult.
     */
    public static bcz<Boolean> likeAnswer(String tId, String pId) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tId);
        params.put("pid", pId);
        return getRequest(answerOptUrl, null, params).d(AnswerLikeMapper.getInstance());
    }

    static Boolean parseAnswerOptResult(String response) {
        // The body is not read beyond checkError, so true only means that call returned normally.
        checkError(response);
        return true;
    }

    public static bcz<Boolean> followUser(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // Uses the same shape as likeAnswer: the body reaches parseFollowResult through
        // FollowResultMapper.
        return getRequest(followAddUrl, null, params).d(FollowResultMapper.getInstance());
    }

    static Boolean parseFollowResult(String response) {
        // As in parseAnswerOptResult, true only means checkError returned normally; the payload is
        // otherwise ignored.
        checkError(response);
        return true;
    }

    /**
     * 获取回答的详情，包括用户信息，文章等信息。
     *
     * @param tId   内容Id
     * @param pId   回答Id
     */
    public static bcz<AnswerDetailResponse> getAnswerDetail(String tId, String pId, String index) {
        Map<String, String> params = new HashMap<>();
        // tid is always sent; pid and pageNumIndex are added only when non-empty, so null and
        // empty values both leave them out.
        params.put("tid", tId);
        if (!TextUtils.isEmpty(pId)) {
            params.put("pid", pId);
        }
        if (!TextUtils.isEmpty(index)) {
            params.put("pageNumIndex", index);
        }
        return getRequest(answerDetailUrl, null, params).d(AnswerDetailMapper.getInstance());
    }

    static AnswerDetailResponse parseAnswerDetail(String response) {
        // checkError sees the raw body before it reaches the Gson helper together with the target
        // class.
        checkError(response);
        return getGson().a(response, AnswerDetailResponse.class);
    }

    /**
     * 获取回答列表
     *
     * @param tId   内容Id
     * @param count 每页大小
     */
    public static bcz<AnswerListResponse> getAnswerList(String tId, String index, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tId);
        // pageSize is always sent as text, e.g. count 20 becomes "20"; pageNumIndex is added only
        // for a non-empty index.
        params.put("pageSize", String.valueOf(count));
        if (!TextUtils.isEmpty(index)) {
            params.put("pageNumIndex", index);
        }
        return getRequest(answerListUrl, null, params).d(AnswerListMapper.getInstance());
    }

    static AnswerListResponse parseAnswerList(String response) {
        checkError(response);
        return getGson().a(response, AnswerListResponse.class);
    }

    /**
     * 获取问题详情
     *
     * @param tId 内容Id
     */
    public static bcz<QuestionDetailResponse> getQuestionDetail(String tId) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tId);
        // Only tid is sent; QuestionDetailMapper routes the body into parseQuestionDetail.
        return getRequest(questionDetailUrl, null, params).d(QuestionDetailMapper.getInstance());
    }

    static QuestionDetailResponse parseQuestionDetail(String response) {
        checkError(response);
        return getGson().a(response, QuestionDetailResponse.class);
    }

    /**
     * 添加回答
     *
     * @param tId     内容Id
     * @param message 回答内容
     */
    public static bcz<AddAnswerResponse> addAnswer(String tId, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tId);
        params.put("message", message);
        // The add methods use postRequest, while the readers above use getRequest.
        return postRequest(addAnswerUrl, null, params).d(AddAnswerMapper.getInstance());
    }

    static AddAnswerResponse parseAddAnswer(String response) {
        AnswerApi.checkError(response);
        return AnswerApi.getGson().a(response, AddAnswerResponse.class);
    }

    /**
     * 添加问题
     */
    public static bcz<AddQuestionResponse> addQuestion(String subject, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("subject", subject);
        params.put("message", message);
        // tagId is taken from ServerConfig.getAppId(), not from the caller.
        params.put("tagId", ServerConfig.getAppId());
        return postRequest(addQuestionUrl, null, params).d(AddQuestionMapper.getInstance());
    }

    static AddQuestionResponse parseAddQuestion(String response) {
        AnswerApi.checkError(response);
        return AnswerApi.getGson().a(response, AddQuestionResponse.class);
    }

    /**
     * 添加新贴。
     *
     * @param subject 主题
     * @param message 内容
     * @param tagIds  主题分类的id
     */
    public static bcz<AddPostResponse> addPost(String subject, String message, String tagIds) {
        Map<String, String> params = new HashMap<>();
        params.put("subject", subject);
        params.put("message", message);
        // tagIds is passed through unchanged as a single parameter value.
        params.put("tagIds", tagIds);
        return postRequest(addPostUrl, null, params).d(AddPostMapper.getInstance());
    }

    static AddPostResponse parseAddPost(String response) {
        AnswerApi.checkError(response);
        return AnswerApi.getGson().a(response, AddPostResponse.class);
    }

    /**
     * 添加回复。
     *
     * @param tid      当前操作的主题帖id
     * @param message  回复内容
     * @param quotePid 引用的回复id，可为空
     */
    public static bcz<AddReplyResponse> addReply(String tid, String message, String quotePid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("message", message);
        // quotePid is optional; null or empty leaves the parameter out.
        if (!TextUtils.isEmpty(quotePid))
            params.put("quotePid", quotePid);
        return postRequest(addReplyUrl, null, params).d(AddReplyMapper.getInstance());
    }

    static AddReplyResponse parseAddReply(String response) {
        AnswerApi.checkError(response);
        return AnswerApi.getGson().a(response, AddReplyResponse.class);
    }

    public static bcz<Boolean> isLiked(String tId) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tId);
        // The two mappers must stay in this order: PostLikeStatusMapper yields a
        // LikeStatusResponse, which is exactly the type LikeResultMapper casts its input to.
        return getRequest(likeCheckUrl, null, params)
                .d(PostLikeStatusMapper.getInstance())
                .d(LikeResultMapper.getInstance());
    }

    static LikeStatusResponse parseIsLiked(String response) {
        checkError(response);
        return getGson().a(response, LikeStatusResponse.class);
    }

    /**
     * Returns false for a null response or any non-zero code; only code 0 lets data.like through,
     * so code 1 gives false whatever data holds.
     */
    static Boolean isLikeSuccess(LikeStatusResponse response) {
        boolean result = false;
        if ((response != null) && (response.code == 0)) {
            result = response.data.like;
        }
        return result;
    }

    public static void likePost(String tId) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tId);
        // No mapper is attached and nothing is returned; the outcome goes only to the new
        // ApiSubscriber.
        getRequest(likeOptUrl, null, params).b(new ApiSubscriber());
    }

    public static void uploadPicture(final File picFile,
                                     Response.Listener<String> listener,
                                     ErrorListener errorListener) {
        String fileName = picFile.getName();
        String[] splitName = fileName.split("\\.");
        // The extension is the text after the last dot: "a.b.png" gives "png", a name with no dot
        // gives the whole name, and "x." gives "x" because split drops trailing empty strings.
        String ext = splitName[splitName.length - 1];

        MultipartRequestBuilder<String> builder = new MultipartRequestBuilder<>();
        // The ServerConfig headers are supplied as the multipart params.
        builder.setParams(ServerConfig.getHeaders());
        // The part is named "files" and its MIME type keeps the extension's case, so "photo.PNG"
        // yields "image/PNG".
        builder.addFilePart("files", picFile, "image/" + ext);
        builder.setListener(listener);
        builder.setErrorListener(errorListener);
        builder.setUrl(uploadPictureUrl);
        builder.setMethod(Request.Method.POST);
        // UploadResponseParser sends the network response to parseUploadResponse below, which
        // decides success or error.
        builder.setParser(UploadResponseParser.getInstance());
        // Goes on the idle queue, whereas uploadAvatar uses getRequestQueue.
        VolleyTools.getIdleQueue().add(builder.build());
    }

    /**
     * Succeeds only when code is 0 and data is an array of exactly one object with a non-empty
     * filename; that filename becomes the result. Every other case becomes an error response
     * instead of an exception.
     */
    static Response parseUploadResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject jsonResult = new JSONObject(jsonString);
            // A missing code reads as -1, so it takes the error branch.
            if (jsonResult.optInt("code", -1) == 0) {
                JSONArray data = jsonResult.optJSONArray("data");
                // Zero entries or more than one entry both end in the "Empty Data" error.
                if ((data != null)
                        && (data.length() == 1)
                        && !TextUtils.isEmpty(data.optJSONObject(0).optString("filename"))) {
                    result = Response.success(data.optJSONObject(0).optString("filename"),
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    result = Response.error(new VolleyError("Empty Data"));
                }
            } else {
                // The server's error text, or an empty message when the field is absent.
                result = Response.error(new VolleyError(jsonResult.optString("error", "")));
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding and JSON failures are wrapped as ParseError so callers get them through the
            // error listener.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    /**
     * 上传头像
     *
     * @param picFile          头像
     */
    public static void uploadAvatar(final File picFile,
                                    Response.Listener<JSONObject> listener,
                                    ErrorListener errorListener) {
        // Passes a relative path; AvatarUploadRequest is handed it without a base URL.
        AvatarUploadRequest request = new AvatarUploadRequest("/avatar/upload", picFile, listener, errorListener);
        VolleyTools.getRequestQueue().add(request);
    }
}
