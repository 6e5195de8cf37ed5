/*
 * A ReactRootView subclass used as the root view by both React delegates. It logs a "drawing
 * finished" message to PerfLog after each dispatchDraw. Its constructors and startReactApplication
 * only forward to the superclass.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.lanrovan.android.rn.bridge.util.PerfLog;

import javax.annotation.Nullable;

public class WacReactRootView extends ReactRootView {
  public WacReactRootView(Context context) {
    super(context);
  }
  public WacReactRootView(Context context,AttributeSet attrs){
    super(context,attrs);
  }
  public WacReactRootView(Context context,AttributeSet attrs,int defStyle){
    super(context, attrs, defStyle);
  }

  @Override
  public void startReactApplication(
      ReactInstanceManager reactInstanceManager,
      String moduleName,
      @Nullable Bundle initialProperties) {
    super.startReactApplication(reactInstanceManager, moduleName, initialProperties);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // Runs after every draw pass, not just the first, so the log repeats on each redraw.
    PerfLog.debugLog("RNPerformance","ReactRootView 绘制完成");
  }
}
