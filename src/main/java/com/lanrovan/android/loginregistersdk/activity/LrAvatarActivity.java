/*
 * Screen offering six bundled avatars in a grid. Tapping one gives it a red border, and tapping
 * the same one again clears the choice. Confirm decodes the chosen drawable, writes it to the
 * avatar cache file, has the multimedia repository release what it holds for that path, and then
 * starts the avatar upload. showLoading and hideLoading manage a single loading dialog and are
 * public for other code to call.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.jalvotra.multimediamanager.MultimediaRepository;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.loginregistersdk.widget.LrLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class LrAvatarActivity extends LrBaseActivity {
    private LrLoadingDialog loadingDialog;

    /**
     * Grid positions index straight into this array, so positions 0 to 5 map to these drawables in
     * order; the adapter loop below expects exactly six entries.
     */
    private int[] avatarResIds = {R.drawable.boy1, R.drawable.boy2, R.drawable.boy3, R.drawable.girl1, R.drawable.girl2, R.drawable.girl3};

    private Button confirmButton;
    /**
     * -1 means nothing is selected; confirm checks for this value before decoding.
     */
    private int selectedPosition = -1;
    private View selectedView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_default_avatar);

        GridView gridview = (GridView) findViewById(R.id.GridView1);
        confirmButton = (Button) findViewById(R.id.confirm);

        ArrayList<HashMap<String, Object>> imagelist = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("image", avatarResIds[i]);
            imagelist.add(map);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagelist, R.layout.default_avatar_items, new String[]{"image"}, new int[]{R.id.avatar});
        gridview.setAdapter(simpleAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previous item's border goes back to the light colour before the new tap is
                // handled, so no more than one item is ever highlighted.
                if (selectedView != null) {
                    RoundedImageView riv = (RoundedImageView) selectedView.findViewById(R.id.avatar);
                    riv.setBorderColor(Color.parseColor("#f6f6f6"));
                }
                // A second tap on the selected item turns it off. Its border was already reset
                // above, so only the state is cleared here.
                if (position == selectedPosition) {
                    selectedView = null;
                    selectedPosition = -1;
                } else {
                    RoundedImageView riv = (RoundedImageView) view.findViewById(R.id.avatar);
                    riv.setBorderColor(Color.parseColor("#d94b40"));
                    selectedPosition = position;
                    selectedView = view;
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != -1) {
                    // Decodes the drawable again from resources, so the image that is saved is the
                    // full resource, not the grid cell's view.
                    Bitmap bitmap = BitmapFactory.decodeResource(LrAvatarActivity.this.getResources(), avatarResIds[selectedPosition]);
                    LrHeadPicUtils.saveBitmap(bitmap, LrHeadPicUtils.getAvatarCacheFile());
                    // Released only after the new file is written, so the repository gives up
                    // whatever it held for the old file at that path.
                    MultimediaRepository.getInstance().releaseBitmap(LrHeadPicUtils.getAvatarCacheFile().getAbsolutePath());
                    LrHeadPicUtils.uploadAvatar(LrAvatarActivity.this);
                } else {
                    LrApplication.showToastRes(R.string.lr_chooseAvatar);
                }
            }
        });
    }

    /**
     * Builds the dialog lazily and shows it only when it is not already showing. The message is
     * set after show and only when it is non-empty, so a second call while the dialog is visible
     * does not change its text.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LrLoadingDialog(this, false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            if (!TextUtils.isEmpty(msg)) {
                loadingDialog.setMessage(msg);
            }
        }
    }

    public void hideLoading() {
        // Dismiss is skipped once the activity is finishing. The reference is dropped either way,
        // so the next showLoading builds a new dialog.
        if (loadingDialog != null && !isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
