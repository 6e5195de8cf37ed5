package rx_activity_result;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import rx.functions.Action2;

/**
 * Stand-in helper (see RxActivityResult): a headless fragment that starts one intent for a result
 * or asks for permissions, hands on the answer and removes itself.
 */
public class ResultFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5e5;
    private Intent intent;
    private String[] permissions;
    private Action2<Integer, Intent> resultAction;
    private Action2<String[], int[]> permissionAction;

    public static void start(Activity activity, Intent intent, Action2<Integer, Intent> resultAction) {
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        fragment.resultAction = resultAction;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static void requestPermissions(Activity activity, String[] permissions, Action2<String[], int[]> action) {
        ResultFragment fragment = new ResultFragment();
        fragment.permissions = permissions;
        fragment.permissionAction = action;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE);
        } else if (permissions != null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultAction != null) {
            resultAction.call(resultCode, data);
            remove();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && permissionAction != null) {
            permissionAction.call(permissions, grantResults);
            remove();
        }
    }

    private void remove() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
