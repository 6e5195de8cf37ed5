/*
 * Handles the bbsForumDiscuss message from page script. The JSON body is read into a parameter
 * holder, its type picks which reply or new-post screen NtRouter opens, and the script callback
 * then gets an empty response. getHandler wraps this object in a ForumDiscussInvoker, and
 * needsDelay returns false.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

public class BbsForumDiscussHandler extends DelayedJsHandler {

    void handleForumDiscuss(BridgeContext context, JSONObject message, JsCallback callback){
        DiscussParams params = parseParams(message);

        dispatchDiscuss(context, params);

        // The response is sent after dispatching whether or not any screen was opened, and it
        // carries no result.
        callback.respond("");
    }

    @Override
    public String getEventName() {
        return "bbsForumDiscuss";
    }

    @Override
    public boolean needsDelay() {
        return false;
    }

    @Override
    public JsHandler getHandler() {
        return ForumDiscussInvoker.create(this);
    }

    static class DiscussParams{
        int type;
        int id;
        int replyId;
        int plateId;
        String atUsers;
        String plateName;

        private DiscussParams() {}
    }

    private DiscussParams parseParams(JSONObject json){
        DiscussParams params = new DiscussParams();

        // A missing type defaults to 3, the new-post case; a missing id, reply id or plate id
        // becomes -1.
        params.type = json.optInt("type", 3);
        params.id = json.optInt("id", -1);
        params.replyId = json.optInt("replyID", -1);
        params.plateId = json.optInt("plateID", -1);
        params.atUsers = json.optString("at", "");
        params.plateName = json.optString("plateName", "");

        return params;
    }

    private void dispatchDiscuss(BridgeContext context, DiscussParams params){
        Activity activity = context.getContainer().getActivity();

        // Types other than 0, 1 and 3 match no case and open nothing. Example:
        // {"type":0,"id":5,"replyID":9} opens a reply to reply 9 of post 5, and a missing id is
        // passed on as the string "-1".
        switch(params.type){
            case 0:
                NtRouter.openPostReply(activity, String.valueOf(params.id), String.valueOf(params.replyId));
                break;
            case 1:
                NtRouter.openPostReplyTo(activity, String.valueOf(params.id));
                break;
            case 3:
                // Falls back to a plain new post when either the plate name or the plate id is
                // missing, because both are needed to post into a group.
                if(TextUtils.isEmpty(params.plateName) || params.plateId == -1){
                    NtRouter.openNewPost(activity);
                }else {
                    NtRouter.openNewPostInGroup(activity, params.plateName, String.valueOf(params.plateId));
                }
                break;

        }
    }
}
