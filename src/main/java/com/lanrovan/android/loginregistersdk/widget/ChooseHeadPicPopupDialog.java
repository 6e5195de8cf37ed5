/*
 * Avatar source picker. show builds and displays the dialog, and a click on one of the three
 * choices dismisses it and starts the avatar activity with the matching action code.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.activity.LrTranseAvatarActivity;

/**
 * Asks where the new avatar comes from: camera (action 103), gallery (104) or the default
 * avatars (105); LrTranseAvatarActivity then takes, crops and uploads it.
 */
public class ChooseHeadPicPopupDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;

    /**
     * Private, so show is the only way to create one. The activity is kept to start the next
     * screen.
     */
    private ChooseHeadPicPopupDialog(Activity activity) {
        super(activity, R.style.Lr_Dialog);
        this.activity = activity;
        setContentView(R.layout.lr_choose_head_pic_dialog);
        findViewById(R.id.LrTakePhoto).setOnClickListener(this);
        findViewById(R.id.LrChoosePhoto).setOnClickListener(this);
        findViewById(R.id.LrChooseDefult).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public static void show(Activity activity) {
        new ChooseHeadPicPopupDialog(activity).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view, such as cancel, maps to -1 and only closes the dialog.
        int action = id == R.id.LrTakePhoto ? 103 : id == R.id.LrChoosePhoto ? 104 : id == R.id.LrChooseDefult ? 105 : -1;
        // Runs on every click, cancel included, before any activity is started.
        dismiss();
        if (action != -1) {
            activity.startActivity(new Intent(activity, LrTranseAvatarActivity.class).putExtra("action", action));
        }
    }
}
