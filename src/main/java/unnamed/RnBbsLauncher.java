package unnamed;

import android.app.Activity;

import com.lanrovan.android.rn.bridge.ui.WacReactActivity;

public class RnBbsLauncher {

    public static void launchMainPage(Activity activity) {
        // Starts the intent from WacReactActivity.createIntentWithPage for "@wac/sdk-rnbbssdk" and "main-page".
        // activity must be non-null.
        activity.startActivity(WacReactActivity.createIntentWithPage(activity, "@wac/sdk-rnbbssdk", "main-page"));
    }
}
