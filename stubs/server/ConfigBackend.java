package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the remote config server (router and rewrite table). The app posts the waxes and
 * modules it carries; the reply holds the route rows of those modules (and of hosts that are no
 * module) and the rewrite rules, encrypted the way the app's router table is, as
 * {"code":0,"data":"..."}. A body that is not such a request gets {"code":1,"error":"..."}.
 */
public class ConfigBackend extends Backend {
    /** The key the app decrypts its router table with. */
    static final String KEY = "REPLACE_WITH_KEY";

    private final JSONArray router;
    private final JSONArray rewrite = new JSONArray();

    public ConfigBackend() {
        super("config", "https://common.example/client/tongtiao");
        try {
            router = new JSONArray(ROUTER);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void serve(Call call) throws IOException {
        if (!"POST".equals(call.method) || !"/api/router_and_rewrite".equals(call.path)) {
            call.reply(404, "text/plain", "no such config: " + call.method + " " + call.path);
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            try {
                JSONObject request = new JSONObject(call.bodyText());
                Set<String> modules = new HashSet<String>();
                addNames(modules, request.getJSONArray("waxList"));
                addNames(modules, request.getJSONArray("modList"));
                JSONArray rows = new JSONArray();
                for (int i = 0; i < router.length(); i++) {
                    JSONObject row = router.getJSONObject(i);
                    String host = row.getString("source").replaceFirst("^nt://([^/]*).*", "$1");
                    if (!host.startsWith("sdk-") || modules.contains(host)) {
                        rows.put(row);
                    }
                }
                String table = new JSONObject().put("router", rows).put("rewrite", rewrite).toString();
                reply.put("code", 0).put("data", encrypt(table));
            } catch (JSONException e) {
                reply.put("code", 1).put("error", "bad request: " + e.getMessage());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        call.json(reply.toString());
    }

    private static void addNames(Set<String> names, JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            names.add(items.getJSONObject(i).getString("name"));
        }
    }

    /** AES with the MD5 of the key, written as hex: the format of the app's router table. */
    static String encrypt(String text) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The route table this server hands out. */
    private static final String ROUTER = """
        [
            {"source":"nt://sdk-bbs2/answer-comment","target":"sdk-bbs2_answer-comment_1508753244198_1","type":"native"},
            {"source":"nt://sdk-bbs2/answer-invite","target":"rn://sdk-bbs2/answer-invite","type":"rn"},
            {"source":"nt://sdk-bbs2/answerQuestion","target":"sdk-bbs2_answerQuestion_1490257694878_1","type":"native"},
            {"source":"nt://sdk-bbs2/answer_detail","target":"sdk-bbs2_answer_detail_1490161202213_1","type":"native"},
            {"source":"nt://sdk-bbs2/askQuestion","target":"sdk-bbs2_askQuestion_1490257599780_1","type":"native"},
            {"source":"nt://sdk-bbs2/at","target":"rn://sdk-bbs2/at","type":"rn"},
            {"source":"nt://sdk-bbs2/brother-app","target":"rn://sdk-bbs2/brother-app","type":"rn"},
            {"source":"nt://sdk-bbs2/collect","target":"rn://sdk-bbs2/collect","type":"rn"},
            {"source":"nt://sdk-bbs2/do-survey","target":"rn://sdk-bbs2/do-survey","type":"rn"},
            {"source":"nt://sdk-bbs2/fans","target":"rn://sdk-bbs2/fans","type":"rn"},
            {"source":"nt://sdk-bbs2/follow","target":"rn://sdk-bbs2/follow","type":"rn"},
            {"source":"nt://sdk-bbs2/get-home-page","target":"sdk-bbs2_get-home-page_1527664217228_1","type":"native"},
            {"source":"nt://sdk-bbs2/globalSearch","target":"rn://sdk-bbs2/globalSearch","type":"rn"},
            {"source":"nt://sdk-bbs2/group","target":"rn://sdk-bbs2/group","type":"rn"},
            {"source":"nt://sdk-bbs2/home-page","target":"rn://sdk-bbs2/home-page","type":"rn"},
            {"source":"nt://sdk-bbs2/homepage","target":"sdk-bbs2_homepage_1505094125289_1","type":"native"},
            {"source":"nt://sdk-bbs2/hongren-page","target":"rn://sdk-bbs2/hongren-page","type":"rn"},
            {"source":"nt://sdk-bbs2/lanrovan-privacy-protocol","target":"https://bbs.forum.example/lanrovan-privacy-protocol.html","type":"h5"},
            {"source":"nt://sdk-bbs2/lanrovan-register-protocol","target":"https://bbs.forum.example/lanrovan-register-protocol.html","type":"h5"},
            {"source":"nt://sdk-bbs2/lesson","target":"rn://sdk-bbs2/lesson","type":"rn"},
            {"source":"nt://sdk-bbs2/message-page","target":"rn://sdk-bbs2/message-page","type":"rn"},
            {"source":"nt://sdk-bbs2/my-suggestion","target":"rn://sdk-bbs2/my-suggestion","type":"rn"},
            {"source":"nt://sdk-bbs2/myPost-page","target":"rn://sdk-bbs2/myPost-page","type":"rn"},
            {"source":"nt://sdk-bbs2/myQuestionAnswer-page","target":"rn://sdk-bbs2/myQuestionAnswer-page","type":"rn"},
            {"source":"nt://sdk-bbs2/nickName","target":"rn://sdk-bbs2/nickName","type":"rn"},
            {"source":"nt://sdk-bbs2/personal-home-page","target":"rn://sdk-bbs2/personal-home-page","type":"rn"},
            {"source":"nt://sdk-bbs2/personalProfile","target":"rn://sdk-bbs2/personalProfile","type":"rn"},
            {"source":"nt://sdk-bbs2/post","target":"sdk-bbs2_post_1487593353662_1","type":"native"},
            {"source":"nt://sdk-bbs2/post-reply","target":"sdk-bbs2_post-reply_1487596744367_1","type":"native"},
            {"source":"nt://sdk-bbs2/question-detail","target":"sdk-bbs2_question-detail_1489557072817_1","type":"native"},
            {"source":"nt://sdk-bbs2/recentQuestion","target":"sdk-bbs2_recentQuestion_1505104762752_1","type":"native"},
            {"source":"nt://sdk-bbs2/select-tag","target":"rn://sdk-bbs2/select-tag","type":"rn"},
            {"source":"nt://sdk-bbs2/selfInfo","target":"sdk-bbs2_selfInfo_1505104939702_1","type":"native"},
            {"source":"nt://sdk-bbs2/setting-page","target":"rn://sdk-bbs2/setting-page","type":"rn"},
            {"source":"nt://sdk-bbs2/share","target":"sdk-bbs2_share_1486204824757_1","type":"native"},
            {"source":"nt://sdk-bbs2/sign","target":"rn://sdk-bbs2/sign","type":"rn"},
            {"source":"nt://sdk-bbs2/thread-detail","target":"rn://sdk-bbs2/thread-detail","type":"rn"},
            {"source":"nt://sdk-bbs2/tips","target":"sdk-bbs2_tips_1505095417444_1","type":"native"},
            {"source":"nt://sdk-bbs2/topics","target":"rn://sdk-bbs2/topics","type":"rn"},
            {"source":"nt://sdk-bbs2/total-group-tab","target":"rn://sdk-bbs2/total-group-tab","type":"rn"},
            {"source":"nt://sdk-bbs2/training-camp-class","target":"rn://sdk-bbs2/training-camp-class","type":"rn"},
            {"source":"nt://sdk-bbs2/visit-history","target":"sdk-bbs2_visit-history_1512562593628_1","type":"native"},
            {"source":"nt://sdk-bbs2/vote-new","target":"rn://sdk-bbs2/vote-new","type":"rn"},
            {"source":"nt://sdk-finance/get-assets-view","target":"sdk-finance_get-assets-view_1479448731921_1","type":"native"},
            {"source":"nt://sdk-finance/get-product-assets-view","target":"sdk-finance_get-product-assets-view_147944874","type":"native"},
            {"source":"nt://sdk-finance/get-product-list-view","target":"sdk-finance_get-product-list-view_14794487182","type":"native"},
            {"source":"nt://sdk-finance/open-account-balance","target":"sdk-finance_open-account-balance_147944859616","type":"native"},
            {"source":"nt://sdk-finance/open-assets-view","target":"sdk-finance_open-assets-view_1496910221746_1","type":"native"},
            {"source":"nt://sdk-finance/open-create-account","target":"sdk-finance_open-create-account_1479448684207","type":"native"},
            {"source":"nt://sdk-finance/open-huoqibao","target":"sdk-finance_open-huoqibao_1479448641482_1","type":"native"},
            {"source":"nt://sdk-finance/open-licaijin","target":"sdk-finance_open-licaijin_1505111704486_1","type":"native"},
            {"source":"nt://sdk-finance/open-product-assets-view","target":"sdk-finance_open-product-assets-view_1496910199147_1","type":"native"},
            {"source":"nt://sdk-finance/open-product-detail","target":"sdk-finance_open-product-detail_1479448668418","type":"native"},
            {"source":"nt://sdk-finance/open-product-list-view","target":"sdk-finance_open-product-list-view_1496910241605_1","type":"native"},
            {"source":"nt://sdk-finance/open-settings","target":"sdk-finance_open-settings_1479448703246_1","type":"native"},
            {"source":"nt://sdk-finance/open-shengxibao","target":"sdk-finance_open-shengxibao_1479448615388_1","type":"native"},
            {"source":"nt://sdk-finance/open-wacaibao-token","target":"sdk-finance_open-wacaibao-token_1479442497097","type":"native"},
            {"source":"nt://sdk-share/jump-wechat-miniprogram","target":"sdk-share_jump-wechat-miniprogram_1527652344085_1","type":"native"},
            {"source":"nt://sdk-share/login","target":"sdk-share_login_1478071513310_1","type":"native"},
            {"source":"nt://sdk-share/repay","target":"sdk-share_repay_1497429115508_1","type":"native"},
            {"source":"nt://sdk-share/unify-share","target":"sdk-share_unify-share_1484905617827_1","type":"native"},
            {"source":"nt://sdk-user/activeR360","target":"sdk-user_activeR360_1498808387367_1","type":"native"},
            {"source":"nt://sdk-user/bindMobileNumberWithVercode","target":"sdk-user_bindMobileNumberWithVercode_1502866293762_1","type":"native"},
            {"source":"nt://sdk-user/changepassword","target":"sdk-user_changepassword_1492065996223_1","type":"native"},
            {"source":"nt://sdk-user/chooseAvatar","target":"sdk-user_chooseAvatar_1498808452985_1","type":"native"},
            {"source":"nt://sdk-user/chooseUser","target":"sdk-user_chooseUser_1500281099103_1","type":"native"},
            {"source":"nt://sdk-user/fetchCurrentUserModel","target":"sdk-user_fetchCurrentUserModel_1506406456015_1","type":"native"},
            {"source":"nt://sdk-user/fetchUserAvatarURL","target":"sdk-user_fetchUserAvatarURL_1506409274586_1","type":"native"},
            {"source":"nt://sdk-user/forgetPassword","target":"sdk-user_forgetPassword_1500281049434_1","type":"native"},
            {"source":"nt://sdk-user/getAgreement","target":"sdk-user_getAgreement_1498808158398_1","type":"native"},
            {"source":"nt://sdk-user/getAgreements","target":"sdk-user_getAgreements_1517197235463_2","type":"native"},
            {"source":"nt://sdk-user/getCurrentUserModel","target":"sdk-user_getCurrentUserModel_1498807289185_1","type":"native"},
            {"source":"nt://sdk-user/getHistoryAccounts","target":"sdk-user_getHistoryAccounts_1500274906187_1","type":"native"},
            {"source":"nt://sdk-user/getImageVerifyCode","target":"sdk-user_getImageVerifyCode_1525413811580_2","type":"native"},
            {"source":"nt://sdk-user/getLastUserModel","target":"sdk-user_getLastUserModel_1498807785358_1","type":"native"},
            {"source":"nt://sdk-user/getLoginSMSVercode","target":"sdk-user_getLoginSMSVercode_1498808196971_1","type":"native"},
            {"source":"nt://sdk-user/getSMSVercodeForBindMobileNumber","target":"sdk-user_getSMSVercodeForBindMobileNumber_1502866136919_1","type":"native"},
            {"source":"nt://sdk-user/getSupportThirdMethods","target":"sdk-user_getSupportThirdMethods_1498808178459_1","type":"native"},
            {"source":"nt://sdk-user/getUserAvatarURL","target":"sdk-user_getUserAvatarURL_1506395100633_1","type":"native"},
            {"source":"nt://sdk-user/getuserinfo","target":"sdk-user_getuserinfo_1486974195119_1","type":"native"},
            {"source":"nt://sdk-user/login","target":"sdk-user_login_1477040750144_1","type":"native"},
            {"source":"nt://sdk-user/loginWithSMSVercode","target":"sdk-user_loginWithSMSVercode_1498808218166_1","type":"native"},
            {"source":"nt://sdk-user/loginWithThirdMethod","target":"sdk-user_loginWithThirdMethod_1498808128186_1","type":"native"},
            {"source":"nt://sdk-user/loginWithUsernameAndPassword","target":"sdk-user_loginWithUsernameAndPassword_1498808018510_1","type":"native"},
            {"source":"nt://sdk-user/logout","target":"sdk-user_logout_1487159210160_1","type":"native"},
            {"source":"nt://sdk-user/mobile","target":"sdk-user_mobile_1492157308554_1","type":"native"},
            {"source":"nt://sdk-user/refreshtoken","target":"sdk-user_refreshtoken_1482565434248_1","type":"native"},
            {"source":"nt://sdk-user/register","target":"sdk-user_register_1477044343714_1","type":"native"},
            {"source":"nt://sdk-user/updateCurrentUserModel","target":"sdk-user_updateCurrentUserModel_1500284386632_2","type":"native"},
            {"source":"nt://sdk-user/updateNickName","target":"sdk-user_updateNickName_1498808605059_1","type":"native"}
        ]""";
}
