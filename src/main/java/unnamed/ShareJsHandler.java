/*
 * Turns a page's share request into a ShareController call: to one channel when the JSON has a
 * numeric channel, otherwise to the list built from channelList. ShareHelper builds the ShareData
 * and maps channel numbers to AuthType. The page's callback receives "true" on success and "false"
 * on error or cancel.
 */
package unnamed;

import android.app.Activity;

import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.ShareController;
import com.soltabex.share.ShareData;
import com.soltabex.share.ShareListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareJsHandler implements JsHandler {

    /**
     * Created the first time a share runs and reused for every later share through this handler
     * instance.
     */
    private ShareDispatcher dispatcher;

    /**
     * 处理分享指令
     */
    @Override
    public void handle(BridgeContext bridgeContext, JSONObject jsonObject, JsCallback jsCallback) {
        doShare(bridgeContext, jsonObject, jsCallback);
    }

    public void doShare(BridgeContext bridgeContext, JSONObject jsonObject, JsCallback jsCallback) {
        ShareData data = ShareHelper.createShareData(jsonObject, bridgeContext);

        // -1 marks a missing channel and sends the request down the channel-list path; a channel
        // of 0 or any other number takes the single-channel path.
        int channel = jsonObject.optInt("channel", -1);

        if (dispatcher == null) {
            dispatcher = new ShareDispatcher();
        }

        if (channel != -1) {
            AuthType authType = ShareHelper.toAuthType(channel);
            dispatcher.shareToChannel(bridgeContext.getHost().getActivity(),
                    data,
                    authType,
                    createListener(jsCallback));
        } else {
            JSONArray channelArray = jsonObject.optJSONArray("channelList");
            ArrayList<AuthType> channels = new ArrayList<>();
            // An absent or empty channelList still reaches shareToChannels, with an empty list.
            // Non-integer entries are read as -1, and any entry that toAuthType maps to null is
            // dropped, so in [1, 2] where 2 maps to null the share goes to one channel.
            if (channelArray != null && channelArray.length() > 0) {
                for (int i = 0; i < channelArray.length(); i++) {
                    AuthType authType = ShareHelper.toAuthType(channelArray.optInt(i, -1));
                    if (authType != null) {
                        channels.add(authType);
                    }
                }
            }

            dispatcher.shareToChannels(bridgeContext.getHost().getActivity(),
                    data,
                    channels,
                    createListener(jsCallback));
        }
    }

    private ShareListener createListener(JsCallback jsCallback) {

        return new ShareListener() {

            private JsCallback callback = jsCallback;

            @Override
            public void onError(String message) {
                fail(message);
            }

            @Override
            public void onSuccess(AuthResult authResult) {
                callback.respond(Boolean.toString(true));
                callback = null;
            }

            @Override
            public void onCancel() {
                fail("分享被取消");
            }

            private void fail(String message) {
                callback.respond(Boolean.toString(false));
            }
        };
    }

    /**
     * Thin wrapper that forwards to the two ShareController.doShareAuthType overloads.
     */
    public static class ShareDispatcher {

        public void shareToChannels(Activity activity,
                                    ShareData data,
                                    ArrayList<AuthType> channels,
                                    ShareListener listener) {
            ShareController.doShareAuthType(activity, data, channels, listener);

        }

        public void shareToChannel(Activity activity,
                                    ShareData data,
                                    AuthType channel,
                                    ShareListener listener) {
            ShareController.doShareAuthType(activity, data, channel, listener);
        }
    }
}
