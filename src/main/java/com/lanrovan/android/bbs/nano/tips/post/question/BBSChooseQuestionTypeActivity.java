/*
 * Shows the question categories as a grid of bordered text buttons and returns the tapped one to
 * the caller. onCreate resolves the colours, sets up the title bar and reads the current selection
 * from the "SELECTED_TYPE" extra, then fetches the types. A result builds the grid; an error shows
 * a toast and finishes with RESULT_CANCELED. Tapping a button restyles every button, returns that
 * type under the same "SELECTED_TYPE" key with RESULT_OK, and finishes. After the first layout, a
 * one-shot listener spreads the buttons evenly across the width.
 */
package com.lanrovan.android.bbs.nano.tips.post.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseActivity;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseTitle;
import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteResult;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;

import java.util.ArrayList;
import java.util.List;

public class BBSChooseQuestionTypeActivity extends BBSBaseActivity {

    /**
     * selected may be null, in which case createTypeView highlights no button.
     */
    public static Intent createIntent(Context context, BBSQuestionType.DataBean selected) {
        Intent intent = new Intent(context, BBSChooseQuestionTypeActivity.class);
        intent.putExtra("SELECTED_TYPE", selected);
        return intent;
    }

    private ProgressBar progressBar;
    private LinearLayout contentLayout;

    private List<BBSQuestionType.DataBean> types;
    private BBSQuestionType.DataBean selectedType;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int selectedStrokeColor;
    private int unselectedStrokeColor;

    /**
     * Holds every button showTypes built, in order. onTypeSelected uses it to reset styles, and
     * the layout listener uses it to set margins.
     */
    private List<TextView> typeViews = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbs_choose_question_type);

        {
            // The colours must be set before the grid is built, because createTypeView and
            // createTypeBackground read them.
            selectedTextColor = BBSResourcesCompat.getColor(R.color.bbs_global_primary_color, this);
            unselectedTextColor = Color.parseColor("#93969A");
            selectedStrokeColor = BBSResourcesCompat.getColor(R.color.bbs_global_primary_color, this);
            unselectedStrokeColor = Color.parseColor("#DADBE0");
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        contentLayout = (LinearLayout) findViewById(R.id.linear_content);

        {
            BBSBaseTitle baseActionBar = (BBSBaseTitle) findViewById(R.id.bbs_action_bar);
            baseActionBar.setTitle("选择分类");
            // Tapping the title cancels, which finishes with RESULT_CANCELED and no data.
            baseActionBar.setOnTitleClickListener(this::cancel);
        }

        // A missing extra leaves selectedType null, so nothing is highlighted.
        selectedType = (BBSQuestionType.DataBean) getIntent().getSerializableExtra("SELECTED_TYPE");

        BBSRemoteClient.fetchQuestionTypes(true).subscribe(this::handleResult, this::handleError);
    }

    final void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void handleResult(BBSRemoteResult result) {
        // An empty result throws here instead of drawing an empty grid.
        if (BBSQuestionType.isEmpty(((BBSQuestionType) result.result))) {
            throw new RuntimeException("返回数据为空");
        }

        types = ((BBSQuestionType) result.result).data;

        showTypes();
    }

    /**
     * The toast text comes from getErrorMessage, and the caller then sees a cancel, just as with
     * the title tap.
     */
    private void handleError(Throwable throwable) {
        BBSToastGenerator.showToast(BBSBaseRemoteClient.getErrorMessage(this, throwable));
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void showTypes() {
        progressBar.setVisibility(View.GONE);

        // Clearing the list first keeps stale buttons from an earlier call out of the restyle and
        // margin loops.
        typeViews.clear();
        LinearLayout linearLayout = null;
        int count = 0;
        for (BBSQuestionType.DataBean type : types) {
            TextView textView = createTypeView(type);
            typeViews.add(textView);
            textView.setOnClickListener(v -> {
                onTypeSelected(textView, type, v);
            });

            // Start a new row of three types
            if (count == 0) {
                linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                contentLayout.addView(linearLayout);
                // After addView, the parent LinearLayout has turned the plain
                // ViewGroup.LayoutParams into LinearLayout.LayoutParams. That is why this cast,
                // and the 16dp top margin, must come after addView.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                lp.topMargin = BBSDensityUtil.dpToPx(this, 16);
                linearLayout.setLayoutParams(lp);
            }

            linearLayout.addView(textView);
            count = (count + 1) % 3;
        }

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the margins are computed once rather than on
                // every layout pass that setLayoutParams triggers.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Three 98dp buttons each get equal left and right margins, which makes six gaps.
                // At 3x density and a width of 1080px: (1080 - 3*294) / 6 = 33px. The result is
                // negative if the width is under three buttons.
                int margin = (contentLayout.getWidth() - 3 * BBSDensityUtil.dpToPx(BBSChooseQuestionTypeActivity.this, 98)) / 6;

                for (TextView textView : typeViews) {
                    // These params were converted to LinearLayout.LayoutParams when each button
                    // was added to its row, so the cast holds here.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                    lp.leftMargin = margin;
                    lp.rightMargin = margin;
                    textView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * All buttons are reset first so that only the tapped one ends up highlighted. The activity
     * then finishes straight away with that type.
     */
    final void onTypeSelected(TextView textView, BBSQuestionType.DataBean type, View v) {
        for (TextView textView2 : typeViews) {
            textView2.setBackground(createTypeBackground(false));
            textView2.setTextColor(unselectedTextColor);
        }

        textView.setBackground(createTypeBackground(true));
        textView.setTextColor(selectedTextColor);

        Intent intent = new Intent();
        intent.putExtra("SELECTED_TYPE", type);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private TextView createTypeView(BBSQuestionType.DataBean type) {
        // Types are matched by id rather than by reference, so the deserialized copy taken from
        // the intent still matches a freshly fetched type.
        boolean selected = selectedType != null && selectedType.id == type.id;

        TextView textView = new TextView(this);
        // The 98dp width must match the 98dp used in the margin calculation in showTypes.
        textView.setLayoutParams(new ViewGroup.LayoutParams(BBSDensityUtil.dpToPx(this, 98), BBSDensityUtil.dpToPx(this, 40)));
        textView.setText(type.name);
        textView.setTextSize(16);
        textView.setTextColor(selected ? selectedTextColor : unselectedTextColor);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(createTypeBackground(selected));

        return textView;
    }

    /**
     * Builds a new drawable on each call because every button needs its own. The buttons share a
     * white fill, a 1dp stroke and an 8dp radius; only the stroke colour depends on selected.
     */
    private GradientDrawable createTypeBackground(boolean selected) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(BBSDensityUtil.dpToPx(this, 1), selected ? selectedStrokeColor : unselectedStrokeColor);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(BBSDensityUtil.dpToPx(this, 8));
        return gradientDrawable;
    }
}
