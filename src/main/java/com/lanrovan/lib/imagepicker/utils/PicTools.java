/*
 * Queries MediaStore for JPEG and PNG images, newest first, and groups them into folders by
 * bucket. The returned list starts with a synthetic folder holding every image, followed by one
 * PicFolderInfo per bucket, in the order in which each bucket's newest image appears. A HashMap
 * keyed by bucket id finds an existing folder while the cursor is walked.
 */
package com.lanrovan.lib.imagepicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanrovan.lib.imagepicker.R;
import com.lanrovan.lib.imagepicker.model.PicFolderInfo;
import com.lanrovan.lib.imagepicker.model.PicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicTools {
    /**
     * 扫描图片
     */
    public static List<PicFolderInfo> loadPicFolders(Context context) {

        List<PicFolderInfo> mPhotoFolderList = new ArrayList<>();
        // The all-pictures entry takes its path and its name from string resources rather than
        // from a real directory.
        PicFolderInfo mAllPicFolderInfo = new PicFolderInfo();

        final String allPicPath = context.getString(R.string.p_path_sdcard);
        mAllPicFolderInfo.setPath(allPicPath);
        mAllPicFolderInfo.setName(context.getString(R.string.p_all_pic));
        HashMap<Integer, PicFolderInfo> mPhotoFolderMap = new HashMap<>();
        mPhotoFolderList.add(0,mAllPicFolderInfo);
        String[] projections = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};

        Cursor mCursor = null;
        try {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // Two placeholders, bound to selectionArgs in order, so only JPEG and PNG rows are
            // returned.
            String selections = MediaStore.Images.Media.MIME_TYPE + "=? or " +
                    MediaStore.Images.Media.MIME_TYPE + "=?";
            String[] selectionArgs = {"image/jpeg", "image/png"};
            String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            mCursor = context.getContentResolver().query(mImageUri, projections, selections, selectionArgs, orderBy);

            // A null cursor, as ContentResolver returns when the provider cannot be reached, gives
            // null rather than a list with just the all-pictures entry, so callers must handle
            // both results.
            if (mCursor == null) {
                mPhotoFolderList = null;
                return mPhotoFolderList;
            }

            int dataIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int nameIndex = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

            // Example: rows from buckets A, B, A give [all (3 pictures), A (2), B (1)]; each
            // picture is added both to the all entry and to its own bucket.
            while (mCursor.moveToNext()) {
                int bucketId = mCursor.getInt(bucketIdIndex);
                String path = mCursor.getString(dataIndex);
                PicInfo picInfo = new PicInfo();
                picInfo.setBucketId(bucketId);
                picInfo.setPath(path);
                mAllPicFolderInfo.addPic(picInfo);
                mAllPicFolderInfo.addPicPath(path);
                PicFolderInfo folderInfo = mPhotoFolderMap.get(bucketId);

                // The first row of a bucket creates its folder; because rows are sorted by
                // DATE_TAKEN descending, that row's picture, the bucket's newest, becomes the
                // cover and its parent directory becomes the folder path.
                if (folderInfo == null) {
                    folderInfo = new PicFolderInfo();
                    folderInfo.setBucketId(bucketId);
                    folderInfo.setName(mCursor.getString(nameIndex));
                    folderInfo.setCover(picInfo);
                    mPhotoFolderMap.put(bucketId, folderInfo);
                    mPhotoFolderList.add(folderInfo);
                    File parent = new File(picInfo.getPath()).getParentFile();
                    if (parent != null ) {
                        folderInfo.setPath(parent.getPath());
                    }
                }

                folderInfo.addPic(picInfo);
                folderInfo.addPicPath(path);
            }
        } catch (Exception e) {
            // 出错时返回已扫描到的结果
        } finally {
            // Closing in finally releases the cursor even when a row throws and the partial list
            // is returned.
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return mPhotoFolderList;
    }
}
