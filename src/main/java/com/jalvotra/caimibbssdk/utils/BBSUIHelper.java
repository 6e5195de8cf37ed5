/*
 * Static Android helpers for the forum screens. They check connectivity and storage, start the
 * browse and post screens, launch the gallery picker and camera, copy picked images into the photo
 * folder, and show a single shared toast. Photo file locations always resolve through BBSFile's
 * capture folder. getPhotoFile supplies the target for both camera output and copied gallery
 * images, and clearPhotoDirectory empties that folder. Each launcher treats a request code of 0 as
 * "start without a result" and any other value as startActivityForResult.
 */
package com.jalvotra.caimibbssdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.activity.BBSBrowseActivity;
import com.jalvotra.caimibbssdk.app.activity.BBSPostActivity;
import com.jalvotra.caimibbssdk.app.adapter.SingleChooseListAdapter;
import com.jalvotra.caimibbssdk.widget.SingleChoicePopupDialog;
import com.jalvotra.multimediamanager.ImageUtil;
import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.lib.common.assist.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BBSUIHelper {

	public static int REQUEST_CODE_BROWSE = 103;
	public static int REQUEST_CODE_POST = 104;
	public static int REQUEST_CODE_WEIBO = 105;
	public static int REQUEST_CODE_PICK_IMAGE = 107;
	public static int REQUEST_CODE_CAPTURE = 108;
	public static int REQUEST_CODE_111 = 111;
	public static int REQUEST_CODE_112 = 112;
	public static int REQUEST_CODE_113 = 113;
	/**
	 * One shared toast, so rapid calls replace the text on screen instead of stacking toasts.
	 */
	private static Toast toast;

	private BBSUIHelper() {
	}

	/**
	 * True only when an active network exists and reports both available and connected. A missing
	 * connectivity service counts as offline.
	 */
	public static boolean isNetworkAvailable(final Context ctx) {
		ConnectivityManager cmgr;
		cmgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cmgr != null) {
			NetworkInfo networkInfo = cmgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()
					&& networkInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * An empty or null URL does nothing. The id is always sent as an extra, even when it is empty.
	 */
	private static void startBrowseIntent(final Activity activity,
			final String url, final String id, final int requestCode) {
		if (!TextUtils.isEmpty(url)) {
			final Intent intent = newIntentFor(activity,
					BBSBrowseActivity.class);
			intent.putExtra("from_url", url);
			intent.putExtra("extra_id", id);

			if (0 == requestCode) {
				activity.startActivity(intent);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		}
	}

	public static void openBrowser(final Activity activity, final String url,
			final String id, final int requestCode) {
		startBrowseIntent(activity, url, id, requestCode);
	}

	public static void openBrowserWithoutId(final Activity activity,
			final String url, final int requestCode) {
		startBrowseIntent(activity, url, "", requestCode);
	}

	/**
	 * Page type 4 on the post screen, with the weibo id. Compare type 5 in openWeiboForward and
	 * type 3 used by BBSLinkProcessor for replies.
	 */
	public static void openWeiboPost(final Activity activity,
			final String wid, final int requestCode) {
		Intent intent = BBSUIHelper.newIntentFor(activity,
				BBSPostActivity.class);
		intent.putExtra("page_type", 4);
		intent.putExtra("thread_weibo_id", wid);

		if (0 == requestCode) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static void openWeiboForward(final Activity activity,
			final String wid, final int requestCode) {
		final Intent intent = BBSUIHelper.newIntentFor(activity,
				BBSPostActivity.class);
		intent.putExtra("page_type", 5);
		intent.putExtra("thread_weibo_id", wid);

		if (0 == requestCode) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from getting onUserLeaveHint when
	 * the new one starts.
	 */
	public static Intent newIntentFor(final Context ctx,
			final Class<?> activityClz) {
		Intent intent = new Intent(ctx, activityClz);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		return intent;
	}

	public static Intent newIntentForAction(final String action) {
		Intent intent = new Intent(action);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		return intent;
	}

	/**
	 * The storage check runs first and shows its own toast on failure. The application context is
	 * used for the check and the toast, and the fragment starts the picker so the result comes
	 * back to it.
	 */
	public static void pickImageFromFragment(Fragment fragment,
			final int requestCode) {
		Context ctx = fragment.getActivity().getApplicationContext();
		if (!checkSdCard(ctx)) {
			return;
		}
		try {
			final Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, null);
			pickPhotoIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickPhotoIntent.setType("image/*");
			fragment.startActivityForResult(pickPhotoIntent, requestCode);
		} catch (Exception e) {
			showToast(ctx, ctx.getString(R.string.bbs_callGallaryFaild));
		}
	}

	public static void pickImageFromActivity(Activity activity,
			final int requestCode) {
		if (!checkSdCard(activity)) {
			return;
		}
		try {
			final Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, null);
			pickPhotoIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickPhotoIntent.setType("image/*");
			activity.startActivityForResult(pickPhotoIntent, requestCode);
		} catch (Exception e) {
			showToast(activity,
					activity.getString(R.string.bbs_callGallaryFaild));
		}
	}

	/**
	 * Copies a content URI into the photo folder in 1024-byte chunks. It returns false for a null
	 * origin, an empty target name, a null input stream, any exception or running out of memory. A
	 * null target file from getPhotoFile makes the stream constructor throw, which also returns
	 * false.
	 */
	public static boolean copyUriToFile(final Context ctx, final Uri origin,
			final String target) {
		boolean result = false;
		if (origin == null || null == target || target.length() < 1) {
			return result;
		}

		final ContentResolver resolver = ctx.getContentResolver();
		InputStream ins = null;
		OutputStream os = null;

		String filePath = null;
		boolean bTempDataCorrected = false;
		try {
			final File targetFile = getPhotoFile(ctx, target);

			ins = resolver.openInputStream(origin);
			if (null == ins) {
				result = false;
			} else {
				DataInputStream dataInputStream = new DataInputStream(ins);
				os = new FileOutputStream(targetFile);
				byte buffer[] = new byte[1024];
				int bytes = 0;
				while (bytes != -1) {
					bytes = dataInputStream.read(buffer, 0, 1024);
					if (bytes > 0) {
						os.write(buffer, 0, bytes);
					}
				}
				os.flush();
				filePath = targetFile.getAbsolutePath();
				bTempDataCorrected = true;
				result = true;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			result = false;
			System.gc();
		} finally {
			if (null != ins) {
				try {
					ins.close();
				} catch (IOException e1) {
				}
			}
			if (null != os) {
				try {
					os.close();
				} catch (IOException e1) {
				}
			}

			// Orientation is fixed only after a full copy, and only inside finally after both
			// streams are closed, so the rewrite sees the complete, flushed file.
			if (bTempDataCorrected) {
				ImageUtil.correctOrientationInPlace(filePath);
			}
		}
		return result;
	}

	/**
	 * A null photo file or unmounted storage returns early. EXTRA_OUTPUT tells the camera app to
	 * write the full-size image to that file instead of returning a thumbnail.
	 */
	public static void captureImageFromFragment(Fragment fragment,
			File photoFile, final int requestCode) {
		Context ctx = fragment.getActivity().getApplicationContext();
		if (null == photoFile || !checkSdCard(ctx)) {
			return;
		}

		try {
			final Intent browseIntent = newIntentForAction(MediaStore.ACTION_IMAGE_CAPTURE);
			browseIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			browseIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			fragment.startActivityForResult(browseIntent, requestCode);
		} catch (Exception e) {
			showToast(ctx, ctx.getString(R.string.bbs_callCameraFaild));
		}
	}

	public static void captureImageFromActivity(Activity activity,
			File photoFile, final int requestCode) {
		if (null == photoFile || !checkSdCard(activity)) {
			return;
		}
		try {
			final Intent browseIntent = newIntentForAction(MediaStore.ACTION_IMAGE_CAPTURE);
			browseIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			browseIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			activity.startActivityForResult(browseIntent, requestCode);
		} catch (Exception e) {
			showToast(activity, activity.getString(R.string.bbs_callCameraFaild));
		}
	}

	/**
	 * The yyyyMMddHHmmss pattern gives 14 digits plus ".jpg". Two calls within the same second
	 * return the same name. Locale.US keeps the digits ASCII.
	 */
	public static String createImageFileName() {
		final String fileName;
		final Date date = new Date(System.currentTimeMillis());
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.US);
		final String timestamp = dateFormat.format(date);
		fileName = timestamp + ".jpg";
		return fileName;
	}

	public static String getPhotoDirectory(final Context ctx) {
		return BBSFile.getCaptureDir(ctx);
	}

	public static File getPhotoFile(final Context ctx, final String fileName) {
		final String path = getPhotoDirectory(ctx);
		return buildPhotoFile(path, fileName);
	}

	/**
	 * Returns null if either part is empty. A failed folder creation is only logged, and the file
	 * object is returned anyway.
	 */
	private static File buildPhotoFile(final String dirPath, final String fileName) {
		if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
			return null;
		}

		final File folder = new File(dirPath);
		if (!folder.exists() && !folder.mkdirs()) {
			Log.d(BBSUIHelper.class.getSimpleName(), "Mark dir failed!");
		}

		return new File(dirPath, fileName);
	}

	/**
	 * Showing the toast is a side effect, so callers do not need to tell the user themselves.
	 */
	public static boolean checkSdCard(Context context) {
		boolean result;
		String strStorageState = Environment.getExternalStorageState();
		if (strStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			result = true;
		} else {
			String str = context.getString(R.string.bbs_CheckSdCard);
			showToast(context, str);

			result = false;
		}

		return result;
	}

	/**
	 * Runs on a new thread and returns at once. It deletes only the direct entries of the photo
	 * folder; File.delete fails on a folder that still has contents, and that case is only logged.
	 */
	public static void clearPhotoDirectory(final Context ctx) {
		new Thread() {
			@Override
			public void run() {
				final String dirPath = getPhotoDirectory(ctx);
				final File thumbDir = new File(dirPath);

				final File[] files = thumbDir.listFiles();
				if (files != null) {
					for (final File file : files) {
						if (file.exists()) {
							if (!file.delete()) {
								Log.d(BBSUIHelper.class.getSimpleName(),
										"Delete simple file failed!");
							}
						}
					}
				}
			}
		}.start();
	}

	public static Bitmap getDrawableBitmap(int drawableId) {
		return MultimediaRepository.getInstance().getBitmapResource(drawableId);
	}

	/**
	 * No item is preselected (-1). The listener gets the index that was tapped.
	 */
	public static void showTakePicDialog(Context context, DialogInterface.OnClickListener cl) {
		final Resources resources = context.getResources();
		final String[] items = resources
				.getStringArray(R.array.BBS_TakePicType);
		final SingleChooseListAdapter adapter = new SingleChooseListAdapter(context,
				R.layout.bbs_list_item_pop, items, -1);
		SingleChoicePopupDialog.showChoiceDialog(context, "", adapter, cl);
	}

	public static void showToast(Context ctx, String text) {
		if (toast == null) {
			toast = Toast.makeText(ctx.getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Returns null for an empty URL, so callers must check before starting it. Unlike openBrowser,
	 * this only builds the intent, adding a title and page type, and does not start it.
	 */
	public static Intent createBrowseIntent(Activity activity, String url,
			String title, String extraId, int extraPageType, int requestCode) {
		Intent intent = null;
		if (!TextUtils.isEmpty(url)) {

			intent = newIntentFor(activity, BBSBrowseActivity.class);
			intent.putExtra("from_url", url);
			intent.putExtra("extra_title", title);
			intent.putExtra("extra_id", extraId);
			intent.putExtra("extra_page_type", extraPageType);
		}

		return intent;
	}

}
