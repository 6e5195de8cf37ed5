/*
 * Offers six bundled avatar images in a grid. Tapping one highlights its border, and tapping it
 * again clears the choice. The choice lives in selectedPosition and selectedView, which the click
 * listener keeps in step. On confirm, the chosen drawable is decoded, written to AvatarManager's
 * avatar cache file and handed to AvatarManager.uploadAndGoBack. Without a choice, only a toast
 * appears.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lanrovan.android.loginregistersdk.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AvatarManager;
import unnamed.LrConfig;
import com.jalvotra.multimediamanager.MultimediaRepository;

/**
 * Description: 默认头像选择界面
 */
public class EditDefaultAvatar extends Activity {

    private Button confirmButton;

    private View backView;

    /**
     * A grid position indexes this array both when the grid is filled and when the confirmed image
     * is decoded, so the array order is the on-screen order.
     */
    private int[] avatarResIds = new int[]{
            R.drawable.boy1,
            R.drawable.boy2,
            R.drawable.boy3,
            R.drawable.girl1,
            R.drawable.girl2,
            R.drawable.girl3};

    /**
     * -1 means nothing is chosen. selectedView is the cell whose border is currently highlighted,
     * and it is null in the same case.
     */
    private int selectedPosition = -1;

    private View selectedView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme runs before setContentView so the inflated layout uses it. A value of 0 gives
        // the white title bar; 1 or any other value gives the red one.
        final int theme = LrConfig.getInt("theme", 1);
        switch (theme) {
            case 0:
                setTheme(R.style.Lr_Theme_TitleBar_White);
                break;
            case 1:
            default:
                setTheme(R.style.Lr_Theme_TitleBar_Red);
        }
        setContentView(R.layout.choose_default_avatar);

        GridView gridView = (GridView) findViewById(R.id.GridView1);
        confirmButton = (Button) findViewById(R.id.confirm);
        backView = findViewById(R.id.flBack);

        // Each row maps "image" to a drawable id, which SimpleAdapter binds to the avatar view of
        // each default_avatar_items cell.
        ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < avatarResIds.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("image", avatarResIds[i]);
            data_list.add(map);
        }

        SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list, R.layout.default_avatar_items,
                new String[]{"image"},
                new int[]{R.id.avatar});

        gridView.setAdapter(sim_adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previous cell's border is reset first in every case. For example, tapping 2
                // then 2 leaves nothing chosen (-1), while tapping 2 then 4 moves the highlight to
                // 4.
                if (selectedView != null) {
                    RoundedImageView roundedImageView = (RoundedImageView) selectedView.findViewById(R.id.avatar);
                    roundedImageView.setBorderColor(Color.parseColor("#f6f6f6"));
                }
                if (position ==  selectedPosition) {
                    selectedView = null;
                    selectedPosition = -1;
                } else {
                    RoundedImageView roundedImageView = (RoundedImageView) view.findViewById(R.id.avatar);
                    roundedImageView.setBorderColor(Color.parseColor("#d94b40"));
                    selectedPosition = position;
                    selectedView = view;
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image is written to the cache file first. The repository's bitmap for
                // that file's path is then released, and only after that does the upload start.
                if (selectedPosition != -1) {
                    AvatarManager.saveBitmap(BitmapFactory.decodeResource(getResources(),
                            avatarResIds[selectedPosition]), AvatarManager.avatarCacheFile());
                    MultimediaRepository.getInstance().releaseBitmap(AvatarManager.avatarCacheFile().getAbsolutePath());
                    AvatarManager.uploadAndGoBack(EditDefaultAvatar.this);
                } else {
                    Toast.makeText(EditDefaultAvatar.this, "请选择一个头像", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
