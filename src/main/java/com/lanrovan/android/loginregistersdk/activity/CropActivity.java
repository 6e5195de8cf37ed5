/*
 * Shows a picture loaded from the path in the intent inside a CropGallery, using the intent's
 * float ratio as the gallery's height ratio. On confirm it hands that same path to saveCrop and
 * returns RESULT_OK.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.widget.CropGallery;

import com.jalvotra.multimediamanager.MultimediaRepository;
import unnamed.PageName;

/**
 * Description: 图片裁剪页面
 */
@PageName(name = "LrHeadCropActivity")
public class CropActivity extends LrBaseActivity {

    private CropGallery gallery;
    private String bitmapPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_crop_activity);

        bitmapPath = getIntent().getStringExtra("extra_bitmap_path");
        final float ratio = getIntent().getFloatExtra("extra_ratio_of_width", 0);
        final Bitmap bitmap = MultimediaRepository.getInstance().getBitmap(bitmapPath, true);

        // A missing bitmap or a ratio of zero or less ends the screen after a toast, and an absent
        // extra counts as 0. setResult is not called, so the caller gets RESULT_CANCELED.
        if (bitmap == null || ratio <= 0) {
            Toast.makeText(this, R.string.lr_getPhotoFailed, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            gallery = (CropGallery) findViewById(R.id.cropGallery);
            gallery.setAdapter(new CropGallery.ImageProvider() {
                @Override
                public Bitmap getBitmap() {
                    return bitmap;
                }

                @Override
                public float getHeightRatio() {
                    return ratio;
                }
            });

            // The OK button sits in the base action bar, so it is looked up with
            // findActionViewById, and this activity is its listener.
            findActionViewById(R.id.imgOK).setVisibility(View.VISIBLE);
            findActionViewById(R.id.imgOK).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick keeps the back item working. The repository's bitmap for this path is
        // released before saveCrop is given the same path.
        super.onClick(view);
        if (view.getId() == R.id.imgOK) {
            MultimediaRepository.getInstance().releaseBitmap(bitmapPath);
            gallery.saveCrop(bitmapPath);
            setResult(RESULT_OK);
            finish();
        }
    }
}
