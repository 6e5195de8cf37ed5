/*
 * Static helpers for the hotpatch code. They read the app's version name and track version changes
 * across launches in the default SharedPreferences. They compute hex-encoded file and stream
 * digests with MessageDigest. They also detect packer libraries by searching the native library
 * directory and the assets tree recursively for two marker file names.
 */
package com.lanrovan.android.hotpatch.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WCTinkerUtil {

    /**
     * 上一次启动的版本
     */
    private static final String LAST_APP_VERSION = "last_app_version";

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {

        // Stays null when there is no PackageManager, when the lookup throws a
        // NameNotFoundException or a RuntimeException, or when no PackageInfo comes back.
        String versionName = null;
        PackageManager mgr = context.getPackageManager();
        if (mgr != null) {
            try {
                PackageInfo pi = mgr.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    versionName = pi.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
            } catch (RuntimeException e) {
            }
        }
        return versionName;
    }

    /**
     * 版本是否改变
     */
    public static boolean isVersionChanged(Application application){
        boolean changed = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(application);
        // The current version comes from SDKManager, not from the package info that getVersionName
        // reads. A null version returns false and leaves the preferences untouched.
        String curVersion = SDKManager.getInstance().getAppVersion();
        if (curVersion == null) {
            //没有提供版本信息
            return changed;
        }

        String lastVersion = sp.getString(LAST_APP_VERSION, null);
        // A first launch with nothing stored counts as a change. Because the new version is saved
        // here, only the first call after an upgrade returns true; a second call with version
        // "2.0" already stored returns false.
        if (lastVersion == null || !lastVersion.equals(curVersion)) {
            //版本改变
            changed = true;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(LAST_APP_VERSION, curVersion);
            // commit writes synchronously, so the new version is stored before the method returns.
            editor.commit();
        }

        return changed;
    }

    /**
     * 获取文件的sha-256校验码
     */
    public static String getFileSha256(String location) {
        return getFileChecksum(location, "SHA-256");
    }

    /**
     * 获取文件的校验码
     */
    public static String getFileChecksum(String location, String algorithom) {
        String result = "";
        InputStream input;
        try {
            input = new FileInputStream(new File(location));
        }catch ( FileNotFoundException e){
            // A missing file yields an empty string. getStreamChecksum instead yields null on an
            // unknown algorithm or a read error, so callers can see either value.
            return "";
        }

        result = getStreamChecksum(input, algorithom);

        return result;
    }


    /**
     * 获取stream的校验码
     */
    public static String getStreamChecksum(InputStream inputStream, String algorithom){
        String result = null;
        // The method closes the stream after a full read, so callers must not reuse it.
        InputStream fis = inputStream;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithom);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            // Reads in 1024-byte chunks until read returns -1. Reads that return 0 bytes don't
            // update the digest.
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    messageDigest.update(buffer, 0, numRead);
                }
            } while (numRead != -1);

            result = toHexString(messageDigest.digest());

            fis.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // The 0xff mask turns the signed byte into 0-255. Byte -1 becomes "ff", and 0x0a
            // becomes "a", which is padded to "0a". So the output is always two characters per
            // byte, 64 for SHA-256.
            String plainText = Integer.toHexString(0xff & b[i]);
            if (plainText.length() < 2) {
                sb.append('0');
            }
            sb.append(plainText);
        }

        return sb.toString();
    }

    /**
     * 检查apk是否被加固
     */
    public static boolean isPacked(Context context) {
        // The native library directory is checked first. The assets search starts at the root,
        // given as the empty path.
        return hasPackedNativeLib(context) || containsPackerAsset(context.getAssets(), "");
    }

    /**
     * 检查app/lib是否包含加固的so
     */
    public static boolean hasPackedNativeLib(Context context) {
        ApplicationInfo aInfo = context.getApplicationInfo();
        String lib = aInfo.nativeLibraryDir;

        return containsPackerLib(lib);
    }

    /**
     * 目录是否包含加固的so
     */
    public static boolean containsPackerLib(String path) {
        // An empty path or a missing file gives false. Otherwise each entry is matched by
        // substring, so any name that merely contains a marker counts. Subdirectories are searched
        // recursively, and the first match returns true.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                String[] nativeFiles = file.list();
                for (String name: nativeFiles) {
                    if (name.contains("jiagu.so") || name.contains("shella.so")) {
                        return true;
                    }

                    File child = new File(file, name);
                    if (child.isDirectory() && containsPackerLib(child.getPath())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 检查assets目录是否包含加固的so库
     */
    public static boolean containsPackerAsset(AssetManager am, String path) {
        if (am != null) {
            try{
                // An IOException from list is caught, and the call returns false for this path.
                String[] assets = am.list(path);
                for (String asset: assets) {
                    if (asset.contains("jiagu.so") || asset.contains("shella.so")) {
                        return true;
                    }
                    String subPath;
                    // At the root the child path is just the entry name, so a nested entry becomes
                    // "lib" and then "lib" + separator + "x", with no leading separator.
                    if(TextUtils.isEmpty(path)){
                        subPath = asset;
                    }else{
                        subPath = path + File.separator + asset;
                    }

                    // Every entry is searched recursively, whether it is a file or a folder, and
                    // the first match anywhere returns true at once.
                    if(containsPackerAsset(am, subPath)){
                        return true;
                    }
                }
            }catch (IOException e){

            }
        }

        return false;
    }
}
