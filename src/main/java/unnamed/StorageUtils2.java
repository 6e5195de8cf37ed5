/*
 * Reports whether external storage is mounted for read and write. For a known unavailable state,
 * it first shows a long toast with the matching message.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.android.lanrovan.webview.R;

public class StorageUtils2  {

	public static boolean checkExternalStorage(Context context) {
		String state = Environment.getExternalStorageState();
		if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			// unusedCondtions and resIds are parallel arrays: the state at index i shows the
			// message at index i, so both must keep the same order and length.
			String []unusedCondtions = {Environment.MEDIA_SHARED,Environment.MEDIA_UNMOUNTED,Environment.MEDIA_UNMOUNTABLE,
										Environment.MEDIA_BAD_REMOVAL,Environment.MEDIA_REMOVED,Environment.MEDIA_NOFS,
										Environment.MEDIA_CHECKING,Environment.MEDIA_MOUNTED_READ_ONLY};
			int [] resIds = {R.string.webv_Alert_MEDIA_SHARED,R.string.webv_Alert_MEDIA_UNMOUNTED,R.string.webv_Alert_MEDIA_UNMOUNTABLE,
							R.string.webv_Alert_MEDIA_BAD_REMOVAL,R.string.webv_Alert_MEDIA_REMOVED,R.string.webv_Alert_MEDIA_NOFS,
							R.string.webv_Alert_MEDIA_CHECKING,R.string.webv_Alert_MEDIA_MOUNTED_READ_ONLY};
			for(int i=0;i<unusedCondtions.length;i++){
				if(state.equalsIgnoreCase(unusedCondtions[i])){
					Toast.makeText(context,resIds[i], Toast.LENGTH_LONG).show();
					return false;
				}
			}
			
		}else {
			return true;
		}
		// Any unlisted state other than mounted also returns false, but without a toast.
		// MEDIA_MOUNTED_READ_ONLY is in the list, so read-only storage counts as unavailable.
		return false;
	}
}
