/*
 * Activity base that pushes each lifecycle step into a BehaviorSubject. Entry steps (create,
 * start, resume) emit after the super call, and exit steps (pause, stop, destroy) emit before it,
 * so subscribers react before the framework runs its own teardown for that step.
 */
package com.lanrovan.lib.extension.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.ActivityLifecycle;
import rx.subjects.BehaviorSubject;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Replays only the latest step to a new subscriber.
     */
    private final BehaviorSubject<ActivityLifecycle> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lifecycleSubject.onNext(ActivityLifecycle.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityLifecycle.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityLifecycle.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityLifecycle.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityLifecycle.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityLifecycle.DESTROY);
        super.onDestroy();
    }

}
