/*
 * Reports external storage capacity as an SdCardInfo snapshot. StatFs fills it only when storage
 * is mounted and the device runs API 18 or later; otherwise the numeric fields stay 0.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdCardUtils {

    private static final String TAG = SdCardUtils.class.getSimpleName();

    /**
     * Plain holder in which block counts times blockByteSize give the byte values; for example,
     * 1000 available blocks of 4096 bytes equal 4,096,000 available bytes.
     */
    public static class SdCardInfo {
        public boolean isExist;
        public long totalBlocks;
        public long freeBlocks;
        public long availableBlocks;
        public long blockByteSize;
        public long totalBytes;
        public long freeBytes;
        public long availableBytes;

        @Override
        public String toString() {
            return "SDCardInfo{" +
                    "isExist=" + isExist +
                    ", totalBlocks=" + totalBlocks +
                    ", freeBlocks=" + freeBlocks +
                    ", availableBlocks=" + availableBlocks +
                    ", blockByteSize=" + blockByteSize +
                    ", totalBytes=" + totalBytes +
                    ", freeBytes=" + freeBytes +
                    ", availableBytes=" + availableBytes +
                    '}';
        }
    }

    /**
     * 获取SD卡信息
     *
     * @return SDCardInfo
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static SdCardInfo getSdCardInfo() {
        SdCardInfo sd = new SdCardInfo();
        //得到当前外部存储设备的状态
        String state = Environment.getExternalStorageState();

        //判断SD卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // isExist is set before the API check, so on older devices it can be true while every
            // size remains 0.
            sd.isExist = true;
            // The long-returning StatFs getters exist only from API 18. The TargetApi annotation
            // only quiets lint, and this runtime check is what guards older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                sd.totalBlocks = sf.getBlockCountLong();
                sd.blockByteSize = sf.getBlockSizeLong();
                sd.availableBlocks = sf.getAvailableBlocksLong();
                sd.availableBytes = sf.getAvailableBytes();
                sd.freeBlocks = sf.getFreeBlocksLong();
                sd.freeBytes = sf.getFreeBytes();
                sd.totalBytes = sf.getTotalBytes();
            }
        }
        // Checking the flag first avoids building the toString text when logging is off.
        if (Logger.enabled) {
            Logger.info(TAG, sd.toString());
        }
        return sd;
    }
}
