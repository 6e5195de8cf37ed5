/*
 * Reads every JPEG and PNG image row from the external MediaStore, newest first by date taken, and
 * groups the rows into albums. The returned list starts with one aggregate bucket holding all
 * images, followed by one bucket per BUCKET_ID in the order each album is first met. Each image
 * goes into the aggregate and into its album, and its path is stored alongside in both. A null
 * cursor returns null; an exception while querying or reading ends the scan, and the buckets
 * gathered so far are returned.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanrovan.lib.imagepicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册导航
 */
public class AlbumLoader
{
	/**
	 * 获取本地图片，图库列表，并对相册中的图片进行缓存
	 *
	 * @param context context
	 * @return bucketList，查询失败时为null
	 */
	public static List<ImageBucket> loadAlbums(Context context)
	{
		// Declared outside the try so the finally block can close it on every exit path.
		Cursor cursor = null;
		final List<ImageBucket> bucketList = new ArrayList<>();
		// Aggregate bucket, kept at index 0; its folder path and name come from string resources,
		// not from any scanned directory.
		final ImageBucket bucket = new ImageBucket();
		bucket.setFolderPath(context.getString(R.string.p_path_sdcard));
		bucket.setName(context.getString(R.string.p_all_pic));
		final HashMap<Integer, ImageBucket> map = new HashMap<>();

		// 将配置好的相册加入列表
		bucketList.add(0, bucket);
		try
		{
			final String columns[] = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media
					.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
			final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String mimeType = "image/jpeg";
			String mimeType2 = "image/png";
			String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
			String[] selectionArgs = new String[]{mimeType, mimeType2};
			// Newest first means the first row met for an album, which becomes its cover, is that
			// album's newest image.
			String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
			cursor = context.getContentResolver().query(uri, columns, selection, selectionArgs, sortOrder);
			if (cursor != null)
			{
				final int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				final int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				final int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext())
				{
					// 获取相册的id
					final int bucketId = cursor.getInt(bucketIdIndex);
					final String path = cursor.getString(dataIndex);
					final ImageItem image = new ImageItem();
					image.setBucketId(bucketId);
					image.setPath(path);
					// 缓存图片
					bucket.addImage(image);
					bucket.addImagePath(path);
					// 如果没有加载过这个相册
					ImageBucket existDir = map.get(bucketId);
					if (null == existDir)
					{
						existDir = new ImageBucket();
						existDir.setBucketId(bucketId);
						// 存储相册的名字
						existDir.setName(cursor.getString(bucketNameIndex));
						existDir.setCover(image);
						map.put(bucketId, existDir);
						bucketList.add(existDir);
						File file = new File(image.getPath());
						file = file.getParentFile();
						if (file != null)
						{
							existDir.setFolderPath(file.getPath());
						}
					}
					existDir.addImage(image);
					existDir.addImagePath(path);
				}
			}
			else
			{
				// 查询失败
				return null;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return bucketList;
	}
}
