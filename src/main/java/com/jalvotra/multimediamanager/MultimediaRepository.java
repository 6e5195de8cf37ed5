/*
 * Holds one repository that serves bitmaps from BitmapCache, keyed by file path or by a built key
 * for app resources, and runs a Decoder fed through a DecodePipe. init must be called with a
 * Context before getInstance, which otherwise throws. The pipe hands out FileStorage objects from
 * the head of storagePool and forgets released ones in storagesByPath, locking on storagesByPath
 * each time it touches either collection.
 */
package com.jalvotra.multimediamanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 多媒体信息管理级,处理所有多媒体信息获取、缓存等活动
 */
public class MultimediaRepository {

	private static MultimediaRepository instance = null;
	private static Context appContext = null;

	private final Decoder decoder;

    /**
     * Storages waiting for the decoder; the pipe reads and changes it only while holding the
     * storagesByPath monitor.
     */
    private LinkedList<FileStorage> storagePool;
    private HashMap<String, FileStorage> storagesByPath;

    /**
     * Both pipe methods reach the collections through getInstance and lock storagesByPath, so
     * taking from the pool and removing from the map never interleave.
     */
    private Decoder.DecodePipe decodePipe = new Decoder.DecodePipe() {
        @Override
        public FileStorage acquireStorage() {
            MultimediaRepository rep = MultimediaRepository.getInstance();
            synchronized (rep.storagesByPath) {
                // An empty pool yields null; otherwise the first storage is taken, which gives
                // first-in, first-out order.
                if (rep.storagePool.size() <= 0) {
                    return null;
                }
                FileStorage storage = rep.storagePool.get(0);
                rep.storagePool.remove(0);
                return storage;
            }
        }

        @Override
        public void releaseStorage(FileStorage file) {
            if (file != null) {
                MultimediaRepository rep = MultimediaRepository.getInstance();
                synchronized (rep.storagesByPath) {
                    // Release drops the map entry for the storage's path; the storage is not put
                    // back into the pool.
                    rep.storagesByPath.remove(file.getPath());
                }
            }
        }
    };

    /**
     * 图片解码完成的回调接口
     */
    public interface DecodeListener {
        void onBitmapDecoded(Bitmap bitmap);
    }

	private MultimediaRepository() {
		storagePool = new LinkedList<FileStorage>();
        storagesByPath = new HashMap<String, FileStorage>();

        // The decoder starts as soon as the singleton is built, inside the synchronized
        // getInstance.
        decoder = new Decoder(decodePipe);
        decoder.start();
    }

	public synchronized static MultimediaRepository getInstance() {
		// The instance is created before the context check, so a call before init builds the
		// repository and starts the decoder, then still throws.
		if (instance == null) {
			instance = new MultimediaRepository();
		}
		
		if (appContext == null) {
			throw new RuntimeException("multimedia manager not init!!!");
		}
			
		return instance;
	}
	
	public static Context getAppContext() {
		return appContext;	
	}
	
	public static void init(Context context) {
		// Only the application context is kept in the static field.
		appContext = context.getApplicationContext();
	}
	
	public Bitmap getBitmap(String strPath, boolean bDecode) {
		Bitmap bitmap = null;
		if (strPath == null || strPath.length() <= 0) {
			Log.e("MultimediaRepository", "getBitmap but path is illegal!");
			return bitmap;
		}
		
		// The existence check skips the cache for a path whose file does not exist yet; bDecode is
		// passed on to the cache lookup.
		FileStorage fs = new FileStorage(strPath, null);
		// 有些队列还新建不出来，根本就没文件呢。。。
		if (fs.exists()) {	
 			bitmap = BitmapCache.getInstance().get(strPath, bDecode);
		}
		return bitmap;
	}
	
	public Bitmap getCachedBitmap(String bitmapPath) {
		return BitmapCache.getInstance().get(bitmapPath, true);
	}
	
	/**
	 * 从应用资源获取图像
	 */
	public Bitmap getBitmapResource(int nResID) {
		// Resource bitmaps share the cache with files under the key resource:\bitmap\ followed by
		// the id, and are looked up with decoding off.
		String strPathTmp = "resource:\\bitmap\\" + nResID;
		Bitmap bitmap = BitmapCache.getInstance().get(strPathTmp, false);
		if (bitmap == null) {
			try {
				bitmap = cacheBitmapResource(nResID, strPathTmp);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// On out-of-memory the cache is emptied and the lookup is retried once.
				clearCache();
				Log.v("MultimediaRepository", "getBitmapResource outof memory, clean buffer and get again!!!!");
				try {
					bitmap = cacheBitmapResource(nResID, strPathTmp);
				} catch (Exception e2) {
					e2.printStackTrace();
				} catch (OutOfMemoryError e2) {
					bitmap = null;
				}
			}
		}

		return bitmap;
	}
	
	/** Reads the resource's bitmap and caches it under the key; its errors reach the caller. */
	private Bitmap cacheBitmapResource(int nResID, String strPathTmp) {
		Bitmap bitmap = null;
		Resources resources = this.getAppContext().getResources();
		// A drawable that is not a BitmapDrawable throws ClassCastException, which the caller
		// catches, and null is returned.
		BitmapDrawable bitmapDrawable = (BitmapDrawable)resources.getDrawable(nResID);
		if (bitmapDrawable != null) {
			bitmap = bitmapDrawable.getBitmap(); 
			BitmapCache.getInstance().put(strPathTmp, bitmap);
		}
		return bitmap;
	}
	
	public void releaseBitmap(String bitmap){
		// The argument is the cache key, a path or a resource key; null and empty keys are
		// ignored.
		if (bitmap != null && bitmap.length() > 0) {
			BitmapCache.getInstance().remove(bitmap);
		}
	}
	
	public void clearCache() {
		BitmapCache.getInstance().clear();
	}
}
