/*
 * Watches an Android app's runtime health. Activity lifecycle, touch, layout and memory callbacks
 * arrive on the main thread, while a monitor HandlerThread samples CPU, /proc scheduler, thread,
 * heap and GC statistics, and a second HandlerThread captures the main-thread stack every 200 ms
 * while shouldDumpStack is set. Main-thread events stamp shared fields such as mCheckAnrTime and
 * the create, resume and idle times, and the monitor thread turns these into cold boot, page load,
 * lag, fps and ANR reports through ReportManager. ANR detection posts a probe to the front of the
 * main queue and treats more than 5000 ms without main-thread progress as a stall. Scores from
 * CalculateScoreImpl tune the sampling interval and the cold boot tolerance, and five minutes
 * after background is confirmed the monitor drops all pending work until an activity returns.
 * start() must be called to launch both threads, and their handlers stay null until the loopers
 * are prepared.
 */
package com.lanrovan.android.monitorsdk.performance;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.lanrovan.android.monitorsdk.ActivityLifeCycleCallback;
import com.lanrovan.android.monitorsdk.ExceptionProcessor;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.anr.AnrError;
import com.lanrovan.android.monitorsdk.data.ActivityInfo;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.interfaces.IMonitorEventObserver;
import com.lanrovan.android.monitorsdk.performance.data.CpuStat;
import com.lanrovan.android.monitorsdk.performance.data.DeviceInfo;
import com.lanrovan.android.monitorsdk.performance.data.IOStat;
import com.lanrovan.android.monitorsdk.performance.data.MemoryStat;
import com.lanrovan.android.monitorsdk.performance.data.SmStat;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.android.monitorsdk.utils.ToastUtil;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上性能监控
 * 有启动/内存/cpu/anr/流畅度等监控
 * 有activity的加载耗时检测
 */
public class PerformanceMonitor implements IMonitorEventObserver {

    private static final String TAG = PerformanceMonitor.class.getSimpleName();

    /**
     * Context used for system services, toasts and package-name checks; it starts as the
     * Application passed to the constructor and is replaced by mApplicationContext when component
     * callbacks are registered, so the same context later unregisters them.
     */
    private volatile Context mContext;
    /**
     * Filled from the first created activity and refreshed when leaving full background;
     * registerComponentCallbacks does nothing while it is null.
     */
    public volatile Context mApplicationContext;

    /**
     * Lifecycle dispatcher this monitor registers with; its mStartCounter at 0 in
     * onActivityStopped is what marks the app as gone to background.
     */
    public ActivityLifeCycleCallback mActivityLifecycleCallback;

    /**
     * Set by the constructor to an OnlineMonitor folder under MonitorSDK.sPropertyFilePath, and
     * left unchanged when that path is null.
     */
    public static String sOnLineMonitorFileDir;

    /**
     * Supplies the core count, the CPU and GPU maximum frequencies and the input for the device
     * score; the constructor creates it when not already set.
     */
    public HardWareInfoGetterImpl mHardWareInfo;

    /**
     * Produces the device, system and process scores; while it is null the evaluate methods leave
     * every score untouched.
     */
    private CalculateScoreImpl mEvaluateScore;


    /**
     * 拖动/滑动帧率的最大监控次数
     */
    public static int sMonitorMaxCount = 20;

    /**
     * Read once when the class loads and compared with version codes before level-dependent APIs
     * are called.
     */
    public static int sApiLevel = Build.VERSION.SDK_INT;

    /**
     * Base for the monitor thread's priority; on devices scoring below 60 that thread sets itself
     * to this value plus 1, which on Android means a lower scheduling priority.
     */
    public static int sThreadPriorty = android.os.Process.THREAD_PRIORITY_DEFAULT;

    /**
     * 判定anr的消息
     */
    public static final int MSG_CHECK_ANR = 5;

    public static final int MSG_TO_STOP_LOAD = 6;
    /**
     * 获取系统信息
     */
    public static final int MSG_GET_SYSTEM_INFO = 2;
    /**
     * 系统空暇时间
     */
    public static final int MSG_EMPTY_ON_IDEL = 1;

    /**
     * Handled on the monitor thread: in background it starts the path to full background, in
     * foreground it rescores and retunes the check intervals.
     */
    public static final int MSG_CHECK_APP_IMPORTANCE = 8;

    /**
     * Posted 300000 ms (five minutes) after background is confirmed; unless back2ForeChanged or
     * startPerformanceMonitor removes it first, it switches the monitor into full background.
     */
    public static final int MSG_ON_BACKBROUND = 11;

    /**
     * Carries an AnrError in msg.obj; its handler calls reportAnr, which sleeps and blocks the
     * monitor thread for many seconds.
     */
    public static final int MSG_GET_ANR_TRACE_TXT = 17;

    /**
     * Reschedules itself every 200 ms on the stack-dump thread while shouldDumpStack is set and
     * the app is in the foreground.
     */
    public static final int MSG_DUMP_STACK = 18;

    /**
     * Sent to the main-thread handler when startPerformanceMonitor finds no monitor handler yet,
     * so the call is retried from the main looper.
     */
    public static final int MSG_ON_START_MONITOR = 14;

    public static final int MSG_ON_CHECK_ACTIVITY_LOAD = 16;

    /**
     * Activity创建时间
     */
    public long mActivityCreateTime;
    /**
     * activity记录，用于判断首次加载
     */
    private Map<String, ActivityInfo> mActivityInfos = new HashMap<>();

    /**
     * Read on the stack-dump thread to decide whether to keep capturing; the full background
     * handler clears it.
     */
    public volatile boolean shouldDumpStack = false;

    /**
     * Class name of the most recently created or resumed activity; lag reports use it as the page
     * name and getCpuInfo tags the process CPU peak with it.
     */
    public String mActivityName;

    /**
     * Resolved once on the monitor thread through the internal dimension resource; 75 is used if
     * the reflection or the resource lookup fails.
     */
    public int mStatusBarHeight;

    /**
     * The three maxima are doubles only because getCpuInfo updates them with Math.max against int
     * counts; clear() does not reset them.
     */
    public double mMaxThreadCount = 0;

    public double mMaxRuntimeThreadCount = 0;

    public double mMaxRunningThreadCount = 0;

    /**
     * mThreadCount comes from ProcessCpuTracker, mRuntimeThreadCount and mRunningThreadCount from
     * getThreadStat; mOldThreadCount holds the previous sample.
     */
    public int mThreadCount;
    public int mOldThreadCount;
    public int mRuntimeThreadCount;
    public int mRunningThreadCount;
    /**
     * mMajorFault is the tracker's latest major fault count and mOldMajorFault the previous
     * sample's value; clear() zeroes only the old value.
     */
    public int mMajorFault;
    public int mOldMajorFault;

    public float mCpuMaxFreq;

    public short mCpuProcessCount;

    /**
     * Null when the service lookup fails; then the constructor skips all sampling and getMemInfo
     * skips the system memory figures.
     */
    private ActivityManager mActivityManager;

    /**
     * Used to build the /proc/<pid>/sched path read by getIoWaitAndLoadAvg.
     */
    public int mMyPid = android.os.Process.myPid();

    /**
     * Both are set by calculateSystemCheckValue from the scores; mCpuCheckIntervalControl is the
     * minimum gap in ms between two system samples and is tripled while in background.
     */
    int mIdleCheckIntervalControl = 100;
    int mCpuCheckIntervalControl = 2000;
    /**
     * Stays -1 until the first activity is created, which makes the cold boot judgement run once
     * per process.
     */
    private long mFirstActivityTime = -1L;
    /**
     * 冷启动误差时间
     */
    private long mColdBootOffsetTime = 1000;
    /**
     * Caches a positive result of isBootCorrect; a false result is computed again on each call.
     */
    private boolean mIsBootCorrect = false;

    /**
     * Bound to the monitor thread's looper and null until that thread's onLooperPrepared runs, so
     * callers check it before posting.
     */
    public Handler mThreadHandler;
    /**
     * Bound to the stack-dump thread's looper and null until that thread is prepared.
     */
    public Handler mThreadHandler2;
    /**
     * 后台CPU占用超过阈值的次数
     */
    public int mBgCpuTresholdCounter;
    /**
     * 是否处于后台
     */
    public volatile boolean mIsInBackGround;
    /**
     * 判断界面是否冷打开
     */
    public boolean mIsActivityColdOpen = true;
    /**
     * 可用内存
     */
    public long mAvailMemory;
    /**
     * android字段 系统是否处于低内存运行
     */
    public boolean mIsLowMemroy;
    /**
     * 设备总内存(MB)
     */
    public long mDeviceTotalMemory;

    /**
     * A negative value marks that no sched baseline exists yet; the first successful read in
     * getIoWaitAndLoadAvg fills the Init, Last and Old fields.
     */
    public int mPidIoWaitSumInit = -1;
    public int mPidIoWaitCountInit;

    /**
     * mPidPerCpuLoad is the latest avg_per_cpu value from the sched file; the Init, Avg and Last
     * variants hold its first value, the running average of the current window and the average
     * saved at pause.
     */
    public float mPidPerCpuLoad;
    public float mPidPerCpuLoadInit;
    public float mPidPerCpuLoadAvg;
    /**
     * The Old fields hold the values from before the current getCpuInfo call; mPidIoWaitCount and
     * mPidIoWaitSum are the latest iowait_count and iowait_sum read.
     */
    public int mPidIoWaitSumOld;
    public int mPidIoWaitCountOld;
    public int mPidIoWaitCount;
    public int mPidIoWaitSum;
    public float mPidExeRunTime;
    /**
     * 最后统计的pid cup负载
     */
    public float mPidPerCpuLoadLast;
    // 最后统计的iowait数据
    public int mPidIoWaitCountStart;
    /**
     * Written at each pause and copied into mPidIoWaitCountStart when the next averaging window
     * starts.
     */
    public int mPidIoWaitCountLast;
    public int mPidIoWaitSumStart;
    public int mPidIoWaitTotal;
    public int mPidIoWaitSumAvg;
    public float mPidPerCpuLoadStart;

    /**
     * True after MSG_ON_BACKBROUND ran; while set, MSG_GET_SYSTEM_INFO does nothing, and
     * back2ForeChanged clears it and restarts monitoring.
     */
    private boolean mIsFullInBackGround;
    /**
     * Heap limits in MB from getMemoryClass and getLargeMemoryClass; mMaxCanUseMemory takes the
     * one matching MonitorSDK.sIsLargeHeap and is the divisor for heap use percentages.
     */
    public int mJavaHeapLimitMemory;
    public int mJavaHeapLimitLargeMemory;
    public String mOpenGlVersion;
    public int mMaxCanUseMemory;
    /**
     * Set when /proc/<pid>/sched is missing; the read is still attempted on each sample.
     */
    public boolean mFileSchedIsNotExists;
    /**
     * 开始记录是gc次数
     */
    public int mStartGcCount;
    /**
     * GC baselines copied from the running totals in clear(), so the memory stat reports GC counts
     * per page.
     */
    public long mStartBlockingGCTime;
    /**
     * 开始记录阻塞gc次数
     */
    public int mStartBlockingGCCount;
    /**
     * Number of running services, limited by the 200 passed to getRunningServices.
     */
    public int mRunningService;
    /**
     * 当前App的进程重要性级别
     */
    private int mAppProgressImportance;

    /**
     * The main thread's queue, captured from the thread that runs the first onActivityCreated; the
     * idle handler is added to and removed from it.
     */
    private MessageQueue mMessageQueue;

    /**
     * 首次获取idle，用于判断第一次idle时间
     */
    private boolean mIsIdleGeted;

    /**
     * Latest onTrimMemory level; back2ForeChanged resets it to 0 when it was
     * TRIM_MEMORY_UI_HIDDEN.
     */
    public int mTrimMemoryLevel;


    /**
     * Created on the first onActivityCreated; onDispatchTouchEvent uses it without a null check,
     * so touch events are expected only after an activity was created.
     */
    public SmoothCalculate mSmoothCalculate;
    /**
     * 启动路径中当前Activity的序号
     */
    private int mBootActivityIndex;
    /**
     * Becomes true once the boot activity sequence ends, matched or not; after that no boot report
     * is made.
     */
    private boolean mIsBootFinished;


    /**
     * Activity恢复时间
     */
    private long mActivityResumeTime;
    /**
     * 记录Activity的Idle时间
     */
    private long mActivityIdleTime;
    /**
     * Time of the first idle callback of the current page; the idle handler later turns it into an
     * offset from create or resume.
     */
    private long mActivityIdleFistTime;

    /**
     * Created on the first onActivityCreated with the no-argument Handler constructor, so it runs
     * on that thread's looper, the main one.
     */
    private Handler mHandler;

    /**
     * -1 until getProgressServiceCount stores its first process count here.
     */
    private int mInitRunningProgress = -1;


    /**
     * True while a probe sent to the main thread is outstanding; the main handler clears it when
     * the probe runs in time.
     */
    private volatile boolean mIsCheckAnrStat;
    /**
     * Last time the main thread showed progress; touch, layout, idle, lifecycle and memory
     * callbacks all move it forward, and the ANR check measures silence against it.
     */
    public volatile long mCheckAnrTime;
    /**
     * 设备总体分数
     */
    public short mDevicesScore;
    //系统运行分数
    private short mSystemRunningScore;
    /**
     * Min, max and first system running scores; the first positive score seeds all three, and
     * clear() resets only the counter and total behind the average.
     */
    private short mMaxSystemRunningScore;
    private short mMinSystemRunningScore;
    private short mFirstSystemRunningScore;
    private int mSysScoreTestCounter;
    private int mSystemRunningTotalScore;
    public short mAvgSystemRunningScore;
    //进程运行分数
    private short mMyPidScore;
    /**
     * Process score statistics kept by evaluatePidPerformance; mMinPidRunningScore uses 0 as its
     * unset marker.
     */
    private short mAvgMyPidScore;
    private short mMaxPidRunningScore;
    private short mMinPidRunningScore;
    private int mMyPidScoreTestCounter;
    private int mMyPidTotalScore;

    /**
     * Filled from /proc/<pid>/sched; the Current fields receive the previous wait_sum and
     * sum_exec_runtime values before each read overwrites them.
     */
    public float mPidCurrentWaitCount;
    public float mPidWaitCount;
    public float mPidCurrentWaitSum;
    public float mPidWaitSum;
    public float mPidWaitMax;

    /**
     * 系统负载
     */
    public float[] mSystemLoadAvg;
    /**
     * Counts global layouts since the last ACTION_DOWN.
     */
    public short mLayoutTimes;
    /**
     * 进程当前CPU占用
     */
    public int mMyPidCPUPercent;
    /**
     * 系统总cup占用
     */
    public int mSysCPUPercent;
    /**
     * 总共调用了几次
     */
    public int mSysGetCounter;
    /**
     * 进程CPU统计
     */
    public ProcessCpuTracker mProcessCpuTracker = new ProcessCpuTracker(android.os.Process.myPid());
    /**
     * 系统总占用，累计，除于次数得出平均
     */
    public int mTotalSysCPUPercent;
    /**
     * Running averages and peaks built in getCpuInfo; the averages restart when clear() zeroes
     * mSysGetCounter, the peaks are kept.
     */
    public int mSysAvgCPUPercent;
    public int mSysMaxCPUPercent;
    /**
     * 自己进程CPU占用，累计，除于次数得出平均
     */
    public int mTotalMyPidCPUPercent;
    public int mMaxMyPidCPUPercent;
    /**
     * Activity that was current when the process CPU peak was recorded.
     */
    public String mMaxMyPidCPUActivity;
    /**
     * 累计的io等待时间
     */
    public int mTotalIOWaitTime;
    public int mMyAvgPidCPUPercent;
    /**
     * 平均系统等待io时间
     */
    public int mAvgIOWaitTime;
    /**
     * Time of the last system sample; clear() sets it to 0 so the first sample on the next page is
     * not throttled.
     */
    public long mLastCPUCheckTime;
    /**
     * 是否初始化过第一次activiti
     */
    public boolean mIsInitedActivity = false;
    public long mLastMemroyCheckTime;
    /**
     * Notified after a boot report, with the launch time and the boot duration.
     */
    private IAppBootListener mListener;
    /**
     * Reset at each page load start and counted up once for every sample whose relative IO wait
     * time is above 0.
     */
    public int mIoWiatCount;

    /**
     * MB left between mMaxCanUseMemory and the Java heap's current total size.
     */
    public int mRemainAvailMemory;

    public int mTotalGcCount;
    /**
     * 阻塞gc次数
     */
    public int mBlockingGCCount;
    public long mTotalBlockingGCTime;

    /**
     * The Java heap's current total size as a percent of mMaxCanUseMemory.
     */
    public long mTotalUsedMemoryPercent;
    /**
     * java堆占用
     */
    public long mDalvikMax, mDalvikFree, mDalvikAllocated;
    /**
     * ndk堆占用
     */
    public long mNativeHeapSize, mNativeHeapAllocatedSize;
    /**
     * Proportional set size from Debug.getPss, converted from KB to MB.
     */
    public long mTotalUsedMemory;
    /**
     * Reused for every getMemoryInfo call rather than allocated per sample.
     */
    private ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();

    /**
     * The stat objects gather the latest values; getBaseData serialises the CPU and memory ones
     * into each report.
     */
    private CpuStat mCpuStat = new CpuStat();
    private IOStat mIOStat = new IOStat();
    private MemoryStat mMemroyStat = new MemoryStat();
    /**
     * Replaced by a fresh instance in the constructor; it is the callback registered with and
     * unregistered from mContext.
     */
    private ComponentCallbacks mMyCallback = new MyCallback();
    DeviceInfo mDeviceInfo = new DeviceInfo();
    /**
     * Runs on the main thread whenever its queue is idle and measures how long after the page was
     * created or resumed the thread stayed idle for a full second.
     */
    MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            // Returning false removes this registration; the 10 ms MSG_EMPTY_ON_IDEL message
            // re-adds it, so idle moments are sampled no more often than about every 10 ms.
            boolean retValue = false;
            if (!mIsIdleGeted) {
                long curTime = System.currentTimeMillis();
                mCheckAnrTime = curTime;
                if (mActivityIdleTime == 0) {
                    mActivityIdleTime = curTime;
                    mActivityIdleFistTime = curTime;
                } else {
                    // The last idle time only advances in steps of at least 100 ms: idles at 1300,
                    // 1350 and 1420 leave it at 1300 and then move it to 1420.
                    if (curTime - mActivityIdleTime >= 100) {
                        mActivityIdleTime = curTime;
                    }
                }
                // Worked example: a cold open created at 1000 with a first idle at 1300 and a
                // later idle at 2350 has a span of 1050 ms, so the stored values become offsets
                // 1350 and 300 from creation.
                if (mActivityIdleTime - mActivityIdleFistTime >= 1000) {
                    // 空闲持续超过1000ms，换算成相对创建/恢复时间的空闲时间
                    mHandler.removeMessages(MSG_EMPTY_ON_IDEL);
                    if (!mIsActivityColdOpen) {
                        mActivityIdleTime = mActivityIdleTime - mActivityResumeTime;
                        mActivityIdleFistTime = mActivityIdleFistTime - mActivityResumeTime;
                    } else {
                        mActivityIdleTime = mActivityIdleTime - mActivityCreateTime;
                        mActivityIdleFistTime = mActivityIdleFistTime - mActivityCreateTime;
                    }
                    // Once set, later calls return true and keep the handler registered without
                    // doing more work until a new page clears the flag.
                    mIsIdleGeted = true;
                    Log.d(TAG, "idle");
                    if (mThreadHandler != null) {
                        // A system sample 200 ms after the idle point captures CPU and memory once
                        // the page has settled.
                        mThreadHandler.sendEmptyMessageDelayed(MSG_GET_SYSTEM_INFO, 200);
                    }
                } else {
                    // Not idle long enough yet: this registration is dropped and comes back in 10
                    // ms through the main handler.
                    mHandler.sendEmptyMessageDelayed(MSG_EMPTY_ON_IDEL, 10);
                    retValue = false;
                }
            } else {
                retValue = true;
            }
            return retValue;
        }
    };
    /**
     * 运行中的进程数
     */
    public int mRunningProgress;

    /**
     * Sum of avg_per_cpu samples in the current window, divided by the sample count in getCpuInfo.
     */
    public float mPidPerCpuLoadTotal;


    /**
     * 测试用的构造函数
     */
    @VisibleForTesting
    public PerformanceMonitor() {
    }

    /**
     * Order matters here: the hardware info and the reflective thread-stats method must exist
     * before the first getCpuInfo, and scores must be computed before calculateSystemCheckValue
     * reads them.
     */
    public PerformanceMonitor(Application app, ActivityLifeCycleCallback activityLifeCycleCallback) {
        mContext = app;
        // ExceptionProcessor receives a runnable that installs a ProxyPrinter as the main looper's
        // message logger; a FileNotFoundException from its constructor leaves the old printer and
        // mWeakPrinter unchanged.
        new ExceptionProcessor().init(this, new Runnable() {
            @Override
            public void run() {
                try {
                    ProxyPrinter proxyPrinter = new ProxyPrinter(PerformanceMonitor.this);
                    Looper.getMainLooper().setMessageLogging(proxyPrinter);
                    mWeakPrinter = new WeakReference<>(proxyPrinter);
                } catch (FileNotFoundException e) {
                }
            }
        });
        mActivityLifecycleCallback = activityLifeCycleCallback;
        // From here on, lifecycle, touch, layout and draw events reach this object.
        mActivityLifecycleCallback.registerObserver(this);
        if (MonitorSDK.sPropertyFilePath != null) {
            sOnLineMonitorFileDir = MonitorSDK.sPropertyFilePath + "/OnlineMonitor";
            File onlineDir = new File(sOnLineMonitorFileDir);
            if (!onlineDir.exists()) {
                onlineDir.mkdir();
            }
        }

        if (mHardWareInfo == null) {
            mHardWareInfo = new HardWareInfoGetterImpl(this, mContext);
        }
        if (mEvaluateScore == null) {
            mEvaluateScore = new CalculateScoreImpl();
        }
        // The DDM thread stats method is looked up reflectively; if it cannot be found
        // mThreadStats stays null and getThreadStat returns at once.
        try {
            Class<?> ddmClass = Class.forName("org.apache.harmony.dalvik.ddmc.DdmVmInternal");
            mThreadStats = ddmClass.getMethod("getThreadStats");
        } catch (Exception e) {
        }
        mCpuProcessCount = (short) mHardWareInfo.getCpuCore();
        mCpuMaxFreq = mHardWareInfo.getMaxCpuFreq();
        mDeviceInfo.cpuMaxFreq = mCpuMaxFreq;
        long gpuFreq = mHardWareInfo.getMaxGpuFreq();
        mDeviceInfo.gpuMaxFreq = gpuFreq;
        mDeviceInfo.cpuProcessCount = mCpuProcessCount;
        mMyCallback = new MyCallback();
        mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            // The tracker gets the core count and is updated once here, before getCpuInfo updates
            // it again.
            mProcessCpuTracker.mCpuCount = mCpuProcessCount;
            mProcessCpuTracker.update();
            getProgressServiceCount();
            getCpuInfo();
            mActivityManager.getMemoryInfo(mMemoryInfo);
            mJavaHeapLimitMemory = mActivityManager.getMemoryClass();
            mJavaHeapLimitLargeMemory = mActivityManager.getLargeMemoryClass();
            mOpenGlVersion = mActivityManager.getDeviceConfigurationInfo().getGlEsVersion();
            if (MonitorSDK.sIsLargeHeap) {
                mMaxCanUseMemory = mJavaHeapLimitLargeMemory;
            } else {
                mMaxCanUseMemory = mJavaHeapLimitMemory;
            }
            // totalMem exists from API 16; below that, or if reading it throws, the total comes
            // from /proc/meminfo through getTotalMemFromFile.
            if (sApiLevel >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        mDeviceTotalMemory = mMemoryInfo.totalMem / 1024 / 1024;
                    }
                } catch (Throwable e) {
                    mDeviceTotalMemory = getTotalMemFromFile() / 1024;
                }
            } else {
                mDeviceTotalMemory = getTotalMemFromFile() / 1024;
            }
            mAvailMemory = mMemoryInfo.availMem / 1024 / 1024;
            mIsLowMemroy = mMemoryInfo.lowMemory;
            mMemroyStat.maxCanUseMemory = mMaxCanUseMemory;
            mDeviceInfo.deviceTotalMemory = mDeviceTotalMemory;
            // With mAvgMyPidScore still 0 here, none of the tiers in calculateSystemCheckValue
            // match, so construction ends with the slowest settings: 300, 6000 ms and a 2000 ms
            // cold boot tolerance.
            evaluateSystemPerformance();
            calculateSystemCheckValue();
        }
    }

    /**
     * 显示提示
     *
     * @param string
     */
    public void showToast(String string) {
        ToastUtil.showToast(mContext, string);
    }

    /**
     * 根据系统的各个指标调整比较关键的检测的检测值
     */
    private void calculateSystemCheckValue() {
        // Tiers are tested top-down and the first match wins; device 90, system 75 and process
        // average 72 fail the first tier and take the second, 100 and 3500 ms, keeping the current
        // cold boot tolerance. A first system score and process average both above 50 with no tier
        // matched leaves every value as it was.
        if (mDevicesScore >= 85 && mSystemRunningScore >= 85 && mAvgMyPidScore >= 70) {

            mIdleCheckIntervalControl = 80;
            mCpuCheckIntervalControl = 3000;
        } else if (mDevicesScore >= 85 && mSystemRunningScore >= 70 && mAvgMyPidScore >= 70) {

            mIdleCheckIntervalControl = 100;
            mCpuCheckIntervalControl = 3500;
        } else if (mDevicesScore >= 60 && mSystemRunningScore >= 70 && mAvgMyPidScore >= 70) {

            mIdleCheckIntervalControl = 200;
            mCpuCheckIntervalControl = 4000;
            mColdBootOffsetTime = 1200;
        } else if (mDevicesScore >= 60 && mSystemRunningScore >= 60 && mAvgMyPidScore >= 60) {

            mIdleCheckIntervalControl = 250;
            mCpuCheckIntervalControl = 4500;
            mColdBootOffsetTime = 1200;
        } else if (mDevicesScore >= 50 && mSystemRunningScore > 60 && mAvgMyPidScore > 60) {

            mIdleCheckIntervalControl = 250;
            mCpuCheckIntervalControl = 5000;
            mColdBootOffsetTime = 1500;
        } else if (mDevicesScore >= 50 && mSystemRunningScore >= 60 && mAvgMyPidScore >= 60) {

            mIdleCheckIntervalControl = 300;
            mCpuCheckIntervalControl = 5500;
            mColdBootOffsetTime = 1500;
        } else if (mFirstSystemRunningScore > 50 && mAvgMyPidScore > 50) {
        } else {

            //50分以下
            mIdleCheckIntervalControl = 300;
            mCpuCheckIntervalControl = 6000;
            mColdBootOffsetTime = 2000;

        }
    }


    /**
     * Reads only the first line of /proc/meminfo, strips the MemTotal label, the kB unit and
     * spaces, and divides the kB figure by 1024; "MemTotal: 3906724 kB" gives 3815. Any read or
     * parse error returns 1024, and an empty file returns 0.
     */
    private int getTotalMemFromFile() {
        int total = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader mReader = new BufferedReader(localFileReader);
            String mReadContent = mReader.readLine();
            mReader.close();
            if (mReadContent != null) {
                String mTotalStr = mReadContent.replace("MemTotal:", "").replace("kB", "").replace(" ", "");
                total = Integer.parseInt(mTotalStr);
            }
            total /= 1024;
        } catch (Exception e) {
            total = 1024;
        }
        return total;
    }


    /**
     * Starts both handler threads; their onLooperPrepared methods create the handlers and kick off
     * sampling. Thread.start on an already started thread throws IllegalThreadStateException, so a
     * second call fails.
     */
    public void start() {
        Log.d(TAG, "start");
        if (mHandlerThread != null) {
            mHandlerThread.start();
        }
        if (mHandlerThread2 != null) {
            mHandlerThread2.start();
        }
    }

    /**
     * Called on the monitor thread right after mThreadHandler exists: it posts the first system
     * sample at once and resolves the status bar height if still unknown.
     */
    void onHandlerThreadPrepared() {

        if (mThreadHandler != null) {
            mThreadHandler.sendEmptyMessageDelayed(MSG_GET_SYSTEM_INFO, 0);
        }
        if (mStatusBarHeight == 0) {
            try {
                Class<?> resClass = Class.forName("com.android.internal.R$dimen");
                Object obj = resClass.newInstance();
                Field field = resClass.getField("status_bar_height");
                int statusBarId = Integer.parseInt(field.get(obj).toString());
                mStatusBarHeight = mContext.getResources().getDimensionPixelSize(statusBarId);
            } catch (Exception e) {
                mStatusBarHeight = 75;
            }
        }

    }

    /**
     * 开始检测
     */
    public void startPerformanceMonitor() {
        Log.d(TAG, "start monitor");
        // Drops a pending switch to full background and restarts the ANR checks 5000 ms out, with
        // the silence clock reset so time spent in background is not counted.
        if (mThreadHandler != null) {
            mThreadHandler.removeMessages(MSG_ON_BACKBROUND);
            mCheckAnrTime = System.currentTimeMillis();
            mThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_ANR, 5000);
        } else {

            // Without a monitor handler yet, the main handler posts MSG_ON_START_MONITOR and this
            // method runs again from the main looper.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_ON_START_MONITOR);
            }
        }
    }

    /**
     * 上报anr记录
     *
     * @param monitorType
     */
    public void reportAnr(String monitorType, final Throwable e) {

        // Runs on the monitor thread and blocks it: 50 rounds of getProcessesInErrorState with a
        // 200 ms sleep take about 10 seconds, and a match ends only the scan of that round's list.
        Log.d(TAG, "report");
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.ProcessErrorStateInfo> processes;
        for (int i = 0; i < 50; i++) {
            processes = activityManager.getProcessesInErrorState();
            if (processes != null && !processes.isEmpty()) {
                for (ActivityManager.ProcessErrorStateInfo process : processes) {
                    if (process != null) {
                        if (process.processName.equals(mContext.getPackageName()) || process.processName.contains(mContext.getPackageName())) {
                            break;
                        }
                    }
                }
            }
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException x) {
            }
        }
        FileInputStream fin;
        DataInputStream dataIO;
        File file = new File("/data/anr/traces.txt");
        StringBuffer sBuffer = null;
        int j = 0;
        Log.d(TAG, "check anr file");
        // Up to five reads of the first 101 lines of the ANR trace file, each followed by a 2000
        // ms sleep, until the text mentions the package name.
        if (file.exists()) {
            Log.d(TAG, "check anr file start" + j);
            while ((sBuffer == null || !sBuffer.toString().contains(mContext.getPackageName())) && j < 5) {
                sBuffer = new StringBuffer();
                try {
                    String strLine;
                    fin = new FileInputStream(file);
                    dataIO = new DataInputStream(fin);
                    int i = 0;
                    while ((strLine = dataIO.readLine()) != null && i <= 100) {
                        sBuffer.append(strLine + "\n");
                        i++;
                    }
                    dataIO.close();
                    fin.close();
                } catch (Exception e1) {
                }
                Log.d(TAG, "check anr file" + j);
                j++;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                }

            }
        }
        String anrtrace = null;
        if (sBuffer != null) {
            anrtrace = sBuffer.toString();
        }
        // A report is sent when no trace text was read or when the trace mentions the package; a
        // trace that names only other processes is logged as a false alarm.
        if (TextUtils.isEmpty(anrtrace) || anrtrace.contains(mContext.getPackageName())) {
            getCpuInfo();
            getMemInfo();
            final ReportData data = getBaseData();
            data.put(ReportField.MONITOR_TYPE, "appANR");
            // The main stack captured when the block was found, if passed in.
            Throwable anrError = e != null ? e : AnrError.NewMainOnly();
            if (!TextUtils.isEmpty(anrtrace)) {
                // The trace text is appended after the main stack, while the hash below is
                // computed from the stack alone.
                data.put(ReportField.STACK_TRACE, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE, anrError, null) + "\n\n" + anrtrace);
            } else {
                data.put(ReportField.STACK_TRACE, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE, anrError, null));
            }

            data.put(ReportField.STACK_TRACE_HASH, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE_HASH, anrError, null));
            // Extra fields: the error type passed in, plus the user id and platform from
            // SDKManager.
            Map<String, String> extendedMessage = new HashMap<>();
            extendedMessage.put("ERROR_TYPE", monitorType);
            extendedMessage.put("UID", String.valueOf(SDKManager.getInstance().getExtractor().getUserId()));
            extendedMessage.put("PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
            ReportManager.getInstance().report(MonitorField.MONITOR_ANR, data, extendedMessage);
            Log.d(TAG, "上报");
        } else {
            Log.d(TAG, "anr误报");
        }
    }

    /**
     * 进入前台配置
     */
    void registerComponentCallbacks() {
        Log.d(TAG, "register callbacks");
        // mContext is switched to the application context first, so MSG_ON_BACKBROUND unregisters
        // the callback from the same context; registration errors are ignored.
        if (mApplicationContext != null) {
            mContext = mApplicationContext;
            try {
                mContext.registerComponentCallbacks(mMyCallback);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // back2ForeChanged is called at the start and again at the end; the second call finds both
        // background flags already cleared unless they changed in between.
        back2ForeChanged();
        Log.d(TAG, "onCreate");
        mActivityName = activity.getClass().getName();
        mActivityCreateTime = System.currentTimeMillis();
        final ActivityInfo info;
        // The first creation of an activity class marks it for a load time report; a later
        // creation of the same class only refreshes its create time and reports nothing.
        if (null == mActivityInfos.get(mActivityName)) {
            info = new ActivityInfo();
            info.createTime = mActivityCreateTime;
            info.isFirstStart = true;
            info.shouldCountLoadTime = true;
            mActivityInfos.put(mActivityName, info);
        } else {
            info = mActivityInfos.get(mActivityName);
            info.createTime = mActivityCreateTime;
            info.isFirstStart = false;
            info.shouldCountLoadTime = false;
            mActivityInfos.put(mActivityName, info);
        }

        if (!mIsBootFinished) {
            // Only the first activity ends the cold boot checker and judges cold boot: a launch at
            // 10000 and a first activity at 10900 with a 1000 ms tolerance gives 900 ≤ 1000, so
            // the start counts as cold.
            if (mFirstActivityTime < 0) {
                if (MonitorSDK.sColdBootCheck != null) {
                    MonitorSDK.sColdBootCheck.stopChecker();
                    MonitorSDK.sColdBootCheck = null;
                }
                mFirstActivityTime = mActivityCreateTime;
                if (!MonitorSDK.sColdBoot && mActivityCreateTime - MonitorSDK.sLaunchTime <= mColdBootOffsetTime) {
                    MonitorSDK.sColdBoot = true;
                }
            }
            // Boot path check: each created activity is compared with the expected name at the
            // same position; a mismatch ends tracking without a report.
            if (mBootActivityIndex < MonitorSDK.sBootAcitvityCount) {
                String activityName = MonitorSDK.sBootActivityAry[mBootActivityIndex];
                if (activityName != null && activityName.equals(mActivityName)) {
                    MonitorSDK.sBootCorrectAry[mBootActivityIndex] = true;
                    mIsBootFinished = false;
                } else {
                    mIsBootFinished = true;
                }
            }
            mBootActivityIndex++;
            // Example: an expected path of two activities, both created in order, brings the index
            // to 2; if every slot is marked and the start was cold, now minus sLaunchTime is
            // reported as the boot time.
            if (!mIsBootFinished && mBootActivityIndex == MonitorSDK.sBootAcitvityCount) {
                //启动路径走完，检测路径是否完整并上报启动时间
                mIsBootFinished = true;
                if (isBootCorrect() && MonitorSDK.sColdBoot) {
                    long time = System.currentTimeMillis();
                    long useTime = time - MonitorSDK.sLaunchTime;
                    reportAppBoot(MonitorSDK.sLaunchTime, useTime);
                    Log.d(TAG, "boot time:" + useTime);
                }
            }
        }
        if (mSmoothCalculate == null) {
            mSmoothCalculate = new SmoothCalculate(this);
        }
        // Per-page idle tracking restarts; mIsIdleGeted false and cold open true make the idle
        // handler measure from this creation.
        mActivityIdleTime = 0;
        mActivityIdleFistTime = 0;

        if (mApplicationContext == null) {
            mApplicationContext = activity.getApplicationContext();
        }
        // Taken again after the bookkeeping above; idle offsets use this later value while
        // ActivityInfo.createTime keeps the earlier one.
        mActivityCreateTime = System.currentTimeMillis();


        if (mMessageQueue == null) {
            mMessageQueue = Looper.myQueue();
        }
        mIsIdleGeted = false;
        mIsActivityColdOpen = true;
        if (mThreadHandler != null) {
            // A sample 100 ms after creation, plus an immediate importance check when the last
            // known process importance was not foreground.
            mThreadHandler.sendEmptyMessageDelayed(MSG_GET_SYSTEM_INFO, 100);
            if (mAppProgressImportance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                mThreadHandler.removeMessages(MSG_CHECK_APP_IMPORTANCE);
                mThreadHandler.sendEmptyMessage(MSG_CHECK_APP_IMPORTANCE);
            }
        }
        // The idle handler can only run after this callback returns, by which time mHandler below
        // exists.
        mMessageQueue.addIdleHandler(mIdleHandler);
        // Created once on the main thread; the silence clock is reset together with it.
        if (mHandler == null) {
            mHandler = new MainThreadHandler();
            mCheckAnrTime = System.currentTimeMillis();
        }
        back2ForeChanged();
        onActivityLoadStart(mActivityCreateTime);
    }

    /**
     * Load reports carry the latest system and process scores on top of the base device data.
     */
    private void reportActivityLoad(String activityName, long cost) {
        ReportData data = getBaseData();
        getBasePerformanceData(data);
        data.put(ReportField.MONITOR_TYPE, "pageLoad");
        data.put(ReportField.COST_TIME, String.valueOf(cost));
        data.put(ReportField.PAGE_NAME, activityName);
        Log.d(TAG, "activity:" + activityName + " load time:" + cost);
        ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
    }

    /**
     * Returns false while MonitorSDK.sBootCorrectAry is null, and true only when every slot was
     * marked by a matching activity.
     */
    private boolean isBootCorrect() {
        if (MonitorSDK.sBootCorrectAry == null) {
            return false;
        }
        if (mIsBootCorrect) {
            return mIsBootCorrect;
        }
        for (int i = 0; i < MonitorSDK.sBootCorrectAry.length; i++) {
            if (!MonitorSDK.sBootCorrectAry[i]) {
                return false;
            }
        }
        mIsBootCorrect = true;
        return mIsBootCorrect;
    }

    /**
     * Base payload for every report: API level and the current CPU and memory stat strings as
     * JSON, plus the device score; a JSONException keeps whatever was put before it.
     */
    private ReportData getBaseData() {
        final ReportData data = new ReportData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("system_version", sApiLevel);
            jsonObject.put("cpuState", mCpuStat.toCPUString());
            jsonObject.put("memoryState", mMemroyStat.toMemoryString());
        } catch (JSONException e) {

        }

        data.put(ReportField.DEVICE_INFO, jsonObject.toString());
        data.put(ReportField.DEVICE_SCORE, "" + mDevicesScore);
        return data;
    }

    /**
     * Adds the latest, not averaged, system and process scores.
     */
    private void getBasePerformanceData(ReportData data) {
        data.put(ReportField.SYSTEM_RUNNING_SCORE, "" + mSystemRunningScore);
        data.put(ReportField.PROCESS_RUNNING_SCORE, "" + mMyPidScore);
    }

    /**
     * The listener is called after the report is handed to ReportManager.
     */
    private void reportAppBoot(long stime, long costTime) {
        ReportData data = getBaseData();
        getBasePerformanceData(data);
        data.put(ReportField.MONITOR_TYPE, "appBoot");
        data.put(ReportField.APP_BOOT_START_TIME, "" + stime);
        data.put(ReportField.BOOT_TIME, "" + costTime);
        ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
        if (mListener != null) {
            mListener.onAppBoot(stime, costTime);
        }
    }

    /**
     * Starts a fresh count of samples with IO wait for the page being loaded.
     */
    void onActivityLoadStart(long time) {
        mIoWiatCount = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only a newly created activity's first start installs a focus listener; below API 18 no
        // listener is added and no load time is reported.
        final String activityName = activity.getClass().getName();
        final ActivityInfo info = mActivityInfos.get(activity.getClass().getName());
        if (info != null && info.isFirstStart && info.shouldCountLoadTime) {
            final View view = activity.getWindow().getDecorView();
            final String name = activity.getClass().getName();
            if (Build.VERSION.SDK_INT >= 18) {
                view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        // Load time runs from create to first window focus: created at 5000 and
                        // focused at 5600 gives 600 ms; the listener removes itself so it reports
                        // once.
                        if (hasFocus) {
                            if (info.shouldCountLoadTime) {
                                long time = System.currentTimeMillis();
                                long cost = time - info.createTime;
                                reportActivityLoad(name, cost);
                                if (Build.VERSION.SDK_INT >= 18) {
                                    view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                                }
                                info.shouldCountLoadTime = false;
                                mActivityInfos.put(activityName, info);
                            }
                        }
                    }
                });
            }

            // Later starts of the same instance skip the listener, and a pause or stop before
            // focus turns shouldCountLoadTime off so no report follows.
            info.isFirstStart = false;
            mActivityInfos.put(activity.getClass().getName(), info);
        }
    }

    /**
     * Runs on create and resume. Leaving full background re-registers the memory callbacks and
     * restarts the ANR checks; leaving ordinary background drops a UI_HIDDEN trim level and the
     * pending full-background switch.
     */
    public void back2ForeChanged() {
        Log.d(TAG, "back2fore");

        if (mIsFullInBackGround) {
            mIsFullInBackGround = false;
            mApplicationContext = mContext.getApplicationContext();
            if (mApplicationContext != null) {
                registerComponentCallbacks();
            }
            startPerformanceMonitor();
        }

        if (mIsInBackGround) {
            mIsInBackGround = false;
            if (mTrimMemoryLevel == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                mTrimMemoryLevel = 0;
            }
            if (!mIsFullInBackGround) {
                if (mThreadHandler != null) {
                    mThreadHandler.removeMessages(MSG_ON_BACKBROUND);
                }
            }
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        // Resume time is the reference for warm idle offsets and also resets the silence clock.
        mActivityResumeTime = System.currentTimeMillis();
        Log.d(TAG, "onResume");
        mActivityResumeTime = System.currentTimeMillis();
        mActivityName = activity.getClass().getName();
        mCheckAnrTime = mActivityResumeTime;
        mActivityIdleTime = 0;
        mActivityIdleFistTime = 0;
        back2ForeChanged();
        // A warm resume after a pause re-adds the idle handler so idle is measured from resume; on
        // a cold open the handler was already added in onActivityCreated.
        if (!mIsActivityColdOpen) {
            if (mMessageQueue != null) {
                mIsIdleGeted = false;
                mMessageQueue.addIdleHandler(mIdleHandler);
            }
        }
        if (mThreadHandler != null) {
            mThreadHandler.sendEmptyMessageDelayed(MSG_GET_SYSTEM_INFO, 100);
            if (mAppProgressImportance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                mThreadHandler.removeMessages(MSG_CHECK_APP_IMPORTANCE);
                mThreadHandler.sendEmptyMessage(MSG_CHECK_APP_IMPORTANCE);
            }
        }
        if (!mIsActivityColdOpen) {
            onActivityLoadStart(mActivityResumeTime);
        }
    }


    @Override
    public String onDispatchTouchEvent(Window.Callback callback, MotionEvent motionEvent) {
        // Every touch event counts as main-thread progress for the ANR check.
        long currentTime = System.currentTimeMillis();
        switch (motionEvent.getAction()) {
            // A press resets the layout count, restarts the ANR chain if it had stopped and, while
            // either fps count is below sMonitorMaxCount, pushes the next sample 500 ms out.
            case MotionEvent.ACTION_DOWN:
                mCheckAnrTime = currentTime;

                mLayoutTimes = 0;
                needStartAnrCheck();
                if (sMonitorMaxCount > mSmoothCalculate.mDragFpsCount || sMonitorMaxCount > mSmoothCalculate.mFlingFpsCount) {
                    if (mThreadHandler != null) {
                        mThreadHandler.removeMessages(MSG_GET_SYSTEM_INFO);
                        mThreadHandler.sendEmptyMessageDelayed(MSG_GET_SYSTEM_INFO, 500);
                    }
                }
                break;
            default:
                mCheckAnrTime = currentTime;
                break;
        }
        return "";
    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    @Override
    public void onDraw(long currentTime) {
    }

    /**
     * Reflective handle to the DDM thread stats method; null when the constructor lookup failed.
     */
    private Method mThreadStats;

    /**
     * A counter of -1 means the check chain stopped; this restarts it at 0 with a check 5000 ms
     * out, and does nothing while a chain is still running.
     */
    private void needStartAnrCheck() {
        if (mCheckAnrCounter < 0) {
            mCheckAnrCounter = 0;
            mCheckAnrTime = System.currentTimeMillis();
            Log.d(TAG, "need anr check");
            if (mThreadHandler != null) {
                mThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_ANR, 5000);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing ends the chance of a load report for this activity and makes the next resume a
        // warm open.
        final ActivityInfo info = mActivityInfos.get(activity.getClass().getName());
        if (info != null) {
            info.shouldCountLoadTime = false;
            info.isFirstStart = false;
            mActivityInfos.put(activity.getClass().getName(), info);
        }
        mIsActivityColdOpen = false;
        // A fling measurement still running is stopped at pause.
        if (mSmoothCalculate != null) {
            if (mSmoothCalculate.mIsFlingStart) {
                mSmoothCalculate.stopSmoothSmCalculate();
            }

        }
        // commitOnActivityPaused saves the values that become the next window's start points once
        // clear() has zeroed mSysGetCounter.
        commitOnActivityPaused();
        clear();
    }

    void commitOnActivityPaused() {
        if (!mIsInitedActivity) {
            mIsInitedActivity = true;
        }
        mPidIoWaitCountLast = mPidIoWaitCount - mPidIoWaitSumStart;
        mPidPerCpuLoadLast = mPidPerCpuLoadAvg;
    }

    /**
     * Ends the page's measurement window: removes the idle handler and its pending re-arm,
     * snapshots GC totals as the next page's baseline and zeroes the counters so the next
     * getCpuInfo starts fresh averages.
     */
    void clear() {
        if (mMessageQueue != null) {
            mMessageQueue.removeIdleHandler(mIdleHandler);
            // mHandler is used without a check; it and mMessageQueue are both set in
            // onActivityCreated.
            mHandler.removeMessages(MSG_EMPTY_ON_IDEL);
        }
        mStartBlockingGCCount = mBlockingGCCount;
        mStartBlockingGCTime = mTotalBlockingGCTime;
        mStartGcCount = mTotalGcCount;
        mActivityIdleTime = 0;

        mSysGetCounter = 0;
        mTotalSysCPUPercent = 0;
        mTotalMyPidCPUPercent = 0;
        mTotalIOWaitTime = 0;
        mOldMajorFault = 0;
        mMyPidScoreTestCounter = 0;
        mSysScoreTestCounter = 0;
        mSystemRunningTotalScore = 0;
        mMyPidTotalScore = 0;
        // A zero mLastCPUCheckTime lets the next system sample through the interval throttle at
        // once.
        mLastMemroyCheckTime = 0;
        mLastCPUCheckTime = 0;
    }

    void evaluatePidPerformance() {
        if (mEvaluateScore != null) {

            // Non-positive scores are ignored. Running average example: scores 80 then 70 give a
            // total of 150 over 2 tests, so mAvgMyPidScore is 75.
            int score = mEvaluateScore.evaluatePidScore(this);
            if (score > 0) {
                mMyPidScore = (short) score;
                if (mMinPidRunningScore == 0) {
                    mMinPidRunningScore = mMyPidScore;

                }
                mMyPidScoreTestCounter++;
                // clear() resets the total together with the counter.
                mMyPidTotalScore += mMyPidScore;
                mAvgMyPidScore = (short) (mMyPidTotalScore / mMyPidScoreTestCounter);
                if (mMaxPidRunningScore < mMyPidScore) {
                    mMaxPidRunningScore = mMyPidScore;
                }
                if (mMinPidRunningScore > mMyPidScore) {
                    mMinPidRunningScore = mMyPidScore;
                }
            }
        }
    }


    @Override
    public void onActivityStopped(Activity activity) {
        final ActivityInfo info = mActivityInfos.get(activity.getClass().getName());
        if (info != null) {
            info.shouldCountLoadTime = false;
            info.isFirstStart = false;
            mActivityInfos.put(activity.getClass().getName(), info);
        }
        // When the callback's start counter is 0 the app is treated as in background, and the
        // importance check 15000 ms later confirms it before any background work.
        if (mActivityLifecycleCallback.mStartCounter == 0) {
            Log.d(TAG, "onStop");
            mIsInBackGround = true;
            mCheckAnrTime = System.currentTimeMillis();
            if (mThreadHandler != null) {
                mThreadHandler.removeMessages(MSG_CHECK_APP_IMPORTANCE);
                mThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_IMPORTANCE, 15000);
            }
            MonitorSDK.updateConfig(mContext);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onGlobalLayout() {
        // Layout passes count as main-thread progress for the ANR check.
        mLayoutTimes++;
        mCheckAnrTime = System.currentTimeMillis();
    }


    public void reportFps(SmStat smStat) {
        // Nothing is sent without a view name; the frame rate is truncated to an int.
        if (smStat != null && !TextUtils.isEmpty(smStat.viewName)) {
            ReportData data = getBaseData();
            getBasePerformanceData(data);
            data.put(ReportField.MONITOR_TYPE, "appFps");
            data.put(ReportField.VIEW_NAME, smStat.viewName);
            data.put(ReportField.FPS, "" + (int) smStat.sm);
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
        }
    }


    public void reportMoreTime(long mStartTime, long mEndTime, long cost) {
        // Lag threshold by device score: 85 and above needs over 500 ms, 75 to 84 over 700, 60 to
        // 74 over 850 and below 60 over 1000; a score of 78 with 750 ms passes.
        if ((mDevicesScore < 85 || cost > 500) && (mDevicesScore < 75 || mDevicesScore >= 85 || cost > 700) && (mDevicesScore < 60 || mDevicesScore >= 75 || cost > 850) && (mDevicesScore >= 60 || cost > 1000)) {
            ReportData data = getBaseData();
            getBasePerformanceData(data);
            data.put(ReportField.MONITOR_TYPE, "appLag");
            data.put(ReportField.PAGE_NAME, mActivityName);
            data.put(ReportField.COST_TIME, "" + cost);
            // The lag is sent only if the last captured main stack was taken strictly inside the
            // lag window; otherwise nothing is reported and only a log line remains.
            if (mCurMainStackTime > mStartTime && mCurMainStackTime < mEndTime) {
                data.put(ReportField.STACK_TRACE, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE, mCurMainStack, null));
                data.put(ReportField.STACK_TRACE_HASH, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE_HASH, mCurMainStack, null));
                ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
            } else {
                Log.d(TAG, "lag未抓到有效堆栈");
            }
        }
    }

    /**
     * Replaces any previous listener; null stops boot notifications.
     */
    public void setAppBootListener(IAppBootListener listener) {
        mListener = listener;
    }


    /**
     * Registered with mContext; every callback counts as main-thread progress.
     */
    public class MyCallback implements ComponentCallbacks2 {

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            Log.d(TAG, "onConfigurationChanged");

            mCheckAnrTime = System.currentTimeMillis();
        }

        @Override
        public void onLowMemory() {
            Log.d(TAG, "onLowMemory");
            mCheckAnrTime = System.currentTimeMillis();
            // Low memory is flagged in the memory stat and a sample is requested at once.
            mMemroyStat.isLowMemroy = true;
            if (mThreadHandler != null) {
                mThreadHandler.sendEmptyMessage(MSG_GET_SYSTEM_INFO);
            }
        }

        @Override
        public void onTrimMemory(int lev) {
            Log.d(TAG, "onTrimMemory");
            mTrimMemoryLevel = lev;
            mCheckAnrTime = System.currentTimeMillis();
            mMemroyStat.trimMemoryLevel = lev;
            if (mThreadHandler != null) {
                // Background-level trims check importance after 3000 ms, UI_HIDDEN schedules
                // nothing extra, and every other level waits 5000 ms; each case also requests an
                // immediate sample.
                switch (lev) {
                    case TRIM_MEMORY_BACKGROUND:
                    case TRIM_MEMORY_MODERATE:
                    case TRIM_MEMORY_COMPLETE:
                        mThreadHandler.removeMessages(MSG_CHECK_APP_IMPORTANCE);
                        mThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_IMPORTANCE, 3000);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                        break;
                    default:
                        mThreadHandler.removeMessages(MSG_CHECK_APP_IMPORTANCE);
                        mThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_IMPORTANCE, 5000);
                        break;
                }
                mThreadHandler.sendEmptyMessage(MSG_GET_SYSTEM_INFO);
            }

        }
    }

    /**
     * Main-thread half of the ANR probe, plus the idle re-arm and the start retry.
     */
    class MainThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_EMPTY_ON_IDEL:
                        if (mMessageQueue != null) {
                            mMessageQueue.addIdleHandler(mIdleHandler);
                        }
                        break;
                    // If the probe runs within 5000 ms of the last recorded progress the
                    // outstanding flag is cleared; either way its arrival becomes new progress.
                    case MSG_CHECK_ANR:
                        Log.d(TAG, "check anr on main thread");
                        long curtime = System.currentTimeMillis();
                        if (curtime - mCheckAnrTime < 5000) {
                            mIsCheckAnrStat = false;
                        }
                        mCheckAnrTime = curtime;
                        break;
                    // Retries startPerformanceMonitor from the main looper until the monitor
                    // handler exists.
                    case MSG_ON_START_MONITOR:
                        PerformanceMonitor.this.startPerformanceMonitor();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Both threads are created by the field initialisers, before the constructor body, at priority
     * 0, the default; start() launches them.
     */
    protected DumpMainStackHandlerThread mHandlerThread2 = new DumpMainStackHandlerThread(TAG, 0);
    protected MonitorHandlerThread mHandlerThread = new MonitorHandlerThread(TAG, 0);

    /**
     * 定时抓取主线程堆栈
     */
    class DumpMainStackHandlerThread extends HandlerThread {


        public DumpMainStackHandlerThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        protected void onLooperPrepared() {
            // Built inside onLooperPrepared, so the no-argument Handler binds to this thread's
            // looper.
            mThreadHandler2 = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_DUMP_STACK:
                            // With shouldDumpStack off the message is consumed without a repost
                            // and the chain stops; in background it is removed and stops too.
                            if (shouldDumpStack) {
                                if (mIsInBackGround) {
                                    mThreadHandler2.removeMessages(MSG_DUMP_STACK);
                                } else {
                                    // Otherwise the main stack and its time are captured and the
                                    // next capture is queued 200 ms later; reportMoreTime reads
                                    // this pair.
                                    mCurMainStack = AnrError.NewMainOnly();
                                    mCurMainStackTime = System.currentTimeMillis();
                                    mThreadHandler2.removeMessages(MSG_DUMP_STACK);
                                    mThreadHandler2.sendEmptyMessageDelayed(MSG_DUMP_STACK, 200);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Written by the stack-dump thread and read by reportMoreTime on another thread, hence
     * volatile.
     */
    private volatile AnrError mCurMainStack;
    private volatile long mCurMainStackTime;
    /**
     * -1 means the ANR check chain is stopped; otherwise it counts probes sent in the current
     * chain.
     */
    private volatile int mCheckAnrCounter;
    /**
     * When the referent is gone, the next MSG_GET_SYSTEM_INFO installs a new ProxyPrinter on the
     * main looper.
     */
    private volatile WeakReference<ProxyPrinter> mWeakPrinter;

    /**
     * 监控线程：定期采集CPU、内存信息并检测anr
     */
    class MonitorHandlerThread extends HandlerThread {

        public MonitorHandlerThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        protected void onLooperPrepared() {
            Log.d(TAG, "onLooperPrepared");
            // Handler for the monitor thread; each message runs inside one try/catch that only
            // prints exceptions, so a failure skips the rest of that message.
            mThreadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    try {
                        switch (msg.what) {
                            case MSG_GET_ANR_TRACE_TXT:
                                AnrError error = (AnrError) msg.obj;
                                // reportAnr sleeps here for many seconds, delaying every other
                                // message queued on this thread.
                                reportAnr("appANR", error);
                                break;
                            case MSG_GET_SYSTEM_INFO:
                                long curtime = System.currentTimeMillis();
                                long spaceTime = curtime - mLastCPUCheckTime;
                                long intervalControl = mCpuCheckIntervalControl;
                                if (!mIsFullInBackGround) {
                                    if (mWeakPrinter != null && mWeakPrinter.get() == null) {
                                        Log.d(TAG, "proxyprinter被意外释放,需重新创建");
                                        try {
                                            ProxyPrinter proxyPrinter = new ProxyPrinter(PerformanceMonitor.this);
                                            Looper.getMainLooper().setMessageLogging(proxyPrinter);
                                            mWeakPrinter = new WeakReference<>(proxyPrinter);
                                        } catch (FileNotFoundException e) {
                                        }
                                    }

                                    // The first three samples and messages with arg1 400 skip the
                                    // throttle; with a 4000 ms interval, a last sample at 10000
                                    // and a message at 11500, the sample is reposted 2500 ms
                                    // later.
                                    if (mSysGetCounter < 3 || msg.arg1 == 400) {
                                        intervalControl = 0;
                                    }
                                    if (spaceTime < intervalControl) {
                                        mThreadHandler.removeMessages(MSG_GET_SYSTEM_INFO);
                                        mThreadHandler.sendEmptyMessageDelayed(MSG_GET_SYSTEM_INFO, intervalControl - spaceTime);
                                        break;
                                    }
                                    mThreadHandler.removeMessages(MSG_GET_SYSTEM_INFO);
                                    mLastCPUCheckTime = curtime;
                                    getCpuInfo();
                                    getMemInfo();
                                    Log.d(TAG, "SysCPU=" + mSysCPUPercent + "%"
                                            + "," + "MyPidCPU=" + mMyPidCPUPercent + "%"
                                            + ",SysAvgCPUP=" + mSysAvgCPUPercent + "%"
                                            + ",MyAvgPidCPU=" + mMyAvgPidCPUPercent + "%"
                                            + ",IoWaitTime=" + mProcessCpuTracker.mRelIoWaitTime
                                            + ",AvgIOWaitTime=" + mAvgIOWaitTime);
                                    // Warns when system or process CPU is at least 80 while the
                                    // process average is also at least 80.
                                    if ((mSysCPUPercent >= 80 && mMyAvgPidCPUPercent >= 80) || (mMyPidCPUPercent >= 80 && mMyAvgPidCPUPercent >= 80)) {
                                        showToast("检测到CPU占用过高!");
                                    }
                                    evaluateSystemPerformance();
                                    evaluatePidPerformance();
                                    mThreadHandler.removeMessages(MSG_GET_SYSTEM_INFO);
                                    // Next sample after the tuned interval, tripled in background,
                                    // so 6000 becomes 18000 ms.
                                    int interval = mCpuCheckIntervalControl;
                                    if (mIsInBackGround) {
                                        interval *= 3;
                                    }

                                    mThreadHandler.sendEmptyMessageDelayed(MSG_GET_SYSTEM_INFO, interval);
                                    Log.d(TAG, "设备分=" + mDevicesScore + ",系统运行分=" + mSystemRunningScore + ",进程运行分=" + mMyPidScore);
                                    // tmp is 5% of the heap limit: with 256 MB it is 12, so a
                                    // warning shows when use is below 95% and more than 12 MB
                                    // remain, but use reaches 85% or no more than 24 MB remain.
                                    int tmp = mMaxCanUseMemory / 20;
                                    if (mTotalUsedMemoryPercent < 95 && mRemainAvailMemory > tmp && (mTotalUsedMemoryPercent >= 85 || mRemainAvailMemory <= tmp * 2)) {
                                        showToast("内存使用过高,可用内存不足!");
                                    }
                                    // In the foreground, sampling stops here after 15 seconds
                                    // without touch until something schedules a new sample.
                                    if (!mIsInBackGround) {
                                        checkToStopPerformance(System.currentTimeMillis());
                                    }
                                }
                                break;
                            case MSG_CHECK_APP_IMPORTANCE:
                                Log.d(TAG, "check background");
                                if (mIsInBackGround) {
                                    // Confirmed background: clears the background CPU alarm, stops
                                    // the ANR chain and stack dumps, schedules full background in
                                    // five minutes and takes one unthrottled sample through arg1
                                    // 400.
                                    mCpuStat.cpuAlarmInBg = false;
                                    showToast("进入背景通知!");
                                    evaluateSystemPerformance();
                                    mCheckAnrCounter = -1;
                                    mThreadHandler.removeMessages(MSG_CHECK_ANR);
                                    mThreadHandler2.removeMessages(MSG_DUMP_STACK);
                                    Log.d(TAG, "background, 5 minute full background");
                                    mThreadHandler.sendEmptyMessageDelayed(MSG_ON_BACKBROUND, 300000);
                                    mThreadHandler.sendMessage(mThreadHandler.obtainMessage(MSG_GET_SYSTEM_INFO, 400, 500));
                                } else {
                                    // Still in the foreground: rescore and retune the intervals.
                                    evaluateSystemPerformance();
                                    evaluatePidPerformance();
                                    calculateSystemCheckValue();
                                }
                                break;
                            case MSG_CHECK_ANR:
                                Log.d(TAG, "checkAnr");
                                if (mHandler != null) {
                                    // After three probes in a chain, the next check sets the
                                    // counter to -1 and ends the chain until needStartAnrCheck
                                    // restarts it on a press; counts 1, 2 and 3 follow three
                                    // probes and the fourth check stops.
                                    if (mCheckAnrCounter > 2 || mCheckAnrCounter < 0) {
                                        mCheckAnrCounter = -1;
                                        break;
                                    } else {
                                        long currentTime = System.currentTimeMillis();
                                        // A probe is outstanding: more than 5000 ms without
                                        // progress counts as a stall, and the main stack is
                                        // captured now while the report is sent 3000 ms later.
                                        if (mIsCheckAnrStat) {
                                            if (currentTime - mCheckAnrTime > 5000) {
                                                Log.d(TAG, "anr!!");
                                                AnrError anrError = AnrError.NewMainOnly();
                                                Message message = Message.obtain();
                                                message.what = MSG_GET_ANR_TRACE_TXT;
                                                message.obj = anrError;
                                                mThreadHandler.sendMessageDelayed(message, 3000);
                                            }
                                        } else {
                                            // No probe outstanding: after at least 2000 ms of
                                            // silence in the foreground, a probe goes to the front
                                            // of the main queue and the next check is set 5000 ms
                                            // out.
                                            if (!mIsCheckAnrStat) {
                                                if (currentTime - mCheckAnrTime >= 2000 && !mIsInBackGround) {
                                                    Log.d(TAG, "send anr message");
                                                    mCheckAnrTime = currentTime;
                                                    mIsCheckAnrStat = true;
                                                    mCheckAnrCounter++;
                                                    mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_CHECK_ANR));
                                                    mThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_ANR, 5000);
                                                    break;
                                                }
                                            }
                                        }
                                        // Every other path, a detected stall included, resets the
                                        // clock and flag and checks again in 5000 ms.
                                        Log.d(TAG, "no anr");
                                        mCheckAnrTime = currentTime;
                                        mIsCheckAnrStat = false;
                                        mThreadHandler.removeMessages(MSG_CHECK_ANR);
                                        mThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_ANR, 5000);
                                    }
                                }
                                break;
                            case MSG_ON_BACKBROUND:
                                Log.d(TAG, "full background");
                                // Full background: memory callbacks are unregistered and all
                                // pending work on both threads is dropped, so nothing runs again
                                // until back2ForeChanged restarts monitoring.
                                mIsFullInBackGround = true;
                                try {
                                    mContext.unregisterComponentCallbacks(mMyCallback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mThreadHandler.removeCallbacksAndMessages(null);
                                mThreadHandler2.removeCallbacksAndMessages(null);
                                shouldDumpStack = false;
                                showToast("开始进入休眠!");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            onHandlerThreadPrepared();
            // Starts the ANR chain unless startPerformanceMonitor already queued a check.
            if (!mThreadHandler.hasMessages(MSG_CHECK_ANR)) {
                mCheckAnrTime = System.currentTimeMillis();
                mThreadHandler.sendEmptyMessageDelayed(MSG_CHECK_ANR, 5000);
            }
            // Lowers this thread's priority on devices scoring below 60.
            if (mDevicesScore < 60) {
                android.os.Process.setThreadPriority(sThreadPriorty + 1);
            }
        }

    }


    public void evaluateSystemPerformance() {
        if (mEvaluateScore != null) {
            // The device score is computed once, while it is still 0, and shown as a toast naming
            // its tier.
            if (mDevicesScore == 0) {
                mDevicesScore = (short) mEvaluateScore.evaluateDeviceScore(this, mHardWareInfo);
                if (mDevicesScore >= 90) {
                    showToast("设备硬件得分：" + mDevicesScore + " 属于旗舰手机");
                } else if (mDevicesScore >= 80) {
                    showToast("设备硬件得分：" + mDevicesScore + " 属于高端手机");
                } else if (mDevicesScore >= 70) {
                    showToast("设备硬件得分：" + mDevicesScore + " 属于中端手机");
                } else if (mDevicesScore >= 60) {
                    showToast("设备硬件得分：" + mDevicesScore + " 属于中低端手机");
                } else if (mDevicesScore >= 50) {
                    showToast("设备硬件得分：" + mDevicesScore + " 属于低端手机");
                } else {
                    showToast("设备硬件得分：" + mDevicesScore + " 属于垃圾手机");
                }
            }
            int score = 0;
            // Non-positive system scores are ignored. The first positive one seeds first, min and
            // max; 70 then 60 give an average of 65, a min of 60 and a max of 70.
            if ((score = mEvaluateScore.evaluateSystemScore(this)) > 0) {
                mSystemRunningScore = (short) score;
                if (mFirstSystemRunningScore == 0) {
                    mFirstSystemRunningScore = mSystemRunningScore;
                    mMinSystemRunningScore = mSystemRunningScore;
                    mMaxSystemRunningScore = mSystemRunningScore;
                }
                mSysScoreTestCounter++;
                mSystemRunningTotalScore += mSystemRunningScore;
                mAvgSystemRunningScore = (short) (mSystemRunningTotalScore / mSysScoreTestCounter);
                if (mMaxSystemRunningScore < mSystemRunningScore) {
                    mMaxSystemRunningScore = mSystemRunningScore;
                }
                if (mMinSystemRunningScore > mSystemRunningScore) {
                    mMinSystemRunningScore = mSystemRunningScore;
                }
            }
        }
    }

    /**
     * 获取一个进程io相关的信息与平均负载
     */
    public void getIoWaitAndLoadAvg() {
        try {
            // Each line is matched by substring and its value taken after the last space, so a
            // line ending in ":    1234.567890" gives 1234; reading stops at the avg_per_cpu line.
            File file = new File("/proc/" + mMyPid + "/sched");
            if (file.exists()) {
                FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                String text = br.readLine();
                // The previous wait_sum and sum_exec_runtime are saved before this read overwrites
                // them.
                mPidCurrentWaitSum = mPidWaitSum;
                mPidCurrentWaitCount = mPidExeRunTime;

                while (text != null) {
                    if (text.contains(".wait_sum")) {
                        int split1 = text.lastIndexOf(' ');
                        if (split1 > 0) {
                            mPidWaitSum = (int) Float.parseFloat(text.substring(split1 + 1));
                        }
                    } else if(text.contains(".sum_exec_runtime")){
                        int split1 = text.lastIndexOf(' ');
                        if (split1 > 0) {
                            mPidExeRunTime = (int) Float.parseFloat(text.substring(split1 + 1));
                        }
                    } else if(text.contains(".wait_max")){
                        int split1 = text.lastIndexOf(' ');
                        if (split1 > 0) {
                            mPidWaitMax = (int) Float.parseFloat(text.substring(split1 + 1));
                        }
                    }else if(text.contains(".wait_count")){
                        int split1 = text.lastIndexOf(' ');
                        if (split1 > 0) {
                            mPidWaitCount = Integer.parseInt(text.substring(split1 + 1));
                        }
                    }else if(text.contains("iowait_sum")) {
                        int split1 = text.lastIndexOf(' ');
                        if (split1 > 0) {
                            mPidIoWaitSum = (int) Float.parseFloat(text.substring(split1 + 1));
                        }
                        } else if(text.contains("iowait_count")){
                        int split1 = text.lastIndexOf(' ');
                        if (split1 > 0) {
                            mPidIoWaitCount = Integer.parseInt(text.substring(split1 + 1));
                        }
                    } else  if(text.contains("avg_per_cpu")){
                        int split1 = text.lastIndexOf(' ');
                        if (split1 > 0) {
                            mPidPerCpuLoad = Float.parseFloat(text.substring(split1 + 1));
                        }
                        break;
                    }
                    text = br.readLine();
                }
                br.close();
                // The first successful read sets every baseline; read or parse errors are
                // swallowed and leave earlier values.
                if (mPidIoWaitSumInit < 0) {
                    mPidIoWaitSumInit = mPidIoWaitSum;
                    mPidIoWaitCountInit = mPidIoWaitCount;
                    mPidPerCpuLoadInit = mPidPerCpuLoad;
                    mPidIoWaitCountLast = mPidIoWaitCount;
                    mPidPerCpuLoadLast = mPidPerCpuLoad;
                    mPidIoWaitSumOld = mPidIoWaitSum;
                    mPidIoWaitCountOld = mPidIoWaitCount;
                }

            } else {
                mFileSchedIsNotExists = true;
            }

        } catch (Exception e) {
        }
    }

    /**
     * 获取cpu信息
     */
    public void getCpuInfo() {
        // The previous iowait values are saved before getIoWaitAndLoadAvg reads new ones.
        mPidIoWaitSumOld = mPidIoWaitSum;
        mPidIoWaitCountOld = mPidIoWaitCount;
        mProcessCpuTracker.update();
        getIoWaitAndLoadAvg();
        getThreadStat();
        mSystemLoadAvg = mProcessCpuTracker.mLoadAverageData;
        mCpuStat.systemLoadAvg = mSystemLoadAvg[0];
        mThreadCount = (int) mProcessCpuTracker.mThreadCount;
        if (mOldThreadCount <= 0) {
            mOldThreadCount = mThreadCount;
        }
        mOldMajorFault = mMajorFault;
        mMajorFault = (int) mProcessCpuTracker.mMajorFault;
        mMemroyStat.majorFault = mMajorFault;
        // mSysGetCounter at 0 marks a new window, right after construction or clear(): totals
        // restart and the start points saved at pause are taken over.
        if (mSysGetCounter == 0) {
            mTotalSysCPUPercent = 0;
            mTotalMyPidCPUPercent = 0;
            mTotalIOWaitTime = 0;
            mPidIoWaitTotal = 0;
            mPidPerCpuLoadTotal = 0;
            mPidIoWaitCountStart = mPidIoWaitCountLast;
            mPidPerCpuLoadStart = mPidPerCpuLoadLast;
            mBgCpuTresholdCounter = 0;
        }
        mSysCPUPercent = mProcessCpuTracker.mTotalSysPercent;
        mMyPidCPUPercent = mProcessCpuTracker.mMyPidPercent;
        mTotalSysCPUPercent += mSysCPUPercent;
        mTotalMyPidCPUPercent += mMyPidCPUPercent;
        mTotalIOWaitTime += mProcessCpuTracker.mRelIoWaitTime;
        mPidIoWaitTotal += mPidIoWaitSumOld;
        mPidPerCpuLoadTotal += mPidPerCpuLoad;
        // Averages divide by the counter plus one before it is incremented; samples 30, 50 and 40
        // give averages 30, 40 and 40.
        if (mSysGetCounter == 0) {
            mSysAvgCPUPercent = mSysCPUPercent;
            mMyAvgPidCPUPercent = mMyPidCPUPercent;
            mAvgIOWaitTime = mProcessCpuTracker.mRelIoWaitTime;
            // On the first sample of a window the sched averages take the saved start values, not
            // the new reading.
            mPidIoWaitSumAvg = mPidIoWaitSumStart;
            mPidPerCpuLoadAvg = mPidPerCpuLoadStart;
        } else {
            mSysAvgCPUPercent = (mTotalSysCPUPercent / (mSysGetCounter + 1));
            mMyAvgPidCPUPercent = (mTotalMyPidCPUPercent / (mSysGetCounter + 1));
            mAvgIOWaitTime = (mTotalIOWaitTime / (mSysGetCounter + 1));
            mPidIoWaitSumAvg = mPidIoWaitTotal / (mSysGetCounter + 1);
            mPidPerCpuLoadAvg = mPidPerCpuLoadTotal / (mSysGetCounter + 1);
        }
        if (mProcessCpuTracker.mRelIoWaitTime > 0) {
            mIoWiatCount++;
        }
        mSysGetCounter++;
        mIOStat.currentIOWaitTime = mProcessCpuTracker.mRelIoWaitTime;
        mIOStat.avgIOWaitTime = mAvgIOWaitTime;
        mCpuStat.sysCPUPercent = mSysCPUPercent;
        mCpuStat.sysAvgCPUPercent = mSysAvgCPUPercent;
        mCpuStat.myPidCPUPercent = mMyPidCPUPercent;
        mCpuStat.myAVGPidCPUPercent = mMyAvgPidCPUPercent;
        mCpuStat.iOWaitTimeAvg = mPidIoWaitSumAvg;
        mCpuStat.pidIoWaitCount = mPidIoWaitCount - mPidIoWaitCountStart;
        mCpuStat.mPidPerCpuLoadAvg = mPidPerCpuLoadAvg;
        // Peaks are kept across pages; the process peak also records the current activity name.
        if(mMaxMyPidCPUPercent == 0 || mMaxMyPidCPUPercent < mMyPidCPUPercent){
            mMaxMyPidCPUPercent  = mMyPidCPUPercent;
            mMaxMyPidCPUActivity = mActivityName;
        }
        if(mSysMaxCPUPercent == 0 || mSysMaxCPUPercent < mSysCPUPercent){
            mSysMaxCPUPercent = mSysCPUPercent;
        }
        mCpuStat.myMaxPidCPUPercent = mMaxMyPidCPUPercent;
        mCpuStat.sysMaxCPUPercent = mSysMaxCPUPercent;
        // In background, each sample at or above sBgCpuUseTreshold adds one, and the alarm is set
        // once the count reaches sBgCpuUseTresholdTimes; the count restarts with each new window.
        if (mIsInBackGround) {
            if (mMyPidCPUPercent >= MonitorSDK.sBgCpuUseTreshold) {
                mBgCpuTresholdCounter++;
            }
            if (mBgCpuTresholdCounter >= MonitorSDK.sBgCpuUseTresholdTimes) {
                mCpuStat.cpuAlarmInBg = true;
            }
        }

        mOldThreadCount = mThreadCount;
        mMaxThreadCount = Math.max(mThreadCount, mMaxThreadCount);
        mMaxRuntimeThreadCount = Math.max(mRuntimeThreadCount, mMaxRuntimeThreadCount);
        mMaxRunningThreadCount = Math.max(mRunningThreadCount, mMaxRunningThreadCount);
    }

    /**
     * Parses the DDM thread stats buffer: a header length byte, a byte used as the record size
     * (held in threadCount), a short thread count, the rest of the header, then one record per
     * thread.
     */
    void getThreadStat() {
        if (mThreadStats == null) {
            return;
        }
        try {
            Object object = mThreadStats.invoke(null);
            byte[] rawData = (byte[]) object;
            if (rawData != null) {
                ByteBuffer data = ByteBuffer.wrap(rawData);
                int headerLen = data.get() & 0xFF;
                int threadCount = data.get() & 0xFF;
                short thread_nums = data.getShort();
                mRuntimeThreadCount = thread_nums;
                mRunningThreadCount = 0;
                // headerLen counts the four bytes already read, so a header of 4 skips nothing; a
                // record size of 18 skips 13 bytes per thread after the id and status.
                int headerSlurp = headerLen - 4;
                while (headerSlurp-- > 0) {
                    data.get();
                }
                // Each record starts with the 4-byte thread id and the status byte; the rest is
                // skipped. A status that passes the test below counts the thread as running.
                int recordSlurp = threadCount - 5;
                for (int i = 0; i < thread_nums; i++) {
                    data.getInt();
                    byte status = data.get();
                    if (status == 1 || (status >= 5 && status <= 7)) {
                        mRunningThreadCount++;
                    }
                    int recSlurp = recordSlurp;
                    while (recSlurp-- > 0) {
                        data.get();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a buffer too short for the stated counts, is printed and
            // leaves the counts reached before it.
            e.printStackTrace();
        }
    }

    /**
     * 注意，如果是在多线程下使用，可能会出现数值不准，因此最好加上锁
     */
    public void getMemInfo() {
        // All sizes are in MB. mDalvikMax holds the Java heap's current total size, not its limit:
        // with a 256 MB limit and a 200 MB heap, 56 MB remain and use is 78%.
        if (mActivityManager != null) {
            mActivityManager.getMemoryInfo(mMemoryInfo);
            mAvailMemory = mMemoryInfo.availMem / 1024 / 1024;
            mIsLowMemroy = mMemoryInfo.lowMemory;
        }
        final Runtime runtime = Runtime.getRuntime();
        mDalvikFree = runtime.freeMemory() / 1024 / 1024;
        mDalvikMax = runtime.totalMemory() / 1024 / 1024;
        mDalvikAllocated = mDalvikMax - mDalvikFree;
        mNativeHeapSize = android.os.Debug.getNativeHeapSize() / 1024 / 1024;
        mNativeHeapAllocatedSize = android.os.Debug.getNativeHeapAllocatedSize() / 1024 / 1024;
        mTotalUsedMemory = android.os.Debug.getPss() / 1024;
        mRemainAvailMemory = (int) (mMaxCanUseMemory - mDalvikMax);
        // With mMaxCanUseMemory still 0, as after the test constructor, this long division throws
        // ArithmeticException.
        mTotalUsedMemoryPercent = (int) (mDalvikMax * 100L / mMaxCanUseMemory);


        // From API 23 the GC figures come from ART runtime stats, and an empty or missing stat
        // keeps the previous value; below that the global GC invocation count stands for both
        // counts.
        if (sApiLevel >= android.os.Build.VERSION_CODES.M) {
            String temp = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                temp = android.os.Debug.getRuntimeStat("art.gc.gc-count");
            }
            if (temp != null && temp.length() > 0) {
                mTotalGcCount = Integer.parseInt(temp);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                temp = android.os.Debug.getRuntimeStat("art.gc.blocking-gc-count");
            }
            if (temp != null && temp.length() > 0) {
                mBlockingGCCount = Integer.parseInt(temp);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                temp = android.os.Debug.getRuntimeStat("art.gc.blocking-gc-time");
            }
            if (temp != null && temp.length() > 0) {
                mTotalBlockingGCTime = Long.parseLong(temp);
            }
        } else {
            mBlockingGCCount = android.os.Debug.getGlobalGcInvocationCount();
            mTotalGcCount = mBlockingGCCount;
        }
        if (mStartBlockingGCCount < 0) {
            mStartBlockingGCCount = mBlockingGCCount;
            mStartBlockingGCTime = mTotalBlockingGCTime;
            mStartGcCount = mTotalGcCount;
        }
        mMemroyStat.blockingGCCount = mBlockingGCCount;
        mMemroyStat.deviceAvailMemory = mAvailMemory;
        mMemroyStat.isLowMemroy = mIsLowMemroy;
        mMemroyStat.nativeHeapAllocatedSize = mNativeHeapAllocatedSize;
        mMemroyStat.nativeHeapSize = mNativeHeapSize;
        mMemroyStat.remainAvailMemory = mRemainAvailMemory;
        mMemroyStat.totalBlockingGCTime = mTotalBlockingGCTime;
        // The GC count is reported relative to the baseline taken in clear().
        mMemroyStat.totalGcCount = mTotalGcCount - mStartGcCount;
        mMemroyStat.totalUsedMemory = mTotalUsedMemory;
        mMemroyStat.totalUsedMemoryPercent = mTotalUsedMemoryPercent;
        mMemroyStat.javaHeapSize = (int) mDalvikMax;
        mMemroyStat.javaHeapAllocatedSize = (int) mDalvikAllocated;
    }


    void getProgressServiceCount() {
        if (mActivityManager != null) {
            // The own process's importance comes from an exact process name match, and the list
            // size becomes the running process count.
            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
            if (list != null) {
                mRunningProgress = list.size();
                if (mContext != null) {
                    for (int i = 0; i < mRunningProgress; i++) {
                        ActivityManager.RunningAppProcessInfo appProcessInfo = list.get(i);
                        if (appProcessInfo.processName.equals(mContext.getPackageName())) {
                            mAppProgressImportance = appProcessInfo.importance;
                            break;
                        }
                    }
                }
            }
            List<ActivityManager.RunningServiceInfo> list2 = mActivityManager.getRunningServices(200);
            if (list2 != null) {
                mRunningService = list2.size();
            }
            // From API 23 the count is replaced by the number of /proc entries that start with a
            // digit and are at least five characters long, so 12345 counts but 987 and self do
            // not.
            if (sApiLevel >= android.os.Build.VERSION_CODES.M) {
                try {
                    File myFile = new File("/proc");
                    if (myFile.exists() && myFile.isDirectory()) {
                        FilenameFilter fileNameFilter = new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                if (name != null && name.length() >= 5) {
                                    char c = name.charAt(0);
                                    return (c >= '0' && c <= '9');
                                } else {
                                    return false;
                                }
                            }
                        };
                        String[] files = myFile.list(fileNameFilter);
                        if (files != null) {
                            mRunningProgress = files.length;
                        }
                    }
                } catch (Exception e) {
                }
            }
            // The first count seen is kept as the initial one.
            if (mInitRunningProgress < 0) {
                mInitRunningProgress = mRunningProgress;
            }
            Log.d("OnLineMonitor", "RunningApp=" + mRunningProgress + ", RunningServices="
                    + mRunningService + ",AppProgressImportance=" + mAppProgressImportance);
        }

    }


    void checkToStopPerformance(long curTime) {
        // Cancels the next scheduled sample when no touch has been recorded or the last one is
        // more than 15000 ms old; a touch at 20000 and a check at 36000 are 16000 ms apart, so
        // sampling pauses.
        if ((mSmoothCalculate == null || mSmoothCalculate.mLastTouchTime == 0 || (mSmoothCalculate.mLastTouchTime > 0 && curTime - mSmoothCalculate.mLastTouchTime > 15000))) {
            if (mThreadHandler != null) {
                mThreadHandler.removeMessages(MSG_GET_SYSTEM_INFO);
            }
        }
    }
}
