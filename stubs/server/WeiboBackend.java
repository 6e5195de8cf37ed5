package server;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Sina Weibo open API (a sign-in service, not rebuilt): users/show.json answers
 * the user of an access token with a screen name made from the uid; each token keeps the uid it
 * was first asked with.
 */
public class WeiboBackend extends Backend {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

    public WeiboBackend() {
        super("weibo", "https://api.weibo.com");
    }

    @Override
    protected void serve(Call call) throws IOException {
        String token = call.params.get("access_token");
        String uid = call.params.get("uid");
        if (!"/2/users/show.json".equals(call.path) || token == null || uid == null) {
            call.reply(400, "application/json", "{\"error\":\"invalid request\",\"error_code\":10008}");
            return;
        }
        // Weibo rejects tokens it never issued, but here any token passes on first use and is then
        // bound to that uid.
        String owner = TOKENS.putIfAbsent(token, uid);
        if (owner != null && !owner.equals(uid)) {
            call.reply(403, "application/json", "{\"error\":\"token does not belong to uid\",\"error_code\":21332}");
            return;
        }
        call.json("{\"id\":" + uid + ",\"screen_name\":\"weibo_" + uid + "\"}");
    }
}
