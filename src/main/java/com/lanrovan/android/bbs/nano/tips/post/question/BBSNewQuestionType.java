/*
 * Provides a left-side bottom-bar button that shows and changes the question's category. Its
 * cached view shows the selected type's name, or "选择分类" when there is none. A tap records
 * analytics and opens BBSChooseQuestionTypeActivity through RxActivityResult, passing the current
 * selection. Only a RESULT_OK result replaces selectedType and refreshes the label, so cancelling
 * keeps the previous choice.
 */
package com.lanrovan.android.bbs.nano.tips.post.question;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class BBSNewQuestionType implements BBSPostContract.BBSPostBottomButton {

    private View view;
    private Activity activity;
    private TextView typeNameView;
    private BBSQuestionType.DataBean selectedType;

    public BBSNewQuestionType(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Direction getDirection() {
        return Direction.LEFT;
    }

    @Override
    public View createView(ViewGroup container, LayoutInflater layoutInflater) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.bbs_question_choose_type, container, false);

            typeNameView = (TextView) view.findViewById(R.id.type_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSortClick(v);
                }
            });

            // selectedType is still null at first inflation unless a choice arrived earlier, so
            // the label normally starts as "选择分类".
            updateTypeName();
        }

        return view;
    }

    private void onSortClick(View v) {
        // 选择分类
        PointSDK.track("ask_sort");
        BBSPointUtils.trackEvent("ask_sort_click");
        openTypeChooser();
    }

    /**
     * typeNameView is assigned only in createView, so this relies on createView having run first.
     */
    private void updateTypeName() {
        typeNameView.setText(selectedType == null ? "选择分类" : selectedType.name);
    }

    public BBSQuestionType.DataBean getSelectedType() {
        return selectedType;
    }

    /**
     * Passes the current selection so the chooser can highlight it. The "SELECTED_TYPE" key must
     * match the one the chooser reads and writes.
     */
    public void openTypeChooser() {
        RxActivityResult.on(activity).startIntent(BBSChooseQuestionTypeActivity.createIntent(activity, getSelectedType()))
                .subscribe(this::onTypeChosen);
    }

    private void onTypeChosen(Result activityResult) {
        if (activityResult.resultCode() == Activity.RESULT_OK) {
            // The extra must hold a BBSQuestionType.DataBean, which is what the chooser puts under
            // this key on RESULT_OK.
            selectedType = (BBSQuestionType.DataBean) activityResult.data().getSerializableExtra("SELECTED_TYPE");
            updateTypeName();
        }
    }
}
