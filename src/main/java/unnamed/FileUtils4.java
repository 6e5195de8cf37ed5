/*
 * File helpers that copy one file to another through NIO channels, write a byte array to a file,
 * and read a whole file into a byte array. Each reports failure by returning false or null after
 * printing the stack trace, rather than throwing.
 */
package unnamed;

import com.jalvotra.financessdk.utils.StrongUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils4 {
    /**
     * 拷贝文件
     *
     * @param srcPath  源文件所在路径
     * @param destPath 目标文件所在路径
     * @return true拷贝成功
     */
    public static boolean copyFile(String srcPath, String destPath) {
        // The paths are wrapped as File objects without checks; the File overload does all the
        // work.
        return copyFile(new File(srcPath), new File(destPath));
    }

    /**
     * 拷贝文件
     *
     * @param src  源文件File
     * @param dest 目标文件File
     * @return true拷贝成功
     */
    public static boolean copyFile(File src, File dest) {
        boolean result = false;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dest).getChannel();
            // Each pass allocates a direct buffer of at most 1048891 bytes, shrunk to whatever
            // remains. For example, a 2,500,000-byte source is copied as 1048891, 1048891 and
            // 402218 bytes. The loop relies on each read advancing the input position.
            int maxSize = 1048891;
            int bufferSize = maxSize;
            while (inChannel.position() < inChannel.size()) {
                if ((inChannel.size() - inChannel.position()) < maxSize) {
                    bufferSize = (int) (inChannel.size() - inChannel.position());
                } else {
                    bufferSize = maxSize;
                }
                ByteBuffer buff = ByteBuffer.allocateDirect(bufferSize);
                inChannel.read(buff);
                ((Buffer) buff).flip();
                outChannel.write(buff);
                // force(false) pushes file content to storage after every chunk, without forcing
                // metadata.
                outChannel.force(false);
            }

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null && inChannel.isOpen()) {
                    inChannel.close();
                }
                if (outChannel != null && outChannel.isOpen()) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 将byte[]写入某文件
     *
     * @param bytes 要写入的bytes
     * @param file  要写入的文件
     * @return true写入成功
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        // A null or empty array or a null file returns false without touching the file; otherwise
        // the file is overwritten, not appended.
        if (null == bytes || bytes.length < 1 || null == file) {
            return false;
        }

        boolean result = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(fos);
        }

        return result;
    }

    /**
     * 读取文件数据存放在byte[]中
     *
     * @param file 要读取的文件
     */
    public static byte[] readFileBytes(File file) {
        byte[] data = null;
        // A null file, or one whose length is 0, which includes a missing file, returns null.
        if (null != file && file.length() != 0) {
            try {
                byte[] temp = new byte[1000];
                int size = 0;
                // The array is sized from the length read before opening. Reading in 1000-byte
                // steps, a 2500-byte file is filled by copies of 1000, 1000 and 500 bytes. If the
                // file grows meanwhile, arraycopy throws, and the catch turns that into a null
                // result.
                data = new byte[(int) file.length()];
                InputStream inStream = new FileInputStream(file);
                try {
                    int position = 0;
                    while ((size = inStream.read(temp)) != -1) {
                        System.arraycopy(temp, 0, data, position,
                                size);
                        position += size;
                    }
                } finally {
                    StrongUtils.closeQuietly(inStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
        }

        return data;
    }

}
