/*
 * Base activity that inflates a layout with a fragment container, shows a top bar when the
 * launching intent asks for a title or back button, and tints the status bar. onCreate reads the
 * title and show-back extras whose keys are defined in BBSBaseFragmentActivity. onResume paints
 * the bar black unless applyStatusBarColor has already succeeded once, which the statusBarColored
 * flag records. For a white bar, applyStatusBarColor first tries dark status icons through
 * setStatusBarDarkIcons, and uses a darkened white when that is not possible.
 */
package com.lanrovan.android.bbs.lib.profession.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.widget.BBSTopBar;

public class BBSBaseActivity extends AppCompatActivity {

    /**
     * Set only when a color was really applied, on API 21 and up, so on older devices onResume
     * tries black again on every resume.
     */
    private boolean statusBarColored;

    protected int getLayoutId() {
        return R.layout.bbs_base_fragment_activity;
    }

    protected int getFragmentContainerId() {
        return R.id.fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!statusBarColored)
            applyStatusBarColor(Color.BLACK);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(BBSBaseFragmentActivity.KEY_FRAGMENT_TITLE);
        Boolean isShowBack = getIntent().getBooleanExtra(BBSBaseFragmentActivity.KEY_FRAGMENT_SHOW_BACK, false);
        setContentView(getLayoutId());
        // Only here is the top bar made visible; a back button alone is enough, even with a null
        // or empty title.
        if (isShowBack || !TextUtils.isEmpty(title)) {
            BBSTopBar bbsTopBar = findViewById(R.id.bbs_base_title_bar);
            bbsTopBar.setTitle(title);
            bbsTopBar.setVisibility(View.VISIBLE);
            if (isShowBack) {
                bbsTopBar.getBackView().setOnClickListener(view -> onBackClick(view));
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /** Scales the RGB channels by 0.6, keeping alpha. **/
    public int darkenColor(int colorRGB) {
        int alpha = Color.alpha(colorRGB);
        // Example: pure white has 255 in each channel and becomes (int)(255 * 0.6) = 153 per
        // channel, a mid grey.
        int r = (int) (Color.red(colorRGB) * 0.6f);
        int g = (int) (Color.green(colorRGB) * 0.6f);
        int b = (int) (Color.blue(colorRGB) * 0.6f);

        return Color.argb(alpha, r, g, b);
    }

    public boolean setStatusBarDarkIcons(boolean dark) {
        boolean changed = false;
        // Dark icons need API 23 and are skipped for one device brand; returning false then makes
        // applyStatusBarColor use a darker color so the light icons stay readable.
        if (!"Xiaomi".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
                changed = true;
            }
        }
        return changed;
    }

    public void applyStatusBarColor(int color) {
        // Only exact opaque white triggers the icon switch; any other color is applied unchanged.
        if (color == Color.WHITE) {
            if (!setStatusBarDarkIcons(true)) {
                color = darkenColor(Color.WHITE);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The system bar background flag must be added and translucency cleared, otherwise
            // setStatusBarColor has no visible effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(color);

            statusBarColored = true;
        }
    }
}
