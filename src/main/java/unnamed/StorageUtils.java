/*
 * Checks that external storage is mounted read-write, and when it is not, shows a long toast
 * explaining the state.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.lanrovan.wacwebview.R;

/**
 * 存储相关的处理
 */
public class StorageUtils {
    /**
     * 检查外置存储卡
     */
    public static boolean checkExternalStorage(Context context) {
        String extraStorageState = Environment.getExternalStorageState();
        if (!extraStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // tips and infos are parallel arrays: the state string at index i selects message i,
            // so both must keep the same order and length.
            String[] tips = {"shared", "unmounted", "unmountable",
                    "bad_removal", "removed", "nofs", "checking", "mounted_ro"};
            int[] infos = {R.string.wv_Alert_MEDIA_SHARED,
                    R.string.wv_Alert_MEDIA_UNMOUNTED,
                    R.string.wv_Alert_MEDIA_UNMOUNTABLE,
                    R.string.wv_Alert_MEDIA_BAD_REMOVAL,
                    R.string.wv_Alert_MEDIA_REMOVED,
                    R.string.wv_Alert_MEDIA_NOFS,
                    R.string.wv_Alert_MEDIA_CHECKING,
                    R.string.wv_Alert_MEDIA_MOUNTED_READ_ONLY};
            for (int i = 0; i < tips.length; i++) {
                // For example, state "mounted_ro" matches index 7 and shows the read-only message;
                // states not listed here show no toast.
                if (extraStorageState.equalsIgnoreCase(tips[i])) {
                    Toast.makeText(context, infos[i], Toast.LENGTH_LONG).show();
                    break;
                }
            }
            // Every state other than mounted returns false, including read-only storage.
            return false;
        }
        return true;
    }
}
