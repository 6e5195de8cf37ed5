package com.lanrovan.android.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;

import com.lanrovan.android.pushsdk.data.PushInfoFactory;
import com.lanrovan.android.pushsdk.data.PushMessage;
import com.lanrovan.android.pushsdk.data.source.DataRepository;
import com.lanrovan.android.pushsdk.utils.Log;
import com.lanrovan.lib.common.utils.StrUtils;
import com.lanrovan.lib.link.quick.JumpLink;

import org.json.JSONObject;


public class GeTuiPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GeTuiPushMessageReceiver", "onReceive() action=" + bundle.getInt("action"));
        // Bundle.getInt returns 0 when "action" is absent, which lands in the default branch and
        // does nothing.
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                //请求第三方回执接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The feedback result is only printed; the payload below is handled whether the
                // call succeeded or not.
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    String data = new String(payload);
                    Log.d("GeTuiPushMessageReceiver", "receiver payload : " + data);
                    PushMessage  pushInfo = parseMessage(data);
                    // A null result from parseMessage, for example for a non-JSON payload, means
                    // no link is opened.
                    if (pushInfo != null) {
                        JumpLink.openLinkDefault(context, "lanrovan://handleNotification", pushInfo);
                    }
                }
                break;
            case 10002:
                String cid = bundle.getString("clientid");
                Log.d("GeTuiPushMessageReceiver", "clientid " + cid);
                // Null or empty client ids are skipped, so only a non-empty id is wrapped by
                // PushInfoFactory.create and saved.
                if(!TextUtils.isEmpty(cid)) {
                    DataRepository.getInstance().savePushInfo(PushInfoFactory.create(cid));
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Missing title, description, url or custom_content.newsId become "" and a missing
     * notification_basic_style becomes 0, so {"title":"Hi","custom_content":{"newsId":"42"}} gives
     * title "Hi", empty description and url, article id "42" and style 0. Any exception is logged
     * under PushErr and yields null.
     */
    private PushMessage parseMessage(String msg) {
        PushMessage result = null;
        try {
            JSONObject obj = new JSONObject(msg);
            String title = obj.optString("title", "");
            String description = obj.optString("description", "");
            String url = obj.optString("url", "");
            int notificationBasicStyle = obj.optInt("notification_basic_style", 0);
            JSONObject customContentObj = obj.optJSONObject("custom_content");
            String articleId = "";
            // optJSONObject gives null when custom_content is missing or not an object, leaving
            // articleId empty.
            if(customContentObj != null) {
               articleId = customContentObj.optString("newsId", "");
            }
            result = new PushMessage(StrUtils.normalize(title), 
                    StrUtils.normalize(description), StrUtils.normalize(url), 
                    StrUtils.normalize(articleId), notificationBasicStyle);

        } catch (Exception e) {
            Log.e("PushErr", "parserMsg", e);
        }
        return result;
    }
}
