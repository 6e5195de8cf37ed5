package com.leon.channel.helper;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

/**
 * Stand-in for the channel-reader helper library, which no registry serves: the channel is the
 * comment that the channel-packing step writes into the installed APK's zip. Gives null when the
 * APK has none, so callers fall back to the manifest's MARKET_CODE.
 */
public final class ChannelReaderUtil {

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(apk)) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            // The library also reads the signing block; here only the trimmed comment counts.
            String comment = zip.getComment();
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
