/*
 * File helpers over the app cache directory and plain streams. readFileBytes and readFileToString
 * return null instead of throwing, saveBitmap reports success as a boolean, and readStream drains
 * a stream that the caller owns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {
    public static File getCacheDirectory(Context context) {
        // Goes through the application context, so the same cache directory is returned whatever
        // context is passed.
        return getAppCacheDir(context);
    }

    public static File getAppCacheDir(Context context) {
        return context.getApplicationContext().getCacheDir();
    }


    public static byte[] readFileBytes(File f) {
        FileInputStream fileInputStream = null;
        byte[] bytes = null;
        // A null or missing file returns null without opening anything, as does any IOException
        // while reading; the stream is closed in every case.
        if (f != null && f.exists()) {
            try {
                fileInputStream = new FileInputStream(f);
                bytes = readStream(fileInputStream);
            } catch (IOException e) {
                bytes = null;
            } finally {
                IoUtils.closeQuietly(fileInputStream);
            }
        }
        return bytes;
    }

    public static boolean saveBitmap(Bitmap bitmap, File targetFile) {
        FileOutputStream out = null;
        boolean result = false;
        if (bitmap != null && targetFile != null) {
            try {
                out = new FileOutputStream(targetFile);
                // PNG is lossless, so the quality argument has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                out.flush();
                // Success is set once the stream is flushed, and the finally block closes the
                // stream either way.
                result = true;
            } catch (IOException e) {
                result = false;
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
        return result;
    }

    /**
     * 读取输入流的全部字节
     *
     * @throws IOException
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        // Copies in 2 KB chunks until read returns -1. The input stream is not closed here, so the
        // caller must close it.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 2];
        int len = 0;

        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }

        byte[] data = outStream.toByteArray();
        return data;
    }

    public static String readFileToString(String path) {
        String result = null;

        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(
                    path), 8192);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is prefixed with a newline, so lines "a" and "b" give "\na\nb" and an
                // empty file gives "".
                sb.append("\n").append(line);
            }
            bufferedReader.close();
            result = sb.toString();
        } catch (IOException e) {
            // On error the stack trace is printed and null is returned.
            e.printStackTrace();
        }

        return result;
    }
}
