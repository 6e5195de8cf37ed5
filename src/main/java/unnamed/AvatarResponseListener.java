/*
 * Volley success listener for the avatar upload; it hands the JSON reply and the waiting promise
 * to AvatarPicker.onUploadResponse, which resolves or rejects the promise.
 */
package unnamed;

import com.android.volley.Response;

import org.json.JSONObject;

final class AvatarResponseListener implements Response.Listener<JSONObject> {

    private final JsonPromise callback;

    private AvatarResponseListener(JsonPromise callback) {
        this.callback = callback;
    }

    public static Response.Listener<JSONObject> create(JsonPromise callback) {
        return new AvatarResponseListener(callback);
    }

    @Override
    public void onResponse(JSONObject arg) {
        AvatarPicker.onUploadResponse(callback, arg);
    }
}
