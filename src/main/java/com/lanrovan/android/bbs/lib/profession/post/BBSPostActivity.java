package com.lanrovan.android.bbs.lib.profession.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanrovan.android.bbs.lib.profession.base.BBSBaseActivity;

/**
 * The post editor screen; the intent names the presenter of the kind of post.
 */
public class BBSPostActivity extends BBSBaseActivity {

    private static final String KEY_PRESENTER = "KEY_PRESENTER";

    private BBSPostContract.BBSPostPresenter presenter;

    public static Intent createIntent(Activity activity, Class<? extends BBSBasePostPresenter> presenterClass) {
        Intent intent = new Intent(activity, BBSPostActivity.class);
        intent.putExtra(KEY_PRESENTER, presenterClass.getName());
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBSPostContract.BBSPostView view = new BBSPostViewImpl();
        BBSPostContract.BBSPostRepository repository = new BBSPostRepositoryImpl();
        repository.setIntent(getIntent());
        try {
            presenter = (BBSPostContract.BBSPostPresenter) Class.forName(getIntent().getStringExtra(KEY_PRESENTER))
                    .getConstructor(Activity.class, BBSPostContract.BBSPostView.class, BBSPostContract.BBSPostRepository.class)
                    .newInstance(this, view, repository);
        } catch (Exception e) {
            throw new IllegalArgumentException("no post presenter in " + getIntent(), e);
        }
        view.setPresenter(presenter);
        setContentView(view.getView());
        presenter.initView();
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onActivityDestroyed();
        }
    }
}
