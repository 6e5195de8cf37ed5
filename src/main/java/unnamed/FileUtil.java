/*
 * Byte-level file helpers for ConfigLoader: reading a whole file or stream, writing a file by
 * replacing it, and finding the two directories that hold router configs. Failures come back as
 * null or false rather than as exceptions, except in readStreamBytes, which passes IOException on.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Returns the absolute path written, or null when data or file is null, the parent directory
     * cannot be created, an existing file cannot be deleted first, or writing throws. The stream
     * is closed whenever it was opened.
     */
    String writeBytesToFile(byte[] data, File file) {
        FileOutputStream fos = null;
        String path = null;
        if (data != null && file != null) {
            File parent = file.getParentFile();
            if ((parent == null || parent.exists() || parent.mkdirs()) && (!file.exists() || file.delete())) {
                try {
                    fos = new FileOutputStream(file);
                    fos.write(data);
                    fos.flush();
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeStream(fos);
                }
            }

        }
        return path;
    }

    private void closeStream(OutputStream os) {
        if (os == null) {
            return;
        }
        try {
            os.close();
        } catch (IOException e) {
        }

    }

    /**
     * Returns null for a null or missing file, and also when reading throws, since bytes is
     * assigned only after readStreamBytes returns.
     */
    byte[] readFileBytes(File file) {
        byte[] bytes = null;
        if (file != null && file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                bytes = readStreamBytes(is);
            } catch (IOException ex) {
                // ignored, whatever was read is returned
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        Log.w("Closeable", "Cannot close" + is.getClass().getSimpleName(), ex);
                    }
                }
            }
        }
        return bytes;
    }


    /**
     * Copies the stream in 2048-byte chunks until read returns -1, and leaves closing the stream
     * to the caller. A null stream gives null and an empty stream a zero-length array.
     */
    byte[] readStreamBytes(InputStream is) throws IOException {
        if (is != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int read;

            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            byte[] bytes = baos.toByteArray();
            return bytes;
        }
        return null;
    }


    /**
     * Prefers the external files directory neutron and falls back to the cache directory when
     * external storage is unavailable. Returns null when the directory neither exists nor can be
     * created.
     */
    File getNeutronDir(Context context) {
        File dir = context.getExternalFilesDir("neutron");
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return !dir.exists() && !dir.mkdirs() ? null : dir;
    }


    File getBackupDir(Context context) {
        File dir = context.getExternalFilesDir("nt-backup");
        // When both lookups fall back, getNeutronDir and this method return the same cache
        // directory, so ConfigLoader's cached and backup router files are then the same file.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return !dir.exists() && !dir.mkdirs() ? null : dir;
    }

    /**
     * Returns false for null, for a missing file or when the delete fails.
     */
    boolean deleteFile(File file) {
        return file != null && (file != null && file.exists()) && file.delete();
    }

}
