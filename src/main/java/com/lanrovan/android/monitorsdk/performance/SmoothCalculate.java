/*
 * Measures scroll smoothness per activity from touch dispatch and Choreographer frames.
 * onDispatchTouchEvent wraps the window's dispatch. A down starts a drag: onTouchDown resets
 * counters, posts MyFrameCallback and scans the view tree once for scrollable views. The first
 * move after the gesture detector reports a scroll picks the deepest scrollable view under the
 * finger. Up or cancel commits the drag stats and starts fling timing through startSmCalculate,
 * which ends when frame and draw counts drift apart. Every commit feeds a per-view five-sample FPS
 * average that is reported through PerformanceMonitor.
 */
package com.lanrovan.android.monitorsdk.performance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.lanrovan.android.monitorsdk.interfaces.IMonitorEventObserver;
import com.lanrovan.android.monitorsdk.performance.data.SmStat;
import com.lanrovan.android.monitorsdk.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SmoothCalculate implements IMonitorEventObserver{
    /**
     * A drag or fling is committed only when more than this many draws were counted for it (see
     * onTouchUp and onScrollFinished).
     */
    public static int MIN_FRAME_COUNT = 5;
    /**
     * Per-gesture dispatch stats, reset on each counted down: the number of events, those taking
     * 10 ms or more, the summed milliseconds and the longest single dispatch.
     */
    private int mEventCount;
    private int mBadEventCount;
    private int mEventUsedTime;
    private long mMaxDelayedTime;

    /**
     * Activity-wide sums over every committed drag and fling, cleared in onActivityPaused.
     */
    public int mActivityTotalSmCount;
    public int mActivityTotalSmUsedTime;
    public int mActivityDragFlingCount;
    public int mActivityTotalSmLayoutTimes;
    public int mActivityTotalBadSmUsedTime;
    public int mActivityTotalBadSmCount;

    /**
     * Set from a counted down until up or cancel, or until the delegate refuses an event; while it
     * is set, onDraw counts drag draws and the frame callback keeps reposting itself.
     */
    public boolean mIsTouchDownMode;
    public long mLastTouchTime;
    public long mLastTouchDownTime;
    public long mTouchCount;
    public PerformanceMonitor mOnLineMonitor;

    private GestureDetector mGestureDetector;

    /**
     * mHasMoved is raised by MyGestureDetector; mIsFirstMove allows only one smooth-view lookup
     * per touch.
     */
    private boolean mHasMoved;
    private boolean mIsFirstMove;
    public int mDrawTimesOnDrag;

    public MyFrameCallback mFrameCallback;
    public boolean mIsFlingStart;
    public int mDragFpsCount;
    public int mFlingFpsCount;
    /**
     * Nanosecond times: mFrameEndTime is the System.nanoTime of the latest frame callback, and
     * mFrameStartTime takes the last Choreographer frame time when fling timing starts.
     */
    public long mFrameStartTime = 0;
    public long mFrameEndTime = 0;
    public int mDrawTimesOnFling;
    public long mTotalTimeOnFling;
    public long mMaxDelayTimeOnFling;
    /**
     * Longest gap between consecutive frame callbacks, in whole milliseconds.
     */
    public long mMaxSMInterval;
    public int mTotalSmCount; // 总帧数
    public int mBadSmCount; // 卡顿帧数
    public int mTotalBadSmTime; // 总卡顿时间
    public boolean mIsActivityPaused;
    public String mViewName;
    public boolean mNeedScrollView; // 发生过touchmove

    /**
     * True once the decor view has been scanned; it is cleared again only by onActivityCreated or
     * by a committed drag that found no smooth view.
     */
    public boolean mFetchSmoothView = false;

    public Rect mRectView = new Rect();
    /**
     * Maps each scrollable view to its depth in the decor tree; keys are weak, so views that are
     * no longer referenced drop out.
     */
    public WeakHashMap<View, Integer> mWeakSmoothViewMap = new WeakHashMap<View, Integer>();
    public int mDepth;
    public View mLastSmoothView;
    public long mLastFrameTimeNanos;
    /**
     * Per view name, a running FPS sum and sample count shared by drag and fling commits. It is
     * emptied for a name after its fifth sample, and it is not cleared between activities.
     */
    private Map<String,CountAvgFps> mFps = new HashMap<>();
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mFetchSmoothView = false;
        mDragFpsCount = 0;
        mFlingFpsCount = 0;
        mWeakSmoothViewMap.clear();
        // The callback exists only on API 16 and up, matching the guards around each Choreographer
        // call.
        if (PerformanceMonitor.sApiLevel >= 16) {
            mFrameCallback = new MyFrameCallback();
        }
    }

    public SmoothCalculate(PerformanceMonitor monitor) {
        mOnLineMonitor = monitor;
        // Registering with the monitor's lifecycle callback as an observer is how this instance
        // receives its observer calls.
        monitor.mActivityLifecycleCallback.registerObserver(this);
        mGestureDetector = new GestureDetector(mOnLineMonitor.mApplicationContext, new MyGestureDetector());
    }

    public SmStat mSmStat;

    class CountAvgFps{
        public int fpss = 0;
        public int count = 0;

    }
    /**
     * Returns the drag FPS, or 0 when nothing was recorded. FPS is frames from MyFrameCallback
     * divided by the time from touch down to finishTimeStamp; totalCount and badCount are dispatch
     * counts and feed only the event rate.
     */
    public int commitActivityDragFps(String activityName, int totalCount, int badCount, long totalUseTime, long maxDelayTime, int drawCount, long finishTimeStamp, View lastSmoothView) {
        int fps = 0;
        // The check on totalCount also protects the rate division below.
        if (mDragFpsCount < PerformanceMonitor.sMonitorMaxCount && totalCount != 0) {
            long usedTime = finishTimeStamp - mLastTouchDownTime;
            if (usedTime != 0) {
                // For example, 90 frames in 1200 ms gives 75. Because that is at least 60,
                // usedTime becomes the ideal 60 fps time of 1500 ms plus 50 ms of bad time, so fps
                // becomes 90000 / 1550 = 58. Below 60, the recomputation leaves the value
                // unchanged.
                fps = (int) (mTotalSmCount * 1000 / (usedTime));
                if (fps >= 60 && mTotalBadSmTime >= 0) {
                    usedTime = mTotalSmCount * 1000 / 60;
                    usedTime += mTotalBadSmTime;
                }
                fps = (int) (mTotalSmCount * 1000 / (usedTime));
                mActivityTotalSmCount += mTotalSmCount;
                mActivityTotalSmUsedTime += usedTime;
                mActivityTotalBadSmUsedTime += mTotalBadSmTime;
                mActivityTotalBadSmCount += mBadSmCount;
                mActivityDragFlingCount += 1;
                mActivityTotalSmLayoutTimes += mOnLineMonitor.mLayoutTimes;
                // Each drag gets a fresh SmStat, with counts and times narrowed to short.
                SmStat smStat = new SmStat();
                // Percentage of dispatches under 10 ms: for example, 40 events with 4 slow ones
                // gives 90.
                int rate = (totalCount - badCount) * 100 / totalCount;
                smStat.index = mDragFpsCount;
                smStat.eventCount = (short) totalCount;
                smStat.badCount = (short) badCount;
                smStat.eventUseTime = (short) totalUseTime;
                smStat.eventRate = (short) rate;
                smStat.drawCount = (short) drawCount;
                smStat.layoutTimes = mOnLineMonitor.mLayoutTimes;
                smStat.eventMaxDelaytime = (short) maxDelayTime;
                smStat.maxSMInterval = (short) mMaxSMInterval;
                smStat.usetime = (short) usedTime;
                smStat.sm = (short) fps;
                smStat.badSmCount = (short) mBadSmCount;
                smStat.totalSmCount = (short) mTotalSmCount;
                smStat.totalBadSmTime = (short) mTotalBadSmTime;
                if (lastSmoothView != null) {
                    smStat.viewName = mOnLineMonitor.mActivityName + "." + lastSmoothView.getClass().getName();
                }
                Log.d("monitorSDK","drag TotalTime=" + usedTime + ", SM=" + fps
                        + ", TotalSmCount=" + mTotalSmCount + ", BadSmCount=" + mBadSmCount + ", MaxSMInterval=" + mMaxSMInterval);
                if (smStat.viewName != null) {
                    CountAvgFps fp = mFps.get(smStat.viewName);
                    if (fp == null) {
                        fp = new CountAvgFps();
                        mFps.put(smStat.viewName, fp);
                    }
                    fp.fpss += fps;
                    fp.count ++;
                    // Only every fifth sample for a view is reported. Its sm is replaced by the
                    // integer mean, for example 58, 60, 55, 59 and 57 give 57, and the four
                    // samples before it produce no report.
                    if (fp.count == 5) {
                        int avgSm = fp.fpss /5;
                        fp.count = 0;
                        fp.fpss = 0;
                        mFps.remove(smStat.viewName);
                        smStat.sm = (short)avgSm;
                        mOnLineMonitor.showToast("SM:" + avgSm + ",ViewName:" + smStat.viewName);
                        mOnLineMonitor.reportFps(smStat);
                    }
                }
                mDragFpsCount += 1;
            }
        }
        return fps;
    }
    /**
     * Fling FPS uses frame-callback count over frame time. Results above 60 are capped and results
     * of 5 or less are dropped without counting, then the same 60 fps normalisation as for drags
     * applies.
     */
    void commitActivityFlingFps(final int drawCount, long usedTime, long maxDelayTime, View lastSmoothView,int badCount) {
        if (mFlingFpsCount < PerformanceMonitor.sMonitorMaxCount && mOnLineMonitor.mActivityName != null && usedTime != 0) {
            int fps = (int) (drawCount * 1000 / (usedTime));
            if (fps > 60) {
                fps = 60;
            } else if (fps <= 5) {
                return;
            }
            // For example, 40 frames in 500 ms gives 80, which is capped to 60. usedTime becomes
            // 666 plus 20 ms of bad time, or 686, and fps becomes 40000 / 686 = 58.
            if (fps >= 60 && mTotalBadSmTime >= 0) {
                usedTime = drawCount * 1000 / 60;
                usedTime += mTotalBadSmTime;
            }
            fps = (int) (drawCount * 1000 / (usedTime));

            mActivityTotalSmCount += drawCount;
            mActivityTotalSmUsedTime += usedTime;
            mActivityDragFlingCount += 1;
            mActivityTotalBadSmUsedTime += mTotalBadSmTime;
            mActivityTotalBadSmCount += mBadSmCount;
            mActivityTotalSmLayoutTimes += mOnLineMonitor.mLayoutTimes;
            // One SmStat object is reused for every fling, so any field not assigned below keeps
            // its earlier value.
            if (mSmStat == null) {
                mSmStat = new SmStat();
            }
            SmStat smStat = mSmStat;
            smStat.index = mFlingFpsCount;
            smStat.eventCount = 0;
            smStat.badCount = 0;
            smStat.eventRate = 0;
            smStat.drawCount = 0;
            smStat.layoutTimes = mOnLineMonitor.mLayoutTimes;
            smStat.eventMaxDelaytime = (short) maxDelayTime;
            smStat.maxSMInterval = (short) mMaxSMInterval;
            smStat.usetime = (short) usedTime;
            smStat.sm = (short) fps;
            smStat.badSmCount = (short) mBadSmCount;
            smStat.totalSmCount = (short) mTotalSmCount;
            smStat.totalBadSmTime = (short) mTotalBadSmTime;
            if (lastSmoothView != null) {
                smStat.viewName = mOnLineMonitor.mActivityName + "." + lastSmoothView.getClass().getName();
            }

            if (smStat.viewName != null) {
                CountAvgFps fp = mFps.get(smStat.viewName);
                if (fp == null) {
                    fp = new CountAvgFps();
                    mFps.put(smStat.viewName, fp);
                }
                fp.fpss += fps;
                fp.count ++;
                if (fp.count == 5) {
                    int avgSm = fp.fpss /5;
                    fp.count = 0;
                    fp.fpss = 0;
                    mFps.remove(smStat.viewName);
                    smStat.sm = (short)avgSm;
                    mOnLineMonitor.showToast("SM:" + avgSm + ",ViewName:" + smStat.viewName);
                    mOnLineMonitor.reportFps(smStat);
                }
            }

            mFlingFpsCount += 1;
        }
    }


    /**
     * Frame callbacks are one-shot, so this callback reposts itself while a drag or fling is
     * active, counting frames and frame gaps.
     */
    @SuppressLint("NewApi")
    public class MyFrameCallback implements Choreographer.FrameCallback {
        int mInnerDrawCount = 0;
        @Override
        public void doFrame(long frameTimeNanos) {
            mLastFrameTimeNanos = frameTimeNanos;
            long frameTimeNanosCur = System.nanoTime();
            mTotalSmCount++;
            if (mFrameEndTime > 0) {
                float sm = (frameTimeNanosCur - mFrameEndTime) / 1000000.0f;
                // A gap of 17 ms or more is a bad frame, and its excess over 16.6 ms is added to
                // the int total with truncation: a 40 ms gap adds 23.
                if (sm >= 17.0f) {
                    mBadSmCount += 1;
                    mTotalBadSmTime += sm- 16.6f;
                }
                if (mMaxSMInterval < sm) {
                    mMaxSMInterval = (long)sm;
                }
            }
            mFrameEndTime = frameTimeNanosCur;
            // mInnerDrawCount counts callbacks during a fling and onDraw counts draws; once the
            // two differ by 2 in either direction, the fling is committed and stopped.
            if (mIsFlingStart) {
                mInnerDrawCount++;
                int n = mInnerDrawCount - mDrawTimesOnFling;
                if (n >= 2) { // 连续两次没有doframe, 说明真的结束
                    stopSmoothSmCalculate();
                } else if (n <= -2) {
                    stopSmoothSmCalculate();
                }
            }
            if (mIsTouchDownMode || mIsFlingStart) {
                Choreographer.getInstance().postFrameCallback(mFrameCallback);
            }


        }
    }
    /**
     * Starts fling timing after a touch ends. It zeroes the frame statistics and the monitor's
     * layout count, marks the fling as active and posts the frame callback.
     */
    @SuppressLint("NewApi")
    public void startSmCalculate() {
        if (PerformanceMonitor.sApiLevel >= 16) {
            mTotalSmCount = 0;
            mTotalBadSmTime = 0;
            mBadSmCount = 0;
            mMaxSMInterval = 0;
            // Fling duration is measured from the Choreographer time of the last frame seen before
            // the lift, using the same nanosecond scale as mFrameEndTime.
            mFrameStartTime = mLastFrameTimeNanos;
            mFrameEndTime = 0;
            mIsFlingStart = true;

            mDrawTimesOnFling = 0;
            mMaxDelayTimeOnFling = 0;
            mFrameCallback.mInnerDrawCount = 0;
            if (mOnLineMonitor != null) {
                mOnLineMonitor.mLayoutTimes = 0;
            }
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
    }
    /**
     * Commits the current fling before clearing the flag and removing the callback. It is reached
     * from doFrame and from a new touch down.
     */
    @SuppressLint("NewApi")
    public void stopSmoothSmCalculate() {
        if (PerformanceMonitor.sApiLevel >= 16) {
            onScrollFinished();
            mIsFlingStart = false;
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }

    }
    /**
     * Drag and fling draws are counted separately; a draw is counted for both when both flags are
     * set.
     */
    @Override
    public void onDraw(long curTime) {
        if (mIsTouchDownMode) {
            mDrawTimesOnDrag++;
        }
        if (mIsFlingStart) {
            mDrawTimesOnFling++;
        }
    }

    /**
     * Picks the deepest registered scrollable view whose visible rectangle contains the touch
     * point. When no view contains the point, mLastSmoothView keeps its previous value.
     */
    public void findSmoothView(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (mIsActivityPaused) {
            return;
        }
        int maxDepth = -1;
        int count = mWeakSmoothViewMap.size();
        if (count > 0) {
            Set<Map.Entry<View, Integer>> entries = mWeakSmoothViewMap.entrySet(); //获得映射关系
            Iterator<Map.Entry<View, Integer>> iterator = entries.iterator(); //获得迭代器
            while (iterator.hasNext()) {
                Map.Entry<View, Integer> entry = iterator.next();
                if (entry != null) {
                    View view = entry.getKey();
                    if (view != null) {
                        view.getGlobalVisibleRect(mRectView);
                        if (mRectView.contains(x, y)) {
                            int depth = entry.getValue();
                            // Depth -1 means no match yet; the strict comparison keeps the first
                            // of equally deep views in the map's iteration order.
                            if (maxDepth == -1 || maxDepth < depth) {
                                mLastSmoothView = view;
                                maxDepth = depth;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Commits only when more than MIN_FRAME_COUNT draws happened during the fling. mViewName joins
     * the activity and class names without the dot that the SmStat name uses.
     */
    public void onScrollFinished() {
        String viewName = "";
        if (MIN_FRAME_COUNT < mDrawTimesOnFling) {
            if (mLastSmoothView != null) {
                viewName = mOnLineMonitor.mActivityName + mLastSmoothView.getClass().getName();
            }
            mViewName = viewName;
            // Nanoseconds to milliseconds: for example, 1450000000 minus 1000000000 gives 450.
            mTotalTimeOnFling = (mFrameEndTime - mFrameStartTime) / 1000000;
            commitActivityFlingFps(mTotalSmCount, mTotalTimeOnFling, mMaxSMInterval, mLastSmoothView, mBadSmCount);
        }
        mIsFlingStart = false;
    }
    @Override
    public String onDispatchTouchEvent(Window.Callback mDelegat, MotionEvent event) {
        long curTime = System.currentTimeMillis();
        // Once both drag and fling commits reach sMonitorMaxCount, gestures and statistics are no
        // longer tracked, but events are still dispatched.
        if (PerformanceMonitor.sMonitorMaxCount > mDragFpsCount
                || PerformanceMonitor.sMonitorMaxCount > mFlingFpsCount) {
            mGestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsFirstMove = true;
                mHasMoved = false;
                if (PerformanceMonitor.sMonitorMaxCount > mDragFpsCount
                        || PerformanceMonitor.sMonitorMaxCount > mFlingFpsCount) {
                    onTouchDown(event, curTime, mOnLineMonitor.mActivityLifecycleCallback.mDecorView);
                    mEventCount = 0;
                    mBadEventCount = 0;
                    mEventUsedTime = 0;
                    mMaxDelayedTime = 0;
                }
                break;
        }
        // The delegate's dispatch is timed: a dispatch of 12 ms counts as slow because it reaches
        // the 10 ms limit.
        boolean ret = mDelegat.dispatchTouchEvent(event);
        if (mOnLineMonitor != null && (PerformanceMonitor.sMonitorMaxCount > mDragFpsCount
                || PerformanceMonitor.sMonitorMaxCount > mFlingFpsCount)) {
            // The monitor's ANR check time is set to the time of each touch, taken before
            // dispatch.
            mOnLineMonitor.mCheckAnrTime = curTime;
            mLastTouchTime = curTime; // 每次触摸事件都会更新
            long independentCost = (System.currentTimeMillis() - curTime);
            mEventCount++;
            mEventUsedTime += independentCost;
            if (mMaxDelayedTime < independentCost) {
                mMaxDelayedTime = independentCost;
            }
            if (independentCost >= 10) {
                mBadEventCount++;
            }
        }
        if (ret) { // 传递了触摸事件给子view才处理up事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsFirstMove) { // 每次触摸，只会检测一次滑动的情况
                        if (PerformanceMonitor.sMonitorMaxCount > mDragFpsCount
                                || PerformanceMonitor.sMonitorMaxCount > mFlingFpsCount) {
                            if (mHasMoved) {
                                mIsFirstMove = false; // 发生了滑动才将它置为false
                                onTouchFirstMove(event, curTime);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel act only while a drag or fling is in progress.
                    if (mIsTouchDownMode || mIsFlingStart) {
                        onTouchUp(curTime);
                    }
            }
        } else {
            // An event the delegate did not consume ends drag mode without a commit.
            mIsTouchDownMode = false;
        }
        return String.valueOf(ret);
    }

    /**
     * Both overrides return false, so the detector only records that movement happened.
     */
    class MyGestureDetector extends  GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mHasMoved = true;
            return false;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mHasMoved = true;
            return false;
        }
    }
    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        mIsActivityPaused = false;
    }

    /**
     * Clears per-activity totals and the current gesture counters. mIsActivityPaused blocks
     * findSmoothView until the activity resumes.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        mViewName = null;
        mFrameStartTime = 0;
        mFrameEndTime = 0;
        mNeedScrollView = false;
        mTouchCount = 0;
        mLastSmoothView = null;
        mActivityTotalSmCount = 0;
        mActivityTotalBadSmCount = 0;
        mActivityTotalSmUsedTime = 0;
        mActivityDragFlingCount = 0;
        mActivityTotalSmLayoutTimes = 0;
        mActivityTotalBadSmUsedTime = 0;
        mDrawTimesOnFling = 0;
        mDrawTimesOnDrag = 0;
        mTotalTimeOnFling = 0;
        mMaxSMInterval = 0;
        mBadSmCount = 0;
        mTotalSmCount = 0;
        mTotalBadSmTime = 0;

        mIsActivityPaused = true;
    }

    /**
     * mFetchSmoothView stays set after the map is cleared, so later touches do not rescan until
     * onActivityCreated, or until a drag commits without finding a view.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        mWeakSmoothViewMap.clear();
        mLastSmoothView = null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onGlobalLayout() {

    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    /**
     * An active fling is committed first, because the resets below would otherwise zero its
     * statistics. The method then starts a fresh drag measurement and scans the decor view once if
     * it has not been scanned yet.
     */
    @SuppressLint("NewApi")
    void onTouchDown(MotionEvent event, long curTime, View decorView ) {
        if (mIsFlingStart) {
            stopSmoothSmCalculate();
        }
        mIsTouchDownMode = true;
        mLastTouchDownTime = curTime;
        mDrawTimesOnDrag = 0;
        mDrawTimesOnFling = 0;
        mMaxDelayTimeOnFling = 0;
        mTotalTimeOnFling = 0;
        mTouchCount++;
        mIsFlingStart = false;
        mFrameStartTime = 0;
        mFrameEndTime = 0;
        mNeedScrollView = false;
        mTotalSmCount = 0;
        mTotalBadSmTime = 0;
        mBadSmCount = 0;
        mMaxSMInterval = 0;
        if (mOnLineMonitor != null) {
            mOnLineMonitor.mLayoutTimes = 0;
        }
        if (PerformanceMonitor.sApiLevel >= 16) {
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
        }
        if (!mFetchSmoothView) {
            if (decorView != null) {
                mDepth = 0;
                addSmoothView(decorView, 0);
                mFetchSmoothView = true;
            }
        }
    }
    protected void onTouchFirstMove(MotionEvent event, long curTime) {
        mNeedScrollView = true;
        findSmoothView(event);
    }
    /**
     * Commits the drag when it drew more than MIN_FRAME_COUNT times. It then removes the callback
     * and always starts fling timing, which posts the callback again.
     */
    @SuppressLint("NewApi")
    void onTouchUp(long curTime) {
        mIsTouchDownMode = false; // 相当于onTouchMoveFinish，但是对于多指触摸比较复杂
        if (mDrawTimesOnDrag > MIN_FRAME_COUNT) {
            commitActivityDragFps(mOnLineMonitor.mActivityName, mEventCount, mBadEventCount, mEventUsedTime, mMaxDelayedTime, mDrawTimesOnDrag, curTime, mLastSmoothView);
            // If no scrollable view was found, the next down rescans the decor tree.
            if (mLastSmoothView == null) {
                mFetchSmoothView = false;
            }
        }
        if (PerformanceMonitor.sApiLevel >= 16) {
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        }
        startSmCalculate();
    }
    /**
     * Walks the tree depth first, giving children their parent's depth plus one: for example,
     * decor at 0, content at 1, RecyclerView at 2. mDepth records the deepest ViewGroup reached.
     */
    void addSmoothView(View view, int depth) {
        if (isSmoothView(view)) {
            mWeakSmoothViewMap.put(view, depth);
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            if (mDepth < depth) {
                mDepth = depth;
            }
            int cc = parent.getChildCount();
            for (int i = 0; i < cc; i++) {
                addSmoothView(parent.getChildAt(i), depth + 1);
            }
        }
    }
    /**
     * If the first check throws, for example because a support-library class cannot be loaded, the
     * second check uses framework classes only.
     */
    public boolean isSmoothView(View view) {
        boolean rst = false;
        try {
            if (view instanceof AbsListView
                    || view instanceof RecyclerView
                    || view instanceof ViewPager
                    || view instanceof ScrollView
                    || view instanceof HorizontalScrollView
                    || view instanceof WebView) {
                rst = true;
            }
        } catch (Throwable t) {
            if (view instanceof AbsListView
                    || view instanceof ScrollView
                    || view instanceof HorizontalScrollView
                    || view instanceof WebView) {
                rst = true;
            }
        }
        return rst;
    }
}
