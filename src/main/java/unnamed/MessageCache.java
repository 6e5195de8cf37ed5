/*
 * Maps integer event ids to readable names held in a static SparseArray, and getMessage falls back
 * to the id written in decimal when no non-empty name is stored.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseArray;

public class MessageCache {
    private static SparseArray<String> messages = new SparseArray<>();
    private MessageCache(){}

    public static String getMessage(int key){
        String message = messages.get(key);
        return  PackageUtil.isEmpty((CharSequence) message) ? String.valueOf(key) : message;
    }

    public static boolean hasMessage(int key) {
        return !TextUtils.isEmpty(messages.get(key));
    }

}
