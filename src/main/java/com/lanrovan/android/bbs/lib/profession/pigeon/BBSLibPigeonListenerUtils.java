/*
 * Keeps the listeners for picked @-users in one static list shared by the whole process. A post
 * presenter adds itself in initView and removes itself when its activity is destroyed.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon;

import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForAtUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners of the RN bridge's "BBSAtUser" event: the open post editors.
 */
public class BBSLibPigeonListenerUtils {

    /**
     * Package-private so code of this package can iterate it. It is an unsynchronised ArrayList, a
     * listener added twice is held twice, and each remove drops one copy.
     */
    static final List<AtUserListenerForPost> atUserListeners = new ArrayList<>();

    public interface AtUserListenerForPost {
        void onAtUser(BBSParamsForAtUser user);
    }

    public static void addAtUserListener(AtUserListenerForPost listener) {
        if (listener != null) {
            atUserListeners.add(listener);
        }
    }

    public static void removeAtUserListener(AtUserListenerForPost listener) {
        atUserListeners.remove(listener);
    }
}
