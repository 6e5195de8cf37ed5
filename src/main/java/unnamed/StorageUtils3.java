/*
 * Fixes the SDK folder paths on external storage when the class loads, and picks a writable cache
 * folder depending on whether external storage is mounted.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.os.Environment;

import java.io.File;

public class StorageUtils3 {

    public static String rootDirName = "/.financesdk";
    public static String cacheDirName = "/.financesdk_cache";
    public static String debugDirName = "/financesdk_debug";
    public static String photosDir;
    public static String cacheDir;
    public static String rootDir;
    public static String debugDir;

    static {
        rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + rootDirName;
        // cacheDir sits inside rootDir, while debugDir sits directly under the storage root.
        cacheDir = rootDir + cacheDirName;
        debugDir = Environment.getExternalStorageDirectory().getAbsolutePath() + debugDirName;
        photosDir = rootDir + "/.attachments/.photos";
    }

    /**
     * 判断sdCard是否正常安装并装载
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted state counts; "mounted_ro" gives false.
        if (state != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取可用的缓存目录，可通过该目录写入临时文件
     *
     * @return null为获取可用目录失败
     */
    public static File getUsableCacheDir() {
        // Uses the app's external cache when mounted, otherwise its internal cache, then creates a
        // "usable" subfolder. Returns null if that subfolder neither exists nor can be created.
        File root = isSdCardMounted() ? JalvotraFundEnv.getAppContext().getExternalCacheDir()
                : JalvotraFundEnv.getAppContext().getCacheDir();
        File file = new File(root, "/usable");

        if (!file.exists() && !file.mkdirs()) {
            return null;
        }

        return file;
    }

}
