/*
 * Crop screen that reads an image path and a height ratio from the intent and loads the bitmap
 * through the multimedia repository. It hands both to CropGallery through an ImageProvider.
 * Confirm saves the crop back to the same path and returns RESULT_OK.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.jalvotra.multimediamanager.MultimediaRepository;
import com.jalvotra.point.page.PageName;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.widget.CropGallery;

@PageName(value = "LrHeadCropActivity")
public class LrCropActivity extends LrBaseActivity {

    private CropGallery cropGallery;

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_crop_activity);
        imagePath = getIntent().getStringExtra("extra_bitmap_path");
        // A missing ratio defaults to 0, which the check below rejects along with a null bitmap.
        final float ratio = getIntent().getFloatExtra("extra_ratio_of_width", 0);
        final Bitmap bitmap = MultimediaRepository.getInstance().getBitmap(imagePath, true);
        if (bitmap == null || ratio <= 0) {
            LrApplication.showToastRes(R.string.lr_getPhotoFailed);
            // finish does not end onCreate, so the else branch is what keeps the gallery setup out
            // of this path.
            finish();
        } else {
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

            // The confirm icon is optional in the action bar; without it the screen can only be
            // left through the base class handling.
            View imgOk = findActionViewById(R.id.imgOK);
            if (imgOk != null) {
                imgOk.setVisibility(View.VISIBLE);
                imgOk.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vID = v.getId();
        if (vID == R.id.imgOK) {
            // The repository is released for the path before saveCrop writes the cropped image to
            // that same path.
            MultimediaRepository.getInstance().releaseBitmap(imagePath);
            cropGallery.saveCrop(imagePath);
            setResult(RESULT_OK);
            finish();
        }
    }
}
