/*
 * Receives PushMessageReceiver callbacks and records the latest message content, topic or alias,
 * registration id and accepted time window in instance fields. Only pass-through messages are
 * parsed: their JSON content becomes a PushMessage handed to JumpLink with the handleNotification
 * link, while arrived and clicked notifications are only recorded and logged. A successful
 * register command in onCommandResult is the one path that saves anything, passing the
 * registration id to DataRepository. Every command with a non-zero result code returns before
 * touching any field.
 */
package com.lanrovan.android.pushsdk.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandResult;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import com.lanrovan.android.pushsdk.data.PushInfoFactory;
import com.lanrovan.android.pushsdk.data.PushMessage;
import com.lanrovan.android.pushsdk.data.source.DataRepository;
import com.lanrovan.android.pushsdk.utils.Log;
import com.lanrovan.lib.common.utils.StrUtils;
import com.lanrovan.lib.link.quick.JumpLink;

import org.json.JSONObject;


/**
 * 小米推送
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
    //消息体
    private String mMessage;

    /**
     * Topic of the last message that carried one, or the first argument of the last successful
     * subscribe-topic or unsubscibe-topic command.
     */
    private String mTopic;

    /**
     * Alias of the last message that had no topic, or the first argument of the last successful
     * set-alias or unset-alias command.
     */
    private String mAlias;
    //注册Id
    private String mRegId;

    /**
     * mStartTime and mEndTime hold the first and second arguments of the last successful
     * accept-time command.
     */
    private String mStartTime;

    private String mEndTime;
    private static final String TAG = "MiPushMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(Context paramContext, MiPushMessage paramMiPushMessage) {

        mMessage = paramMiPushMessage.getContent();
        // Topic takes precedence over alias: the alias is stored only when the topic is empty, and
        // neither field is cleared when both are empty.
        if (!TextUtils.isEmpty(paramMiPushMessage.getTopic())) {
            mTopic = paramMiPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(paramMiPushMessage.getAlias())) {
            mAlias = paramMiPushMessage.getAlias();
        }

        //解析透传消息
        Log.e(TAG,"mMessage: " + mMessage);
        PushMessage messageObject = parserMsg(mMessage);
        // parserMsg returns null for content it cannot parse as JSON, in which case no link is
        // opened.
        if (messageObject != null) {
            JumpLink.openLinkDefault(paramContext, "lanrovan://handleNotification",messageObject);
        }

    }

    /**
     * Clicked notifications update the same fields as pass-through messages but are neither parsed
     * nor opened.
     */
    @Override
    public void onNotificationMessageClicked(Context paramContext, MiPushMessage paramMiPushMessage) {
        mMessage = paramMiPushMessage.getContent();
        if (!TextUtils.isEmpty(paramMiPushMessage.getTopic())) {
            mTopic = paramMiPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(paramMiPushMessage.getAlias())) {
            mAlias = paramMiPushMessage.getAlias();
        }
        Log.e(TAG,"mMessage: " + mMessage);
    }

    /**
     * Arrived notifications are likewise only recorded and logged.
     */
    @Override
    public void onNotificationMessageArrived(Context paramContext, MiPushMessage paramMiPushMessage) {
        mMessage = paramMiPushMessage.getContent();
        if (!TextUtils.isEmpty(paramMiPushMessage.getTopic())) {
            mTopic = paramMiPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(paramMiPushMessage.getAlias())) {
            mAlias = paramMiPushMessage.getAlias();
        }
        Log.e(TAG,"mMessage: " + mMessage);
    }

    @Override
    public void onCommandResult(Context paramContext, MiPushCommandResult paramMiPushCommandResult) {
        String str1 = paramMiPushCommandResult.getCommand();
        List<String> localList = paramMiPushCommandResult.getArguments();
        String str2 = null;
        // str2 is the first argument and str3 the second; each stays null when the list is null or
        // too short, for example a one-element list leaves str3 null.
        if ((localList != null) && (localList.size() > 0)) {
            str2 = localList.get(0);
        }
        String str3 = null;
        if ((localList != null) && (localList.size() > 1)) {
            str3 = localList.get(1);
        }
        // Each known command returns early on a non-zero result code, so a failed command leaves
        // every field as it was; unknown commands fall through all branches and change nothing.
        if ("register".equals(str1)) {
            if (paramMiPushCommandResult.getResultCode() != 0L) {
                return;
            }
            this.mRegId = str2;
            Log.e(TAG,"mRegId: " + mRegId);
            // A non-empty registration id is wrapped by PushInfoFactory.createPushInfoType4 and
            // saved; an empty one is only kept in mRegId.
            if (!TextUtils.isEmpty(mRegId)) {
                DataRepository.getInstance().savePushInfo(PushInfoFactory.createPushInfoType4(mRegId));
            }
        } else if ("set-alias".equals(str1)) {
            if (paramMiPushCommandResult.getResultCode() != 0L) {
                return;
            }
            this.mAlias = str2;
        } else if ("unset-alias".equals(str1)) {
            if (paramMiPushCommandResult.getResultCode() != 0L) {
                return;
            }
            this.mAlias = str2;
        } else if ("subscribe-topic".equals(str1)) {
            if (paramMiPushCommandResult.getResultCode() != 0L) {
                return;
            }
            this.mTopic = str2;
        } else if ("unsubscibe-topic".equals(str1)) {
            if (paramMiPushCommandResult.getResultCode() != 0L) {
                return;
            }
            this.mTopic = str2;
        } else if ("accept-time".equals(str1)) {
            if (paramMiPushCommandResult.getResultCode() != 0L) {
                return;
            }
            // accept-time is the only command that reads the second argument.
            this.mStartTime = str2;
            this.mEndTime = str3;
        }
    }

    /**
     * Records the registration id on a successful register result without saving it to
     * DataRepository, which only onCommandResult does.
     */
    @Override
    public void onReceiveRegisterResult(Context paramContext, MiPushCommandResult paramMiPushCommandResult) {
        String str1 = paramMiPushCommandResult.getCommand();
        List<String> localList = paramMiPushCommandResult.getArguments();
        String str2 = null;
        if ((localList != null) && (localList.size() > 0)) {
            str2 = localList.get(0);
        }
        String str3 = null;
        if ((localList != null) && (localList.size() > 1)) {
            str3 = localList.get(1);
        }
        if (("register".equals(str1))
                && (paramMiPushCommandResult.getResultCode() == 0L)) {
            this.mRegId = str2;
        }
    }

    /**
     * Missing title, description, url and custom_content.newsId become "" and a missing
     * notification_basic_style becomes 0, so {"url":"x"} gives url "x", empty title, description
     * and article id, and style 0. Strings pass through StrUtils.normalize, and any exception is
     * logged under PushErr and returns null.
     */
    private PushMessage parserMsg(String msg) {
        PushMessage result = null;
        try {
            JSONObject obj = new JSONObject(msg);
            String title = obj.optString("title", "");
            String description = obj.optString("description", "");
            String url = obj.optString("url", "");
            int notification_basic_style = obj.optInt("notification_basic_style" , 0);
            JSONObject customContentObj = obj.optJSONObject("custom_content");
            String articleId = "";
            if(customContentObj != null) {
                articleId = customContentObj.optString("newsId", "");
            }
            result = new PushMessage(StrUtils.normalize(title),
                    StrUtils.normalize(description),
                    StrUtils.normalize(url),
                    StrUtils.normalize(articleId),
                    notification_basic_style);
        } catch (Exception e) {
            Log.e("PushErr", "parserMsg", e);
        }
        return result;
    }
}
