/*
 * Opens a question detail screen split into view, model and presenter. createIntent stores the
 * thread id and tag id as extras, and onCreate hands them to the model. It then links the three
 * parts both ways, installs the view's layout and starts the presenter. Activity results go to the
 * presenter after the base class has handled them.
 */
package com.lanrovan.android.bbs.sdk.tips.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanrovan.android.bbs.sdk.base.BBSBaseActivity;

import unnamed.QuestionDetailContract;
import unnamed.QuestionDetailViewImpl;
import unnamed.QuestionModel;
import unnamed.QuestionPresenter;

public class QuestionDetailActivity extends BBSBaseActivity {
    private QuestionDetailContract.View view;
    private QuestionDetailContract.Model model;
    private QuestionDetailContract.Presenter presenter;

    public static Intent createIntent(Activity activity, String tid, String tagID) {
        Intent intent = new Intent(activity, QuestionDetailActivity.class);
        intent.putExtra("KEY_TID", tid);
        intent.putExtra("KEY_TAG_ID", tagID);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new QuestionPresenter(this);
        view = new QuestionDetailViewImpl();
        model = new QuestionModel();

        // The ids are set on the model before start runs, so they are in place when the presenter
        // begins; a missing extra arrives as null.
        model.setTid(getIntent().getStringExtra("KEY_TID"));
        model.setTagId(getIntent().getStringExtra("KEY_TAG_ID"));

        view.setPresenter(presenter);
        model.setPresenter(presenter);
        presenter.setView(view);
        presenter.setModel(model);

        setContentView(view.createView());
        presenter.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
