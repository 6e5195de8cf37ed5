/*
 * File helpers for the picker: building paths under external storage, writing a Bitmap as JPEG,
 * asking the media scanner to index a file, and creating the photo directory on demand.
 * getPhotoFile and getOrCreateFile create the directory before returning a File. saveBitmap writes
 * only when nothing exists yet at the given path.
 */
package com.lanrovan.lib.imagepicker.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 获取图片路径，保存图片
 */

public class FileUtils {

    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    public static final String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanrovan/.imagepicker/.photos";

    /**
     * 获取图片的路径
     */
    public static String getLanrovanFilePath(String file) {
        // Returns null when there is no external storage directory or the lanrovan folder cannot
        // be created; otherwise the name gets a .jpeg suffix, e.g. abc becomes
        // <root>/lanrovan/abc.jpeg.
        String ret = null;
        File baseDir = Environment.getExternalStorageDirectory();
        if (baseDir != null) {/* pass if the ExternalStorageDirectory isn't exist */
            File dir = new File(baseDir.getAbsolutePath() + File.separator + "lanrovan");
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    ret = dir.getAbsolutePath() + File.separator + file + ".jpeg";
                }
            } else {
                ret = dir.getAbsolutePath() + File.separator + file + ".jpeg";
            }
        }

        return ret;
    }

    /**
     * save the bitmap as JPEG to the given path if no file exists there
     */
    public static boolean saveBitmap(Bitmap avatar, String path) {
        boolean saved = false;
        if (!TextUtils.isEmpty(path)) {
            File avatarFile = new File(path);
            // An existing file is never overwritten; the method then returns false, just as it
            // does for an empty path or a write error.
            if (!avatarFile.exists()) {
                FileOutputStream outputStream = null;

                try {
                    outputStream = new FileOutputStream(avatarFile);
                    // Quality 100 is the highest JPEG setting; saved is set only after flush, so a
                    // failing flush leaves it false.
                    avatar.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure alike, so the file handle is released even
                    // when compress or flush throws.
                    closeQuietly(outputStream);
                }

            }
        }

        return saved;
    }

    /**
     * 关闭OutputStream
     */
    private static void closeQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 实时扫描媒体文件
     */

    public static void scanMediaFile(Context context, String photoPath) {
        Uri data = Uri.fromFile(new File(photoPath));
        // Asks the system media scanner to index the file, so that it appears in MediaStore
        // queries like the one in PicTools.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
        context.sendBroadcast(intent);
    }

    /**
     * 生成文件名
     */
    public static String generateFileName() {
        // Millisecond timestamp plus .jpg, so two calls within the same millisecond produce the
        // same name.
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * 获取图片文件对象
     */
    public static File getPhotoFile(String filename) {
        return getOrCreateFile(photoDir, filename);
    }

    /**
     * 获取文件对象
     */
    public static File getOrCreateFile(String path, String filename) {
        /* 存储路径不存在时创建目录；文件名为空时返回null */
        File file = null;
        // A null or empty name returns null without touching the directory; otherwise the
        // directory is created if it is absent, and a File inside it is returned.
        if (filename != null && filename.length() > 0) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(path, filename);
        }
        return file;
    }

}
