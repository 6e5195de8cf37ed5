/*
 * Registers a global ReactMarker listener that passes the enum constant name of each marker to the
 * callback and drops the tag and instanceKey.
 */
package com.lanrovan.android.rnbridge.compat;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import javax.annotation.Nullable;

import rx.functions.Action1;

public class ReactMarker_47_2 {

    public static void setMarkerListener(final Action1<String> callback) {
        ReactMarker.addListener(new ReactMarker.MarkerListener() {
            @Override
            public void logMarker(ReactMarkerConstants name, @Nullable String tag, int instanceKey) {
                callback.call(name.name());
            }
        });
    }

}
