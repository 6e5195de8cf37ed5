/*
 * Serves one fragment page per question type, built from that type's data, and uses each type's
 * name as its tab title.
 */
package com.lanrovan.android.bbs.nano.tips.last;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;

import java.util.List;

public class LastedQuestionViewPagerAdapter extends FragmentPagerAdapter {

    private List<BBSQuestionType.DataBean> questionTypes;

    public LastedQuestionViewPagerAdapter(FragmentManager fm, List<BBSQuestionType.DataBean> questionType) {
        super(fm);
        questionTypes = questionType;
    }

    @Override
    public Fragment getItem(int position) {
        return BBSLastedQuestionFragment.newInstance(questionTypes.get(position));
    }

    @Override
    public int getCount() {
        return questionTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position out of range, or a null list, falls back to the base title, which
        // PagerAdapter returns as null.
        return questionTypes != null && position >= 0 && position < questionTypes.size() ? questionTypes.get(position).name : super.getPageTitle(position);
    }
}
