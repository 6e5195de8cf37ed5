/*
 * Hosts one tab per question type for the latest-questions screen. onCreate sets up the status
 * bar, title and tab strip, then fetches the type list. On success, withDefaultType gives the list
 * a leading 全部 tab unless it already holds one, and setupTabs builds a ViewPager adapter from the
 * list and links the tab strip. On failure a toast shows the error and the activity closes. The
 * progress bar stays visible until setupTabs gets a non-empty list, and each page change is
 * reported as two tracking events.
 */
package com.lanrovan.android.bbs.nano.tips.last;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseActivity;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseTitle;
import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteResult;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.lib.profession.widget.tab.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BBSLastedQuestionActivity extends BBSBaseActivity {

    /**
     * Intent extra key for an optional title. createIntent omits it when the title is null, and
     * onCreate then leaves the title as it is.
     */
    private static final String LASTQUESTION_TITLE = "LASTQUESTION_TITLE";
    private int primaryColor;
    private int textColor;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;

    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, BBSLastedQuestionActivity.class);
        if (title != null) {
            intent.putExtra(LASTQUESTION_TITLE, title);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarDarkIcons reports whether dark icons could be applied. If not, a darkened
        // white is used instead of plain white.
        if (setStatusBarDarkIcons(true)) {
            applyStatusBarColor(Color.WHITE);
        } else {
            applyStatusBarColor(darkenColor(Color.WHITE));
        }
        primaryColor = Color.parseColor("#FC4F5C");
        textColor = BBSResourcesCompat.getColor(R.color.bbs_global_text_color2, this);
        
        setContentView(R.layout.bbs_lasted_question_activity);

        BBSBaseTitle baseTitle = (BBSBaseTitle)findViewById(R.id.base_title);
        // The title's only click is its back button.
        baseTitle.setOnTitleClickListener(() -> finish());
        if (this.getIntent().getStringExtra(LASTQUESTION_TITLE) != null) {
            baseTitle.setTitle(this.getIntent().getStringExtra(LASTQUESTION_TITLE));
        }
        tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setTabMode(0);
        viewPager = (ViewPager)findViewById(R.id.view_pager);

        progressBar = (ProgressBar)findViewById(R.id.progress);
        loadQuestionTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BBSPointUtils.trackEvent("tips_new_question_page");
    }

    private void onQuestionTypesLoaded(BBSRemoteResult<BBSQuestionType> result) {
        // A null result body comes back from withDefaultType as null and goes straight to
        // setupTabs's empty check.
        setupTabs(withDefaultType(result.result));
    }

    private void loadQuestionTypes() {
        // Errors go to onLoadError, which ends the screen, so no tabs and no retry are offered.
        BBSRemoteClient.fetchQuestionTypes(false).subscribe(
                result -> onQuestionTypesLoaded(result),
                throwable -> onLoadError(throwable)
        );
    }

    private void onLoadError(Throwable throwable) {
        BBSToastGenerator.showToast(BBSBaseRemoteClient.getErrorMessage(BBSLastedQuestionActivity.this, throwable));
        finish();
    }

    /**
     * Returns the same object it was given, changed in place. A null data list is replaced with an
     * empty one, and the 全部 entry is inserted at index 0 unless DataBean.equals matches an
     * existing entry. Example: types [A, B] become [全部, A, B], and an empty list becomes [全部].
     */
    private BBSQuestionType withDefaultType(BBSQuestionType remoteData) {
        if (remoteData == null) {
            return null;
        }

        if (remoteData.data == null) {
            remoteData.data = new ArrayList<>();
        }

        BBSQuestionType.DataBean allType = createAllType();
        for (BBSQuestionType.DataBean type: remoteData.data) {
            if (allType.equals(type)) {
                return remoteData;
            }
        }

        remoteData.data.add(0, allType);

        return remoteData;
    }

    private BBSQuestionType.DataBean createAllType() {
        BBSQuestionType.DataBean allType = new BBSQuestionType.DataBean();
        allType.id = Integer.MIN_VALUE;
        allType.name = "全部";
        return allType;
    }

    private void setupTabs(BBSQuestionType data) {
        // Returning here leaves the progress bar spinning with no tabs.
        if (BBSQuestionType.isEmpty(data)) {
            return;
        }
        progressBar.setVisibility(View.GONE);

        // Final so the page listener below can read page titles from it.
        final LastedQuestionViewPagerAdapter adapter = new LastedQuestionViewPagerAdapter(getSupportFragmentManager(),
                data.data);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each selection sends one event with the page index, and a second one with the
                // page title and index.
                Map<String, String> properties = new HashMap<>();
                properties.put("sortname",String.valueOf(position));
                PointSDK.track("tips_new_sort", properties);
                BBSPointUtils.trackEventWithParams("tips_new_question_sort_click","sort_name",
                        adapter.getPageTitle(position).toString(),"bbs_index",String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
