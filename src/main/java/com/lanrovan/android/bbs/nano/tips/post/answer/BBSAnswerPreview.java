/*
 * Supplies a left-aligned bottom button for the answer editor. When clicked, it records two
 * tracking events and opens a preview of the question whose thread id was given at construction.
 */
package com.lanrovan.android.bbs.nano.tips.post.answer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;

public class BBSAnswerPreview implements BBSPostContract.BBSPostBottomButton {

    private String threadId;
    private View previewView;
    private Activity activity;

    public BBSAnswerPreview(Activity activity, String tid) {
        this.activity = activity;
        this.threadId = tid;
    }

    @Override
    public Direction getDirection() {
        return Direction.LEFT;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // The view is inflated and given its listener only on the first call. Later calls return
        // that same instance, whatever parent they pass.
        if (previewView == null) {
            previewView = inflater.inflate(R.layout.bbs_answer_preview, parent, false);
            previewView.setOnClickListener(this::onPreviewClick);
        }
        return previewView;
    }

    final void onPreviewClick(View v) {
        PointSDK.track("answer_view_question");
        BBSPointUtils.trackEvent("answer_view_question_click");
        BBSTipsLaunchUtils.openQuestionDetailPreview(activity, threadId, true);
    }
}
