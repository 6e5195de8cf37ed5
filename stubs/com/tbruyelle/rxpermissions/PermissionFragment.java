package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;

import rx.functions.Action2;

/**
 * Stand-in helper (see RxPermissions): a headless fragment that asks for permissions once, hands
 * on the answer and removes itself.
 */
public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5e5;
    private String[] permissions;
    private Action2<String[], int[]> permissionAction;

    static void requestPermissions(Activity activity, String[] permissions, Action2<String[], int[]> action) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.permissionAction = action;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            permissionAction.call(permissions, grantResults);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
