package unnamed;

import com.jalvotra.financessdk.open.IRequestActionListener;

import android.os.Bundle;

/**
 * Callback carrying a boolean result, a message and a Bundle of data.
 */
public interface IRequestActionListener {
    void onResult(boolean result, String msg, Bundle data);
}
