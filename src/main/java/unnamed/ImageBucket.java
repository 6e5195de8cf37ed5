/*
 * Holds one album: its id, name, optional cover, image items, and their paths in a second list
 * that callers fill separately. The getters hand out the live lists, so changes made by callers
 * show in the bucket.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图库
 */
public class ImageBucket
{
	/**
	 * id
	 */
	private int bucketId;
	/**
	 * 图库名称
	 */
	private String name;
	/**
	 * 图库封面
	 */
	private ImageItem cover;
	/**
	 * 图片
	 */
	private List<ImageItem> images = new ArrayList<>();
	/**
	 * 文件路径
	 */
	private String folderPath;
	private List<String> imagePaths = new ArrayList<>();

	public String getFolderPath()
	{
		// An explicit folder path wins; otherwise the cover's parent directory is used, e.g. /a/b
		// for cover /a/b/c.jpg, else an empty string.
		if (!TextUtils.isEmpty(folderPath))
			return folderPath;
		else
		{
			final ImageItem cover = getCover();
			if (cover != null)
			{
				File file = new File(cover.getPath());
				file = file.getParentFile();
				if (file != null)
					return file.getPath();
			}
			return "";
		}
	}

	public void setFolderPath(String folderPath)
	{
		this.folderPath = folderPath;
	}

	public void addImage(ImageItem image)
	{
		images.add(image);
	}

	public int getImageCount()
	{
		return images.size();
	}

	public void setBucketId(int bucketId)
	{
		this.bucketId = bucketId;
	}

	public List<ImageItem> getImages()
	{
		return images;
	}

	public ImageItem getCover()
	{
		// An unset cover falls back to the first image, or null when there are none.
		if (cover != null)
		{
			return cover;
		}

		if (images.size() > 0)
		{
			return images.get(0);
		}

		return null;
	}

	public void setCover(ImageItem cover)
	{
		this.cover = cover;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<String> getImagePaths()
	{
		return imagePaths;
	}

	public void addImagePath(String path)
	{
		imagePaths.add(path);
	}
}
