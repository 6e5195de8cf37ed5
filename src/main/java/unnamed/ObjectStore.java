/*
 * Stores objects as MessagePack bytes in per-key cache files, with FileUtils mapping each key to a
 * file. The object's class is registered with the shared serializer before every write or read,
 * and a load must name the same class that was saved.
 */
package unnamed;

import android.text.TextUtils;

import java.io.FileInputStream;

import org.msgpack.MessagePack;

public final class ObjectStore {
    private static final String TAG = ObjectStore.class.getSimpleName();

    private static final MessagePack serializer = new MessagePack();

    private ObjectStore() {
    }

    /**
     * Returns false for a null object or an empty key, for any serialization error and for a
     * failed write; errors are logged, not thrown.
     */
    public static boolean saveObject(Object object, String cacheKey) {
        boolean saveResult = false;
        if (object != null && !TextUtils.isEmpty(cacheKey)) {
            try {
                serializer.register(object.getClass());
                byte[] bytes = serializer.write(object);
                saveResult = FileUtils.writeBytes(bytes, FileUtils.cacheFileFor(cacheKey));
            } catch (Throwable e) {
                Logger.errorThrowable(TAG, "", e);
            }
        }

        return saveResult;
    }

    /**
     * Returns null for invalid arguments, a missing file or bytes that do not read as clazz; the
     * stream is closed in every case.
     */
    public static <E> E loadObject(Class<E> clazz, String cacheKey) {
        E e = null;
        FileInputStream fileInputStream = null;
        if (clazz != null && !TextUtils.isEmpty(cacheKey)) {
            try {
                serializer.register(clazz);
                fileInputStream = new FileInputStream(FileUtils.cacheFileFor(cacheKey));
                e = serializer.read(fileInputStream, clazz);
            } catch (Throwable t) {
                Logger.errorThrowable(TAG, "", t);
            } finally {
                StreamUtils.closeQuietly(fileInputStream);
            }
        }

        return e;
    }
}
