package com.lanrovan.android.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;

import org.json.JSONObject;

import unnamed.LegacyLinkOpener;
import unnamed.PackageUtil;
import unnamed.PushInfo;
import unnamed.PushInfoFactory;
import unnamed.PushLog;
import unnamed.PushUploader;

/**
 * Handles only int "action" values 10001 and 10002 from the extras; any other value falls to the
 * default case and is ignored.
 */
public class GeTuiPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        PushLog.logDebug("GeTuiPushMessageReceiver", "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                //请求第三方回执接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    PushLog.logDebug("GeTuiPushMessageReceiver", "receiver payload : " + data);
                    PushInfo  pushInfo = parseMessage(data);
                    // parseMessage returns null when the payload is not a JSON object, and then
                    // nothing is opened.
                    if (pushInfo != null) {
                        LegacyLinkOpener.open(context, "lanrovan://handleNotification", pushInfo);
                    }
                }
                break;
            case 10002:
                String cid = bundle.getString("clientid");
                PushLog.logDebug("GeTuiPushMessageReceiver", "clientid " + cid);
                // A null or empty client id is not saved.
                if(!TextUtils.isEmpty(cid)) {
                    PushUploader.getInstance().savePushInfo(PushInfoFactory.createPushInfoType3(cid));
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Missing fields fall back to "" and the style to 0, and a missing custom_content leaves
     * articleId as "". This returns null only when msg cannot be read as a JSON object or building
     * the result throws.
     */
    private PushInfo parseMessage(String msg) {
        PushInfo result = null;
        try {
            JSONObject obj = new JSONObject(msg);
            String title = obj.optString("title", "");
            String description = obj.optString("description", "");
            String url = obj.optString("url", "");
            int notificationBasicStyle = obj.optInt("notification_basic_style", 0);
            JSONObject customContentObj = obj.optJSONObject("custom_content");
            String articleId = "";
            if(customContentObj != null) {
               articleId = customContentObj.optString("newsId", "");
            }
            result = new PushInfo(PackageUtil.normalize(title), 
                    PackageUtil.normalize(description), PackageUtil.normalize(url), 
                    PackageUtil.normalize(articleId), notificationBasicStyle);

        } catch (Exception e) {
            PushLog.logError("PushErr", "parserMsg", e);
        }
        return result;
    }
}
