package com.soltabex.share.util;

import com.lanrovan.android.neutron.router.Params;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON of the share routes. A platform travels as {"type": AuthType name, "appKey", "redirectUrl"};
 * its secret stays in AuthInfoRegister, where the type is looked up on the way back.
 */
public class NeutronUtils {

    /** The route's JSON, or an empty object when there is none or it doesn't parse. */
    public static JSONObject getJSONObject(Params params) {
        try {
            return new JSONObject(params.getJson());
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** The registered platform of the JSON's type, or null. */
    public static IAuthInfo getAuthInfoFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            return AuthInfoRegister.getInstance().authInfoHashMap.get(AuthType.valueOf(json.optString("type")));
        } catch (IllegalArgumentException unknownType) {
            return null;
        }
    }

    public static JSONArray authInfo2JSONArray(ArrayList<IAuthInfo> authInfos) throws JSONException {
        JSONArray array = new JSONArray();
        if (authInfos != null) {
            for (IAuthInfo authInfo : authInfos) {
                if (authInfo != null) {
                    array.put(new JSONObject().put("type", authInfo.getType().name())
                            .put("appKey", authInfo.getAppKey()).put("redirectUrl", authInfo.getRedirectUrl()));
                }
            }
        }
        return array;
    }

    public static JSONObject shareData2JSONObject(ShareData shareData) throws JSONException {
        return new JSONObject().put("title", shareData.getTitle()).put("description", shareData.getDescription())
                .put("url", shareData.getUrl()).put("image", shareData.getImagePath());
    }
}
