/*
 * Wraps the forum's HTTP endpoints as RxJava Observables. Each public method builds a string
 * parameter map and hands it to an inherited query, form or JSON request helper, then maps the
 * response body through a matching parse method into a value object. Every parse method that takes
 * the body string, except parseBanners, first runs checkResponseCode. Anything thrown inside a map
 * step reaches subscribers through the Observable's error path. Three methods subscribe themselves
 * with a BBSSimpleSubscriber and return nothing, and picture upload queues a multipart Volley
 * request whose parser extracts a single uploaded file name.
 */
package com.lanrovan.android.bbs.lib.profession.remote;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.android.bbs.lib.profession.config.BBSHeaderConfig;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSDetailLikeState;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSDidSurveyData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSJzTypeVO;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSLastedQuestionListData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSMessageUnreadCount;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSNewAnswer;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSNewQuestion;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSNewTrainCampStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPostLabelList;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPostThread;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSProtocolStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetailContent;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSReplyThread;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSSDKModeHomeTabStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSSignStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSUserHomePageData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.PostAnswerCommentData;
import com.lanrovan.android.bbs.nano.reward.model.RewardResultEntity;
import com.lanrovan.android.bbs.nano.reward.model.RewardUserInfoEntity;
import com.lanrovan.android.bbs.sdk.userhometab.history.model.VisitHistoryData;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.MultiPartRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * All members are static and the class keeps no per-instance state; it reaches the request
 * helpers, checkResponseCode and getGson of BBSBaseRemoteClient by plain static calls.
 */
public class BBSRemoteClient extends BBSBaseRemoteClient {

    private static final String LOG_TAG = BBSRemoteClient.class.getSimpleName();

    /**
     * The URL fields are concatenated once, during class initialization, so a host that
     * BBSHostConfig.getBbsHost() returns later is not picked up by any of them.
     */
    private static String postIsLikeUrl = BBSHostConfig.getBbsHost() + "/api2/like/post_is_like";

    private static String pictureUploadUrl = BBSHostConfig.getBbsHost() + "/api2/picture/upload";

    private static String likeOptUrl = BBSHostConfig.getBbsHost() + "/api2/like/opt";

    private static String addPostUrl = BBSHostConfig.getBbsHost() + "/api2/post/verified_add_new_post";

    private static String insertReplyUrl = BBSHostConfig.getBbsHost() + "/api2/reply/verified_new_insert_reply";

    /**
     * An absolute address that is not built from the forum host, so it stays the same whatever
     * BBSHostConfig reports.
     */
    public static String defaultAvatarUrl = "https://static.example/wis/122/61776bd6e20cd59d_120x120.png";

    private static String addQuestionUrl = BBSHostConfig.getBbsHost() + "/api2/qa/verified_add_question";

    private static String addAnswerUrl = BBSHostConfig.getBbsHost() + "/api2/qa/verified_add_answer";

    private static String questionDetailUrl = BBSHostConfig.getBbsHost() + "/api2/qa/question_detail";

    private static String answerListUrl = BBSHostConfig.getBbsHost() + "/api2/qa/answer_list";

    private static String answerDetailUrl = BBSHostConfig.getBbsHost() + "/api2/qa/answer_detail";

    private static String followAddUrl = BBSHostConfig.getBbsHost() + "/api2/follow/add";

    private static String answerOptUrl = BBSHostConfig.getBbsHost() + "/api2/qa/answer_opt";

    private static String notifyUnreadUrl = BBSHostConfig.getBbsHost() + "/api2/notify/get_all_notify_num";

    private static String isSignUrl = BBSHostConfig.getBbsHost() + "/api2/sign/is_sign";

    /**
     * Same path as myLikeTagsUrl; addLikeTagUids posts a form here, while addMyLikeTags and
     * cancelMyLikeTags send query requests to the other field.
     */
    private static final String addLikeTagsUrl = BBSHostConfig.getBbsHost() + "/api2/tag/add_mylike_tags";

    private static String topicListUrl = BBSHostConfig.getBbsHost() + "/api2/topic/get_list";

    private static String recommendTagUrl = BBSHostConfig.getBbsHost() + "/api2/tag/get_recommend_tag_with_mc";

    private static String myLikeTagsUrl = BBSHostConfig.getBbsHost() + "/api2/tag/add_mylike_tags";

    private static String recommendFeedsUrl = BBSHostConfig.getBbsHost() + "/api2/recommend/get_recommend_feeds_v2";

    private static String feedbackUrl = BBSHostConfig.getBbsHost() + "/api2/recommend/feedback";

    private static String recommendQuestionUrl = BBSHostConfig.getBbsHost() + "/api2/qa/get_recommend_question";

    /**
     * Taken whole from BBSHostConfig.getBannerUrl() instead of appending a path to the forum host
     * like the other endpoints.
     */
    private static String bannerUrl = BBSHostConfig.getBannerUrl();

    private static String recommendAnswersUrl = BBSHostConfig.getBbsHost() + "/api2/qa/recommend_answers";

    private static String jzRecTagListUrl = BBSHostConfig.getBbsHost() + "/api2/tag/jz_rec_tag_list";

    private static String jzTagNewFeedsUrl = BBSHostConfig.getBbsHost() + "/api2/tag/jz_tag_new_feeds";

    private static String darenListUrl = BBSHostConfig.getBbsHost() + "/api2/daren/get_list";

    private static String memberMoreUrl = BBSHostConfig.getBbsHost() + "/api2/member/more";

    private static String questionListUrl = BBSHostConfig.getBbsHost() + "/api2/qa/get_question_list";

    private static String didSurveyUrl = BBSHostConfig.getBbsHost() + "/api2/qa/did_survey";

    private static String piaoDaiActiveUrl = BBSHostConfig.getBbsHost() + "/api2/piaodai/get_active";

    private static String iconStatusUrl = BBSHostConfig.getBbsHost() + "/api2/recommend/icon_status";

    private static String hasNewCampUrl = BBSHostConfig.getBbsHost() + "/api2/traincamp/has_new_camp";

    private static String agreementStatusUrl = BBSHostConfig.getBbsHost() + "/api2/member/agreement_status";

    private static String addAnswerReplyUrl = BBSHostConfig.getBbsHost() + "/api2/qa/add_answer_reply";

    private static String answerReplyListUrl = BBSHostConfig.getBbsHost() + "/api2/qa/answer_reply_list";

    private static String chooseLabelUrl = BBSHostConfig.getBbsHost() + "/api2/label/choose_label";

    //问题分类标签
    private static String questionTypesUrl = BBSHostConfig.getBbsHost() + "/api2/qa/question_types";

    private static String myViewRecordUrl = BBSHostConfig.getBbsHost() + "/api2/timeline/my_view_record";

    //铜钱信息
    private static String copperInfoUrl = BBSHostConfig.getBbsHost() + "/api2/award/copper_info";

    //打赏
    private static String doAwardUrl = BBSHostConfig.getBbsHost() + "/api2/award/do_award";

    //打赏记录
    private static String awardListUrl = BBSHostConfig.getBbsHost() + "/api2/award/list";

    private static String followQuestionUrl = BBSHostConfig.getBbsHost() + "/api2/follow/follow_question";

    private static String cancelFollowQuestionUrl = BBSHostConfig.getBbsHost() + "/api2/follow/cancel_follow_question";

    private static String cancelFavAnswerUrl = BBSHostConfig.getBbsHost() + "/api2/favorite/cancel_fav_answer";

    private static String favAnswerUrl = BBSHostConfig.getBbsHost() + "/api2/favorite/fav_answer";

    private static String switchMenuUrl = BBSHostConfig.getBbsHost() + "/api2/switch/qiantang_app_menu";



    /**
     * Sends no headers and no parameters; parsePostLabels turns the body into the label list.
     */
    public static Observable<BBSPostLabelList> fetchPostLabels() {
        return getQueryObservable(chooseLabelUrl, null, null)
                .map(json -> parsePostLabels(json));
    }

    /**
     * Gson maps the whole body, envelope included, onto BBSPostLabelList, but only after
     * checkResponseCode has returned normally.
     */
    static BBSPostLabelList parsePostLabels(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSPostLabelList.class);
    }

    /**
     * includeOther travels as the literal "true" or "false" produced by String.valueOf.
     */
    public static Observable<BBSRemoteResult<BBSQuestionType>> fetchQuestionTypes(boolean includeOther) {
        Map<String, String> params = new HashMap<>();
        params.put("includeOther", String.valueOf(includeOther));
        return getQueryObservable(questionTypesUrl, null, params)
                .map(json -> parseQuestionTypes(json));
    }

    /**
     * Keeps the raw body as the second constructor argument, so the result carries both the parsed
     * type list and the original JSON.
     */
    static BBSRemoteResult parseQuestionTypes(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSQuestionType.class), json);
    }

    /**
     * Takes the same includeOther parameter as fetchQuestionTypes but goes through
     * postJsonObservable with a null fourth argument instead of a query request.
     */
    public static Observable<BBSRemoteResult<BBSJzTypeVO>> fetchJzTypes(boolean includeOther) {
        Map<String, String> params = new HashMap<>();
        params.put("includeOther", String.valueOf(includeOther));
        return postJsonObservable(jzRecTagListUrl, null, params, null)
                .map(json -> parseJzTypes(json));
    }

    static BBSRemoteResult parseJzTypes(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSJzTypeVO.class), json);
    }

    /**
     * Pages through the comments under one answer, 15 per page. tid is sent as questionId and
     * answerPid as answerId. The two cursor keys lastPid and lastPostTime are each added only when
     * non-empty, so a first-page call with both empty sends just the ids and pageSize.
     */
    public static Observable<AnswerCommentList> fetchAnswerComments(String tid, String answerPid, String lastCommentPid, String lastPostTimeMillis) {
        Map<String, String> params = new HashMap<>();
        params.put("answerId", answerPid);
        params.put("questionId", tid);
        params.put("pageSize", "15");
        if (!TextUtils.isEmpty(lastCommentPid)) {
            params.put("lastPid", lastCommentPid);
        }
        if (!TextUtils.isEmpty(lastPostTimeMillis)) {
            params.put("lastPostTime", lastPostTimeMillis);
        }
        return getQueryObservable(answerReplyListUrl, null, params)
                .map(json -> parseAnswerComments(json));
    }

    static AnswerCommentList parseAnswerComments(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, AnswerCommentList.class);
    }

    /**
     * tid goes out under the key aid. replyId is sent as quotePid and questionID as questionId,
     * each only when non-empty; message is always put into the form.
     */
    public static Observable<PostAnswerCommentData> postAnswerComment(String tid, String replyId, String message, String questionID) {
        Map<String, String> params = new HashMap<>();
        params.put("aid", tid);
        params.put("message", message);

        if (!TextUtils.isEmpty(replyId)) {
            params.put("quotePid", replyId);
        }
        if (!TextUtils.isEmpty(questionID)) {
            params.put("questionId", questionID);
        }
        return postFormObservable(addAnswerReplyUrl, null, params)
                .map(json -> parsePostAnswerComment(json));
    }

    static PostAnswerCommentData parsePostAnswerComment(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, PostAnswerCommentData.class);
    }

    /**
     * Reads the agreement state with a parameterless query on agreementStatusUrl.
     */
    public static Observable<BBSProtocolStatus> fetchProtocolStatus() {
        return getQueryObservable(agreementStatusUrl, null, null)
                .map(json -> parseProtocolStatus(json));
    }

    static BBSProtocolStatus parseProtocolStatus(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSProtocolStatus.class);
    }

    /**
     * Uses the same endpoint and query helper as fetchProtocolStatus; only the added status
     * parameter differs, with true sent as "1" and false as "0".
     */
    public static Observable<BBSProtocolStatus> updateProtocolStatus(boolean status) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status ? "1" : "0");
        return getQueryObservable(agreementStatusUrl, null, params)
                .map(json -> parseUpdateProtocolStatus(json));
    }

    static BBSProtocolStatus parseUpdateProtocolStatus(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSProtocolStatus.class);
    }

    /**
     * Both click values are sent as the decimal text of the given longs, for example 42 becomes
     * "42"; no unit conversion happens here.
     */
    public static Observable<BBSSDKModeHomeTabStatus> fetchSdkModeHomeTabStatus(long qaLastClick, long lessonLastClick) {
        Map<String, String> params = new HashMap<>();
        params.put("qaLastClick", String.valueOf(qaLastClick));
        params.put("lessonLastClick", String.valueOf(lessonLastClick));
        return getQueryObservable(iconStatusUrl, null, params)
                .map(json -> parseSdkModeHomeTabStatus(json));
    }

    static BBSSDKModeHomeTabStatus parseSdkModeHomeTabStatus(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSSDKModeHomeTabStatus.class);
    }

    /**
     * trainingcampLastClick is sent under the name lastCheckTime through postJsonObservable with a
     * null fourth argument.
     */
    public static Observable<BBSNewTrainCampStatus> fetchNewTrainCampStatus(long trainingcampLastClick) {
        Map<String, String> params = new HashMap<>();
        params.put("lastCheckTime", String.valueOf(trainingcampLastClick));
        return postJsonObservable(hasNewCampUrl, null, params, null)
                .map(json -> parseNewTrainCampStatus(json));
    }

    static BBSNewTrainCampStatus parseNewTrainCampStatus(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSNewTrainCampStatus.class);
    }

    /**
     * type is fixed at "2". platform is read from SDKManager each time this method builds its
     * parameters.
     */
    public static Observable<BBSPiaoDaiData> fetchPiaoDaiData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));
        return getQueryObservable(piaoDaiActiveUrl, null, params)
                .map(json -> parsePiaoDaiData(json));
    }

    static BBSPiaoDaiData parsePiaoDaiData(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSPiaoDaiData.class);
    }

    /**
     * tagId carries BBSHostConfig.getAppId(), the same value addQuestion sends as tagId.
     */
    public static Observable<BBSDidSurveyData> fetchDidSurvey() {
        Map<String, String> params = new HashMap<>();
        params.put("tagId", BBSHostConfig.getAppId());
        return getQueryObservable(didSurveyUrl, null, params)
                .map(json -> parseDidSurvey(json));
    }

    static BBSDidSurveyData parseDidSurvey(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSDidSurveyData.class);
    }

    /**
     * Integer.MIN_VALUE means no type filter and leaves typeId out; any other value, including 0
     * or a negative, is sent. A null or empty pageNumIndex omits the cursor, so the first call
     * sends only pageSize=20 and perhaps typeId.
     */
    public static Observable<BBSRemoteResult<BBSLastedQuestionListData>> fetchLastedQuestions(String pageNumIndex, int typeId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(pageNumIndex)) {
            params.put("pageNumIndex", pageNumIndex);
        }
        if (typeId != Integer.MIN_VALUE) {
            params.put("typeId", String.valueOf(typeId));
        }
        params.put("pageSize", "20");
        return getQueryObservable(questionListUrl, null, params)
                .map(json -> parseLastedQuestions(json));
    }

    static BBSRemoteResult parseLastedQuestions(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSLastedQuestionListData.class), json);
    }

    /**
     * Parameterless query; the result keeps the raw body next to the parsed home-page data.
     */
    public static Observable<BBSRemoteResult<BBSUserHomePageData>> fetchUserHomePage() {
        return getQueryObservable(memberMoreUrl, null, null)
                .map(json -> parseUserHomePage(json));
    }

    static BBSRemoteResult parseUserHomePage(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSUserHomePageData.class), json);
    }

    /**
     * Math.max clamps the page number to at least 1: page 0 or -5 sends "1", while page 3 sends
     * "3".
     */
    public static Observable<BBSTipsTabDarenData> fetchDarenTips(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(Math.max(1, page)));
        return getQueryObservable(darenListUrl, null, params)
                .map(json -> parseDarenTips(json));
    }

    static BBSTipsTabDarenData parseDarenTips(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSTipsTabDarenData.class);
    }

    /**
     * Follows the same rules as fetchLastedQuestions: the cursor is sent only when non-empty,
     * Integer.MIN_VALUE leaves out typeId, and pages hold 20 items. Only the endpoint differs, the
     * recommended-answers one.
     */
    public static Observable<BBSRemoteResult<BBSTipsTabFeedsData>> fetchTipsFeeds(String pageNumIndex, int typeId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(pageNumIndex)) {
            params.put("pageNumIndex", pageNumIndex);
        }
        if (typeId != Integer.MIN_VALUE) {
            params.put("typeId", String.valueOf(typeId));
        }
        params.put("pageSize", "20");
        return getQueryObservable(recommendAnswersUrl, null, params)
                .map(json -> parseTipsFeeds(json));
    }

    static BBSRemoteResult parseTipsFeeds(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSTipsTabFeedsData.class), json);
    }

    /**
     * A tagId of Integer.MIN_VALUE delegates to fetchRecommendFeeds, which sends the market code
     * instead of a tag; any other tagId posts a form to the tag feed. In both branches time is
     * sent as lastTime only when positive. For example, tagId 12 with time 0 sends just tagId=12
     * and pageSize=20.
     */
    public static Observable<BBSRemoteResult<BBSHomeTabFeedsData>> fetchHomeFeeds(long time, int tagId) {
        // Declared raw so that both branches can be assigned to it: the delegated Observable is
        // typed, and the one mapped through parseHomeFeeds yields a raw BBSRemoteResult.
        Observable observable;
        if (tagId == Integer.MIN_VALUE) {
            observable = fetchRecommendFeeds(time);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("tagId", String.valueOf(tagId));
            if (time > 0) {
                params.put("lastTime", String.valueOf(time));
            }
            params.put("pageSize", "20");
            observable = postFormObservable(jzTagNewFeedsUrl, null, params)
                    .map(json -> parseHomeFeeds(json));
        }
        return observable;
    }

    /**
     * Maps the tag-feed body into the same BBSHomeTabFeedsData type that parseRecommendFeeds
     * produces, so both branches of fetchHomeFeeds emit one shape.
     */
    static BBSRemoteResult parseHomeFeeds(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSHomeTabFeedsData.class), json);
    }

    /**
     * Queries bannerUrl with no parameters; the body goes to parseBanners, which has its own
     * acceptance rule.
     */
    public static Observable<BBSRemoteResult<BBSBannerData>> fetchBanners() {
        return getQueryObservable(bannerUrl, null, null)
                .map(json -> parseBanners(json));
    }

    /**
     * Unlike the other body parsers, this one skips checkResponseCode. Its only check is that Gson
     * produced a non-null object; a null result raises BBSRemoteCodeError, which subscribers
     * receive through map's error path.
     */
    static BBSRemoteResult parseBanners(String json) {
        BBSBannerData data = getGson().fromJson(json, BBSBannerData.class);
        if (data == null) {
            throw new BBSRemoteCodeError("data不能为null");
        }
        return new BBSRemoteResult<>(data, json);
    }

    /**
     * Sends tid and pid as a query; the body is not read beyond the code check, and the Observable
     * then emits true.
     */
    public static Observable<Boolean> optAnswer(String tid, String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("pid", pid);
        return getQueryObservable(answerOptUrl, null, params)
                .map(json -> parseOptAnswer(json));
    }

    /**
     * Returns true unconditionally once checkResponseCode returns, so subscribers see either true
     * or an error, never false; the follow, favorite and follow-user parsers below behave the same
     * way.
     */
    static Boolean parseOptAnswer(String json) {
        checkResponseCode(json);
        return true;
    }

    /**
     * A form post carrying only tid; on success it emits true after the code check.
     */
    public static Observable<Boolean> followQuestion(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        return postFormObservable(followQuestionUrl, null, params)
                .map(json -> parseFollowQuestion(json));
    }

    static Boolean parseFollowQuestion(String json) {
        checkResponseCode(json);
        return true;
    }

    /**
     * Counterpart of followQuestion: the same single tid form field, sent to the cancel endpoint.
     */
    public static Observable<Boolean> cancelFollowQuestion(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        return postFormObservable(cancelFollowQuestionUrl, null, params)
                .map(json -> parseCancelFollowQuestion(json));
    }

    static Boolean parseCancelFollowQuestion(String json) {
        checkResponseCode(json);
        return true;
    }

    //收藏
    public static Observable<Boolean> favAnswer(String tid, String pid) {
        // Sends both tid and pid as form fields; cancelFavAnswer sends the identical pair to its
        // own endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("pid", pid);
        return postFormObservable(favAnswerUrl, null, params)
                .map(json -> parseFavAnswer(json));
    }

    static Boolean parseFavAnswer(String json) {
        checkResponseCode(json);
        return true;
    }

    //取消收藏
    public static Observable<Boolean> cancelFavAnswer(String tid, String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("pid", pid);
        return postFormObservable(cancelFavAnswerUrl, null, params)
                .map(json -> parseCancelFavAnswer(json));
    }

    static Boolean parseCancelFavAnswer(String json) {
        checkResponseCode(json);
        return true;
    }

    /**
     * The chain is subscribed right here with a BBSSimpleSubscriber and nothing is returned, so
     * callers cannot observe success or failure. parseFeedback passes the body through unchanged
     * after the code check.
     */
    public static void sendFeedback(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        getQueryObservable(feedbackUrl, null, params)
                .map(json -> parseFeedback(json))
                .subscribe(new BBSSimpleSubscriber());
    }

    static String parseFeedback(String json) {
        checkResponseCode(json);
        return json;
    }

    /**
     * Sends the market code from SDKManager and a fixed page size of 20; lastTime is added only
     * for a positive time, so 0 asks without a cursor, as in the tag branch of fetchHomeFeeds.
     */
    public static Observable<BBSRemoteResult<BBSHomeTabFeedsData>> fetchRecommendFeeds(long time) {
        Map<String, String> params = new HashMap<>();
        params.put("mc", SDKManager.getInstance().getMarketCode());
        if (time > 0) {
            params.put("lastTime", String.valueOf(time));
        }
        params.put("pageSize", "20");
        return postFormObservable(recommendFeedsUrl, null, params)
                .map(json -> parseRecommendFeeds(json));
    }

    static BBSRemoteResult parseRecommendFeeds(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSHomeTabFeedsData.class), json);
    }

    /**
     * Always asks for page "1" at position "1". maxSize becomes pageSize verbatim with no
     * clamping, so 0 or a negative number is sent as is.
     */
    public static Observable<BBSRemoteResult<BBSHomeTabFeedsTipsData>> fetchRecommendQuestions(int maxSize) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", String.valueOf(maxSize));
        params.put("position", "1");
        return getQueryObservable(recommendQuestionUrl, null, params)
                .map(json -> parseRecommendQuestions(json));
    }

    static BBSRemoteResult parseRecommendQuestions(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSHomeTabFeedsTipsData.class), json);
    }

    /**
     * Tag recommendations are requested with the market code from SDKManager, the same value
     * fetchRecommendFeeds sends.
     */
    public static Observable<BBSRemoteResult<BBSHomeTabTagData>> fetchHomeTags() {
        Map<String, String> params = new HashMap<>();
        params.put("mc", SDKManager.getInstance().getMarketCode());
        return getQueryObservable(recommendTagUrl, null, params)
                .map(json -> parseHomeTags(json));
    }

    static BBSRemoteResult parseHomeTags(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSHomeTabTagData.class), json);
    }

    /**
     * Asks only for the first 6 topics of the current platform; no parameter here reaches later
     * pages.
     */
    public static Observable<BBSRemoteResult<BBSTopic>> fetchTopics() {
        Map<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));
        params.put("page", "1");
        params.put("pageSize", "6");
        return getQueryObservable(topicListUrl, null, params)
                .map(json -> parseTopics(json));
    }

    static BBSRemoteResult parseTopics(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSTopic.class), json);
    }

    /**
     * Joins the ids by appending a comma after each one and then deleting the last character:
     * {"3","8"} builds "3,8," and then "3,8". tagIds must be non-null and non-empty, because with
     * no elements the builder is empty and delete gets a start index of -1. The result goes out
     * under the key canel_tags to the endpoint that addMyLikeTags also uses.
     */
    public static Observable<Boolean> cancelMyLikeTags(String[] tagIds) {
        StringBuilder tagIdsBuilder = new StringBuilder();
        for (String tagId : tagIds) {
            tagIdsBuilder.append(tagId);
            tagIdsBuilder.append(",");
        }
        tagIdsBuilder.delete(tagIdsBuilder.length() - 1, tagIdsBuilder.length());
        Map<String, String> params = new HashMap<>();
        params.put("canel_tags", tagIdsBuilder.toString());
        return getQueryObservable(myLikeTagsUrl, null, params)
                .map(json -> parseCancelMyLikeTags(json));
    }

    /**
     * After the code check, the emitted value is the top-level data field read with optBoolean.
     * That yields false when data is absent or is neither a boolean nor the text true or false. A
     * body that is not a JSON object is caught, printed with printStackTrace, and also reported as
     * false.
     */
    static Boolean parseCancelMyLikeTags(String json) {
        checkResponseCode(json);
        Boolean result;
        try {
            result = new JSONObject(json).optBoolean("data");
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Uses the same comma join as cancelMyLikeTags, with the same non-empty requirement, but sends
     * the ids as fids; for example, {"5"} becomes "5".
     */
    public static Observable<Boolean> addMyLikeTags(String[] tagIds) {
        StringBuilder tagIdsBuilder = new StringBuilder();
        for (String tagId : tagIds) {
            tagIdsBuilder.append(tagId);
            tagIdsBuilder.append(",");
        }
        tagIdsBuilder.delete(tagIdsBuilder.length() - 1, tagIdsBuilder.length());
        Map<String, String> params = new HashMap<>();
        params.put("fids", tagIdsBuilder.toString());
        return getQueryObservable(myLikeTagsUrl, null, params)
                .map(json -> parseAddMyLikeTags(json));
    }

    /**
     * Reads data the same way as parseCancelMyLikeTags, so both a missing field and a malformed
     * body emit false rather than an error.
     */
    static Boolean parseAddMyLikeTags(String json) {
        checkResponseCode(json);
        Boolean result;
        try {
            result = new JSONObject(json).optBoolean("data");
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Emits only the signed flag from BBSSignStatus instead of the whole object.
     */
    public static Observable<Boolean> fetchSignStatus() {
        return getQueryObservable(isSignUrl, null, null)
                .map(json -> parseSignStatus(json));
    }

    /**
     * Returns status.signed exactly as Gson deserialized it; no default is applied here.
     */
    static Boolean parseSignStatus(String json) {
        checkResponseCode(json);
        BBSSignStatus status = getGson().fromJson(json, BBSSignStatus.class);
        return status.signed;
    }

    /**
     * Null or empty input returns early without any request, unlike addMyLikeTags. This also
     * guarantees that deleteCharAt below has a character to remove. The ids are posted as a form
     * under fids, and the chain is subscribed here, so the caller gets no result.
     */
    public static void addLikeTagUids(String[] uids) {
        if (uids == null || uids.length == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        StringBuilder uidParamsBuilder = new StringBuilder();
        for (String uid : uids) {
            uidParamsBuilder.append(uid);
            uidParamsBuilder.append(",");
        }
        // Removes the trailing comma left by the loop: {"a","b"} yields "a,b".
        uidParamsBuilder.deleteCharAt(uidParamsBuilder.length() - 1);
        params.put("fids", uidParamsBuilder.toString());
        postFormObservable(addLikeTagsUrl, null, params)
                .map(json -> parseAddLikeTagUids(json))
                .subscribe(new BBSSimpleSubscriber());
    }

    static String parseAddLikeTagUids(String json) {
        checkResponseCode(json);
        return json;
    }

    /**
     * Parameterless query for the notification counts; the raw body is kept in the result.
     */
    public static Observable<BBSRemoteResult<BBSMessageUnreadCount>> fetchUnreadCount() {
        return getQueryObservable(notifyUnreadUrl, null, null)
                .map(json -> parseUnreadCount(json));
    }

    static BBSRemoteResult parseUnreadCount(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, BBSMessageUnreadCount.class), json);
    }

    /**
     * bbsUid goes out as uid in a query request; the Observable emits true once the code check
     * passes.
     */
    public static Observable<Boolean> followUser(String bbsUid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", bbsUid);
        return getQueryObservable(followAddUrl, null, params)
                .map(json -> parseFollowUser(json));
    }

    static Boolean parseFollowUser(String json) {
        checkResponseCode(json);
        return true;
    }

    /**
     * Always asks for the forward direction; the previous flag matters only when pageNumIndex is
     * non-empty.
     */
    public static Observable<BBSAnswerDetail> fetchAnswerDetail(String tid, String pid, String pageNumIndex) {
        return fetchAnswerDetailPage(tid, pid, pageNumIndex, false);
    }

    /**
     * Works in two modes and sends tid in both. With a non-empty pageNumIndex it sends that cursor
     * plus prev, "1" for previous or "0" for next, and leaves out pid. With an empty or null
     * cursor it sends pid instead and leaves out prev.
     */
    public static Observable<BBSAnswerDetail> fetchAnswerDetailPage(String tid, String pid, String pageNumIndex, boolean previous) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        if (!TextUtils.isEmpty(pageNumIndex)) {
            params.put("pageNumIndex", pageNumIndex);
            params.put("prev", previous ? "1" : "0");
        } else {
            params.put("pid", pid);
        }
        return getQueryObservable(answerDetailUrl, null, params)
                .map(json -> parseAnswerDetail(json));
    }

    static BBSAnswerDetail parseAnswerDetail(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSAnswerDetail.class);
    }

    /**
     * length becomes pageSize directly. pageNumIndex is added only when non-empty, so the first
     * page sends just tid and pageSize.
     */
    public static Observable<BBSQuestionDetailContent> fetchQuestionDetailContent(String tid, String pageNumIndex, int length) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("pageSize", String.valueOf(length));
        if (!TextUtils.isEmpty(pageNumIndex)) {
            params.put("pageNumIndex", pageNumIndex);
        }
        return getQueryObservable(answerListUrl, null, params)
                .map(json -> parseQuestionDetailContent(json));
    }

    static BBSQuestionDetailContent parseQuestionDetailContent(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSQuestionDetailContent.class);
    }

    /**
     * Sends only tid; the answer list of a question comes from a different endpoint, the one
     * fetchQuestionDetailContent queries.
     */
    public static Observable<BBSQuestionDetail> fetchQuestionDetail(String tid) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        return getQueryObservable(questionDetailUrl, null, params)
                .map(json -> parseQuestionDetail(json));
    }

    static BBSQuestionDetail parseQuestionDetail(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSQuestionDetail.class);
    }

    /**
     * Posts the answer text under message together with the question's tid, and parseNewAnswer
     * maps the reply into BBSNewAnswer.
     */
    public static Observable<BBSNewAnswer> addAnswer(String tid, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("message", content);
        return postFormObservable(addAnswerUrl, null, params)
                .map(json -> parseNewAnswer(json));
    }

    static BBSNewAnswer parseNewAnswer(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSNewAnswer.class);
    }

    /**
     * typeId follows the Integer.MIN_VALUE convention used above, where that value leaves it out.
     * tagId is always the app id from BBSHostConfig rather than a caller argument.
     */
    public static Observable<BBSNewQuestion> addQuestion(String title, String content, boolean anonymous, int typeId) {
        Map<String, String> params = new HashMap<>();
        if (anonymous) {
            params.put("userStatus", "0"); // 等于 0 的时候，提问为用户匿名,否则就不匿名，1为不匿名
        } else {
            params.put("userStatus", "1"); // 等于 0 的时候，提问为用户匿名
        }
        if (typeId != Integer.MIN_VALUE) {
            params.put("typeId", String.valueOf(typeId));
        }
        params.put("subject", title);
        params.put("message", content);
        params.put("tagId", BBSHostConfig.getAppId());
        return postFormObservable(addQuestionUrl, null, params)
                .map(json -> parseNewQuestion(json));
    }

    static BBSNewQuestion parseNewQuestion(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSNewQuestion.class);
    }

    /**
     * Vote fields are sent only as a group, and only when there is at least one option and a
     * non-empty voteTitle; otherwise voteType is dropped as well. Options are sent as a JSON array
     * string, for example ["Yes","No"]. Labels are sent as a JSON number array, for example [3,7],
     * and only when the list is non-empty. tagId is passed through exactly as given.
     */
    public static Observable<BBSPostThread> addPost(
            String title,
            String content,
            String tagId,
            String voteTitle,
            int voteType,
            List<String> voteOptionListString,
            ArrayList<Integer> labelList
    ) {
        Map<String, String> params = new HashMap<>();
        params.put("subject", title); // 帖子标题
        params.put("message", content); // 帖子内容
        params.put("tagIds", tagId); // 标签ID列表
        if (voteOptionListString != null && !voteOptionListString.isEmpty() && !TextUtils.isEmpty(voteTitle)) {
            params.put("voteTitle", voteTitle); // 投票标题
            params.put("voteType", String.valueOf(voteType)); // 单选还是多选
            JSONArray voteOptionList = new JSONArray();
            for (String voteOption : voteOptionListString) {
                voteOptionList.put(voteOption);
            }
            params.put("voteOptionList", voteOptionList.toString()); // 投票选项列表
        }

        if (labelList != null && labelList.size() > 0) {
            JSONArray labelArray = new JSONArray();
            for (int id : labelList) {
                labelArray.put(id);
            }
            params.put("labelList", labelArray.toString());
        }
        return postFormObservable(addPostUrl, null, params)
                .map(json -> parsePostThread(json));
    }

    static BBSPostThread parsePostThread(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSPostThread.class);
    }

    /**
     * tid and message are always put into the form; quotePid and sourceType are each added only
     * when non-empty.
     */
    public static Observable<BBSReplyThread> addReply(String tid, String message, String quotePid, String sourceType) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("message", message);
        if (!TextUtils.isEmpty(quotePid)) {
            params.put("quotePid", quotePid);
        }
        if (!TextUtils.isEmpty(sourceType)) {
            params.put("sourceType", sourceType);
        }
        return postFormObservable(insertReplyUrl, null, params)
                .map(json -> parseReplyThread(json));
    }

    private static BBSReplyThread parseReplyThread(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSReplyThread.class);
    }

    /**
     * 传入帖子tid，检查帖子是否被赞，返回true or false
     */
    public static Observable<Boolean> fetchLikeState(String tid) {
        // Chains two map steps: the first code-checks and parses the body, and the second reduces
        // the state object to a plain Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        return getQueryObservable(postIsLikeUrl, null, params)
                .map(json -> parseLikeState(json))
                .map(likeState -> isLiked(likeState));
    }

    private static BBSDetailLikeState parseLikeState(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSDetailLikeState.class);
    }

    /**
     * A null object or a code other than 0 yields false; otherwise the result is data.liked.
     */
    private static Boolean isLiked(BBSDetailLikeState likeState) {
        return likeState != null
                && likeState.code == 0
                && likeState.data.liked;
    }

    /**
     * 传入帖子tid，点赞
     */
    public static void toggleLike(String tid) {
        // No parse step follows the request, so the body is not code-checked. The subscription
        // made here discards it, and the caller learns nothing about the outcome.
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        getQueryObservable(likeOptUrl, null, params)
                .subscribe(new BBSSimpleSubscriber());
    }

    /**
     * Emits a raw BBSRemoteResult wrapping VisitHistoryData. lastTime is a cursor added only when
     * non-empty, and pageSize is always sent.
     */
    public static Observable<BBSRemoteResult> fetchVisitHistory(String lastTime, int pageSize) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(lastTime)) {
            params.put("lastTime", lastTime);
        }
        params.put("pageSize", String.valueOf(pageSize));
        return postFormObservable(myViewRecordUrl, null, params)
                .map(json -> parseVisitHistory(json));
    }

    private static BBSRemoteResult parseVisitHistory(String json) {
        checkResponseCode(json);
        return new BBSRemoteResult<>(getGson().fromJson(json, VisitHistoryData.class), json);
    }

    public static Observable<RewardUserInfoEntity> fetchRewardUserInfo() {
        // No headers or parameters are sent.
        return postFormObservable(copperInfoUrl, null, null)
                .map(json -> parseRewardUserInfo(json));
    }

    static RewardUserInfoEntity parseRewardUserInfo(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, RewardUserInfoEntity.class);
    }

    /**
     * type is always sent, as its decimal text; tid and pid are added only when non-empty.
     */
    public static Observable<BBSRewardList> fetchRewardList(int type, String tid, String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        }
        if (!TextUtils.isEmpty(pid)) {
            params.put("pid", pid);
        }
        return postFormObservable(awardListUrl, null, params)
                .map(json -> parseRewardList(json));
    }

    static BBSRewardList parseRewardList(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, BBSRewardList.class);
    }

    /**
     * Each argument is added only when non-empty, so a call with all nulls posts an empty form. No
     * argument is checked here beyond emptiness, and copper is sent as the caller's string
     * unchanged.
     */
    public static Observable<RewardResultEntity> rewardUser(String type,
                                                            String tid,
                                                            String uid,
                                                            String pid,
                                                            String copper) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        }
        if (!TextUtils.isEmpty(pid)) {
            params.put("pid", pid);
        }
        if (!TextUtils.isEmpty(copper)) {
            params.put("copper", copper);
        }
        return postFormObservable(doAwardUrl, null, params)
                .map(json -> parseRewardResult(json));
    }

    static RewardResultEntity parseRewardResult(String json) {
        checkResponseCode(json);
        return getGson().fromJson(json, RewardResultEntity.class);
    }


    /*****************MutiPartRequest********************/
    public static void uploadPicture(File file, Response.Listener<String> listener, WacErrorListener errorListener) {
        // The file type is the text after the last dot: "photo.jpg" gives "jpg" and a part type of
        // image/jpg. A name without a dot, such as "photo", yields the whole name; split drops
        // trailing empty strings, so "photo." also gives "photo".
        String fileName = file.getName();
        String fileType = fileName.split("\\.")[fileName.split("\\.").length - 1];
        MultiPartRequestBuilder<String> builder = new MultiPartRequestBuilder<>();
        // This request is built directly with MultiPartRequestBuilder rather than through the
        // inherited helpers, so headers are set here from BBSHeaderConfig.
        builder.setHeaders(BBSHeaderConfig.getHeaders());
        builder.addPart("files", file, "image/" + fileType);
        builder.setResponseListener(listener);
        builder.setErrorListener(errorListener);
        builder.setUrl(pictureUploadUrl);
        builder.setMethod(Request.Method.POST);
        // The custom parser means the listener receives only the uploaded file name, never the raw
        // JSON body.
        builder.setParser(response -> parseUploadResponse(response));
        // 传多部分请求需要用高带宽的 RequestQueue
        VolleyTools.getHeavyTrafficQueue().add(builder.build());
    }

    /**
     * Decodes the body with the charset named in the response headers, falling back to UTF-8.
     * Success requires code 0 and a data array of exactly one element with a non-empty filename;
     * that name becomes the result, with cache headers from the response. Zero or several entries,
     * or an empty name, give "Empty Data". A nonzero or missing code, where optInt falls back to
     * -1, gives the body's error text or an empty message. Decoding and JSON failures become
     * ParseError.
     */
    private static Response parseUploadResponse(NetworkResponse networkResponse) {
        Response response;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.optInt("code", -1) == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null
                        && jsonArray.length() == 1
                        && !TextUtils.isEmpty(jsonArray.optJSONObject(0).optString("filename"))) {
                    String url = jsonArray.optJSONObject(0).optString("filename");
                    response = Response.success(url, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else {
                    response = Response.error(new VolleyError("Empty Data"));
                }
            } else {
                response = Response.error(new VolleyError(jsonObject.optString("error", "")));
            }
        } catch (UnsupportedEncodingException e) {
            response = Response.error(new ParseError(e));
        } catch (JSONException je) {
            response = Response.error(new ParseError(je));
        }
        return response;
    }

}
