package com.lanrovan.android.pushsdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lanrovan.android.pushsdk.data.PushInfoFactory;
import com.lanrovan.android.pushsdk.data.PushMessage;
import com.lanrovan.android.pushsdk.data.source.DataRepository;
import com.lanrovan.android.pushsdk.utils.Log;
import com.lanrovan.lib.common.utils.StrUtils;
import com.lanrovan.lib.link.quick.JumpLink;

import org.json.JSONObject;

public class GeTuiIntentService extends GTIntentService {

    private static final String TAG = GeTuiIntentService.class.getName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("GeTuiPushMessageReceiver", "clientid " + clientid);
        // Null or empty client ids are skipped, and nothing is saved for them.
        if (!TextUtils.isEmpty(clientid)) {
            DataRepository.getInstance()
                    .savePushInfo(PushInfoFactory.create(clientid));
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        // Feedback with the fixed action id 90001 is sent before the payload is examined, so
        // delivery is reported even when the payload is null or fails to parse.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

        if (payload != null) {
            // Bytes are decoded with the platform default charset.
            String rawData = new String(payload);
            Log.d("GeTuiPushMessageReceiver", "receiver payload : " + rawData);
            PushMessage parserMsg = parserMsg(rawData);
            if (parserMsg != null) {
                JumpLink.openLinkDefault(context, "lanrovan://handleNotification", parserMsg);
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> ");
    }

    /**
     * Expects a JSON object such as
     * {"title":"T","description":"D","custom_content":{"newsId":"7"}}. Missing keys fall back to
     * "" or 0, so that example yields title T, content D, url "", outId 7 and style 0. Any parse
     * failure is logged and null is returned, and the caller then opens no link.
     */
    private PushMessage parserMsg(String rawData) {
        try {
            JSONObject msgData = new JSONObject(rawData);
            String title = msgData.optString("title", "");
            String content = msgData.optString("description", "");
            String urlString = msgData.optString("url", "");
            int notifyBasicStyle = msgData.optInt("notification_basic_style", 0);
            JSONObject customContent = msgData.optJSONObject("custom_content");
            String outId = "";
            if (customContent != null) {
                outId = customContent.optString("newsId", "");
            }
            return new PushMessage(StrUtils.normalize(title), StrUtils.normalize(content), StrUtils.normalize(urlString), StrUtils.normalize(outId), notifyBasicStyle);
        } catch (Exception e) {
            Log.e("PushErr", "parserMsg", e);
        }
        return null;
    }
}
