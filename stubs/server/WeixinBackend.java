package server;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat's sign-in API (not rebuilt): a code is exchanged once for an access token
 * and open id of the app; userinfo answers a token's user with a union id and nickname.
 */
public class WeixinBackend extends Backend {

    private static final Map<String, String> OPEN_IDS = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> USED_CODES = new ConcurrentHashMap<String, String>();

    public WeixinBackend() {
        super("weixin", "https://api.weixin.qq.com");
    }

    @Override
    protected void serve(Call call) throws IOException {
        if ("/sns/oauth2/access_token".equals(call.path)) {
            String appId = call.params.get("appid");
            String code = call.params.get("code");
            // Only whether secret is present is checked here; WeChat also rejects a secret that
            // does not match the appid.
            if (appId == null || call.params.get("secret") == null || code == null
                    || USED_CODES.putIfAbsent(code, appId) != null) {
                call.json("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            String openId = "o" + Integer.toHexString((appId + code).hashCode());
            OPEN_IDS.put(token, openId);
            call.json("{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"refresh_token\":\""
                    + UUID.randomUUID().toString().replace("-", "") + "\",\"openid\":\"" + openId + "\",\"scope\":\"snsapi_userinfo\"}");
        } else if ("/sns/userinfo".equals(call.path)) {
            String openId = OPEN_IDS.get(String.valueOf(call.params.get("access_token")));
            if (openId == null || !openId.equals(call.params.get("openid"))) {
                call.json("{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}");
                return;
            }
            // The nickname here is made from the open id, while WeChat returns the user's own
            // nickname.
            call.json("{\"openid\":\"" + openId + "\",\"unionid\":\"u" + openId.substring(1) + "\",\"nickname\":\"wx_"
                    + openId.substring(1, 7) + "\"}");
        } else {
            call.reply(404, "application/json", "{\"errcode\":404,\"errmsg\":\"no such path\"}");
        }
    }
}
