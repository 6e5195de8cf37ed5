package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the account (sign-in) server of the login SDK, which can't be had: accounts, tokens
 * and codes live in memory. Test accounts (password "test123"): "tester" and "tester2" share the
 * mobile 13800000000, so a login by that number offers both; "tester3" (13800000003) and "tester4"
 * (13800000004). It issues access and refresh tokens and checks them: an unknown access token
 * answers 5004 (log in again), an expired one 5005 (refresh). SMS and e-mail are not sent: the
 * codes stay here (smsCode) for the tester to read. Third-party login takes the provider's account
 * and token as given (the providers' sign-in is a stand-in too) and keeps one account for each.
 */
public final class AccountBackend extends Backend {

    static final String PASSWORD = "test123";
    private static final long TOKEN_LIFETIME = 2 * 3600 * 1000L;
    private static final long REFRESH_LIFETIME = 30 * 24 * 3600 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    private static final Map<String, Account> TOKENS = new ConcurrentHashMap<String, Account>();
    private static final Map<String, Account> REFRESH_TOKENS = new ConcurrentHashMap<String, Account>();
    /** One-time tickets ("tips"): after a verified code, a multi-account login or a captcha demand. */
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<String, String>();
    /** The account of each third-party account, by "sourceSystem/sourceAccount". */
    private static final Map<String, Account> THIRD_PARTY = new ConcurrentHashMap<String, Account>();

    static {
        add("tester", "13800000000", "tester@example.com");
        add("tester2", "13800000000", "");
        add("tester3", "13800000003", "");
        add("tester4", "13800000004", "");
    }

    public AccountBackend() {
        super("account", "https://user.example", "http://user-test.example",
                "https://www.example/validate", "http://smsweb-test.example", "https://user.finance-app.example", "http://user.finance-cloud.example");
    }

    static final class Account {
        final long uid;
        final String userId;
        String account;
        String mobile;
        String email;
        String passwordMd5;
        String nickName = "";
        int failures;
        byte[] avatar;
        String token;
        String refreshToken;
        long tokenExpire;
        long refreshTokenExpire;

        Account(long uid, String account, String mobile, String email, String passwordMd5) {
            this.uid = uid;
            this.userId = random();
            this.account = account;
            this.mobile = mobile;
            this.email = email;
            this.passwordMd5 = passwordMd5;
        }
    }

    private static Account add(String account, String mobile, String email) {
        Account a = new Account(1001 + ACCOUNTS.size(), account, mobile, email, md5(PASSWORD));
        ACCOUNTS.put(a.userId, a);
        return a;
    }

    /** The last SMS code sent to mob, as the tester would read it on the phone. */
    public static String smsCode(String mob) {
        return SMS_CODES.get(mob);
    }

    /** Lets every access token run out, as if two hours had passed. */
    public static void expireAccessTokens() {
        for (Account a : ACCOUNTS.values()) {
            a.tokenExpire = 0;
        }
    }

    @Override
    protected void serve(Call call) throws IOException {
        try {
            String path = call.path;
            // The avatar upload's body is the image itself; every other body is JSON.
            JSONObject body = call.body.length > 0 && !path.equals("/avatar/upload") ? new JSONObject(call.bodyText()) : new JSONObject();
            if (path.endsWith("/kaptcha/new")) {
                captcha(call);
            } else if (path.startsWith("/avatar/img/")) {
                Account a = find(path.substring("/avatar/img/".length()));
                call.reply(a == null || a.avatar == null ? 404 : 200, "image/jpeg", a == null || a.avatar == null ? new byte[0] : a.avatar);
            } else if (path.equals("/register/agreement")) {
                call.json(ok().put("data", new JSONObject().put("agreeName", "《用户服务协议》")
                        .put("agreeUrl", "https://user.example/agreement")).toString());
            } else if (path.equals("/register_api/agreements")) {
                call.json(ok().put("data", new JSONArray().put(new JSONObject().put("title", "《用户服务协议》")
                        .put("url", "https://user.example/agreement"))).toString());
            } else {
                call.json(answer(call, path, body).toString());
            }
        } catch (JSONException e) {
            call.json("{\"code\":1001,\"error\":\"" + e.getMessage().replace('"', '\'') + "\"}");
        }
    }

    private JSONObject answer(Call call, String path, JSONObject in) throws JSONException {
        String mob = in.optString("mob");
        if (path.equals("/login_api/all")) {
            return login(in);
        } else if (path.equals("/login_api/uid")) {
            Account a = find(TICKETS.remove(in.optString("tips") + "/" + in.optString("token")));
            return a == null ? error(2205, "请重新登录") : users(a);
        } else if (path.equals("/login_api/thirdParty")) {
            if (in.optString("sourceAccount").isEmpty() || in.optString("sourceToken").isEmpty()) {
                return error(2406, "第三方账号授权无效");
            }
            return users(THIRD_PARTY.computeIfAbsent(in.optInt("sourceSystem") + "/" + in.optString("sourceAccount"),
                    k -> add("", "", "")));
        } else if (path.equals("/register_api/getVerCodeCube")) {
            return byMobile(mob).isEmpty() ? sendSms(mob) : error(2101, "该手机号已注册");
        } else if (path.equals("/resetPwdByMob_api/sendVerCode") || path.equals("/login_api/sms/send")) {
            return byMobile(mob).isEmpty() && path.startsWith("/reset") ? error(2102, "该手机号未注册") : sendSms(mob);
        } else if (path.equals("/register_api/verifyCode") || path.equals("/resetPwdByMob_api/verifyCode")) {
            return checkSms(mob, in.optString("verCode")) ? ok().put("data", new JSONObject().put("tips", ticket(mob)))
                    : error(2009, "验证码错误");
        } else if (path.equals("/register_api/result")) {
            if (!mob.equals(TICKETS.remove(in.optString("tips")))) {
                return error(2009, "验证码已失效");
            }
            Account a = add("", mob, "");
            a.passwordMd5 = in.optString("password");
            return users(a);
        } else if (path.equals("/resetPwdByMob_api/uptPwd")) {
            if (!mob.equals(TICKETS.remove(in.optString("tips")))) {
                return error(2009, "验证码已失效");
            }
            for (Account a : byMobile(mob)) {
                a.passwordMd5 = in.optString("password");
                a.failures = 0;
            }
            return ok();
        } else if (path.equals("/resetPwdByMail_api/sendMail")) {
            for (Account a : ACCOUNTS.values()) {
                if (!a.email.isEmpty() && a.email.equalsIgnoreCase(in.optString("mail"))) {
                    return ok();
                }
            }
            return error(2103, "该邮箱未绑定账号");
        } else if (path.equals("/login_api/sms/login")) {
            if (!checkSms(in.optString("mob"), in.optString("verCode"))) {
                return error(2009, "验证码错误");
            }
            List<Account> found = byMobile(in.optString("mob"));
            return found.isEmpty() ? ok().put("data", new JSONObject().put("tips", ticket(in.optString("mob"))))
                    : ok().put("data", user(issue(found.get(0))));
        } else if (path.equals("/login_api/sms/account/check")) {
            String mobile = TICKETS.get(in.optString("tips"));
            if (mobile == null) {
                return error(2009, "验证已失效");
            }
            if (!in.optString("idNo").matches("\\d{15}|\\d{17}[\\dXx]")) {
                return error(2301, "身份证号错误");
            }
            TICKETS.remove(in.optString("tips"));
            return ok().put("data", user(issue(add("", mobile, ""))));
        } else if (path.equals("/refresh_token")) {
            Account a = REFRESH_TOKENS.remove(in.optString("refreshToken"));
            if (a == null || a.refreshTokenExpire < System.currentTimeMillis()) {
                return error(5004, "登录已过期，请重新登录");
            }
            issue(a);
            return ok().put("data", new JSONObject().put("token", a.token).put("refreshToken", a.refreshToken)
                    .put("tokenExpire", a.tokenExpire).put("refreshTokenExpire", a.refreshTokenExpire));
        }
        // Everything below acts for the signed-in user.
        Account a = TOKENS.get(String.valueOf(call.header("X-Access-Token")));
        if (a == null) {
            return error(5004, "登录已过期，请重新登录");
        } else if (a.tokenExpire < System.currentTimeMillis()) {
            return error(5005, "登录已过期，请重新登录");
        } else if (path.equals("/list_info_h5")) {
            return ok().put("user", new JSONObject().put("account", a.account).put("activatePass", a.passwordMd5 != null)
                    .put("activateSMS", !a.mobile.isEmpty()).put("mobNum", a.mobile).put("activateEmail", !a.email.isEmpty())
                    .put("nickName", a.nickName));
        } else if (path.equals("/list_info_h5/saveOrUpdateNickname")) {
            a.nickName = in.optString("nickname");
            return ok();
        } else if (path.equals("/avatar/path")) {
            return ok().put("avatar", a.avatar == null ? "" : avatarUrl(call, a));
        } else if (path.equals("/avatar/upload")) {
            if (call.body.length == 0) {
                return new JSONObject().put("code", 4008).put("errorMsg", "图片为空");
            }
            a.avatar = call.body;
            return ok().put("path", avatarUrl(call, a));
        } else if (path.equals("/bind_mob/sendVerCode")) {
            return sendSms(mob);
        } else if (path.equals("/bind_mob/bind")) {
            if (!checkSms(mob, in.optString("verCode"))) {
                return error(2009, "验证码错误");
            }
            a.mobile = mob;
            return ok();
        }
        return error(1001, "未知接口 " + path);
    }

    /**
     * Password login by account, mobile or e-mail. After three wrong passwords the account needs
     * the image captcha: the reply carries tips, the captcha's key.
     */
    private JSONObject login(JSONObject in) throws JSONException {
        String name = in.optString("username");
        List<Account> found = new ArrayList<Account>();
        for (Account a : ACCOUNTS.values()) {
            if (name.equals(a.account) || name.equals(a.mobile) || (!a.email.isEmpty() && name.equalsIgnoreCase(a.email))) {
                found.add(a);
            }
        }
        if (found.isEmpty()) {
            return error(2402, "账号或密码错误");
        }
        boolean locked = false;
        for (Account a : found) {
            locked |= a.failures >= 3;
        }
        if (locked) {
            String expected = CAPTCHAS.remove(in.optString("tips"));
            if (expected == null || !expected.equalsIgnoreCase(in.optString("valCode"))) {
                return error(2899, "请输入正确的图形验证码").put("tips", captchaKey());
            }
        }
        List<Account> matched = new ArrayList<Account>();
        for (Account a : found) {
            if (in.optString("password").equals(a.passwordMd5)) {
                matched.add(a);
                a.failures = 0;
            } else {
                a.failures++;
            }
        }
        if (matched.isEmpty()) {
            return error(2402, "账号或密码错误");
        } else if (matched.size() == 1) {
            return users(matched.get(0));
        }
        JSONArray list = new JSONArray();
        String tips = random();
        for (Account a : matched) {
            String token = random();
            TICKETS.put(tips + "/" + token, a.userId);
            list.put(new JSONObject().put("account", a.account).put("mobNum", a.mobile).put("email", a.email)
                    .put("uid", a.uid).put("userId", a.userId).put("tips", tips).put("token", token));
        }
        return ok().put("users", list);
    }

    private void captcha(Call call) throws IOException {
        String key = call.params.get("token");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        if (key != null) {
            CAPTCHAS.put(key, code);
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.drawString(code, 30, 25);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        call.reply(200, "image/png", out.toByteArray());
    }

    private static String captchaKey() {
        String key = random();
        CAPTCHAS.put(key, "");
        return key;
    }

    private static Account issue(Account a) {
        if (a.token != null) {
            TOKENS.remove(a.token);
        }
        a.token = random();
        a.refreshToken = random();
        a.tokenExpire = System.currentTimeMillis() + TOKEN_LIFETIME;
        a.refreshTokenExpire = System.currentTimeMillis() + REFRESH_LIFETIME;
        TOKENS.put(a.token, a);
        REFRESH_TOKENS.put(a.refreshToken, a);
        return a;
    }

    private static JSONObject users(Account a) throws JSONException {
        return ok().put("users", new JSONArray().put(user(issue(a))));
    }

    private static JSONObject user(Account a) throws JSONException {
        return new JSONObject().put("account", a.account).put("mobNum", a.mobile).put("activateSMS", !a.mobile.isEmpty())
                .put("email", a.email).put("activateEmail", !a.email.isEmpty()).put("uid", a.uid).put("userId", a.userId)
                .put("token", a.token).put("refreshToken", a.refreshToken).put("tokenExpire", a.tokenExpire)
                .put("refreshTokenExpire", a.refreshTokenExpire).put("registered", true);
    }

    private static String avatarUrl(Call call, Account a) {
        return "http://" + call.header("Host") + "/account/avatar/img/" + a.userId;
    }

    private static List<Account> byMobile(String mob) {
        List<Account> found = new ArrayList<Account>();
        for (Account a : ACCOUNTS.values()) {
            if (!mob.isEmpty() && mob.equals(a.mobile)) {
                found.add(a);
            }
        }
        return found;
    }

    private static Account find(String userId) {
        return userId == null ? null : ACCOUNTS.get(userId);
    }

    private static JSONObject sendSms(String mob) throws JSONException {
        if (!mob.matches("1\\d{10}")) {
            return error(2001, "手机号格式错误");
        }
        SMS_CODES.put(mob, String.format("%06d", RANDOM.nextInt(1000000)));
        return ok();
    }

    private static boolean checkSms(String mob, String code) {
        return code.length() == 6 && code.equals(SMS_CODES.get(mob)) && SMS_CODES.remove(mob) != null;
    }

    private static String ticket(String value) {
        String tips = random();
        TICKETS.put(tips, value);
        return tips;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("error", message);
    }

    private static String random() {
        return new BigInteger(128, RANDOM).toString(16);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
