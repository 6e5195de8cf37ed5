package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the forum's server (api2 of the bbs hosts), which can't be had: questions, answers,
 * comments, threads, likes, follows, favorites, tips, tags and reading history live in memory and
 * every reply is worked out from them. The user is the one whose access token (X-Access-Token)
 * comes with the request; without one, what needs a user answers 5004 (log in again). Replies are
 * the forum's envelope {"code":0,...}; a refusal carries "code" and "message". Question types,
 * tags, topics and banners are the forum's own catalogue. Pictures uploaded (multipart "files")
 * are served back under picture/. The host's popups and menu switch (api2/toast, api2/switch) are
 * set by tests through publishPopup and setMenuSwitch.
 */
public final class ForumBackend extends Backend {

    private static final int ONE_TIME_LIMIT = 200;
    private static final int DAY_LIMIT = 500;
    private static final int START_COPPER = 300;

    private static final String[][] QUESTION_TYPES = {{"1", "基金"}, {"2", "股票"}, {"3", "保险"}, {"4", "理财"}};
    private static final String[][] TAGS = {{"11", "基金"}, {"12", "股票"}, {"13", "记账"}, {"14", "信用卡"}};
    private static final String[][] TOPICS = {{"定投一年，收益几何", "https://bbs.finance-app.example/topic/1"},
            {"你的第一笔理财", "https://bbs.finance-app.example/topic/2"}};

    static final class User {
        final String token;
        final long uid;
        String nickname;
        int copper = START_COPPER;
        int awardedToday;
        boolean agreed;
        final Set<Long> followedUsers = new HashSet<Long>();
        final Set<Integer> tags = new HashSet<Integer>();
        final Set<Long> hiddenThreads = new HashSet<Long>();
        final List<String[]> viewed = new ArrayList<String[]>();

        User(String token, long uid) {
            this.token = token;
            this.uid = uid;
            this.nickname = "财友" + uid;
        }

        String avatar() {
            return "https://bbs.finance-app.example/avatar/" + uid + ".png";
        }
    }

    static final class Post {
        final long id;
        final User author;
        final String subject;
        final String message;
        final long time = System.currentTimeMillis();
        boolean anonymous;
        int typeId = Integer.MIN_VALUE;
        int tagId;
        long tid;
        long quotePid;
        final Set<Long> likers = new HashSet<Long>();
        final Set<Long> followers = new HashSet<Long>();
        final Set<Long> favorites = new HashSet<Long>();
        final List<String[]> awards = new ArrayList<String[]>();

        Post(long id, User author, String subject, String message) {
            this.id = id;
            this.author = author;
            this.subject = subject;
            this.message = message;
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<String, User>();
    private static final Map<Long, Post> QUESTIONS = new ConcurrentHashMap<Long, Post>();
    private static final Map<Long, Post> ANSWERS = new ConcurrentHashMap<Long, Post>();
    private static final Map<Long, Post> COMMENTS = new ConcurrentHashMap<Long, Post>();
    private static final Map<Long, Post> THREADS = new ConcurrentHashMap<Long, Post>();
    private static final Map<Long, Post> REPLIES = new ConcurrentHashMap<Long, Post>();
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<String, byte[]>();
    private static long nextId = 1000;
    /** The host's popups, published by a test: [activate, login] -> {url, imageUrl, linkUrl}. */
    private static final String[][] POPUPS = {{"", "", ""}, {"", "", ""}};
    private static final String[] MENU_SWITCH = {"0", ""};
    /** The floating ad strip (piaodai) a test published: {id, imageUrl, url}; a null id is none. */
    private static final String[] PIAODAI = {null, "", ""};
    /** Access tokens of accounts without a bound phone, set by a test. */
    private static final Set<String> UNBOUND_PHONES = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The popup the host shows after activation (activate) or login; an empty url is none.
     */
    public static void publishPopup(boolean activate, String url, String imageUrl, String linkUrl) {
        POPUPS[activate ? 0 : 1] = new String[]{url, imageUrl, linkUrl};
    }

    /**
     * status "1" hides the lesson column for the listed app versions ("v1,v2").
     */
    public static void setMenuSwitch(String status, String hideVersions) {
        MENU_SWITCH[0] = status;
        MENU_SWITCH[1] = hideVersions;
    }

    /**
     * The floating ad strip (piaodai) the home tab shows; a null id takes it down.
     */
    public static void publishPiaoDai(String id, String imageUrl, String url) {
        PIAODAI[1] = imageUrl;
        PIAODAI[2] = url;
        PIAODAI[0] = id;
    }

    /**
     * An answer to a question posted by another user (the one whose access token is given), as a
     * test seeds it; returns its pid.
     */
    public static synchronized long answerAs(String token, long tid, String message) {
        User author = USERS.get(token);
        if (author == null) {
            author = new User(token, 20000 + USERS.size() + 1);
            USERS.put(token, author);
        }
        Post answer = new Post(newId(), author, QUESTIONS.get(tid).subject, message);
        answer.tid = tid;
        ANSWERS.put(answer.id, answer);
        return answer.id;
    }

    /**
     * Whether the account of this access token has a bound phone (all have, unless a test says
     * otherwise); without one the server refuses posts.
     */
    public static void setPhoneBound(String token, boolean bound) {
        if (bound) {
            UNBOUND_PHONES.remove(token);
        } else {
            UNBOUND_PHONES.add(token);
        }
    }

    public ForumBackend() {
        super("forum", "https://bbs.finance-app.example", "https://bbs.staging.finance-app.example",
                "http://bbs.finance-cloud.example", "https://basic.finance-app.example",
                "http://basic-biz-web.loan.k2.test.finance-test.example");
    }

    private static synchronized long newId() {
        return ++nextId;
    }

    @Override
    protected void serve(Call call) throws IOException {
        if (call.path.startsWith("/picture/")) {
            byte[] picture = PICTURES.get(call.path.substring("/picture/".length()));
            call.reply(picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
            return;
        }
        try {
            call.json(answer(call).toString());
        } catch (JSONException e) {
            call.json(error(1001, String.valueOf(e.getMessage())).toString());
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static synchronized User user(Call call) {
        String token = call.header("X-Access-Token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        User user = USERS.get(token);
        if (user == null) {
            user = new User(token, 20000 + USERS.size() + 1);
            USERS.put(token, user);
        }
        return user;
    }

    private static long longParam(Call call, String name) {
        try {
            return Long.parseLong(call.params.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intParam(Call call, String name, int def) {
        try {
            return Integer.parseInt(call.params.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private JSONObject answer(Call call) throws JSONException {
        String path = call.path;
        if (path.equals("/basic-biz/banners/list")) {
            return new JSONObject().put("banners", new JSONArray().put(new JSONObject()
                    .put("imageUrl", "https://bbs.finance-app.example/banner/" + call.params.get("type") + ".png")
                    .put("url", "https://bbs.finance-app.example/activity")));
        } else if (path.equals("/api2/qa/question_types")) {
            JSONArray types = new JSONArray();
            for (String[] type : QUESTION_TYPES) {
                types.put(new JSONObject().put("id", Integer.parseInt(type[0])).put("name", type[1]));
            }
            if ("true".equals(call.params.get("includeOther"))) {
                types.put(new JSONObject().put("id", 0).put("name", "其他"));
            }
            return ok().put("data", types);
        } else if (path.equals("/api2/label/choose_label") || path.equals("/api2/tag/jz_rec_tag_list")) {
            JSONArray labels = new JSONArray();
            for (String[] tag : TAGS) {
                labels.put(new JSONObject().put("id", Integer.parseInt(tag[0])).put("name", tag[1]));
            }
            return ok().put("data", labels);
        } else if (path.equals("/api2/topic/get_list")) {
            JSONArray topics = new JSONArray();
            for (int i = 0; i < TOPICS.length && i < intParam(call, "pageSize", TOPICS.length); i++) {
                topics.put(new JSONObject().put("title", TOPICS[i][0]).put("url", TOPICS[i][1])
                        .put("imageUrl", TOPICS[i][1] + ".png").put("desc", TOPICS[i][0]));
            }
            return ok().put("data", topics);
        } else if (path.equals("/api2/qa/get_question_list")) {
            return ok().put("data", questionList(call));
        } else if (path.equals("/api2/qa/get_recommend_question")) {
            return ok().put("data", recommendQuestions(intParam(call, "pageSize", 3)));
        } else if (path.equals("/api2/daren/get_list")) {
            return ok().put("data", darenList(user(call), Math.max(1, intParam(call, "page", 1))));
        } else if (path.equals("/api2/toast/get_activate_popup_info") || path.equals("/api2/toast/get_login_popup_info")) {
            String[] popup = POPUPS[path.endsWith("activate_popup_info") ? 0 : 1];
            return ok().put("data", new JSONObject().put("url", popup[0]).put("imageUrl", popup[1]).put("linkUrl", popup[2]));
        } else if (path.equals("/api2/switch/app_menu_c")) {
            return ok().put("data", new JSONObject().put("status", MENU_SWITCH[0]).put("hideVersions", MENU_SWITCH[1]));
        } else if (path.equals("/api2/piaodai/get_active")) {
            return ok().put("data", PIAODAI[0] == null ? JSONObject.NULL
                    : new JSONObject().put("id", PIAODAI[0]).put("imageUrl", PIAODAI[1]).put("url", PIAODAI[2]));
        }
        User user = user(call);
        if (path.equals("/api2/qa/question_detail")) {
            Post question = QUESTIONS.get(longParam(call, "tid"));
            if (question == null) {
                return error(4009, "问题不存在或已删除");
            }
            if (user != null) {
                user.viewed.add(new String[]{String.valueOf(question.id), "1", question.subject, String.valueOf(System.currentTimeMillis()), null});
            }
            return ok().put("data", questionJson(question, user));
        } else if (path.equals("/api2/qa/answer_list")) {
            return ok().put("data", answerList(call, user));
        } else if (path.equals("/api2/qa/answer_detail")) {
            return answerDetail(call, user);
        } else if (path.equals("/api2/qa/answer_reply_list")) {
            return ok().put("data", commentList(call));
        } else if (path.equals("/api2/award/list")) {
            return awardList(call);
        } else if (path.equals("/api2/recommend/get_recommend_feeds_v2") || path.equals("/api2/tag/jz_tag_new_feeds")) {
            return ok().put("data", feeds(call, user));
        } else if (path.equals("/api2/tag/get_recommend_tag_with_mc")) {
            return ok().put("data", tagsJson(user));
        } else if (path.equals("/api2/qa/recommend_answers")) {
            return ok().put("data", recommendAnswers(call));
        }
        // Everything below is the signed-in user's.
        if (user == null) {
            return error(5004, "登录已失效, 请重新登录");
        }
        // Posting (the verified_ paths) needs a bound phone.
        if (path.contains("/verified_") && UNBOUND_PHONES.contains(user.token)) {
            return error(4034, "发布内容前请先绑定手机号");
        }
        if (path.equals("/api2/qa/verified_add_question")) {
            if (call.params.get("subject") == null || call.params.get("subject").isEmpty()) {
                return error(4001, "标题不能为空");
            }
            Post question = new Post(newId(), user, call.params.get("subject"), call.params.get("message"));
            question.anonymous = "0".equals(call.params.get("userStatus"));
            question.typeId = intParam(call, "typeId", Integer.MIN_VALUE);
            QUESTIONS.put(question.id, question);
            return ok().put("data", new JSONObject().put("tid", question.id));
        } else if (path.equals("/api2/qa/verified_add_answer")) {
            Post question = QUESTIONS.get(longParam(call, "tid"));
            if (question == null) {
                return error(4009, "问题不存在或已删除");
            }
            Post answer = new Post(newId(), user, question.subject, call.params.get("message"));
            answer.tid = question.id;
            ANSWERS.put(answer.id, answer);
            return ok().put("data", new JSONObject().put("pid", answer.id));
        } else if (path.equals("/api2/qa/add_answer_reply")) {
            Post answer = ANSWERS.get(longParam(call, "aid"));
            if (answer == null) {
                return error(4009, "回答不存在或已删除");
            }
            Post comment = new Post(newId(), user, null, call.params.get("message"));
            comment.tid = answer.id;
            comment.quotePid = longParam(call, "quotePid");
            COMMENTS.put(comment.id, comment);
            return ok().put("data", comment.id);
        } else if (path.equals("/api2/qa/answer_opt")) {
            Post answer = ANSWERS.get(longParam(call, "pid"));
            if (answer == null) {
                return error(4009, "回答不存在或已删除");
            }
            toggle(answer.likers, user.uid);
            return ok();
        } else if (path.equals("/api2/follow/follow_question") || path.equals("/api2/follow/cancel_follow_question")) {
            Post question = QUESTIONS.get(longParam(call, "tid"));
            if (question == null) {
                return error(4009, "问题不存在或已删除");
            }
            if (path.endsWith("cancel_follow_question")) {
                question.followers.remove(user.uid);
            } else {
                question.followers.add(user.uid);
            }
            return ok();
        } else if (path.equals("/api2/favorite/fav_answer") || path.equals("/api2/favorite/cancel_fav_answer")) {
            Post answer = ANSWERS.get(longParam(call, "pid"));
            if (answer == null) {
                return error(4009, "回答不存在或已删除");
            }
            if (path.endsWith("cancel_fav_answer")) {
                answer.favorites.remove(user.uid);
            } else {
                answer.favorites.add(user.uid);
            }
            return ok();
        } else if (path.equals("/api2/follow/add")) {
            toggle(user.followedUsers, longParam(call, "uid"));
            return ok();
        } else if (path.equals("/api2/qa/did_survey")) {
            return ok().put("data", new JSONObject().put("didSurvey", false));
        } else if (path.equals("/api2/award/copper_info")) {
            return ok().put("data", new JSONObject().put("myCopper", user.copper).put("headImgUrl", user.avatar())
                    .put("oneTimeLimit", ONE_TIME_LIMIT).put("dayLimit", DAY_LIMIT - user.awardedToday).put("totalLimit", user.copper));
        } else if (path.equals("/api2/award/do_award")) {
            return award(call, user);
        } else if (path.equals("/api2/member/agreement_status")) {
            if (call.params.containsKey("status")) {
                user.agreed = "1".equals(call.params.get("status"));
            }
            return ok().put("data", user.agreed);
        } else if (path.equals("/api2/member/more")) {
            return ok().put("data", memberJson(user));
        } else if (path.equals("/api2/post/verified_add_new_post")) {
            if (call.params.get("subject") == null || call.params.get("subject").isEmpty()) {
                return error(4001, "标题不能为空");
            }
            Post thread = new Post(newId(), user, call.params.get("subject"), call.params.get("message"));
            thread.tagId = intParam(call, "tagIds", 0);
            THREADS.put(thread.id, thread);
            return ok().put("thread", new JSONObject().put("tid", thread.id));
        } else if (path.equals("/api2/reply/verified_new_insert_reply")) {
            Post thread = THREADS.get(longParam(call, "tid"));
            if (thread == null) {
                return error(4009, "帖子不存在或已删除");
            }
            Post reply = new Post(newId(), user, null, call.params.get("message"));
            reply.tid = thread.id;
            reply.quotePid = longParam(call, "quotePid");
            REPLIES.put(reply.id, reply);
            return ok().put("tid", thread.id);
        } else if (path.equals("/api2/like/post_is_like")) {
            Post thread = THREADS.get(longParam(call, "tid"));
            return ok().put("data", new JSONObject().put("like", thread != null && thread.likers.contains(user.uid)));
        } else if (path.equals("/api2/like/opt")) {
            Post thread = THREADS.get(longParam(call, "tid"));
            if (thread == null) {
                return error(4009, "帖子不存在或已删除");
            }
            toggle(thread.likers, user.uid);
            return ok();
        } else if (path.equals("/api2/sign/is_sign")) {
            return ok().put("signed", false);
        } else if (path.equals("/api2/tag/add_mylike_tags")) {
            boolean cancel = call.params.containsKey("canel_tags");
            for (String id : (cancel ? call.params.get("canel_tags") : String.valueOf(call.params.get("fids"))).split(",")) {
                if (id.matches("\\d+")) {
                    if (cancel) {
                        user.tags.remove(Integer.parseInt(id));
                    } else {
                        user.tags.add(Integer.parseInt(id));
                    }
                }
            }
            return ok().put("data", true);
        } else if (path.equals("/api2/recommend/feedback")) {
            user.hiddenThreads.add(longParam(call, "tid"));
            return ok();
        } else if (path.equals("/api2/recommend/icon_status")) {
            int newQuestions = 0;
            for (Post question : QUESTIONS.values()) {
                newQuestions += question.time > longParam(call, "qaLastClick") ? 1 : 0;
            }
            return ok().put("data", new JSONObject().put("badgeCount", newQuestions).put("tipsUpdated", newQuestions > 0)
                    .put("classUpdated", false).put("tabIndex", 0).put("headerVisible", true).put("tipsCount", newQuestions));
        } else if (path.equals("/api2/notify/get_all_notify_num")) {
            int unread = 0;
            for (Post comment : COMMENTS.values()) {
                Post answer = ANSWERS.get(comment.tid);
                unread += answer != null && answer.author == user && comment.author != user ? 1 : 0;
            }
            for (Post reply : REPLIES.values()) {
                Post thread = THREADS.get(reply.tid);
                unread += thread != null && thread.author == user && reply.author != user ? 1 : 0;
            }
            return ok().put("data", unread);
        } else if (path.equals("/api2/traincamp/has_new_camp")) {
            return ok().put("count", 0);
        } else if (path.equals("/api2/timeline/my_view_record")) {
            return ok().put("data", viewRecord(call, user));
        } else if (path.equals("/api2/picture/upload")) {
            byte[] picture = multipartFile(call);
            if (picture == null || picture.length == 0) {
                return error(4008, "图片为空");
            }
            String name = newId() + ".png";
            PICTURES.put(name, picture);
            return ok().put("data", new JSONArray().put(new JSONObject()
                    .put("filename", "http://" + call.header("Host") + "/forum/picture/" + name)));
        }
        return error(404, "no " + path);
    }

    private static void toggle(Set<Long> set, long id) {
        if (!set.remove(id)) {
            set.add(id);
        }
    }

    private static List<Post> sorted(Map<Long, Post> posts) {
        List<Post> list = new ArrayList<Post>(posts.values());
        Collections.sort(list, (a, b) -> Long.compare(a.id, b.id));
        return list;
    }

    private static JSONObject questionJson(Post question, User user) throws JSONException {
        int answers = 0;
        for (Post answer : ANSWERS.values()) {
            answers += answer.tid == question.id ? 1 : 0;
        }
        JSONArray information = new JSONArray();
        for (String[] type : QUESTION_TYPES) {
            if (Integer.parseInt(type[0]) == question.typeId) {
                information.put(new JSONObject().put("分类", new JSONArray().put(type[1])));
            }
        }
        return new JSONObject().put("title", question.subject).put("content", question.message)
                .put("nickName", question.anonymous ? "匿名用户" : question.author.nickname)
                .put("avatar", question.anonymous ? "" : question.author.avatar())
                .put("userId", question.anonymous ? 0 : question.author.uid)
                .put("createTime", time(question.time)).put("informations", information)
                .put("answerCount", answers).put("followCount", question.followers.size())
                .put("followed", user != null && question.followers.contains(user.uid));
    }

    private static int commentCount(Post answer) {
        int count = 0;
        for (Post comment : COMMENTS.values()) {
            count += comment.tid == answer.id ? 1 : 0;
        }
        return count;
    }

    private static JSONObject answerItem(Post answer, User user) throws JSONException {
        return new JSONObject().put("uid", answer.author.uid).put("nickname", answer.author.nickname)
                .put("avatar", answer.author.avatar()).put("verifyUrl", "").put("content", answer.message)
                .put("pid", answer.id).put("likeCount", answer.likers.size()).put("commentCount", commentCount(answer))
                .put("cursor", String.valueOf(answer.id)).put("createTime", time(answer.time)).put("authorTitle", "")
                .put("comments", new JSONArray()).put("liked", user != null && answer.likers.contains(user.uid));
    }

    /**
     * The question's answers in the order they came, pageSize after the cursor (an answer's id).
     */
    private static JSONArray answerList(Call call, User user) throws JSONException {
        JSONArray page = new JSONArray();
        long tid = longParam(call, "tid");
        long after = longParam(call, "pageNumIndex");
        for (Post answer : sorted(ANSWERS)) {
            if (answer.tid == tid && answer.id > after && page.length() < intParam(call, "pageSize", 15)) {
                page.put(answerItem(answer, user));
            }
        }
        return page;
    }

    /**
     * One answer: by pid, or the one before (prev=1) or after the answer whose cursor is
     * pageNumIndex.
     */
    private static JSONObject answerDetail(Call call, User user) throws JSONException {
        long tid = longParam(call, "tid");
        List<Post> answers = new ArrayList<Post>();
        for (Post answer : sorted(ANSWERS)) {
            if (answer.tid == tid) {
                answers.add(answer);
            }
        }
        int index = -1;
        for (int i = 0; i < answers.size(); i++) {
            if (call.params.containsKey("pageNumIndex")) {
                if (answers.get(i).id == longParam(call, "pageNumIndex")) {
                    index = "1".equals(call.params.get("prev")) ? i - 1 : i + 1;
                }
            } else if (answers.get(i).id == longParam(call, "pid")) {
                index = i;
            }
        }
        if (index < 0 || index >= answers.size()) {
            return error(4009, "没有更多回答了");
        }
        Post answer = answers.get(index);
        Post question = QUESTIONS.get(tid);
        if (user != null) {
            user.viewed.add(new String[]{String.valueOf(tid), "2", answer.subject, String.valueOf(System.currentTimeMillis()), String.valueOf(answer.id)});
        }
        JSONObject post = answerItem(answer, user).put("replyCount", commentCount(answer)).put("images", new JSONArray());
        JSONObject body = new JSONObject().put("sourceId", String.valueOf(tid)).put("latestId", answers.get(answers.size() - 1).id)
                .put("pid", answer.id).put("cursor", String.valueOf(answer.id)).put("content", answer.message)
                .put("likeCount", answer.likers.size()).put("commentCount", commentCount(answer))
                .put("authorId", answer.author.uid).put("authorHomeUrl", "nt://sdk-bbs2/personal-home-page?uid=" + answer.author.uid);
        JSONObject data = new JSONObject().put("title", answer.subject).put("subject", question == null ? answer.subject : question.subject)
                .put("questionId", tid).put("liked", user != null && answer.likers.contains(user.uid))
                .put("favorite", user != null && answer.favorites.contains(user.uid))
                .put("followed", user != null && user.followedUsers.contains(answer.author.uid))
                .put("showFollowButton", user == null || user.uid != answer.author.uid)
                .put("hasPrevious", index > 0).put("hasNext", index < answers.size() - 1)
                .put("basicInfo", new JSONObject().put("nickname", answer.author.nickname).put("avatarUrl", answer.author.avatar())
                        .put("verifyUrl", "").put("bio", ""))
                .put("post", post).put("answer", body);
        return ok().put("data", data);
    }

    /**
     * An answer's comments, oldest first, after the (lastPostTime, lastPid) cursor.
     */
    private static JSONArray commentList(Call call) throws JSONException {
        JSONArray page = new JSONArray();
        long answerId = longParam(call, "answerId");
        long lastPid = longParam(call, "lastPid");
        for (Post comment : sorted(COMMENTS)) {
            if (comment.tid == answerId && comment.id > lastPid && page.length() < intParam(call, "pageSize", 15)) {
                JSONObject item = new JSONObject().put("pid", comment.id).put("answerId", comment.tid)
                        .put("postTime", comment.time).put("replyTime", time(comment.time)).put("message", comment.message)
                        .put("author", new JSONObject().put("nickName", comment.author.nickname)
                                .put("headImgUrl", comment.author.avatar()).put("verifyUrl", "")
                                .put("homeUrl", "nt://sdk-bbs2/personal-home-page?uid=" + comment.author.uid));
                Post quoted = COMMENTS.get(comment.quotePid);
                if (quoted != null) {
                    item.put("quote", new JSONObject().put("nickName", quoted.author.nickname).put("message", quoted.message));
                }
                page.put(item);
            }
        }
        return page;
    }

    /**
     * The latest questions (newest first, before the cursor), of one type unless none is given.
     */
    private static JSONArray questionList(Call call) throws JSONException {
        List<Post> questions = sorted(QUESTIONS);
        Collections.reverse(questions);
        JSONArray page = new JSONArray();
        long before = call.params.containsKey("pageNumIndex") ? longParam(call, "pageNumIndex") : Long.MAX_VALUE;
        for (Post question : questions) {
            if (question.id < before && (!call.params.containsKey("typeId") || question.typeId == intParam(call, "typeId", 0))
                    && page.length() < intParam(call, "pageSize", 20)) {
                JSONObject item = questionJson(question, null);
                page.put(new JSONObject().put("questionId", question.id).put("cursor", String.valueOf(question.id))
                        .put("title", question.subject).put("content", question.message)
                        .put("answerCount", item.getInt("answerCount")).put("postTime", time(question.time))
                        .put("userName", item.getString("nickName")).put("avatar", item.getString("avatar"))
                        .put("userHomeUrl", question.anonymous ? "" : "nt://sdk-bbs2/personal-home-page?uid=" + question.author.uid));
            }
        }
        return page;
    }

    private static JSONArray recommendQuestions(int max) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Post question : sorted(QUESTIONS)) {
            JSONArray users = new JSONArray();
            int answers = 0;
            for (Post answer : sorted(ANSWERS)) {
                if (answer.tid == question.id) {
                    answers++;
                    users.put(new JSONObject().put("avatar", answer.author.avatar()));
                }
            }
            items.add(new JSONObject().put("questionId", question.id).put("title", question.subject)
                    .put("answerCount", answers).put("users", users));
        }
        Collections.sort(items, (a, b) -> b.optInt("answerCount") - a.optInt("answerCount"));
        JSONArray page = new JSONArray();
        for (int i = 0; i < items.size() && i < max; i++) {
            page.put(items.get(i));
        }
        return page;
    }

    private static JSONArray recommendAnswers(Call call) throws JSONException {
        List<Post> answers = sorted(ANSWERS);
        Collections.reverse(answers);
        JSONArray page = new JSONArray();
        long before = call.params.containsKey("pageNumIndex") ? longParam(call, "pageNumIndex") : Long.MAX_VALUE;
        for (Post answer : answers) {
            Post question = QUESTIONS.get(answer.tid);
            if (answer.id < before && question != null && page.length() < intParam(call, "pageSize", 20)
                    && (!call.params.containsKey("typeId") || question.typeId == intParam(call, "typeId", 0))) {
                page.put(new JSONObject().put("id", String.valueOf(answer.id)).put("answerId", answer.id)
                        .put("questionId", question.id).put("title", question.subject).put("content", answer.message)
                        .put("nickName", answer.author.nickname).put("avatarUrl", answer.author.avatar())
                        .put("userUrl", "nt://sdk-bbs2/personal-home-page?uid=" + answer.author.uid).put("verifyIconUrl", "")
                        .put("agreeCount", answer.likers.size()).put("readCount", 0));
            }
        }
        return page;
    }

    /**
     * Users ranked by the answers they wrote, ten a page (page from 1; past the end, none).
     */
    private static JSONArray darenList(User viewer, int page) throws JSONException {
        Map<User, Integer> counts = new LinkedHashMap<User, Integer>();
        for (Post answer : sorted(ANSWERS)) {
            Integer count = counts.get(answer.author);
            counts.put(answer.author, count == null ? 1 : count + 1);
        }
        List<Map.Entry<User, Integer>> ranked = new ArrayList<Map.Entry<User, Integer>>(counts.entrySet());
        Collections.sort(ranked, (a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        for (Map.Entry<User, Integer> entry : ranked.subList(Math.min(ranked.size(), (page - 1) * 10), Math.min(ranked.size(), page * 10))) {
            User daren = entry.getKey();
            list.put(new JSONObject().put("userId", daren.uid).put("nickName", daren.nickname).put("avatar", daren.avatar())
                    .put("answerCount", entry.getValue()).put("verifyIcon", "")
                    .put("homepage", "nt://sdk-bbs2/personal-home-page?uid=" + daren.uid)
                    .put("followed", viewer != null && viewer.followedUsers.contains(daren.uid)));
        }
        return list;
    }

    /**
     * Threads newest first, older than lastTime, of the tag asked for; the user's hidden ones left
     * out. A thread of a group the user has not joined comes as a guess (reasonType 5, 猜你喜欢),
     * which the user may mark as not interesting (recommend/feedback).
     */
    private static JSONArray feeds(Call call, User user) throws JSONException {
        List<Post> threads = sorted(THREADS);
        Collections.reverse(threads);
        JSONArray page = new JSONArray();
        long before = call.params.containsKey("lastTime") ? longParam(call, "lastTime") : Long.MAX_VALUE;
        for (Post thread : threads) {
            if (thread.time < before && (!call.params.containsKey("tagId") || thread.tagId == intParam(call, "tagId", 0))
                    && (user == null || !user.hiddenThreads.contains(thread.id)) && page.length() < intParam(call, "pageSize", 20)) {
                boolean guessed = tagName(thread.tagId) != null && (user == null || !user.tags.contains(thread.tagId));
                int replies = 0;
                for (Post reply : REPLIES.values()) {
                    replies += reply.tid == thread.id ? 1 : 0;
                }
                page.put(new JSONObject().put("id", thread.id).put("contentId", thread.id).put("time", thread.time).put("type", 0)
                        .put("title", thread.subject).put("content", thread.message).put("nickName", thread.author.nickname)
                        .put("avatarUrl", thread.author.avatar()).put("agreeCount", thread.likers.size()).put("answerCount", replies)
                        .put("categoryId", thread.tagId).put("linkUrl", "nt://sdk-bbs2/thread-detail?tid=" + thread.id)
                        .put("categoryName", tagName(thread.tagId)).put("reasonType", guessed ? 5 : 0)
                        .put("reason", guessed ? "猜你喜欢" : tagName(thread.tagId))
                        .put("userUrl", "nt://sdk-bbs2/personal-home-page?uid=" + thread.author.uid));
            }
        }
        return page;
    }

    private static String tagName(int id) {
        for (String[] tag : TAGS) {
            if (Integer.parseInt(tag[0]) == id) {
                return tag[1];
            }
        }
        return null;
    }

    private static JSONObject tagsJson(User user) throws JSONException {
        JSONArray mine = new JSONArray();
        JSONArray maybe = new JSONArray();
        for (String[] tag : TAGS) {
            int id = Integer.parseInt(tag[0]);
            int members = 0;
            for (User other : USERS.values()) {
                members += other.tags.contains(id) ? 1 : 0;
            }
            if (user != null && user.tags.contains(id)) {
                int unread = 0;
                for (Post thread : THREADS.values()) {
                    unread += thread.tagId == id && thread.author != user ? 1 : 0;
                }
                mine.put(new JSONObject().put("id", id).put("name", tag[1]).put("icon", "").put("unreadCount", unread));
            } else {
                maybe.put(new JSONObject().put("id", id).put("name", tag[1]).put("icon", "").put("memberCount", members).put("weight", members));
            }
        }
        // Who has joined no group gets no myTag: the home tab then shows the hot groups to join.
        JSONObject tags = new JSONObject().put("maybeLikeTag", maybe);
        return mine.length() == 0 ? tags : tags.put("myTag", mine);
    }

    private static JSONObject memberJson(User user) throws JSONException {
        int fans = 0;
        for (User other : USERS.values()) {
            fans += other.followedUsers.contains(user.uid) ? 1 : 0;
        }
        return new JSONObject().put("uid", user.uid).put("nickname", user.nickname).put("avatar", user.avatar())
                .put("copper", user.copper).put("fansCount", fans).put("followCount", user.followedUsers.size())
                .put("tagCount", user.tags.size()).put("unreadCount", 0).put("vipInviteState", "");
    }

    private static JSONArray viewRecord(Call call, User user) throws JSONException {
        List<String[]> viewed = new ArrayList<String[]>(user.viewed);
        Collections.reverse(viewed);
        JSONArray page = new JSONArray();
        long before = call.params.containsKey("lastTime") ? longParam(call, "lastTime") : Long.MAX_VALUE;
        for (String[] item : viewed) {
            if (Long.parseLong(item[3]) < before && page.length() < intParam(call, "pageSize", 20)) {
                page.put(new JSONObject().put("id", item[0]).put("type", Integer.parseInt(item[1]))
                        .put("pid", item[4]).put("title", item[2]).put("time", item[3]));
            }
        }
        return page;
    }

    /**
     * Tips of an answer (type 2, pid) or an article (tid): who tipped.
     */
    private static JSONObject awardList(Call call) throws JSONException {
        Post target = "2".equals(call.params.get("type")) ? ANSWERS.get(longParam(call, "pid")) : THREADS.get(longParam(call, "tid"));
        JSONArray list = new JSONArray();
        if (target != null) {
            for (String[] award : target.awards) {
                list.put(new JSONObject().put("headImgUrl", award[0]));
            }
        }
        return ok().put("data", new JSONObject().put("awards", list.length()).put("awardList", list));
    }

    /**
     * A tip within the limits: one time, the day's and the balance.
     */
    private static JSONObject award(Call call, User user) throws JSONException {
        Post target = "2".equals(call.params.get("type")) ? ANSWERS.get(longParam(call, "pid")) : THREADS.get(longParam(call, "tid"));
        int copper = intParam(call, "copper", 0);
        if (target == null) {
            return error(4009, "内容不存在或已删除");
        } else if (copper <= 0) {
            return error(4101, "请输入赞赏铜钱数");
        } else if (copper > ONE_TIME_LIMIT) {
            return error(4102, "超出单次赞赏上限");
        } else if (user.awardedToday + copper > DAY_LIMIT) {
            return error(4103, "超出今日赞赏上限");
        } else if (copper > user.copper) {
            return error(4104, "铜钱余额不足");
        }
        user.copper -= copper;
        user.awardedToday += copper;
        target.author.copper += copper;
        target.awards.add(new String[]{user.avatar(), String.valueOf(copper)});
        return ok().put("data", new JSONObject().put("myCopper", user.copper));
    }

    /**
     * The first file part of a multipart/form-data body.
     */
    private static byte[] multipartFile(Call call) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), indexOf(body, boundary, 0));
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), start);
        return end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
