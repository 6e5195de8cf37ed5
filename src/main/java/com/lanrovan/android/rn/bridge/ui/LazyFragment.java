/*
 * Delays a fragment's loading until the activity has been created and the fragment is visible,
 * whichever of the two happens second. tryLoad is called from onActivityCreated and from
 * setUserVisibleHint(true); its first call only records that it has run, and its second call runs
 * onLazyLoad. Resume, pause and hidden changes are all mapped onto the user-visible hint, so after
 * the first load, later visible phases call onVisibleAgain.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment，需要加载UI时，将加载、初始化等的逻辑写在{@link #onLazyLoad()}中
 * 之后，在不可见时，进入{@link #onInvisible()}，可见时，进入{@link #onVisibleAgain()}
 */

public class LazyFragment extends Fragment {
  /**
   * Set by the first tryLoad call; its only meaning is that one call has already happened.
   */
  private boolean created;
  private boolean firstResume = true;
  /**
   * Stays true until onLazyLoad has run; it decides whether a visible hint loads the fragment or
   * reports it as visible again.
   */
  private boolean firstLoad = true;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    tryLoad();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (firstResume) {
      firstResume = false;
      // 首次resume时，未隐藏则视为可见
      if (!isHidden()) {
        // Typical add: onActivityCreated calls tryLoad and sets created, then this first resume
        // sets the hint to true, which calls tryLoad again and runs onLazyLoad.
        setUserVisibleHint(true);
      }
    } else if (getUserVisibleHint()) {
      onVisibleAgain();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getUserVisibleHint()) {
      onInvisible();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {
      if (firstLoad) {
        tryLoad();
      } else {
        onVisibleAgain();
      }
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      // Hide and show are translated into the visible hint, so showing the fragment again takes
      // the same path as becoming visible in a pager.
      setUserVisibleHint(false);
    } else  {
      setUserVisibleHint(true);
    }
  }

  /**
   * 尝试加载，需要加载时，调用{@link #onLazyLoad()}
   */
  public synchronized void tryLoad() {
    // The two-call rule means onLazyLoad needs both triggers; a fragment that never becomes
    // visible never loads.
    if (created) {
      firstLoad = false;
      onLazyLoad();
    } else {
      created = true;
    }
  }

  /**
   * 处理懒加载的初始化逻辑
   * 在{@link #tryLoad()}第二次及之后被调用时执行
   */
  protected void onLazyLoad() { }

  /**
   * 再次可见时被调用
   */
  protected void onVisibleAgain() { }

  /**
   * 在{@link #onPause()}时若当前可见则被调用
   */
  protected void onInvisible() { }
}
