/*
 * Puts plain text on the system clipboard with the label seltadex, replacing the current primary
 * clip.
 */
package com.seltadex.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** 剪贴板 */
public final class SeltadexSdkClipboardUtil {
	private SeltadexSdkClipboardUtil() {
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setPrimaryClip(ClipData.newPlainText("seltadex", text));
	}
}
