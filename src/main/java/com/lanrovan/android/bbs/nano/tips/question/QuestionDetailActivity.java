/*
 * Hosts the question detail screen. It reads the question id, tag id and preview flag from its
 * intent and records a page-view event with two analytics helpers. It then builds the presenter,
 * view and repository and links each to the others. The preview flag reaches the view before
 * createView, and the presenter is started only after the view's layout has become the content
 * view. Activity results are passed straight to the presenter.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseActivity;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题详情
 */
public class QuestionDetailActivity extends BBSBaseActivity {

    /**
     * 问题id
     */
    private static final String KEY_TID = "KEY_TID";

    /**
     * 标签id
     */
    private static final String KEY_TAG_ID = "KEY_TAG_ID";

    /**
     * 预览模式
     */
    private static final String KEY_PREVIEW_MODE = "KEY_PREVIEW_MODE";

    private QuestionDetailContract.BBSQuestionDetailPresenter presenter;

    private QuestionDetailContract.BBSQuestionDetailRepository repository;

    private QuestionDetailContract.BBSQuestionDetailView view;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a plain Context can start it; no preview extra is set, so
     * onCreate reads false.
     */
    public static Intent createIntent(Context activity, String tid, String tagId) {
        Intent intent = new Intent(activity, QuestionDetailActivity.class);
        intent.putExtra(KEY_TID, tid);
        intent.putExtra(KEY_TAG_ID, tagId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Takes an Activity and adds no new-task flag; the preview flag is stored as an extra for
     * onCreate.
     */
    public static Intent createIntent(Activity activity, String tid, String tagId, boolean previewMode) {
        Intent intent = new Intent(activity, QuestionDetailActivity.class);
        intent.putExtra(KEY_TID, tid);
        intent.putExtra(KEY_TAG_ID, tagId);
        intent.putExtra(KEY_PREVIEW_MODE, previewMode);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tid = getIntent().getStringExtra(KEY_TID);
        String tagId = getIntent().getStringExtra(KEY_TAG_ID);

        Map<String,String> params = new HashMap<>();
        // A missing tid is stored as a null value, which HashMap accepts.
        params.put("tid",tid);
        PointSDK.track("page_question_detail",params);

        BBSPointUtils.trackEventWithParams("question_detail_page", "question_id", tid, "tag_id", tagId);

        presenter = new BBSQuestionDetailPresenterImpl(this);
        view = new BBSQuestionDetailViewImpl();
        repository = new BBSQuestionDetailRepositoryImpl();

        repository.setTid(tid);
        repository.setTagId(tagId);

        view.setPresenter(presenter);
        // Must come before createView, which reads the preview flag.
        view.setPreviewMode(getIntent().getBooleanExtra(KEY_PREVIEW_MODE, false));
        repository.setPresenter(presenter);
        presenter.setView(view);
        presenter.setRepository(repository);

        setContentView(view.createView());

        presenter.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

}
