/*
 * Answer detail screen. createIntent packs tid and pid as extras. onCreate reads them back,
 * records page tracking, and wires together a view, a repository and a presenter that refer to one
 * another, then starts the presenter.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseActivity;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;

import java.util.HashMap;
import java.util.Map;

public class AnswerDetailActivity extends BBSBaseActivity {
    public static Intent createIntent(Context context, String tid, String pid) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra("KEY_TID", tid);
        // onCreate and onResume read pid back under this same "KET_PID" key, so all three uses
        // must stay in step.
        intent.putExtra("KET_PID", pid);
        // FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a non-Activity context as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private AnswerDetailContract.BBSAnswerDetailPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Map<String, String> params = new HashMap<>();
        params.put("tid", getIntent().getStringExtra("KEY_TID"));
        params.put("pid", getIntent().getStringExtra("KET_PID"));
        PointSDK.track("page_answer_detail", params);

        AnswerDetailContract.BBSAnswerDetailView view = new AnswerDetailViewImpl();
        AnswerDetailContract.BBSAnswerDetailRepository repository = new AnswerDetailRepositoryImpl();
        // The view, repository and presenter are all linked to one another before the repository
        // receives tid and pid and before createView runs; start comes last, after the content
        // view is set.
        presenter = new AnswerDetailPresenterImpl(this);
        presenter.setRepository(repository);
        presenter.setView(view);
        view.setPresenter(presenter);
        repository.setPresenter(presenter);

        repository.setTid(getIntent().getStringExtra("KEY_TID"));
        repository.setCurrentPid(getIntent().getStringExtra("KET_PID"));
        setContentView(view.createView());
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This event is tracked on every resume, not once per creation like the PointSDK event in
        // onCreate.
        BBSPointUtils.trackEventWithParams("answer_detail_page", "answer_id", getIntent().getStringExtra("KET_PID"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared reward guide popup so that it does not outlive this screen.
        RewardGuidePopWindow.dismissInstance();
    }
}
