/*
 * Decodes image files into RGB_565 bitmaps sized to a memory budget and a maximum side length,
 * scales and rotates bitmaps, saves them as compressed files under a byte limit, and rewrites
 * files whose EXIF orientation shows a rotation. Before each allocation the expected byte count is
 * passed to BitmapCache.reserve, and each decoded, rotated or saved bitmap is put into BitmapCache
 * under its file path. decodeBitmap hands its result to scaleBitmap, and fixOrientation chains a
 * cache lookup, rotateBitmap and saveBitmap. Decoding and saving catch OutOfMemoryError, clear the
 * cache and try once more.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import com.jalvotra.multimediamanager.BitmapAstrict;
import com.jalvotra.multimediamanager.BitmapCache;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Bitmap helpers that size every decode, scale, rotate and save by 2 bytes per pixel, the RGB_565
 * cost, and ask BitmapCache to free that much before allocating.
 */
public class ImageUtil2 {

	/**
	 * Shrinks the bitmap so its longer side equals maxPixel, keeping the aspect ratio; a bitmap
	 * already within maxPixel on both sides is returned as is. Example: 2000x1000 with maxPixel
	 * 1000 gives scale 0.5 and reserves 1000*0.5*1000*2 = 1,000,000 bytes for the 1000x500 result.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float maxPixel) {
		if (bitmap == null) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (!(maxPixel >= w) || !(maxPixel >= h)) {
			float scale;
			long extMem;
			if (w > h) {
				scale = maxPixel / w;
				// The new width is maxPixel and the new height is h*scale, at 2 bytes per pixel.
				extMem = (long) (maxPixel * scale * h * 2);
			} else {
				scale = maxPixel / h;
				extMem = (long) (maxPixel * scale * w * 2);
			}

			Matrix matrix= new Matrix();
			matrix.postScale(scale, scale);
			BitmapCache.getInstance().reserve(extMem);
			// The filter flag is false, so scaling takes the nearest pixels without smoothing.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
		}
		

		return bitmap;
	}
	
	public static Bitmap loadBitmap(String path) {
		return decodeBitmap(path, BitmapAstrict.maxObjectSize);
	}

	public static Bitmap decodeBitmap(String path, double memoryLimit) {
		return decodeBitmap(path, memoryLimit, true);
	}

	/**
	 * retry is true only on the first call, so an OutOfMemoryError leads to at most one more
	 * attempt; the second attempt returns null if it also runs out of memory.
	 */
	private static Bitmap decodeBitmap(String path, double memoryLimit, boolean retry) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = null;
		File file = new File(path);
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// This first pass reads only the image size, so needMemory is the full-resolution RGB_565
		// cost.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int needMemory = options.outWidth * options.outHeight * 2;
		// A negative memoryLimit turns subsampling off. Example: a 4000x3000 image needs
		// 24,000,000 bytes, and with a limit of 6,000,000 the square root of 4 gives a sample size
		// of 2; a ratio of 9 gives 3, which becomes 2.
		if (memoryLimit >= 0 && needMemory > memoryLimit) {
			options.inSampleSize = (int) Math.round(Math
					.sqrt(((double) needMemory) / memoryLimit));
			if (options.inSampleSize > 1) {
				// round the sample size down to an even value
				options.inSampleSize >>= 1;
				options.inSampleSize <<= 1;
				// The bounds are read again with the new sample size, so needMemory matches the
				// smaller decoded image, which is 2000x1500 or 6,000,000 bytes in the example.
				BitmapFactory.decodeFile(path, options);
				needMemory = options.outWidth * options.outHeight * 2;
			}
		}

		// Room is reserved while only bounds have been read, so the cache frees memory ahead of
		// the real decode.
		BitmapCache.getInstance().reserve(needMemory);
		try {
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// The decoded bitmap is further capped to BitmapAstrict.maxSideLength, and it is the
			// scaled result that gets cached under path.
			bitmap = scaleBitmap(BitmapFactory.decodeFile(path, options),
					BitmapAstrict.maxSideLength);
			BitmapCache.getInstance().put(path, bitmap);
		} catch (OutOfMemoryError err) {
			// After an OutOfMemoryError the whole cache is emptied and the decode is retried once
			// with the same limit.
			BitmapCache.getInstance().clear();
			bitmap = retry ? decodeBitmap(path, memoryLimit, false) : null;
		}
		return bitmap;
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format){
		// The default limit is 200 KB, which is 204,800 bytes.
		return saveBitmap(bitmap, path, format, 200 * 1024);
	}
	
	public static boolean saveBitmap(Bitmap bitmap, String path, int maxFileLength) {
		return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, maxFileLength);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int maxFileLength) {
		return saveBitmap(bitmap, path, format, maxFileLength, true);
	}

	private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int maxFileLength, boolean retry) {
		boolean result = false;
		if (bitmap == null || path == null) {
			return result;
		}

		File file = new File(path);
		// The old file is removed before compressing, so a save that fails leaves no file at path.
		if (file.exists()) {
			file.delete();
		}

		ByteArrayOutputStream os = null;
		FileOutputStream fos = null;

		try {
			os = new ByteArrayOutputStream();

			// lower the quality step by step until the data fits into maxFileLength
			int quality = 100;
			int count = 0;
			do {
				os.reset();
				quality -= 20;
				result = bitmap.compress(format, quality, os);
				byte[] values = os.toByteArray();
				count = values.length;
  				if (!result || count <= maxFileLength || quality <= 0) {
					break;
				}
			} while (true);

			// Only output within the limit is written, so if quality 0 is still too large the
			// method returns false.
			if (result && os.size() <= maxFileLength) {
				fos = new FileOutputStream(path);
				os.writeTo(fos);
				// The saved bitmap is cached under its file path, the same key that decodeBitmap
				// uses.
				BitmapCache.getInstance().put(path, bitmap);
			} else {
				Log.e("ImageUtil", "亲~ 你有图片保存失败，有空换一张吧!");
				result = false;
			}
		} catch (IOException e) {
			result = false;
			Log.e("ImageUtil", "saveBitmap", e);
		} catch (OutOfMemoryError err) {
			Log.e("ImageUtil", "saveBitmap out of memory!!!", null);
			BitmapCache.getInstance().clear();
			// After an OutOfMemoryError the cache is emptied and the whole save is retried once.
			result = retry && saveBitmap(bitmap, path, format, maxFileLength, false);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static void fixOrientation(String src) {
		fixOrientation(src, src);
	}

	public static void fixOrientation(String src, String des) {
		// Build.VERSION.SDK is a string that is parsed to the API level; below 5 only the plain
		// copy branch can run.
		if(src != null && Integer.parseInt(Build.VERSION.SDK) >= 5)
		{
			int D;
			// ExifInterface is accessed by reflection
			try
			{
				Class clz = Class.forName("android.media.ExifInterface");
				
				if(clz == null)
				{
					return;
				}
			
				Constructor construct = clz.getConstructor(new Class[]{ String.class });
			    Object exif = construct.newInstance(new Object[]{ src });
			    
			    // The orientation constants are read from the class, so their values come from the
			    // platform rather than from this code.
			    int A = ((Integer)clz.getDeclaredField("ORIENTATION_ROTATE_90").get(clz)).intValue();
			    int B = ((Integer)clz.getDeclaredField("ORIENTATION_ROTATE_180").get(clz)).intValue();
			    int C = ((Integer)clz.getDeclaredField("ORIENTATION_ROTATE_270").get(clz)).intValue();
			    
			    // TAG_ORIENTATION is read with a default of 0, which matches none of the three
			    // rotation constants.
			    Integer num = ((Integer)clz.getMethod("getAttributeInt",new Class[]{String.class, Integer.TYPE})
			      .invoke(exif, new Object[]{clz.getDeclaredField("TAG_ORIENTATION").get(clz), Integer.valueOf(0)}));
			    
			    if(num.intValue() == A)
			    {
			      D = 90;
			    }
			    else if(num.intValue() == B)
			    {
			      D = 180;
			    }
			    else if(num.intValue() == C)
			    {
			      D = 270;
			    }
			    else if(!src.equals(des))
			    {
			      D = 0;
			    }
			    else
			    {
			      return;
			    }
			} catch(Exception err) {
				err.printStackTrace();
				return;
			}
		    Bitmap bmp = BitmapCache.getInstance().get(src, true);
		    // rotateBitmap returns the bitmap unchanged for D 0 or a null bitmap, and saveBitmap
		    // runs only on a non-null result, using JPEG and the 200 KB default.
		    bmp = rotateBitmap(src, bmp, D);
		    if(bmp!=null) {
		    	saveBitmap(bmp, des);
		    }
		}
		else if(src != null && !src.equals(des))
		{
			// The file bytes are copied to des unchanged.
			FileUtil.copyFile(src, des);
		}
	}

	/**
	 * Returns the input untouched when imageUrl or bitmap is null or D is 0.
	 */
	public static Bitmap rotateBitmap(String imageUrl, Bitmap bitmap, int D) {
		if (imageUrl == null || bitmap == null || D == 0) {
			return bitmap;
		}
		
		Matrix matrix = new Matrix();
		
		matrix.setRotate(D);
		
		// A turn by a multiple of 90 keeps the pixel count, so width*height*2 is the RGB_565 size
		// of the result.
		BitmapCache.getInstance().reserve(bitmap.getWidth() * bitmap.getHeight() * 2);
		
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		
		BitmapCache.getInstance().put(imageUrl, bitmap);
		
		return bitmap;
	}

	public static long getBitmapSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		return calculateBitmapSize(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
	}

	public static long calculateBitmapSize(int width, int height, Bitmap.Config type) {
		// Bytes per pixel are 2 for a null config or RGB_565, 4 for ARGB_8888, and 1 for any other
		// config because result is left as is. Example: 100x50 in ARGB_8888 gives 20,000.
		long result = width * height;
		if (type == null) {
			return (result * 2);
		}

		switch (type) {
		case RGB_565: {
			result *= 2;
			break;
		}

		case ARGB_8888: {
			result *= 4;
			break;
		}

		}

		return result;
	}

}
