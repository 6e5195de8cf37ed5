package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The community app's servers: the old forum SDK's forum (api/* and api2/notify on its base URL:
 * columns per user, forum tree, threads, feeds with likes, replies and forwards, @ users, member
 * info, picture upload), the app upgrade server (an update is published by publishUpdate, then
 * offered to older app versions with its apk) and the device activation server. Replies are
 * {"code":0,"data":...}; forum calls that need a signed-in user get code 5005 without an access
 * token the account server knows.
 */
public class CommunityBackend extends Backend {

    private static final String BASE = "http://bbs.example";
    private static final int PAGE_SIZE = 10;
    private static CommunityBackend instance;

    private final Map<String, List<JSONObject>> navs = new HashMap<String, List<JSONObject>>();
    private final List<JSONObject> threads = new ArrayList<JSONObject>();
    private final List<JSONObject> feeds = new ArrayList<JSONObject>();
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    private final List<byte[]> images = new ArrayList<byte[]>();
    private final List<JSONObject> activations = new ArrayList<JSONObject>();
    private final Map<Integer, JSONObject> updates = new HashMap<Integer, JSONObject>();
    private final List<byte[]> apks = new ArrayList<byte[]>();

    public CommunityBackend() {
        super("community", BASE, "https://www.finance-app.example", "http://app-manage.loan.k2.test.finance-test.example",
                "https://blackhole.finance-app.example", "http://192.168.3.121:8085");
        instance = this;
    }

    /**
     * Offers version to apps of the platform whose version is lower, with content as the change
     * note and apk as the download.
     */
    public static synchronized void publishUpdate(int platform, String version, String content, byte[] apk) throws JSONException {
        instance.apks.add(apk);
        instance.updates.put(platform, new JSONObject().put("version", version).put("content", content)
                .put("apk", instance.apks.size() - 1));
    }

    /**
     * The activation reports received, oldest first.
     */
    public static synchronized List<JSONObject> activations() {
        return new ArrayList<JSONObject>(instance.activations);
    }

    /**
     * The forum threads posted, oldest first (tid, author, fid, title, content, images, replies).
     */
    public static synchronized List<JSONObject> threads() {
        return new ArrayList<JSONObject>(instance.threads);
    }

    @Override
    protected synchronized void serve(Call call) throws IOException {
        try {
            String path = call.path;
            if (path.equals("/appActive")) {
                activations.add(new JSONObject(call.bodyText()));
                call.json("{\"code\":0}");
            } else if (path.equals("/app/upgrade")) {
                upgrade(call);
            } else if (path.startsWith("/apk/")) {
                call.reply(200, "application/vnd.android.package-archive",
                        apks.get(Integer.parseInt(path.substring(5, path.indexOf('.')))));
            } else if (path.equals("/api/forum/getForum")) {
                ok(call, new JSONObject().put("forum", forumTree()));
            } else if (path.startsWith("/api/")) {
                String user = accountOf(call);
                if (user == null && !path.equals("/api/nav/get") && !path.startsWith("/api/weibo/list")
                        && !path.equals("/api/weibo/getListByUid")) {
                    call.json("{\"code\":5005,\"error\":\"登录已过期，请重新登录\"}");
                } else {
                    forum(call, path, user == null ? "" : user);
                }
            } else if (path.equals("/api2/notify/get_all_notify_num")) {
                notifyNum(call, accountOf(call));
            } else {
                call.reply(404, "text/plain", "no such path");
            }
        } catch (JSONException | RuntimeException e) {
            call.reply(400, "text/plain", "bad request: " + e);
        }
    }

    private void forum(Call call, String path, String user) throws IOException, JSONException {
        Map<String, String> p = call.params;
        if (path.equals("/api/nav/get")) {
            ok(call, new JSONObject().put("nav", new JSONArray(nav(user))));
        } else if (path.equals("/api/nav/put")) {
            JSONArray order = new JSONArray(p.get("nav"));
            Map<String, Integer> shown = new HashMap<String, Integer>();
            for (int i = 0; i < order.length(); i++) {
                shown.put(order.getJSONObject(i).getString("id"), order.getJSONObject(i).getInt("displayorder"));
            }
            for (JSONObject forum : nav(user)) {
                Integer at = shown.get(forum.getString("id"));
                forum.put("ismybook", at == null ? 0 : 1).put("displayorder", at == null ? 99 : at);
            }
            ok(call, new JSONObject());
        } else if (path.equals("/api/member/getUserinfo")) {
            ok(call, new JSONObject().put("member", new JSONObject().put("uid", user).put("username", user)
                    .put("url", BASE + "/user/" + user).put("avatar", "").put("duibaurl", BASE + "/credit/" + user)
                    .put("newpm", 0).put("copper", 10 * count(feeds, "author", user)).put("isSigned", 0)));
        } else if (path.equals("/api/thread/create")) {
            JSONObject thread = new JSONObject().put("tid", String.valueOf(threads.size() + 1)).put("author", user)
                    .put("fid", p.get("fid")).put("typeid", p.get("typeid")).put("title", p.get("subject"))
                    .put("content", p.get("content")).put("images", p.get("images")).put("replies", new JSONArray());
            threads.add(thread);
            ok(call, new JSONObject().put("tid", thread.getString("tid")));
        } else if (path.equals("/api/thread/reply")) {
            JSONObject thread = find(threads, "tid", p.get("tid"));
            thread.getJSONArray("replies").put(new JSONObject().put("author", user).put("content", p.get("content"))
                    .put("repquote", p.get("repquote")).put("images", p.get("images")));
            ok(call, new JSONObject());
        } else if (path.equals("/api/thread/get") || path.equals("/api/weibo/get")) {
            boolean isThread = path.startsWith("/api/thread");
            JSONObject item = find(isThread ? threads : feeds, isThread ? "tid" : "feedId", p.get("tid"));
            String key = (isThread ? "t" : "w") + p.get("tid");
            ok(call, new JSONObject().put("thread", new JSONObject().put("title", item.optString("title"))
                    .put("url", BASE + (isThread ? "/m/thread?tid=" : "/m/viewFeed?id=") + p.get("tid"))
                    .put("likenum", liked(key).size()).put("islike", liked(key).contains(user) ? 1 : 0)));
        } else if (path.equals("/api/thread/like") || path.equals("/api/weibo/like")) {
            boolean isThread = path.startsWith("/api/thread");
            String id = isThread ? p.get("tid") : p.get("wid");
            find(isThread ? threads : feeds, isThread ? "tid" : "feedId", id);
            Set<String> users = liked((isThread ? "t" : "w") + id);
            if (!users.remove(user)) {
                users.add(user);
            }
            ok(call, new JSONObject().put("likenum", users.size()));
        } else if (path.equals("/api/weibo/create")) {
            ok(call, new JSONObject().put("tid", addFeed(user, p.get("content"), p.get("images"), null)));
        } else if (path.equals("/api/weibo/forward")) {
            JSONObject original = find(feeds, "feedId", p.get("tid"));
            String id = addFeed(user, p.get("content"), "", original);
            if ("1".equals(p.get("addnewreply"))) {
                original.put("replies", original.getInt("replies") + 1);
            }
            ok(call, new JSONObject().put("tid", id));
        } else if (path.equals("/api/weibo/reply")) {
            JSONObject feed = find(feeds, "feedId", p.get("tid"));
            feed.put("replies", feed.getInt("replies") + 1);
            if ("1".equals(p.get("adddynamic"))) {
                addFeed(user, p.get("content"), "", feed);
            }
            ok(call, new JSONObject());
        } else if (path.equals("/api/weibo/getListByUid") || path.equals("/api/weibo/list")) {
            feedPage(call, user, path.endsWith("/list") ? p.get("code") : null);
        } else if (path.equals("/api/weibo/attentionSearch")) {
            JSONArray found = new JSONArray();
            for (String name : authors()) {
                if (name.contains(p.containsKey("keyword") ? p.get("keyword") : "")) {
                    found.put(new JSONObject().put("userName", name).put("avatar", "").put("code", "").put("userType", "1"));
                }
            }
            ok(call, new JSONObject().put("searchlist", found));
        } else if (path.equals("/api/weibo/getAttentionList")) {
            JSONArray atList = new JSONArray();
            Set<String> mentioned = mentioned(user);
            for (String name : mentioned) {
                atList.put(new JSONObject().put("userName", name).put("code", "").put("avatar", "").put("category", 2).put("listType", 1));
            }
            for (String name : authors()) {
                if (!name.equals(user) && !mentioned.contains(name)) {
                    atList.put(new JSONObject().put("userName", name).put("code", "").put("avatar", "").put("category", 2).put("listType", 2));
                }
            }
            ok(call, new JSONObject().put("atlist", atList));
        } else if (path.equals("/api/image/upload")) {
            images.add(call.body);
            ok(call, new JSONObject().put("imageid", String.valueOf(images.size())));
        } else {
            call.reply(404, "text/plain", "no such path");
        }
    }

    /**
     * Feeds newest first, PAGE_SIZE a page; pages after the first count only feeds posted up to
     * the first page's time, so new posts don't shift them.
     */
    private void feedPage(Call call, String user, String code) throws IOException, JSONException {
        // The followed feed of a signed-out user is empty.
        boolean followed = code == null;
        int page = call.params.containsKey("pullPage") ? Integer.parseInt(call.params.get("pullPage")) : 1;
        long firstTime = page > 1 && call.params.containsKey("firstPageRequestTime")
                ? Long.parseLong(call.params.get("firstPageRequestTime")) : System.currentTimeMillis();
        List<JSONObject> shown = new ArrayList<JSONObject>();
        for (int i = feeds.size() - 1; i >= 0; i--) {
            JSONObject feed = feeds.get(i);
            if (feed.getLong("time") <= firstTime && (followed ? !user.isEmpty() : code.equals(feed.optString("code")))) {
                shown.add(feed);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(shown.size(), page * PAGE_SIZE); i++) {
            JSONObject feed = new JSONObject(shown.get(i).toString());
            feed.put("likes", liked("w" + feed.getString("feedId")).size())
                    .put("islike", liked("w" + feed.getString("feedId")).contains(user) ? 1 : 0);
            list.put(feed);
        }
        ok(call, new JSONObject().put("list", list).put("firstPageRequestTime", String.valueOf(firstTime)));
    }

    private String addFeed(String user, String content, String images, JSONObject forwarded) throws JSONException {
        String id = String.valueOf(feeds.size() + 1);
        JSONObject feed = new JSONObject().put("feedId", id).put("authorid", user).put("author", user)
                .put("authorUrl", BASE + "/user/" + user).put("authorAvatar", "").put("verify", -1)
                .put("content", content).put("thumbUrl", images == null || images.isEmpty() ? "" : BASE + "/image/" + images)
                .put("feedUrl", BASE + "/m/viewFeed?id=" + id).put("from", "社区").put("title", "")
                .put("postTime", new SimpleDateFormat("yyyy-MM-dd'&nbsp;'HH:mm", Locale.CHINA).format(new Date())).put("time", System.currentTimeMillis())
                .put("relay", 0).put("replies", 0).put("isForward", forwarded == null ? 0 : 1);
        if (forwarded != null) {
            forwarded.put("relay", forwarded.getInt("relay") + 1);
            feed.put("forwardData", new JSONObject().put("authorid", forwarded.get("authorid"))
                    .put("author", forwarded.get("author")).put("content", forwarded.get("content"))
                    .put("thumbUrl", forwarded.get("thumbUrl")).put("feedUrl", forwarded.get("feedUrl")));
        }
        feeds.add(feed);
        return id;
    }

    private void notifyNum(Call call, String user) throws IOException, JSONException {
        if (user == null) {
            call.json("{\"code\":5005,\"error\":\"登录已过期，请重新登录\"}");
            return;
        }
        int likeCount = 0;
        int replyCount = 0;
        for (JSONObject feed : feeds) {
            if (feed.getString("author").equals(user)) {
                likeCount += liked("w" + feed.getString("feedId")).size();
                replyCount += feed.getInt("replies");
            }
        }
        ok(call, new JSONObject().put("like", likeCount).put("reply", replyCount).put("privatemsg", 0).put("follow", 0));
    }

    private void upgrade(Call call) throws IOException, JSONException {
        JSONObject update = updates.get(Integer.parseInt(call.params.containsKey("platform") ? call.params.get("platform") : "0"));
        String appVersion = call.header("X-Appver");
        if (update == null || (appVersion != null && compareVersions(appVersion, update.getString("version")) >= 0)) {
            call.json("{\"code\":0,\"data\":{}}");
            return;
        }
        ok(call, new JSONObject().put("version", update.getString("version")).put("content", update.getString("content"))
                .put("url", "http://" + call.header("Host") + "/community/apk/" + update.getInt("apk") + ".apk"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0)
                    - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * The user's columns, made on first use: the fixed recommend and feed columns, three booked
     * forums and two more to add.
     */
    private List<JSONObject> nav(String user) throws JSONException {
        List<JSONObject> nav = navs.get(user);
        if (nav == null) {
            nav = new ArrayList<JSONObject>();
            String[][] columns = {{"16281", "推荐", "/m/", "0"}, {"16300", "动态", "/m/feed", "0"},
                    {"201", "股票", "/m/forum?fid=201", "1"}, {"202", "基金", "/m/forum?fid=202", "1"},
                    {"203", "理财", "/m/forum?fid=203", "1"}, {"204", "信用卡", "/m/forum?fid=204", "1"},
                    {"205", "贷款", "/m/forum?fid=205", "1"}};
            for (int i = 0; i < columns.length; i++) {
                nav.add(new JSONObject().put("id", columns[i][0]).put("name", columns[i][1]).put("url", BASE + columns[i][2])
                        .put("ismybook", i < 5 ? 1 : 0).put("displayorder", i < 5 ? i + 1 : 99).put("ismove", Integer.parseInt(columns[i][3]))
                        .put("fid", columns[i][0]).put("types", new JSONArray()));
            }
            navs.put(user, nav);
        }
        return nav;
    }

    private static JSONArray forumTree() throws JSONException {
        return new JSONArray().put(new JSONObject().put("fid", "200").put("fname", "投资").put("childs", new JSONArray()
                        .put(new JSONObject().put("fid", "201").put("fname", "股票").put("types", new JSONArray().put(new JSONObject().put("typeid", "2011"))))
                        .put(new JSONObject().put("fid", "202").put("fname", "基金"))))
                .put(new JSONObject().put("fid", "210").put("fname", "生活").put("childs", new JSONArray()
                        .put(new JSONObject().put("fid", "204").put("fname", "信用卡"))));
    }

    private Set<String> liked(String key) {
        Set<String> users = likes.get(key);
        if (users == null) {
            users = new LinkedHashSet<String>();
            likes.put(key, users);
        }
        return users;
    }

    private Set<String> authors() throws JSONException {
        Set<String> names = new LinkedHashSet<String>();
        for (JSONObject feed : feeds) {
            names.add(feed.getString("author"));
        }
        return names;
    }

    /**
     * The names the user wrote after "@" in feeds, most recent first.
     */
    private Set<String> mentioned(String user) throws JSONException {
        Set<String> names = new LinkedHashSet<String>();
        for (int i = feeds.size() - 1; i >= 0; i--) {
            if (feeds.get(i).getString("author").equals(user)) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("@(\\S+)").matcher(feeds.get(i).optString("content"));
                while (m.find()) {
                    names.add(m.group(1));
                }
            }
        }
        return names;
    }

    private static int count(List<JSONObject> items, String key, String value) {
        int n = 0;
        for (JSONObject item : items) {
            n += value.equals(item.optString(key)) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (item.optString(key).equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("no " + key + " " + value);
    }

    private static void ok(Call call, JSONObject data) throws IOException, JSONException {
        call.json(new JSONObject().put("code", 0).put("data", data).toString());
    }
}
