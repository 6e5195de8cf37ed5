/*
 * Serves as Volley's image cache by storing bitmaps as files rather than in memory. Each URL is
 * turned into a file path under a cache directory, with the file name taken from MD5Util.getMD5 of
 * the URL. Reads are answered by MultimediaRepository's cached bitmaps, and writes go through
 * ImageUtil with a compression format guessed from the URL suffix. The single instance is built
 * lazily by the holder class, and its constructor initializes MultimediaRepository if it has no
 * app context yet.
 */
package com.lanrovan.lib.wacvolley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.jalvotra.multimediamanager.ImageUtil;
import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.common.utils.MD5Util;

import java.io.File;

public class WacImageCache implements ImageLoader.ImageCache {


	private static final String TAG = WacImageCache.class.getSimpleName();


	@Override
	public Bitmap getBitmap(String url) {
		// The directory part of the key comes from getCacheDir, so the same URL maps to a
		// different path if external storage is mounted or unmounted between calls.
		final String key = createKey(url);
		Log.i(TAG, "getBitmap url = " + key );
		return MultimediaRepository.getInstance().getCachedBitmap(key);

	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		final String key = createKey(url);
		CompressFormat format = guessFormat(url);

		Log.i(TAG, "putBitmap url = " + key + ", format = "+format);

		ImageUtil.saveBitmapWithFormat(bitmap, key, format);
	}

	/**
	 * The text after the last dot is compared with the enum names, ignoring case. Without a dot,
	 * lastIndexOf gives -1 and the whole URL is used. Examples: "x/a.PNG" gives PNG, but
	 * "x/a.webp?v=1" yields "webp?v=1", which is longer than 4 characters, so JPEG is used.
	 */
	private CompressFormat guessFormat(String url) {
		if (TextUtils.isEmpty(url)) {
			return CompressFormat.JPEG;
		}

		String postfix = url.substring(url.lastIndexOf(".") + 1);

		if (TextUtils.isEmpty(postfix) || postfix.length()>4 ) {
			return CompressFormat.JPEG;
		}

		CompressFormat format;
		if (CompressFormat.PNG.toString().equalsIgnoreCase(postfix)) {
			format = CompressFormat.PNG;
		} else if (CompressFormat.WEBP.toString().equalsIgnoreCase(postfix)) {
			format = CompressFormat.WEBP;
		} else {
			format = CompressFormat.JPEG;
		}
		return format;
	}


	private String createKey(String url) {
		File file = new File(getCacheDir(), MD5Util.getMD5(url));
		return file.getPath();
	}

	public static File getCacheDir() {
		Context context = SDKManager.getInstance().getContext();

		final String state = Environment.getExternalStorageState();
		// The external cache directory is used only while external storage is mounted; otherwise
		// the internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return context.getExternalCacheDir();
		} else {
			return FileUtil.getInternalCacheDir(context);
		}
	}

	public void clearAll(){
		try {
			// A failed delete is only logged, so the repository cache below is still cleared.
			FileUtil.deleteDirectory(getCacheDir());
		} catch (Throwable t) {
			Log.e(TAG, t.getMessage(), t);
		}
		MultimediaRepository.getInstance().clearCache();
	}

	private WacImageCache() {
		Context context = MultimediaRepository.getAppContext();
		if (context == null) {
            MultimediaRepository.init(SDKManager.getInstance().getContext());
		}
	}


	public static WacImageCache getInstance() {
		return WacImageCacheHolder.mInstance;
	}

	/**
	 * The JVM initializes the holder class, and so builds the instance, on the first getInstance
	 * call, which makes that creation thread-safe.
	 */
	static class WacImageCacheHolder {
		private static WacImageCache mInstance = new WacImageCache();

		private WacImageCacheHolder() {
		}
	}
}
