/*
 * Fragment base that publishes each lifecycle step to a BehaviorSubject and tracks whether the
 * fragment is visible to the user, meaning resumed and not hidden. onResume and onHiddenChanged
 * set visibility from that test, while every teardown callback forces it to false before its event
 * and the super call. setVisibleState fires onFragmentVisible or onFragmentInvisible only when the
 * flag changes, so subclasses get one callback per transition.
 */
package com.lanrovan.lib.extension.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import unnamed.FragmentLifecycle;
import rx.subjects.BehaviorSubject;

/**
 * 这个类实现了一种方式判断 Fragment 的可见性
 *
 */
public class BaseFragment extends Fragment {

  /**
   * A BehaviorSubject keeps the last event, so a new subscriber first receives the current
   * lifecycle step.
   */
  private final BehaviorSubject<FragmentLifecycle> lifecycleSubject = BehaviorSubject.create();

  /**
   * 当前可见状态
   */
  private boolean visible = false;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    lifecycleSubject.onNext(FragmentLifecycle.ATTACH);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(FragmentLifecycle.CREATE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleSubject.onNext(FragmentLifecycle.CREATE_VIEW);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleSubject.onNext(FragmentLifecycle.START);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleSubject.onNext(FragmentLifecycle.RESUME);
    // 已恢复且未隐藏时，置为可见
    if (isVisibleToUser()) {
      setVisibleState(true);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding or showing while paused leaves the state false, since isVisibleToUser needs
    // isResumed.
    if (isVisibleToUser()) {
      setVisibleState(true);
    } else {
      setVisibleState(false);
    }
  }

  @Override
  public void onPause() {
    // Later teardown calls also pass false, but setVisibleState ignores repeats, so
    // onFragmentInvisible runs once, e.g. on pause and not again on stop or destroy.
    setVisibleState(false);
    lifecycleSubject.onNext(FragmentLifecycle.PAUSE);
    super.onPause();
  }

  @Override
  public void onStop() {
    setVisibleState(false);
    lifecycleSubject.onNext(FragmentLifecycle.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    setVisibleState(false);
    lifecycleSubject.onNext(FragmentLifecycle.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    setVisibleState(false);
    lifecycleSubject.onNext(FragmentLifecycle.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    setVisibleState(false);
    lifecycleSubject.onNext(FragmentLifecycle.DETACH);
    super.onDetach();
  }

  public boolean isVisibleToUser() {
    return isResumed() && !isHidden();
  }


  /**
   * Fragment 可见时回调
   */
  protected void onFragmentVisible() {
  }

  /**
   * Fragment 不见时回调
   */
  protected void onFragmentInvisible() {
  }

  /**
   * Change guard: with visible already true, a second onResume does not call onFragmentVisible
   * again.
   */
  private void setVisibleState(boolean flag) {
    if (visible != flag) {
      visible = flag;
      if (visible) {
        onFragmentVisible();
      } else {
        onFragmentInvisible();
      }
    }
  }
}
