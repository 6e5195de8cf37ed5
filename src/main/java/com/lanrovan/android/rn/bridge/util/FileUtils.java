package com.lanrovan.android.rn.bridge.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static boolean isAssetsPath(String path) {
        // Only the exact lowercase prefix counts; null or "" gives false.
        return !TextUtils.isEmpty(path) && path.startsWith("assets://");
    }

    public static String toAssetsPath(String path) {
        return "assets://" + path;
    }

    public static String readTextFile(Context context, String path) {
        String fileMeta = null;
        if (isAssetsPath(path)) {
            try {
                InputStream inputStream = context.getAssets().open(path.replace("assets://", ""));
                fileMeta = readStreamAsString(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            fileMeta = FileUtil.readFile(path);
        }
        // Null when the asset cannot be opened or read; the filesystem branch returns whatever
        // FileUtil.readFile yields.
        return fileMeta;
    }

    public static boolean writeBytesToFile(byte[] bytes, String file) {
        File output = new File(file);
        // Missing parent directories are created first so FileOutputStream can open the file.
        if (!output.getParentFile().exists()) {
            output.getParentFile().mkdirs();
        }

        boolean succeed = true;
        OutputStream outputStream = null;
        try {
            // FileOutputStream truncates an existing file, so the bytes replace its earlier
            // content.
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            outputStream.write(bytes);
            outputStream.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            succeed = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // False if opening, writing or flushing threw; a failure while closing is only printed and
        // leaves the result true.
        return succeed;
    }


    /**
     * 把来自Zip的输入流解压到指定目录
     *
     * @param targetDir 目标目录
     */
    public static boolean extractZipStream(InputStream inputStream, String targetDir) {

        boolean succeed = false;
        // The trailing slash lets entry names be appended directly, e.g. "/data/rn" plus "a/b.js"
        // gives "/data/rn/a/b.js".
        if (!targetDir.endsWith("/")) {
            targetDir = targetDir + "/";
        }
        byte[] buffer = new byte[4096];

        try {

            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                File file = new File(targetDir + fileName);
                // Entries whose canonical path resolves outside targetDir, such as "../x.js",
                // raise an IOException that ends extraction and makes the method return false;
                // files already written stay on disk.
                if (!isInsideDir(file, targetDir)) {
                    throw new IOException("zip entry outside target dir: " + fileName);
                }
                if (!ze.isDirectory()) {
                    File dir = file.getParentFile();
                    // A failed mkdirs is only logged through the SDK updater; the FileOutputStream
                    // below then throws and ends extraction.
                    if (!dir.exists() && !dir.mkdirs()) {
                        SDKManager.getInstance().getUpdater().logError(new Throwable("file mkdirs failed!"));
                    }

                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));

                    int readedBytes = 0;
                    // ZipInputStream.read returns data of the current entry only and -1 at its
                    // end, so this loop copies exactly one entry.
                    while ((readedBytes = zis.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, readedBytes);
                    }

                    outputStream.close();
                } else {
                    // 空目录也要创建
                    file.mkdirs();
                }
                zis.closeEntry();
            }

            // Reached only after every entry was handled. Closing inputStream is left to the
            // caller; unzipFile does it with try-with-resources.
            succeed = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return succeed;
    }

    private static boolean isInsideDir(File file, String dir) throws IOException {
        String dirPath = new File(dir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling sharing the prefix from matching: "/data/rn2/x"
        // does not start with "/data/rn/".
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    public static boolean unzipFile(String zipFile, String targetDir) {
        boolean succeed = false;

        // try-with-resources closes the archive stream; a missing zip file just yields false.
        try (InputStream inputStream = new FileInputStream(zipFile)) {
            succeed = extractZipStream(inputStream, targetDir);
        } catch (IOException e) {

        }

        return succeed;
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; directories and missing paths give false.
        return file.isFile() && file.exists() ? file.delete() : false;
    }


    public static boolean deleteDirectory(String path) {

        // 如果path不以文件分割符结尾，自动添加文件分割符
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();

        // Recursion is depth-first; the first child that cannot be deleted stops the loop and
        // keeps this directory, though siblings handled earlier are already gone.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = FileUtils.deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } //删除子目录
            else {
                flag = FileUtils.deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            return false;
        }

        //删除当前目录
        return dirFile.delete();
    }

    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        // Dispatches to the file or directory variant; a missing path returns false before either
        // is tried.
        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    private static String toHexString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps signed bytes to 0..255, so -1 becomes "ff"; single-digit
            // values get a leading zero, e.g. 10 becomes "0a", keeping two characters per byte.
            int v = bytes[i] & 0xFF;
            String h = Integer.toHexString(v);
            if (h.length() == 1) {
                stringBuffer.append('0');
            }
            stringBuffer.append(h);
        }
        return stringBuffer.toString();
    }

    public static String fileSha256(String filePath) {
        return fileChecksum(filePath, "SHA-256");
    }

    public static String fileChecksum(String filePath, String algorithm) {
        // Returns "" when the file cannot be opened, while streamChecksum returns null on an
        // unknown algorithm or read error, so callers see two different failure values.
        String sha256Value = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            return sha256Value;
        }

        sha256Value = streamChecksum(inputStream, algorithm);
        return sha256Value;
    }

    public static String streamChecksum(InputStream inputStream, String algorithm) {
        String sha256Value = null;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
            int numRead = 0;
            byte[] buffer = new byte[1024];
            // read may fill only part of the buffer or return 0; only -1 ends the loop, and every
            // byte read goes into the digest.
            do {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    messageDigest.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            sha256Value = toHexString(messageDigest.digest());

            inputStream.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sha256Value;
    }

    public static void moveFile(String src, String dst) {
        File srcFile = new File(src);
        // Does nothing when src does not exist; otherwise the destination's parent directories are
        // created before the rename.
        if (srcFile.exists()) {
            File dstFile = new File(dst);
            if (!dstFile.getParentFile().exists()) {
                dstFile.getParentFile().mkdirs();
            }
            srcFile.renameTo(dstFile);
        }
    }

    public static String readStreamAsString(InputStream inputStream) {
        String result = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Each line is prefixed with "\n", so input "a\nb\n" yields "\na\nb": a leading
            // newline and no trailing one. InputStreamReader decodes with the platform default
            // charset.
            while ((line = reader.readLine()) != null) {
                sb.append("\n").append(line);
            }
            reader.close();
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T readJsonFile(String jsonPath, Type type) {
        File file = new File(jsonPath);
        Object json = null;
        if (file.exists()) {
            String jsonContent = FileUtil.readFile(jsonPath);
            if (!TextUtils.isEmpty(jsonContent)) {
                try {
                    Gson gson = new Gson();
                    json = gson.fromJson(jsonContent, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Unchecked cast to the caller's T; null when the file is absent, empty or not parseable
        // into type.
        return (T) json;
    }

    public static boolean writeJsonFile(Object data, String jsonPath) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(data);

        // getBytes uses the platform default charset, and the target file is overwritten as in
        // writeBytesToFile.
        return writeBytesToFile(jsonStr.getBytes(), jsonPath);
    }
}
