/*
 * Implements QQ/QZone login as an OAuth 2.0 token flow on top of Weibo. getAuthorizeURL makes a
 * random state and the authorise URL. The redirect URL the browser reaches is passed to
 * getAccessToken, which checks that state, stores the access token, then asks OPEN_ID for the
 * user's openid. handleHttpResult stores that openid as the token secret, and share posts with the
 * token, app key and openid. mAuthorizeState ties the first two calls together, so they must run
 * in that order on the same instance.
 */
package com.soltabex.share.legacy;

import android.content.Context;
import android.os.RemoteException;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AuthData;

public class QQZone extends Weibo {

    public static final String OPEN_ID = "https://graph.qq.com/oauth2.0/me";
    public static final String AUTHORIZE = "https://openmobile.qq.com/oauth2.0/m_authorize";
    public static final String REDIRECT = "http://open.z.qq.com/moc2/success.jsp";
    public static final String ADD_SHARE = "https://graph.qq.com/share/add_share";
    public static final String FRIEND_CHECK = "https://graph.qq.com/user/check_page_fans";
    private String mAuthorizeState;

    protected QQZone(AuthData auth) throws RemoteException {
        super(auth);
    }

    @Override
    public String getAuthorizeURL() throws RemoteException {
        // 130 random bits in hex give up to 33 digits; leading zeros are dropped, so the length
        // can vary.
        SecureRandom rand = new SecureRandom();
        mAuthorizeState = new BigInteger(130, rand).toString(16);
        LinkedList<PostParameter> params = new LinkedList<PostParameter>();
        params.add(new PostParameter("which", "ConfirmPage"));
        params.add(new PostParameter("response_type", "token"));
        params.add(new PostParameter("client_id", mData.getAppKey()));
        // Only the redirect is pre-encoded here, since generateQueryParams is called with encoded
        // false and copies other values as they are.
        params.add(new PostParameter("redirect_uri", URLEncoder.encode(REDIRECT)));
        params.add(new PostParameter("scope", "all"));
        params.add(new PostParameter("state", mAuthorizeState));
        params.add(new PostParameter("display", "mobile"));
        return AUTHORIZE + "?" + generateQueryParams(params, false);
    }

    @Override
    public boolean getAccessToken(String params) throws RemoteException {
        if (params == null || params.length() < 1) {
            return false;
        }
        // Without a '?', indexOf gives -1, so idx is 0 and the whole string is parsed. With
        // "...success.jsp?#access_token=T&state=S" the fragment becomes "access_token=T&state=S"
        // once the '#' is cut.
        int idx = params.indexOf("?") + 1;
        if (idx < 0) {
            return false;
        }
        String fragment = params.substring(idx);
        if (fragment.startsWith("#")) {
            fragment = fragment.substring(1);
        }
        Hashtable<String, String> table = parseResult(fragment);
        if (table == null || table.size() < 1) {
            return false;
        }

        String state = table.get("state");
        // This also fails when getAuthorizeURL has not run on this instance, since mAuthorizeState
        // is then null.
        if (state == null || !state.equals(mAuthorizeState)) {
            return false;
        }
        String browserError = table.get("browser_error");
        // A missing browser_error is accepted; only a value other than "0" rejects the result.
        if (browserError != null && !browserError.equals("0")) {
            return false;
        }
        String accessToken = table.get("access_token");
        if (accessToken == null || accessToken.length() < 1) {
            return false;
        }
        mHasGotToken = true;
        mData.setToken(accessToken);
        mOauthKey.setTokenKey(accessToken);

        LinkedList<PostParameter> p = new LinkedList<PostParameter>();
        p.add(new PostParameter("access_token", accessToken));
        p.add(new PostParameter("format", "json"));
        httpGet(OPEN_ID, generateQueryParams(p, false), false);

        // True only if an openid has been stored in the token secret by the time httpGet returns;
        // handleHttpResult is where this class stores it.
        return mData.getTokenSecret() != null && mData.getTokenSecret().length() >= 1;
    }

    @Override
    protected void handleHttpResult(int __code, String __content) throws RemoteException {
        if (__content == null || __content.length() < 1) {
            return;
        }
        // Collects every brace-delimited chunk, so a JSON object wrapped in other text is still
        // found. A JSONException, including one from a chunk without openid, stops the loop and
        // leaves later chunks unread.
        List<String> resultJSON = parseParserResult(__content);
        for (String json : resultJSON) {
            try {
                JSONObject obj = new JSONObject(new JSONTokener(json));
                String openID = obj.getString("openid");
                if (openID == null || openID.length() <= 0) {
                    continue;
                }
                mData.setTokenSecret(openID);
                mOauthKey.setTokenSecrect(openID);
                mHasGotAccess = true;
            } catch (JSONException __ex) {
                return;
            }
        }
    }

    private List<String> parseParserResult(final String __ret) {
        // Each match runs from a '{' to the first '}' with no '{' between, so nested objects are
        // not matched whole: cb( {"openid":"A"} ); yields {"openid":"A"}.
        Pattern pattern = Pattern.compile("(\\{[^\\{]*\\})");
        Matcher matcher = pattern.matcher(__ret);
        List<String> result = new LinkedList<String>();
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result;
    }

    @Override
    protected boolean onHttpResultHandle(int __code, String _ret) throws Exception {

        boolean ret = false;
        // Non-200 gives false. A 200 with an empty body gives true; with a body, ret must be 0,
        // otherwise the msg text is thrown, and a missing ret or msg throws JSONException.
        if (HttpStatus.SC_OK == __code) {
            if (_ret != null && _ret.length() > 0) {
                JSONObject result = new JSONObject(new JSONTokener(_ret));
                int errorcode = result.getInt("ret");
                String errorMsg = result.getString("msg");
                if (errorcode != 0) {
                    throw new Exception(errorMsg);
                }
            }
            ret = true;
        }

        return ret;
    }

    public void share(String title, String url, String desc, String site, String fromUrl)
            throws RemoteException {
        // Uses the token and openid stored by getAccessToken and handleHttpResult, so
        // authorisation must be completed first; images is always the same fixed address.
        LinkedList<PostParameter> params = new LinkedList<PostParameter>();
        params.add(new PostParameter("access_token", mData.getToken()));
        params.add(new PostParameter("oauth_consumer_key", mData.getAppKey()));
        params.add(new PostParameter("openid", mData.getTokenSecret()));
        params.add(new PostParameter("format", "json"));
        params.add(new PostParameter("title", title));
        params.add(new PostParameter("comment", desc));
        params.add(new PostParameter("url", url));
        params.add(new PostParameter("site", site));
        params.add(new PostParameter("fromurl", fromUrl));
        params.add(new PostParameter("images",
                "http://www.shareapp.example/zk/files/images/qzone.jpg"));
        httpPost(ADD_SHARE, null, false,
                params.toArray(new PostParameter[params.size()]), null);
    }

    @Override
    public void post(String message, InputStream content) {

    }

    @Override
    public boolean createFriendship(String name) {
        return false;
    }

    @Override
    public boolean destroyFriendship(String name) {
        return false;
    }

    @Override
    public boolean isFriend(String name) {
        return false;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getUserNickName() {
        return "";
    }

    @Override
    public String getLanrovanNickName(Context context) {
        return null;
    }

    @Override
    public String getLanrovanMentionedString(Context context) {
        return null;
    }

    @Override
    public ArrayList<String> getNameOfFriends(int pageIdx, int updatedAt) {
        return null;
    }

    /**
     * count tracks position so '&' goes only between pairs; an empty list gives "". The
     * one-argument URLEncoder.encode uses the platform default charset.
     */
    private String generateQueryParams(List<PostParameter> params, boolean encoded) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        int size = params.size();
        for (PostParameter param : params) {
            builder.append(param.mName);
            builder.append("=");
            if (encoded) {
                builder.append(URLEncoder.encode(param.mValue));
            } else {
                builder.append(param.mValue);
            }
            count ++;
            if (count < size) {
                builder.append('&');
            }
        }
        return builder.toString();
    }

    private Hashtable<String, String> parseResult(String result) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (result == null || result.length() <= 0) {
            return table;
        }
        // Pairs without '=' are skipped. The limit of 2 keeps later '=' inside the value, so
        // "a=b=c" maps a to "b=c", and a repeated name keeps its last value.
        String[] pairs = result.split("&");
        for (String pair : pairs) {
            if (pair == null || pair.length() <= 0 || pair.indexOf('=') <= -1) {
                continue;
            }
            String[] nvp = pair.split("=", 2);
            table.put(nvp[0], nvp[1]);
        }
        return table;
    }
}
