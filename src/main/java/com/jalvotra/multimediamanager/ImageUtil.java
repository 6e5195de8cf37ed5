/*
 * Loads, resizes, crops, rotates and saves Android bitmaps, and tells a shared BitmapCache how
 * much memory each new bitmap is expected to need. Loading first reads only the image bounds. It
 * then picks an even sample size from an RGB_565 estimate of two bytes per pixel, reserves that
 * many bytes in the cache, decodes the image, shrinks it to BitmapAstrict.maxSideLength and caches
 * the result under its path. Saving compresses into memory at falling quality until the output
 * fits a byte limit, then writes the file. On OutOfMemoryError the load and save paths clear the
 * whole cache and try once more.
 */
package com.jalvotra.multimediamanager;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import com.lanrovan.lib.common.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Bitmap工具类
 */
public class ImageUtil {

	/**
	 * Returns 0 for null; otherwise returns the computeBitmapSize estimate for the bitmap's own
	 * width, height and config.
	 */
	public static long getBitmapSize(Bitmap bmp) {
		if (bmp == null) {
			return 0;
		}
		long bytes = computeBitmapSize(bmp.getWidth(), bmp.getHeight(),
				bmp.getConfig());
		return bytes;
	}

	/**
	 * 估算指定分辨率和配置参数的bitmap内存大小.
	 * 
	 * @param nWidth
	 *            图像宽
	 * @param nHeight
	 *            图像高
	 * @param nConfig
	 *            图像色彩
	 * @return 估算的字节数
	 */
	public static long computeBitmapSize(int nWidth, int nHeight, Config nConfig) {
		long nSize = nWidth * nHeight;
		// Bytes per pixel are 4 for ARGB_8888, 2 for RGB_565 or a null config, and 1 for any other
		// config; e.g. 100x50 in ARGB_8888 gives 5,000 * 4 = 20,000 bytes.
		if (nConfig == Config.ARGB_8888) {
			nSize *= 4;
		} else if (nConfig == Config.RGB_565 || nConfig == null) {
			nSize *= 2;
		}
		return nSize;
	}

	/**
	 * 按比例缩小位图，使最长边不超过指定大小
	 * 
	 * @param bitmap
	 *            原始图形
	 * @param BitmapSize
	 *            最长边缩放至的大小
	 * @return 缩放后的位图
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float BitmapSize) {
		if (bitmap == null)
			return null;
		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();

		// A bitmap already within the limit on both sides is returned as is, with no copy and no
		// cache reservation.
		if (BitmapSize >= nWidth && BitmapSize >= nHeight) {
			// 图像宽高都比标准边小的不用拉伸了..
			return bitmap;
		}

		Matrix matrix = new Matrix();
		float scale = 1;
		long nBitmapSize;
		// The longer side sets the scale, so the result's longest side equals BitmapSize, and a
		// square goes to the else branch; e.g. 1600x1200 with 800 gives scale 0.5 and 800 * 0.5 *
		// 1200 * 2 = 960,000 bytes, the RGB_565 size of the 800x600 result.
		if (nWidth > nHeight) {
			scale = BitmapSize / nWidth;
			// 经验值,根据config最小为RGB565所占内存,单位为字节.
			nBitmapSize = (long) (BitmapSize * scale * nHeight * 2);
		} else {
			scale = BitmapSize / nHeight;
			nBitmapSize = (long) (BitmapSize * scale * nWidth * 2);
		}
		matrix.postScale(scale, scale);
		// The estimate is handed to the cache before createBitmap allocates the scaled copy.
		BitmapCache.getInstance().reserve(nBitmapSize);

		return Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, matrix, false);
	}

	public static Bitmap loadBitmap(String strPath) {
		// Uses the default byte limit from BitmapAstrict.
		return loadBitmapLimited(strPath, BitmapAstrict.maxObjectSize);
	}

	// 支持最大对象大小,近视地,单位为字节
	public static Bitmap loadBitmapLimited(String strPath, double maxObjectSize) {
		return loadBitmapLimited(strPath, maxObjectSize, true);
	}

	/**
	 * bRetry is true on the first call and false on the single retry after an out-of-memory error,
	 * which stops further recursion.
	 */
	private static Bitmap loadBitmapLimited(String strPath, double maxObjectSize, boolean bRetry) {
		if (strPath == null) {
			return null;
		}

		File file = new File(strPath);
		if (file == null || !file.exists()) {
			return null;
		}

		// 主要是这个对象，设置为仅读取边缘尺寸，BitmapFactory函数会迅速地返回一个空，不用分配内存,
		// 但是bmOpt.outWidth，bmOpt.outHeight这两个有内存值,用于保存图像原始大小。目标是为了获取到初步就可以大致计算size。
		BitmapFactory.Options bmOpt = new BitmapFactory.Options();
		bmOpt.inSampleSize = 1; // 默认无压缩

		bmOpt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, bmOpt);

		// 我们要从图像上把size算出来,要吧byte单位的对象大小,转换成像素大小..
		// 按RGB565估算，每像素约2字节
		long firstJudgeObjectSize = bmOpt.outWidth * bmOpt.outHeight * 2;
		// A negative limit turns downsampling off; e.g. a 4000x3000 image estimates 24,000,000
		// bytes, and with a 6,000,000-byte limit the ratio is 4, its square root is 2, so
		// inSampleSize becomes 2.
		if (maxObjectSize >= 0 && firstJudgeObjectSize > maxObjectSize) {
			bmOpt.inSampleSize = (int) (Math.round(Math.sqrt(firstJudgeObjectSize / maxObjectSize)));
			if (bmOpt.inSampleSize > 1) {
				// The two shifts clear the lowest bit and round an odd sample size down to an even
				// one, so 3 becomes 2 and 5 becomes 4.
				bmOpt.inSampleSize >>= 1;
				bmOpt.inSampleSize <<= 1;
				// Bounds are read again with the new sample size, so the reserved estimate comes
				// from the dimensions the decoder now reports.
				BitmapFactory.decodeFile(strPath, bmOpt);
				firstJudgeObjectSize = bmOpt.outWidth * bmOpt.outHeight * 2;
			}
		}
		// The reservation happens before the real decode allocates, even when no downsampling was
		// needed.
		BitmapCache.getInstance().reserve(firstJudgeObjectSize);

		Bitmap bmResult = null;
		try {
			bmOpt.inJustDecodeBounds = false;
			// Decoding as RGB_565 matches the two-bytes-per-pixel estimate used above.
			bmOpt.inPreferredConfig = Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(strPath, bmOpt);
			bmResult = resizeBitmap(bitmap, BitmapAstrict.maxSideLength);
			// The cache entry for the path holds the resized bitmap, not the full decode.
			BitmapCache.getInstance().put(strPath, bmResult);
		} catch (OutOfMemoryError e) {
			BitmapCache.getInstance().clear();
			// On out-of-memory the whole cache is emptied, then the load is retried once with the
			// same arguments.
			bmResult = bRetry ? loadBitmapLimited(strPath, maxObjectSize, false) : null;
		}

		return bmResult;
	}

	/**
	 * 保存Bitmap到文件，存储格式为JPEG
	 */
	public static boolean saveBitmap(Bitmap map, String strfileName) {
		// 204800 bytes, which is 200 KiB, is the size limit used by this overload and by
		// saveBitmapWithFormat.
		return saveBitmapCompressed(map, strfileName, Bitmap.CompressFormat.JPEG, 204800);
	}
	
	/**
	 * 保存Bitmap到文件
	 */
	public static boolean saveBitmapWithFormat(Bitmap map, String strfileName, Bitmap.CompressFormat eFormat) {
		return saveBitmapCompressed(map, strfileName, eFormat, 204800);
	}

	/**
	 * 保存Bitmap到文件
	 */
	public static boolean saveBitmapWithQuality(Bitmap map, String strfileName, int nMaxSize) {
		return saveBitmapCompressed(map, strfileName, Bitmap.CompressFormat.JPEG, nMaxSize);
	}
	
	/**
	 * 保存Bitmap到文件，逐步降低质量直到不超过nMaxSize字节
	 */
	public static boolean saveBitmapCompressed(Bitmap map, String strfileName, Bitmap.CompressFormat eFormat, int nMaxSize) {
		return saveBitmapCompressed(map, strfileName, eFormat, nMaxSize, true);
	}

	/**
	 * Returns true only when output no larger than nMaxSize was produced and written; bRetry
	 * allows one retry after an out-of-memory error.
	 */
	private static boolean saveBitmapCompressed(Bitmap map, String strfileName, Bitmap.CompressFormat eFormat, int nMaxSize, boolean bRetry) {
		boolean bRet = false;
		if (null == map || null == strfileName) {
			return bRet;
		}

		File fileSave = new File(strfileName);
		if (fileSave.exists()) {
			// Any existing file is removed before compression starts, whether or not the new save
			// succeeds.
			fileSave.delete();
		}

		FileOutputStream out = null;
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			
			int nQuality = 100;
			// 在内存中反复压缩。
			do {
				outputStream.reset();
				// Quality drops by 20 before each attempt, so at most five tries are made, at 80,
				// 60, 40, 20 and 0, stopping early once the output fits or compress fails.
				nQuality -= 20;
				// 先缓存到内存中
				bRet = map.compress(eFormat, nQuality, outputStream);
			} while (bRet && outputStream.size() > nMaxSize && nQuality > 0);

			// Both a failed compress and output still over the limit count as failure, and nothing
			// is written.
			if (!bRet || (outputStream.size() > nMaxSize)) {	// 没生成或者最大也无法生成到目标大小，认为错误
				bRet = false;
				Log.e("ImageUtil", "亲~ 你有图片保存失败，有空换一张吧!");
			} else {
				// 尺寸小写入文件，不包括异常时写入图像（体积为0的图像）
				out = new FileOutputStream(strfileName);
				outputStream.writeTo(out);
				// The saved bitmap is cached under the file name, so a later lookup of that path
				// can be served from the cache.
				BitmapCache.getInstance().put(strfileName, map);
			}
		} catch (IOException e) {
			bRet = false;
			Log.e("ImageUtil", "saveBitmap", e);
		} catch (OutOfMemoryError e) {
			Log.e("ImageUtil", "saveBitmap out of memory!!!", null);
			BitmapCache.getInstance().clear();
			// After the cache is cleared, one retry runs with bRetry false, and its result becomes
			// the return value.
			bRet = bRetry && saveBitmapCompressed(map, strfileName, eFormat, nMaxSize, false);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {

				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bRet;
	}

	/**
	 * 裁剪获得正方形图，短边缩放至指定边长
	 * 
	 * @param bitmap
	 * @return 裁剪后的位图
	 */
	public static Bitmap cropToSquare(String strPath, Bitmap bitmap) {
		if (bitmap == null)
			return null;

		float BitmapSize = BitmapAstrict.squareSideLength;

		int orgWidth = bitmap.getWidth();
		int orgHeight = bitmap.getHeight();
		// A bitmap within the square size whose sides differ by under 5 pixels is returned
		// unchanged; any other bitmap is cropped and scaled, even if scaling enlarges it.
		if (orgWidth <= BitmapSize && orgHeight <= BitmapSize) {
			if (Math.abs(orgWidth - orgHeight) < 5) {
				return bitmap;
			}
		}

		//按短边算
		float scale = 1;
		int nStartX = 0;
		int nWidth = orgWidth;
		int nStartY = 0;
		int nHeight = orgHeight;
		// The centred square takes the short side's length and is scaled to the target; e.g.
		// 800x600 with side 200 crops from x = 100 with width 600 at scale 1/3, giving 200x200.
		if (orgWidth > orgHeight) {
			scale = BitmapSize / orgHeight;
			nWidth = orgHeight;
			nStartX = (orgWidth - orgHeight)/2;
		} else {
			scale = BitmapSize / orgWidth;
			nHeight = orgWidth;
			nStartY = (orgHeight - orgWidth)/2;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, nStartX,nStartY, nWidth,nHeight, matrix, false);

		// The cropped bitmap replaces the cache entry for strPath.
		BitmapCache.getInstance().put(strPath, newBitmap);
		return newBitmap;
	}

	/**
	 * 校正原文件的方向，解析EXIF信息，结果覆盖原文件。
	 * @param pathSource
	 */
	public static void correctOrientationInPlace(String pathSource) {
		correctOrientation(pathSource, pathSource);
	}

	/**
	 * 根据EXIF方向信息旋转图片并保存到pathSaveTo
	 * @param pathSource
	 * @param pathSaveTo
	 */
	public static void correctOrientation(String pathSource, String pathSaveTo) {
		// ExifInterface is reached through reflection and only on SDK level ECLAIR or later; on
		// older levels the file is just copied when the two paths differ.
		if (pathSource != null && Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.ECLAIR) {
			int nAngle = 0;
			try {
				Class<?> exifInterfaceClz = Class.forName("android.media.ExifInterface");
				if (exifInterfaceClz == null) {
					return;
				}
				
				// 创建ExifInterface实例
				Constructor<?> constructor = exifInterfaceClz.getConstructor(String.class);
				Object exifInstance = constructor.newInstance(pathSource);
				int ORIENTATION_ROTATE_90 = (Integer) exifInterfaceClz.getDeclaredField("ORIENTATION_ROTATE_90").get(exifInterfaceClz);
				int ORIENTATION_ROTATE_180 = (Integer) exifInterfaceClz.getDeclaredField("ORIENTATION_ROTATE_180").get(exifInterfaceClz);
				int ORIENTATION_ROTATE_270 = (Integer) exifInterfaceClz.getDeclaredField("ORIENTATION_ROTATE_270").get(exifInterfaceClz);
				Method method = exifInterfaceClz.getMethod("getAttributeInt", String.class, int.class);
				// The orientation tag is read with a default of 0, so a missing tag matches none
				// of the rotate constants and leaves the angle at 0.
				Integer orientationAttr = (Integer) method.invoke(exifInstance, exifInterfaceClz.getDeclaredField("TAG_ORIENTATION").get(exifInterfaceClz), 0);
				if (orientationAttr == ORIENTATION_ROTATE_90) {
					nAngle = 90;
				} else if (orientationAttr == ORIENTATION_ROTATE_180) {
					nAngle = 180;
				} else if (orientationAttr == ORIENTATION_ROTATE_270) {
					nAngle = 270;
				} else {
					if (pathSource.equals(pathSaveTo)) {		// 无需转动角度,且要保存到源地址，则不用保存了。直接返回吧
						return;
					}
				}
			} catch (Exception ex) {
				// Any reflection or EXIF read failure leaves both files untouched.
				ex.printStackTrace();
				return;
			} 
			
			// With angle 0, rotateBitmap returns the same bitmap, so a different target path gets
			// a JPEG re-encode of the source rather than a byte copy.
			Bitmap bitmap = BitmapCache.getInstance().get(pathSource, true);
			bitmap = rotateBitmap(pathSource, bitmap, nAngle);
			if (bitmap != null) {
				saveBitmap(bitmap, pathSaveTo);
			}
		} else {
			if (!pathSource.equals(pathSaveTo)) {
				FileUtil.copyFile(pathSource, pathSaveTo);
			}
		}
	}

	/**
	 * 按指定角度旋转位图
	 * 
	 * @param bitmap
	 * @return 旋转后的位图
	 */
	public static Bitmap rotateBitmap(String strPath, Bitmap bitmap, int nRotatedAngle) {
		// A zero angle, or a null path or bitmap, returns the input bitmap itself without caching
		// it.
		if (strPath == null || bitmap == null || nRotatedAngle == 0) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.setRotate(nRotatedAngle);

		// The reservation uses the source size at two bytes per pixel; a 90 or 270 degree turn
		// keeps the same pixel count with the sides swapped.
		BitmapCache.getInstance().reserve(bitmap.getWidth() * bitmap.getHeight() * 2);
		Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapCache.getInstance().put(strPath, bitmapNew);

		return bitmapNew;
	}

  /**
   * Adds up file lengths recursively through subdirectories; listFiles returns null for a
   * non-directory or on an I/O error, which counts as 0.
   */
  public static long getDirectorySize(File file) {
		long totalSize = 0;
	  	// 递归算
	  	if(file != null) {
	  		File[] files = file.listFiles();
	  		if (files != null) {
	  			int fileNum = files.length;
				for (int i = 0; i < fileNum; i++) {
					if (files[i].isDirectory()) {
						totalSize += getDirectorySize(files[i]);
					} else {
						totalSize += files[i].length();
					}
				}
	  		}
	  	}
		return totalSize;
  }
}
