/*
 * Keeps the user's avatar as JPEG files in an app photo directory and keeps them in step with the
 * server. An edited image is expected in the cache file, and the upload methods send that file.
 * When a reply carries a non-empty path they copy the cached bitmap into the main avatar file,
 * drop the old in-memory bitmap, store the URL with the current user name in shared preferences
 * and notify the login listener. The two upload variants differ in the loading indicator they show
 * and in how they leave the screen afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.activity.EditHeadPic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class AvatarManager {
    /**
     * Computed once, when the class loads, so SdkManager must already hold a context before any
     * member of this class is touched.
     */
    public static final String PHOTO_DIR = resolvePhotoDir();

    /**
     * Replaces any existing file and writes the bitmap as JPEG at quality 90; I/O exceptions are
     * printed, not rethrown.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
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
        Context ctx = SdkManager.getInstance().getContext();
        // Prefers the app-specific external photos directory; getExternalFilesDir returns null
        // when external storage is unavailable, and the code then uses the root external storage
        // directory.
        File parent = ctx.getExternalFilesDir("photos");
        if (parent == null) {
            parent = Environment.getExternalStorageDirectory();
        }
        return parent.getAbsolutePath();
    }

    public static File avatarFile() {
        return fileIn(PHOTO_DIR, "avatar");
    }

    public static File avatarCacheFile() {
        return fileIn(PHOTO_DIR, "avatarCache");
    }

    /**
     * Creates the directory on demand so the returned file can be written at once; for path
     * /x/photos and name avatar the result is /x/photos/avatar, because File joins a child with a
     * leading slash without doubling it.
     */
    public static File fileIn(String path, String name) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(path, "/" + name);
    }

    public static void uploadAndFinish(final Activity activity) {
        // The activity must be an EditHeadPic, or this cast throws before any upload starts.
        final EditHeadPic editHeadPic = (EditHeadPic) activity;
        editHeadPic.showLoading(activity.getString(R.string.lr_uploadHeadPicStart));
        LoginApi.uploadAvatar(avatarCacheFile(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        String path = response.optString("path");
                        MultimediaManager multimediaManager = MultimediaManager.getInstance();
                        final LoginListener listener = UserManager.getInstance().getLoginListener();
                        if (!TextUtils.isEmpty(path)) {
                            Toast.makeText(activity, activity.getString(R.string.lr_uploadHeadPicSuccess), Toast.LENGTH_SHORT).show();
                            // Copies the uploaded image from the cache file into the main avatar
                            // file, taking the bitmap the multimedia manager returns for the cache
                            // path.
                            saveBitmap(multimediaManager.getBitmap(avatarCacheFile().getAbsolutePath()), avatarFile());
                            // Removes whatever is held for the main avatar path before the bitmap
                            // for that path is fetched again below.
                            multimediaManager.removeBitmap(avatarFile().getAbsolutePath());
                            saveAvatarUrl(activity, path);
                            if (listener != null) {
                                listener.onBitmap(MultimediaManager.getInstance().getBitmap(avatarFile().getAbsolutePath()));
                            }
                        }
                        // Runs after every successful reply, with or without a path, so a reply
                        // with an empty path closes the screen without a toast.
                        editHeadPic.hideLoading();
                        editHeadPic.finish();
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Toast.makeText(activity, activity.getString(R.string.lr_uploadHeadPicFailed), Toast.LENGTH_SHORT).show();
                        editHeadPic.hideLoading();
                        editHeadPic.finish();
                    }
                }
        );
    }

    public static void uploadAndGoBack(final Activity activity) {
        LoginApi.uploadAvatar(avatarCacheFile(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        String path = response.optString("path");
                        MultimediaManager multimediaManager = MultimediaManager.getInstance();
                        final LoginListener listener = UserManager.getInstance().getLoginListener();
                        if (!TextUtils.isEmpty(path)) {
                            Toast.makeText(activity, activity.getString(R.string.lr_uploadHeadPicSuccess), Toast.LENGTH_SHORT).show();
                            saveBitmap(multimediaManager.getBitmap(avatarCacheFile().getAbsolutePath()), avatarFile());
                            multimediaManager.removeBitmap(avatarFile().getAbsolutePath());
                            saveAvatarUrl(activity, path);
                            if (listener != null) {
                                listener.onBitmap(MultimediaManager.getInstance().getBitmap(avatarFile().getAbsolutePath()));
                            }
                        }
                        // Also runs after a reply that has no path; on an error the screen stays
                        // open and only a toast appears.
                        activity.onBackPressed();
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Toast.makeText(activity, activity.getString(R.string.lr_uploadHeadPicFailed), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Each avatarFile call recreates the photo directory if it is missing, so this method can
     * create that directory.
     */
    public static void deleteAvatar() {
        if (avatarFile().exists()) {
            avatarFile().delete();
        }
    }

    /**
     * Stores the URL together with the current user name so that loadAvatarUrl can reject a URL
     * saved under another account; commit writes synchronously.
     */
    public static void saveAvatarUrl(Context context, String avatarUrl) {
        SharedPreferences.Editor editor = context.getSharedPreferences("LrUserHeadPicUrlName", Context.MODE_PRIVATE).edit();
        editor.putString("LrUserHeadPicUrlName", avatarUrl);
        editor.putString("LrUserName", UserManager.getInstance().getUserInfo().getUserName());
        editor.commit();
    }

    /**
     * Returns the stored URL only if it was saved for the current user name; a URL saved for user
     * A and read while user B is signed in gives an empty string.
     */
    public static String loadAvatarUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("LrUserHeadPicUrlName", Context.MODE_PRIVATE);
        String cachedUser = prefs.getString("LrUserName", "");
        if (UserManager.getInstance().getUserInfo().getUserName().equals(cachedUser)) {
            return prefs.getString("LrUserHeadPicUrlName", "");
        } else {
            return "";
        }
    }
}
