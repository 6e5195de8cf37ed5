/*
 * Opens an answer detail screen made of a view, model and presenter. createIntent puts the thread
 * and post ids into extras. onCreate links the three parts to one another, gives the ids to the
 * model, installs the view's layout and then starts the presenter.
 */
package com.lanrovan.android.bbs.sdk.tips.answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanrovan.android.bbs.sdk.base.BBSBaseActivity;

import unnamed.AnswerDetailContract;
import unnamed.AnswerDetailModelImpl;
import unnamed.AnswerDetailPresenterImpl;
import unnamed.AnswerDetailView;

public class AnswerDetailActivity extends BBSBaseActivity{
    private AnswerDetailContract.Presenter presenter;
    private AnswerDetailContract.View view;
    private AnswerDetailContract.Model model;

    public static Intent createIntent(Activity activity, String tid, String pid) {
        Intent intent = new Intent(activity, AnswerDetailActivity.class);
        intent.putExtra("KEY_TID", tid);
        intent.putExtra("KET_PID", pid);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = new AnswerDetailView();
        model = new AnswerDetailModelImpl();
        presenter = new AnswerDetailPresenterImpl(this);

        presenter.setModel(model);
        presenter.setView(view);
        view.setPresenter(presenter);
        model.setPresenter(presenter);

        // These keys must match the ones createIntent writes character for character; an absent
        // extra comes back as null.
        model.setTid(getIntent().getStringExtra("KEY_TID"));
        model.setPid(getIntent().getStringExtra("KET_PID"));

        setContentView(view.createView());

        presenter.start();
    }
}
