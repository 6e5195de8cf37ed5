/*
 * Maps app storage to directories, preferring external storage while it is mounted. Files are
 * read, written, copied and deleted through byte arrays held fully in memory. Every stream is
 * closed by close, which swallows close errors, and failures come back as null or false.
 */
package com.lanrovan.lib.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写与应用目录。Reads return null and writes false on an I/O error; nothing throws.
 */
public class FileUtil {

    /**
     * The app's own directory on external storage while it is mounted, else in internal storage.
     */
    public static File getRootDir(Context context) {
        File dir = null;
        // getExternalFilesDir can still return null, for example when storage is unavailable; the
        // null check then falls back to internal files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        return dir == null ? context.getFilesDir() : dir;
    }

    public static File getStorageDir(Context context) {
        return getRootDir(context);
    }

    /** Internal files directory, always private to the app. */
    public static File getAppDir(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir == null ? getInternalCacheDir(context) : dir;
    }

    public static File getInternalCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * True when dir already is a directory or mkdirs made it; false for null, or when a regular
     * file already has that path.
     */
    public static boolean ensureDirExists(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean ensureDirExists(String dir) {
        return dir != null && ensureDirExists(new File(dir));
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Loops until read returns -1; a non-empty buffer never yields 0. For example, a
            // 20000-byte stream takes reads of up to 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on success too, so callers must not reuse the stream afterwards.
            close(in);
        }
    }

    public static byte[] readBytes(File file) {
        try {
            // A null file, a missing file or a directory gives null, and an empty file gives an
            // empty array; a FileNotFoundException from opening is an IOException and also gives
            // null.
            return file == null || !file.isFile() ? null : readBytes(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text in UTF-8, or null when it can't be read. */
    public static String readString(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static String readFile(String path) {
        return path == null ? null : readString(new File(path));
    }

    public static String readText(String path) {
        return readFile(path);
    }

    /** Writes the bytes, replacing the file; creates the parent directory. */
    public static boolean writeBytes(byte[] bytes, File file) {
        // A file with no parent in its path, like new File("a.txt"), has a null parent, so
        // ensureDirExists fails and nothing is written.
        if (bytes == null || file == null || !ensureDirExists(file.getParentFile())) {
            return false;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so no old content longer than bytes
            // remains.
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeString(File file, String text) {
        return text != null && writeBytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), file);
    }

    public static boolean copyFile(File from, File to) {
        // A failed read yields null, which writeBytes turns into false.
        return writeBytes(readBytes(from), to);
    }

    public static boolean copyFile(String from, String to) {
        return copyFile(new File(from), new File(to));
    }

    /** Saves the bitmap as PNG. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null || !ensureDirExists(file.getParentFile())) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when the bitmap can't be encoded; the quality 100 has no
            // effect for lossless PNG.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean deleteFile(File file) {
        // An already absent file counts as deleted.
        return file != null && (!file.exists() || file.delete());
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(File file) {
        if (file != null && file.isDirectory()) {
            // listFiles gives null on an I/O error, and child results are ignored, but then the
            // final delete of the non-empty directory fails and returns false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return deleteFile(file);
    }

    public static boolean deleteDirectory(File dir) {
        return delete(dir);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
