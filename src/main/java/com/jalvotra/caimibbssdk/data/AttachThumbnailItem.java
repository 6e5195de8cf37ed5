/*
 * Stores JPEG thumbnails for attachments in a hidden folder on external storage and keeps a
 * running estimate of the cache size. getThumbnailPath maps an attachment path to the same path
 * with a ".thumbnail" subfolder inserted before the file name. saveThumbnail writes a bitmap to
 * disk, but first calls trimThumbnailCache. That method measures a folder under attachmentDir
 * once, and whenever the size passes 64 MB it deletes the older half of that folder's entries. The
 * static cacheSize is shared by writing and trimming: it is -1 until measured, and afterwards each
 * save adds the saved file's length.
 */
package com.jalvotra.caimibbssdk.data;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jalvotra.multimediamanager.ImageUtil;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class AttachThumbnailItem
{
    public static final String attachmentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanrovan/.attachments";
    public static final String thumbnailDir = attachmentDir + "/.thumbnail";
    
    /**
     * Byte count of the thumbnail cache. It is -1 until trimThumbnailCache first measures it, and
     * saveThumbnail adds to it only while it is positive.
     */
    private static long cacheSize = -1;
    
    public static String getThumbnailPath(String path)
    {
        if (path == null)
        {
            return null;
        }
        // Backslashes become slashes first, so Windows-style paths split the same way:
        // "a\\b\\c.jpg" gives ["a", "b", "c.jpg"].
        String[] temp = path.replaceAll("\\\\", "/").split("/");
        String fileName = "";
        String filePath = "";
        // A path made only of slashes, such as "/", splits to an empty array, so the method
        // returns an empty string rather than null.
        if (temp.length < 1)
        {
            return filePath;
        }
        for (String string : temp)
        {
            if (!string.equals(temp[temp.length - 1]))
            {
                filePath += string;
                filePath += "/";
            }
            else
            {
                fileName = string;
            }
        }
        // For "a/b/c.jpg" the result is "a/b/.thumbnail/c.jpg". A bare "c.jpg" gives
        // ".thumbnail/c.jpg".
        return filePath + ".thumbnail/" + fileName;
    }
    
    public static boolean saveThumbnail(String path, Bitmap bitmap)
    {
        boolean result = false;
        if (path == null || bitmap == null || !FileUtil.ensureDirExists(thumbnailDir)) // 确保缩略图目录存在
        {
            return result;
        }
        File file = new File(path);
        // Any existing file is deleted first. If the delete fails, the method returns false and
        // does not overwrite the file.
        if (file.exists() && !file.delete())
        {
            return result;
        }
        
        // 缓存大小超出上限则清理缓存
        trimThumbnailCache();
        
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(file);
            
            // Writes JPEG at quality 80. The boolean returned by compress is not checked, so
            // result becomes true once the flush finishes without an IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            result = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            
            // Runs even when the write failed and adds whatever length the file now has. It is
            // skipped while the size is unmeasured (-1) or zero.
            if (cacheSize > 0)
            {
                cacheSize += file.length();
            }
        }
        return result;
    }
    
    private static void trimThumbnailCache()
    {
        File file = new File(attachmentDir + "/.Thumbnail");
        // The folder is measured only on the first call. Later calls rely on the running total
        // that saveThumbnail keeps.
        if (cacheSize < 0)
        {
            cacheSize = ImageUtil.getDirectorySize(file);
        }
        // The limit is 64 MB, which is 67,108,864 bytes.
        if (cacheSize > 1024 * 1024 * 64)
        {
            File[] childDirs = file.listFiles();
            if (childDirs != null && childDirs.length > 0)
            {
                // 按修改时间从旧到新排序，删除较旧的一半
                Arrays.sort(childDirs, new Comparator<File>()
                {
                    @Override
                    public int compare(File lhs, File rhs)
                    {
                        long d1 = lhs.lastModified();
                        long d2 = rhs.lastModified();
                        // Sorts in ascending order of lastModified, so index 0 is the oldest
                        // entry. A three-way comparison is used because a cast of a long
                        // difference could overflow.
                        return d1 == d2 ? 0 : d1 > d2 ? 1 : -1;
                    }
                });
                // With 7 entries, 7 / 2 = 3 of the oldest are deleted. A single entry deletes
                // nothing. The results of delete are ignored.
                for (int i = 0; i < childDirs.length / 2; i++)
                {
                    if (childDirs[i].exists())
                    {
                        childDirs[i].delete();
                    }
                }
            }
        }
    }
}
