/*
 * Manages the avatar image files under the photos directory and the URL of the last uploaded
 * avatar. Both upload methods show a loading indicator and send the cache file through
 * LrRemoteClient. When the server returns a path, they copy the cached bitmap into the avatar
 * file, save the path with the current user name and notify the head-picture listener. Errors pass
 * through LrTokenErrorListener first. getSavedAvatarUrl returns the stored URL only for the user
 * who saved it.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Response;
import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.android.loginregistersdk.ILrHeadPicListener;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.activity.LrAvatarActivity;
import com.lanrovan.android.loginregistersdk.activity.LrTranseAvatarActivity;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrTokenErrorListener;
import com.lanrovan.android.loginregistersdk.widget.UCenterDialog;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class LrHeadPicUtils {
    /**
     * Captured once when the class loads, and declared before photoDir so that resolvePhotoDir
     * sees it; SDKManager must hold a context by then or class initialisation fails.
     */
    private static Context context = SDKManager.getInstance().getContext();

    public static final String photoDir = resolvePhotoDir();

    public static void saveBitmap(Bitmap bitmap, File cacheFile) {
        // The old file is deleted first; bitmap must be non-null, since a NullPointerException
        // from compress is not among the exceptions caught.
        if (cacheFile.exists()) cacheFile.delete();
        try {
            FileOutputStream out = new FileOutputStream(cacheFile);
            // JPEG at quality 90, so any transparency in the bitmap is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String resolvePhotoDir() {
        File file = context.getExternalFilesDir("photos");
        // getExternalFilesDir returns null when shared storage is unavailable; the external
        // storage root is then used instead.
        if (file == null) file = Environment.getExternalStorageDirectory();
        return file.getAbsolutePath();
    }

    public static File getAvatarFile() {
        return buildFile(photoDir, "avatar");
    }
    public static File getAvatarCacheFile(){
        return buildFile(photoDir, "avatarCache");
    }

    public static File buildFile(String dir, String filename) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // File joins the leading slash cleanly: dir "/x/photos" and "avatar" give
        // "/x/photos/avatar".
        return new File(dir, "/" + filename);
    }

    public static void uploadAvatarFromTranse(final Activity activity) {
        // The activity must be an LrTranseAvatarActivity or this cast throws ClassCastException.
        final LrTranseAvatarActivity lrTranseAvatarActivity = (LrTranseAvatarActivity) activity;
        lrTranseAvatarActivity.showLoading(activity.getString(R.string.lr_uploadHeadPicStart));
        // The listener is read once per upload, so a listener registered later does not get this
        // upload's result.
        final ILrHeadPicListener listener = UserManager.getInstance().getHeadPicListener();
        // Uploads whatever was last written to the avatarCache file; the avatar file and saved URL
        // change only after the server answers with a path.
        LrRemoteClient.uploadAvatar(LrHeadPicUtils.getAvatarCacheFile(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
               // The listener is raw, so the response is cast to JSONObject; any other type would
               // throw ClassCastException.
               handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject jsonObject) {
                String path = jsonObject.optString("path");
                MultimediaRepository repo = MultimediaRepository.getInstance();
                // An empty or missing path skips the toast, file copy and URL save, but the
                // loading indicator is still hidden and the activity finished.
                if (!TextUtils.isEmpty(path)) {
                    LrApplication.showToastRes(R.string.lr_uploadHeadPicSuccess);
                    LrHeadPicUtils.saveBitmap(repo.getCachedBitmap(LrHeadPicUtils.getAvatarCacheFile().getAbsolutePath()), LrHeadPicUtils.getAvatarFile());
                    // Releases the repository's cached bitmap for the avatar path before the
                    // listener's bitmap is fetched for that path, so the fetch comes after the new
                    // file is written.
                    repo.releaseBitmap(LrHeadPicUtils.getAvatarFile().getAbsolutePath());
                    LrHeadPicUtils.saveAvatarUrl(path);
                    if(listener!=null) {
                        listener.onHeadPicChanged(MultimediaRepository.getInstance().getCachedBitmap(LrHeadPicUtils.getAvatarFile().getAbsolutePath()));
                    }
                }
                lrTranseAvatarActivity.hideLoading();
                lrTranseAvatarActivity.finish();
            }
        }, new LrTokenErrorListener() {
            @Override
            public void handleError(WacError wacError) {
                if (listener != null) {
                    listener.onHeadPicError(wacError);
                }
                lrTranseAvatarActivity.hideLoading();
                // Codes 4008, 4009 and 4010 get a dialog that cannot be cancelled, so the activity
                // stays open until its single button finishes it; any other error shows a toast
                // and finishes at once.
                if(4010 == wacError.getErrCode() ||
                   4008 == wacError.getErrCode() ||
                   4009 == wacError.getErrCode()){
                    final UCenterDialog photoErrorDialog = new UCenterDialog.Builder()
                            .setMessage(wacError.getMessage())
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            }).singleButton().build();
                    photoErrorDialog.setCancelable(false);
                    photoErrorDialog.show(activity,"dialog");
                }else {
                    LrApplication.showToast(wacError.getMessage());
                    lrTranseAvatarActivity.finish();
                }
            }
        });
    }

    /**
     * Same flow as uploadAvatarFromTranse, for an LrAvatarActivity; the activity must be of that
     * type or the cast below throws.
     */
    public static void uploadAvatar(final Activity activity) {
        final LrAvatarActivity lrAvatarActivity = (LrAvatarActivity) activity;
        lrAvatarActivity.showLoading(activity.getString(R.string.lr_uploadHeadPicStart));
        final ILrHeadPicListener listener = UserManager.getInstance().getHeadPicListener();
        LrRemoteClient.uploadAvatar(LrHeadPicUtils.getAvatarCacheFile(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
               handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject jsonObject) {
                String path = jsonObject.optString("path");
                MultimediaRepository repo = MultimediaRepository.getInstance();
                if (!TextUtils.isEmpty(path)) {
                    LrApplication.showToastRes(R.string.lr_uploadHeadPicSuccess);
                    LrHeadPicUtils.saveBitmap(repo.getCachedBitmap(LrHeadPicUtils.getAvatarCacheFile().getAbsolutePath()), LrHeadPicUtils.getAvatarFile());
                    repo.releaseBitmap(LrHeadPicUtils.getAvatarFile().getAbsolutePath());
                    LrHeadPicUtils.saveAvatarUrl(path);
                    if(listener!=null) {
                        listener.onHeadPicChanged(MultimediaRepository.getInstance().getCachedBitmap(LrHeadPicUtils.getAvatarFile().getAbsolutePath()));
                    }
                }
                lrAvatarActivity.hideLoading();
                lrAvatarActivity.finish();
            }
        }, new LrTokenErrorListener() {
            @Override
            public void handleError(WacError wacError) {
                if (listener != null) {
                    listener.onHeadPicError(wacError);
                }
                lrAvatarActivity.hideLoading();
                if(4010 == wacError.getErrCode() ||
                   4008 == wacError.getErrCode() ||
                   4009 == wacError.getErrCode()){
                    final UCenterDialog photoErrorDialog = new UCenterDialog.Builder()
                            .setMessage(wacError.getMessage())
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            }).singleButton().build();
                    photoErrorDialog.setCancelable(false);
                    photoErrorDialog.show(activity,"dialog");
                }else {
                    LrApplication.showToast(wacError.getMessage());
                    activity.finish();
                }
            }
        });
    }


    public static void deleteAvatar() {
        // Removes only the avatar file; the cache file and the saved URL are left.
        if (LrHeadPicUtils.getAvatarFile().exists()) {
            LrHeadPicUtils.getAvatarFile().delete();
        }
    }

    public static void saveAvatarUrl(String path) {
        SharedPreferences preferences = context.getSharedPreferences("LrUserHeadPicUrlName",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LrUserHeadPicUrlName", path);
        // The user name is stored beside the URL so getSavedAvatarUrl can ignore a URL saved by
        // another account; commit writes synchronously.
        editor.putString("LrUserName",UserManager.getInstance().getUserInfo().getUserName());
        editor.commit();
    }

    public static String getSavedAvatarUrl() {
        SharedPreferences preferences = context.getSharedPreferences("LrUserHeadPicUrlName",Context.MODE_PRIVATE);
        String localName = preferences.getString("LrUserName","");
        // Example: a URL saved while user A was signed in yields "" once user B is current, and
        // nothing saved also yields "". Current user info and name must be non-null.
        if(UserManager.getInstance().getUserInfo().getUserName().equals(localName)) {
            return preferences.getString("LrUserHeadPicUrlName", "");
        }else {
            return "";
        }
    }
}
