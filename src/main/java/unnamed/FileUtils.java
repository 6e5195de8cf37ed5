/*
 * Null-tolerant collection helpers plus file helpers for a private cache. cacheFileFor maps a key
 * to a file named by its MD5 hash inside the app's internal files directory, and writeBytes writes
 * a byte array to a file and reports whether it succeeded.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

public final class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }

    public static <E> E getOrNull(List<E> ls, int index) {
        // Returns null for a null list or an index out of range, such as index 3 of a
        // three-element list.
        return ((ls == null) || (index < 0) || (index >= ls.size())) ? null : ls.get(index);
    }

    public static int sizeOf(Collection collection) {
        int size = 0;
        if (collection != null) {
            size = collection.size();
        }
        return size;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static File cacheDir() {
        Context ctx = AccountSdk.getContext();
        return ctx.getFilesDir();
    }


    /**
     * Returns false without touching the file when bytes is null or empty or file is null, and
     * also when opening or writing throws; the stream is closed on both the success and failure
     * paths.
     */
    public static boolean writeBytes(byte[] bytes, File file) {
        FileOutputStream fileOutputStream = null;
        boolean writeResult = true;
        if (bytes == null || bytes.length < 1 || file == null) {
            writeResult = false;
        } else {
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                StreamUtils.closeQuietly(fileOutputStream);
            } catch (IOException e) {
                StreamUtils.closeQuietly(fileOutputStream);
                writeResult = false;
            }
        }

        return writeResult;
    }

    /**
     * Equal keys always map to the same file name, so a later load finds what an earlier save
     * wrote.
     */
    public static File cacheFileFor(String cacheKey) {
        File cacheDir = cacheDir();
        return new File(cacheDir, Md5Utils.md5(cacheKey));
    }
}
