package rx_activity_result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in (see RxActivityResult): an invisible activity that starts the requested Intent for
 * result, hands the result on and finishes.
 */
public class HolderActivity extends Activity {
    interface OnResult {
        void onResult(int resultCode, Intent data);
    }

    private static Intent pendingIntent;
    private static OnResult pendingResult;
    private OnResult onResult;

    static void start(Context from, Intent intent, OnResult onResult) {
        pendingIntent = intent;
        pendingResult = onResult;
        from.startActivity(new Intent(from, HolderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onResult = pendingResult;
        Intent intent = pendingIntent;
        pendingIntent = null;
        pendingResult = null;
        if (onResult == null) {
            finish();
            return;
        }
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        onResult.onResult(resultCode, data);
    }
}
