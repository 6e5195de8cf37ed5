/*
 * Keeps one shared MessagePack instance and a small file store in the usable cache directory,
 * where each entry lives in a file named by the lowercase hex MD5 of its key. saveBytes writes raw
 * bytes, loadBytes reads them back, and loadObject decodes them into a type; serialize and
 * deserialize convert objects without touching disk. The class involved is registered with the
 * shared instance before each encode or decode. Failures are swallowed: loads return null, saves
 * return false, and the age and timestamp queries return 0.
 */
package unnamed;

import com.jalvotra.financessdk.utils.StrongUtils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.msgpack.MessagePack;

public class MessagePackCache {
    private final static MessagePack messagePack;
    private MessagePackCache(){
    }

    public static MessagePack getMessagePack(){
        return messagePack;
    }

    static{
        messagePack = new MessagePack();
    }

    /**
     * Writes nothing for null or empty data or an empty key; any error while finding the cache
     * directory or writing the file also gives false.
     */
    public static boolean saveBytes(byte[] datas, String priKey){
        // Key priKey 如果同会空需要判断
        boolean success = false;

        if(datas != null && datas.length > 0 && !TextUtils.isEmpty(priKey)){
            try {
                File filespace = StorageUtils3.getUsableCacheDir();
                String fileName = hashFileName(priKey);
                File file = new File(filespace, fileName);

                success = FileUtils4.writeBytesToFile(datas, file);
            } catch(Throwable e) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Registers the requested type, then decodes straight from the keyed file's stream; a missing
     * file or a decode error returns null, and the stream is closed either way.
     */
    public static <E> E loadObject(Class<E> class_type_need, String priKey){
        E result =(E)null;

        if(class_type_need != null && !TextUtils.isEmpty(priKey)){
            FileInputStream in = null;
            try{
                messagePack.register(class_type_need);

                File filespace = StorageUtils3.getUsableCacheDir();
                String fileName = hashFileName(priKey);
                File file = new File(filespace, fileName);
                in = new FileInputStream(file);

                result = messagePack.read(in, class_type_need);
            } catch(Throwable e) {
            } finally {
                StrongUtils.closeQuietly(in);
            }
        }

        return result;
    }

    public static byte[] loadBytes(String priKey){
        // Key priKey 如果同会空需要判断
        byte []result = null;

        if(!TextUtils.isEmpty(priKey)){
            try{
                File filespace = StorageUtils3.getUsableCacheDir();
                String fileName = hashFileName(priKey);
                File file = new File(filespace, fileName);
                result = FileUtils4.readFileBytes(file);
            } catch(Throwable e) {
            }
        }

        return result;
    }

    /**
     * Milliseconds since the keyed file was last written, floored at 0; because File.lastModified
     * is 0 for a missing file, a missing entry yields the current epoch time rather than 0.
     */
    public static long getAgeMillis(String priKey){
        long lastModified = 0L;

        if(!TextUtils.isEmpty(priKey)){
            try{
                File filespace = StorageUtils3.getUsableCacheDir();
                File file = new File(filespace, hashFileName(priKey));
                lastModified = System.currentTimeMillis() - file.lastModified();
                if(lastModified <= 0){
                    lastModified = 0L;
                }
            } catch(Throwable e){

            }
        }

        return lastModified;
    }

    /**
     * Raw modification time, or 0 when the key is empty, the file is missing, or the lookup
     * throws.
     */
    public static long getLastModified(String priKey){
        long lastModified = 0L;

        if(!TextUtils.isEmpty(priKey)){
            try {
                File filespace = StorageUtils3.getUsableCacheDir();
                lastModified = new File(filespace, hashFileName(priKey)).lastModified();
                if(lastModified <= 0){
                    lastModified = 0L;
                }
            } catch(Throwable e){

            }
        }

        return lastModified;
    }

    /**
     * Each digest byte becomes two hex digits from its high and low nibbles, which gives a
     * 32-character name; if MD5 is unavailable, the key itself is used as the name.
     */
    private static String hashFileName(String priKey) {
        String fileName = priKey;
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(priKey.getBytes());
            final byte[] allBytes = md.digest();

            final StringBuilder builder = new StringBuilder();
            for (byte b0 : allBytes) {
                builder.append(Integer.toHexString((0xF0 & b0) >> 4));
                builder.append(Integer.toHexString(0x0F & b0));
            }
            fileName = builder.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            fileName = priKey;
        }
        return fileName;
    }

    /**
     * Registers the input's runtime class first; returns null for null input or a write failure.
     */
    public static byte[] serialize(Object input) {
        byte[] byz = null;
        if (input != null) {
            messagePack.register(input.getClass());
            try {
                byz = messagePack.write(input);
            } catch (IOException e) {
            }
        }
        return byz;
    }

    /**
     * Returns null for null or empty bytes, or when decoding fails.
     */
    public static <E> E deserialize(byte[] bytes, Class<E> valueType) {
        E result = (E) null;
        if (bytes != null && bytes.length > 0) {
            messagePack.register(valueType);
            try {
                result = messagePack.read(bytes, valueType);
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * An empty key gives false; a file that is already missing counts as success, so true means no
     * file remains for that key.
     */
    public static boolean delete(String priKey) {
        boolean success = true;
        if (TextUtils.isEmpty(priKey)) {
            success = false;
        } else {
            File filespace = StorageUtils3.getUsableCacheDir();
            File bytesFile = new File(filespace, hashFileName(priKey));
            if (bytesFile.exists()) {
                success = bytesFile.delete();
            }
        }
        return success;
    }
}
