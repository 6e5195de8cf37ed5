/*
 * Shows the available post labels as chips and lets the user toggle them, with a limit of five,
 * then returns the chosen label ids to the caller. createIntent passes the current selection under
 * KEY_SELECTED, and onCreate reads it into selectedLabelIds, prepares the colours and starts
 * fetchPostLabels. When labels arrive, showLabels builds a TagAdapter whose select and unselect
 * callbacks restyle the chip and edit selectedLabelIds in place, and it preselects the chips whose
 * ids are already in the list. Confirm returns the list with RESULT_OK only after the labels have
 * loaded. An empty result or a load error closes the screen without setting a result.
 */
package com.lanrovan.android.bbs.sdk.post.thread;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseActivity;
import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPostLabelList;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BBSChooseLabelActivity extends BBSBaseActivity {

    /**
     * Holds label ids, not positions; the adapter callbacks change it in place and confirm sends
     * it back.
     */
    private ArrayList<Integer> selectedLabelIds;

    private List<BBSPostLabelList.DataBean> labels;
    private TagFlowLayout tagLayout;

    private int cornerRadius;
    private int selectedTextColor;
    private int normalTextColor;
    private int selectedBackgroundColor;
    private int normalBackgroundColor;

    private ProgressBar progressBar;
    /**
     * Set only after showLabels has run, so confirm never returns a selection before the chips
     * were shown.
     */
    private boolean labelsLoaded;

    public static Intent createIntent(Activity from, ArrayList<Integer> selectedLabelId) {
        Intent intent = new Intent(from, BBSChooseLabelActivity.class);
        // A null selection becomes an empty list, so an activity launched through this method
        // always gets a non-null KEY_SELECTED extra.
        intent.putExtra("KEY_SELECTED", selectedLabelId == null ? new ArrayList<>() : selectedLabelId);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PointSDK.track("page_choosetag");
        setContentView(R.layout.bbs_choose_label_activity);
        selectedLabelIds = (ArrayList<Integer>) getIntent().getSerializableExtra("KEY_SELECTED");
        // The radius is half of a 36dp height in pixels, which gives pill-shaped chips; for
        // example, if dpToPx returns 108, the radius is 54.
        cornerRadius = BBSDensityUtil.dpToPx(this, 36.0F) / 2;
        selectedTextColor = Color.WHITE;
        normalTextColor = BBSResourcesCompat.getColor(R.color.bbs_global_text_color2, this);
        selectedBackgroundColor = Color.parseColor("#FE5E68");
        normalBackgroundColor = BBSResourcesCompat.getColor(R.color.bbs_global_background_color, this);
        findViewById(R.id.back_icon).setOnClickListener(this::onBackClick);
        findViewById(R.id.confirm).setOnClickListener(this::onConfirmClick);
        tagLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Label data goes to onLabelsLoaded and any throwable to onLoadError; either one may
        // finish the activity.
        BBSRemoteClient.fetchPostLabels()
                .subscribe(this::onLabelsLoaded, this::onLoadError);
    }


    private void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onConfirmClick(View view) {
        PointSDK.track("choosetag_confirm");
        BBSPointUtils.trackEvent("tag_select_confirm_click");
        // Without loaded labels, confirm behaves like back and returns RESULT_CANCELED.
        if (labelsLoaded) {
            Intent intent = new Intent();
            intent.putExtra("KEY_SELECTED", selectedLabelIds);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void onLabelsLoaded(BBSPostLabelList result) {
        // A null result or an empty list is treated as a network failure: the toast shows and the
        // screen closes before labelsLoaded is set.
        if (result == null || result.getData().isEmpty()) {
            BBSToastGenerator.showToast(R.string.bbs_hint_net_error);
            finish();
            return;
        }
        labels = result.getData();
        showLabels();
        labelsLoaded = true;
    }

    private void onLoadError(Throwable thr) {
        // The message comes from getErrorMessage for the throwable, and the screen finishes
        // without setting a result.
        BBSToastGenerator.showToast(BBSBaseRemoteClient.getErrorMessage(this, thr));
        finish();

    }


    @Override
    public void onResume() {
        super.onResume();
        BBSPointUtils.trackEvent("tag_select_page");
    }

    private void showLabels() {
        // Hides the loading spinner and shows the chip layout.
        progressBar.setVisibility(View.GONE);
        tagLayout.setVisibility(View.VISIBLE);
        final LayoutInflater inflater = LayoutInflater.from(this);
        TagAdapter<BBSPostLabelList.DataBean> tagAdapter = new TagAdapter<BBSPostLabelList.DataBean>(labels) {
            @Override
            public View getView(FlowLayout parent, int position, BBSPostLabelList.DataBean data) {
                // Every chip is inflated in the normal style; only the selection callbacks switch
                // it to the selected colours.
                TextView tv = (TextView) inflater.inflate(R.layout.bbs_choose_label_item, parent, false);
                tv.setText(data.getName());
                tv.setTextColor(normalTextColor);
                tv.setBackground(createRoundedBackground(normalBackgroundColor));
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                trackTagClick();
                TextView textView = (TextView) view;
                textView.setTextColor(selectedTextColor);
                textView.setBackground(createRoundedBackground(selectedBackgroundColor));

                // An id is added only if absent, so re-selecting a chip or preselecting it never
                // duplicates the entry.
                if (!selectedLabelIds.contains(labels.get(position).getId())) {
                    selectedLabelIds.add(labels.get(position).getId());
                }

                // When the list grows past five, this performs a click on the chip's parent view
                // and shows the limit toast; if that click toggles the chip off, unSelected
                // removes the id just added, taking the list from 6 back to 5.
                if (selectedLabelIds.size() > 5 && view.getParent() != null && view.getParent() instanceof View) {
                    ((View) view.getParent()).callOnClick();
                    BBSToastGenerator.showToast("最多添加5个标签");
                }

            }

            @Override
            public void unSelected(int position, View view) {
                trackTagClick();
                TextView textView = (TextView) view;
                textView.setTextColor(normalTextColor);
                textView.setBackground(createRoundedBackground(normalBackgroundColor));

                if (selectedLabelIds.contains(labels.get(position).getId())) {
                    // Integer.valueOf makes List.remove(Object) run; passing a plain int would
                    // remove by index instead of by value.
                    selectedLabelIds.remove(Integer.valueOf(labels.get(position).getId()));
                }
            }

            private void trackTagClick() {
                PointSDK.track("choosetag_tag");
            }
        };

        // Converts the incoming ids into chip positions; indexOf returns the first equal label, so
        // duplicates in labels map to a single position.
        Set<Integer> selected = new HashSet<>();
        for (BBSPostLabelList.DataBean label : labels) {
            if (selectedLabelIds.contains(label.getId())) {
                selected.add(labels.indexOf(label));
            }
        }
        tagAdapter.setSelectedList(selected);
        tagLayout.setAdapter(tagAdapter);
    }


    /**
     * A fresh drawable is built on every call, so chips never share one background instance when
     * they are restyled.
     */
    private GradientDrawable createRoundedBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        background.setCornerRadius((float) cornerRadius);
        return background;
    }
}
