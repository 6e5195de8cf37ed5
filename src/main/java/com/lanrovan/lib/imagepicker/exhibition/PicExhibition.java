/*
 * Runs a full-screen photo pager on the shared PicModel singleton: onCreate loads the intent
 * extras into it, page changes and toggles re-read it through showPage, and onDestroy clears it. A
 * null selection extra means browse-only, with select and done hidden. Done copies the model's
 * selection into the result.
 */
package com.lanrovan.lib.imagepicker.exhibition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrovan.lib.imagepicker.ImagePicker;
import com.lanrovan.lib.imagepicker.ImagePickerConfig;
import com.lanrovan.lib.imagepicker.R;
import com.lanrovan.lib.imagepicker.adapter.PicExhibitionAdapter;
import com.lanrovan.lib.imagepicker.model.PicModel;
import com.lanrovan.lib.imagepicker.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows photos ("ExtraAllData") one per page, from "ExtraSelectIndex". With a selection
 * ("ExtraSelectData") and the select view on, each page can be chosen or dropped, up to
 * "ExtraSelectNumMax"; "Done" returns the selection as "ExtraSelectPicList". A tap on the photo
 * shows or hides the bars.
 */
public class PicExhibition extends Activity {

    private final PicModel model = PicModel.getInstance();
    private ViewPager pager;
    private CheckBox selectView;
    private TextView indicatorView;
    private TextView doneView;
    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_pic_exhibition);
        Intent intent = getIntent();
        List<String> allData = intent.getStringArrayListExtra("ExtraAllData");
        ArrayList<String> selectData = intent.getStringArrayListExtra("ExtraSelectData");
        // The selection is copied so that toggles here never change the caller's intent list; a
        // missing photo list becomes empty, and a missing index or limit defaults to 0.
        model.setSelection(selectData == null ? null : new ArrayList<String>(selectData),
                allData == null ? new ArrayList<String>() : allData,
                intent.getIntExtra("ExtraSelectIndex", 0), intent.getIntExtra("ExtraSelectNumMax", 0));

        ImagePickerConfig config = ImagePicker.getConfig();
        titleBar = findViewById(R.id.p_exhibition_title);
        titleBar.setVisibility(config.isShowActionBar() ? View.VISIBLE : View.GONE);
        indicatorView = (TextView) findViewById(R.id.p_tv_indicator);
        indicatorView.setVisibility(config.isShowIndicator() ? View.VISIBLE : View.GONE);
        selectView = (CheckBox) findViewById(R.id.p_cb_select);
        doneView = (TextView) findViewById(R.id.p_tv_done);
        // Select needs both a selection and the config switch, while Done needs only a selection,
        // so Done can show while select is hidden.
        boolean selectable = model.getSelectData() != null && config.isShowSelectView();
        selectView.setVisibility(selectable ? View.VISIBLE : View.GONE);
        doneView.setVisibility(model.getSelectData() != null ? View.VISIBLE : View.GONE);

        PicExhibitionAdapter adapter = new PicExhibitionAdapter(this, model.getAllData());
        adapter.setListener(new PicExhibitionAdapter.OnImageClickListener() {
            @Override
            public void onImageClick() {
                titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        pager = (ViewPager) findViewById(R.id.p_vp_pics);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // ViewPager clamps the index to its pages and fires onPageSelected only when the item
        // changes, so an index of 0 fires nothing. showPage is therefore called directly with the
        // clamped position: index 7 with 5 photos shows page 4 as 5/5.
        pager.setCurrentItem(model.getSelectIndex());
        showPage(pager.getCurrentItem());

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy of the model's list goes back, so the result does not share the model's
                // list.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("ExtraSelectPicList",
                        new ArrayList<String>(model.getSelectData())));
                finish();
            }
        });
        findViewById(R.id.p_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPage(int position) {
        List<String> all = model.getAllData();
        // The indicator is 1-based: position 2 of 5 photos shows 3/5, and no photos show 0/0.
        indicatorView.setText((all.isEmpty() ? 0 : position + 1) + "/" + all.size());
        if (model.getSelectData() != null) {
            // The emptiness check keeps get from running on an empty list.
            selectView.setChecked(!all.isEmpty() && model.getSelectData().contains(all.get(position)));
            doneView.setText(getString(R.string.p_done_count, model.getSelectData().size(), model.getSelectNumMax()));
        }
    }

    /** Drops the shown photo from the selection, or adds it while the limit allows. */
    private void toggleCurrent() {
        // Reachable only from the select view, which onCreate shows only with a non-null
        // selection, so selected is non-null here.
        String path = model.getAllData().get(pager.getCurrentItem());
        List<String> selected = model.getSelectData();
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < model.getSelectNumMax()) {
            selected.add(path);
        } else {
            DialogUtils.createTipDialog(this, model.getSelectNumMax()).show();
        }
        showPage(pager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        // Clears the shared model so its photos and selection don't carry into its next use.
        model.clear();
        super.onDestroy();
    }
}
