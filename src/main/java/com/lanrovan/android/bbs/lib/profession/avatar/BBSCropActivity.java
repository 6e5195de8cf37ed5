/*
 * Shows the image file named in the "extra_bitmap_path" extra in a CropGallery, constrained to the
 * height ratio from "extra_ratio_of_width". Confirming writes the crop back over that same file
 * and returns RESULT_OK. Leaving any other way finishes without a result, which Android reports as
 * RESULT_CANCELED. BBSAvatarUtils launches it and treats any non-OK result as a silent cancel.
 */
package com.lanrovan.android.bbs.lib.profession.avatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.loginregistersdk.widget.CropGallery;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseActivity;

public class BBSCropActivity extends BBSBaseActivity implements View.OnClickListener {

    private CropGallery cropGallery;

    private String bitmapPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_crop_activity);
        bitmapPath = getIntent().getStringExtra("extra_bitmap_path");
        float ratio = getIntent().getFloatExtra("extra_ratio_of_width", 0.0f);
        final Bitmap bitmap = MultimediaRepository.getInstance().getBitmap(bitmapPath, true);
        // A missing image or a ratio of 0 or less, which includes a missing extra because of the
        // 0.0f default, closes the screen before any view is set up.
        if (bitmap == null || ratio <= 0.0f) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        cropGallery = (CropGallery) findViewById(R.id.cropGallery);
        CropGallery.ImageProvider mBaseGalleryAdapter = new CropGallery.ImageProvider() {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }

            @Override
            public float getHeightRatio() {
                return ratio;
            }
        };
        cropGallery.setAdapter(mBaseGalleryAdapter);
        findViewById(R.id.imgOK).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.back)).setText(getTitle());
        applyStatusBarColor(-1);
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.back) {
            finish();
        }
        if (vID == R.id.imgOK) {
            // The cache entry is dropped before the crop overwrites the file, because
            // loadScaledBitmap checks the cache first and would otherwise upload the uncropped
            // image.
            MultimediaRepository.getInstance().releaseBitmap(bitmapPath);
            cropGallery.saveCrop(bitmapPath);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
