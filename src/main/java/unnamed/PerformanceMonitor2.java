/*
 * Watches the app's own process for suspected ANRs, main-thread lags, high CPU and memory
 * pressure, scores the device and its current load, and submits reports through ReportSender.
 * Activity lifecycle callbacks and touch dispatch drive the state: they mark foreground and
 * background, restart the main-thread idle measurement and post numbered messages to
 * mainThreadHandler, which despite its name runs on the AnrCheckThread looper. That handler runs a
 * watchdog that pings the main thread's MainHandler and reports when a ping goes unanswered, and a
 * periodic sampler that reads /proc, ActivityManager and Debug, updates running averages and
 * scores, and retunes its own interval. LagCheckThread keeps a recent main-thread stack for
 * reportLag. start() must run after construction so both threads create their handlers.
 */
package unnamed;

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
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import com.lanrovan.android.monitorsdk.data.ReportField;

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
 * Implements LifecycleListener so the ProcessLifecycle passed to the constructor forwards
 * activity, touch and frame events here.
 */
public class PerformanceMonitor2 implements LifecycleListener {

    private static final String tag = PerformanceMonitor2.class.getSimpleName();

    /**
     * Frame-rate floor: an ACTION_DOWN while FrameMonitor's current or average fps is below this
     * value moves the next sample to 500 ms later.
     */
    public static int touchThreshold = 20;
    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static String monitorDir;
    /**
     * Added to 1 when the monitor thread lowers its own priority on devices scoring under 60; with
     * 0 the thread runs at niceness 1.
     */
    public static int threadPriorityOffset = 0;

    private ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    private MemoryState memState = new MemoryState();
    private CpuState cpuState = new CpuState();
    private SystemStats sysState = new SystemStats();
    private BootReporter bootReporter;
    /**
     * Set in onActivityCreated and cleared in onActivityPaused; decides whether idle offsets are
     * taken from activityStartTime or from resumeTime.
     */
    public boolean foreground = true;
    private boolean fullyBackground;
    private boolean idleDone;
    /**
     * Set by the monitor thread when it pings the main thread and cleared by MainHandler case 5
     * when the ping arrives within 5 s; volatile because both threads read and write it.
     */
    private volatile boolean anrFlag;
    /**
     * Counts watchdog pings since the last ACTION_DOWN; -1 means the watchdog loop has stopped and
     * checkAnrStart will restart it. After three pings the count passes 2 and the loop stops.
     */
    private volatile int anrCount;
    public int pid = android.os.Process.myPid();
    public FrameMonitor frameMonitor;
    /**
     * Negative until the first successful read of /proc/<pid>/sched, which stores its baselines
     * once and sets this.
     */
    public int initialIoWait = -1;
    public CpuSampler cpuSampler = new CpuSampler(android.os.Process.myPid());
    public boolean reported = false;

    private volatile Context appContext;
    public volatile Context foregroundContext;
    private Handler mainHandler;
    private MessageQueue mainQueue;
    /**
     * Both threads are created here but only run after start(); their handlers exist only once
     * each looper is prepared.
     */
    protected AnrCheckThread anrThread = new AnrCheckThread(tag, 0);
    protected LagCheckThread lagThread = new LagCheckThread(tag, 0);
    public DeviceProfile deviceProfile;
    private DeviceScorer deviceScorer;
    private ComponentCallbacks memCallbacks = new MemoryCallbacks();
    ReportSnapshot reportSnapshot = new ReportSnapshot();
    /**
     * Runs on the main thread each time its queue goes idle and measures how long the app keeps
     * reaching idle after an activity is created or resumed. It returns false so it is removed
     * after each call, and message 1 on mainHandler re-adds it 10 ms later, until idle callbacks
     * spread over at least one second. Then both stamps are made relative to the start or resume
     * time, idleDone is set and a sample is requested.
     */
    MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (!idleDone) {
                long ct = System.currentTimeMillis();
                lastTouchTime = ct;
                // idleLastTime is set only here, so it marks the first idle callback of this
                // measurement; idleStart advances only when at least 100 ms passed since it last
                // moved. Example: callbacks at T, T+50 and T+120 leave idleStart at T+120.
                if (0 == idleStart) {
                    idleLastTime = idleStart = ct;
                } else {
                    long delta = ct - idleStart;
                    if (delta >= 100) {
                        idleStart = ct;
                    }
                }

                // Finishes once the span between the first and latest recorded idle reaches 1000
                // ms; with the first at T, idleStart moved to T+1010 completes, while T+990
                // re-arms through message 1.
                if (idleStart - idleLastTime >= 1000) {
                    mainHandler.removeMessages(1);
                    // A measurement started by a resume after a pause is made relative to
                    // resumeTime, one started by onActivityCreated to activityStartTime.
                    if (!foreground) {
                        idleStart -= resumeTime;
                        idleLastTime -= resumeTime;
                    } else {
                        idleStart -= activityStartTime;
                        idleLastTime -= activityStartTime;
                    }
                    idleDone = true;
                    MonitorLogger.debug(tag, "idle");
                    if (mainThreadHandler != null) {
                        mainThreadHandler.sendEmptyMessageDelayed(2, 200);
                    }
                } else {
                    mainHandler.sendEmptyMessageDelayed(1, 10);
                }
                // Returning false unregisters this handler from the queue; the re-add comes from
                // message 1.
                return false;
            }
            // Once idleDone is set the handler stays registered but does nothing until idleDone is
            // cleared again or resetSampling removes it.
            return true;
        }
    };

    /**
     * Reflected static getThreadStats from the DDM internals; stays null if the lookup fails,
     * which makes readNativeThreadStats do nothing.
     */
    private Method threadStatsMethod;
    private ActivityManager am;
    private int initialProcessCount = -1;
    public boolean schedUnavailable;

    public ProcessLifecycle lifecycleMonitor;
    /**
     * Importance of this app's process from the last sampleRunningApps; when it is not
     * IMPORTANCE_FOREGROUND, create and resume trigger an immediate message 8.
     */
    private int processImportance;
    /**
     * Last sign of main-thread or user activity in epoch ms; the watchdog compares it with now,
     * and touches, idle callbacks, lifecycle and memory callbacks all refresh it.
     */
    public volatile long lastTouchTime;
    /**
     * Time and stack of the most recent main-thread capture by LagCheckThread; reportLag attaches
     * the stack only when this time falls inside the lag window.
     */
    private volatile long lagTriggerTime;
    private volatile ThreadSnapshot lagStack;
    public Handler mainThreadHandler;
    public Handler lagHandler;
    public long activityStartTime;
    private long resumeTime;
    private long idleStart;
    public String currentActivity;
    public String maxCpuViewName;
    /**
     * Weak so only the main Looper keeps the logger alive; message 2 installs a new logger when
     * this reference has been cleared.
     */
    private volatile WeakReference<LooperMessageLogger> weakPrinter;
    /**
     * Tuned by updateThresholds from the scores; anrWarnMs is also the minimum gap between
     * periodic samples and the delay before the next one.
     */
    int lagWarnMs = 100;
    int anrWarnMs = 2000;
    private long idleLastTime;
    public int statusBarHeight;
    public int runningProcessCount;
    public int runningServiceCount;
    /**
     * Set when no activity is started and cleared by onForeground; suppresses watchdog pings and
     * lag captures and triples the sampling interval.
     */
    private volatile boolean inBackground;
    /* =====================
    Proc sched stats
     */
    public float prevWaitSum;
    public float waitSum;
    public float prevExecSum;
    public float execSum;
    public float waitMax;
    public float waitCount;
    public int ioWaitSum;
    public int ioWaitCount;
    public float avgPerCpu;
    public int baseIoWaitCount;
    public float baseAvgPerCpu;
    public int baseIoWait;
    public float baseCpuAvg;
    public int prevIoWaitSum;
    public int prevIoWaitCount;
    /* =====================
    History cpu stats
     */
    public float[] cpuStates;
    public int sysCpuLoad;
    public int baseSysCpu;
    public int prevAppCpu;
    public int appCpu;
    /**
     * Samples since the last resetSampling; 0 makes the next sampleCpu restart its sums, and the
     * first three samples skip the anrWarnMs wait in message 2.
     */
    public int sampleCount;
    public int sumSysCpu;
    public int sumAppCpu;
    public int sumIoWait;
    public int ioWaitBaseline;
    public float baseAvgY;
    public int baseIoCount;
    public int highLoadCount;
    public int sysCpu;
    public int appCpu2;
    public int sumIoWaitSum;
    public float sumAvgPerCpu;
    public int avgSysCpu;
    public int avgAppCpu;
    public int avgIoWait;
    public int avgIoWaitSum;
    public float avgCpuPerCpu;
    public int cpuSampleCount;
    public int maxAppCpu;
    public int maxSysCpu;
    public int threadCount;
    public int blockedThreadCount;
    public double maxSysCpuLoad;
    public double maxThreads;
    public double maxBlockedThreads;
    /* =====================
    Memory stats
     */
    public long freeHeapMb;
    public long totalHeapMb;
    public long usedHeapMb;
    public long nativeHeapMb;
    public long nativeAllocMb;
    public long pssMb;
    public int heapHeadroom;
    public long heapUsagePercent;
    public int gcCount;
    public int blockingGcCount;
    public long blockingGcTime;
    public int prevBlockingGc;
    public int prevGcCount;
    public long prevGcTime;
    public short touchCount;
    public volatile boolean anrCheckActive = false;
    /* =====================
    Scores
     */
    public short avgSystemScore;
    public int trimLevel;
    public long lagStartTime;
    public long lastReportTime;
    private short systemScore;
    private short minSystemScore;
    private short minSystemScore2;
    private short maxSystemScore;
    private int systemSampleCount;
    private int sumSystemScore;
    private short avgProcessRunScore;
    private short processRunScore;
    private short minProcessScore;
    private int procSampleCount;
    private int sumProcessScore;
    private short maxProcessScore;
    public short deviceScore;
    public short memoryScore;
    public float cpuCoreScore;
    public int memoryClass;
    public int largeMemoryClass;
    public String glEsVersion;
    public int heapClass;
    public long totalMemMb;
    public long availMemMb;
    public boolean lowMemory;

    public void showToast(final String msg) {
        Toaster.showToast(appContext, msg);
    }

    /**
     * Picks the first matching tier, from strict limits on strong devices to lenient ones on weak
     * devices. Example: deviceScore 88, systemScore 75 and avgProcessRunScore 72 fail the first
     * tier (systemScore below 85) and take the second: lag 100 ms, ANR 3500 ms. If no tier
     * matches, for instance deviceScore 40 with minSystemScore and avgProcessRunScore both above
     * 50, the current values stay.
     */
    private void updateThresholds() {
        if (deviceScore >= 85 && systemScore >= 85
                && avgProcessRunScore >= 70) {
            lagWarnMs = 80;
            anrWarnMs = 3000;
        } else if (deviceScore >= 85 && systemScore >= 70
                && avgProcessRunScore >= 70) {
            lagWarnMs = 100;
            anrWarnMs = 3500;
        } else if (deviceScore >= 60 && systemScore >= 70
                && avgProcessRunScore >= 70) {
            lagWarnMs = 200;
            anrWarnMs = 4000;
        } else if (deviceScore >= 60 && systemScore >= 60
                && avgProcessRunScore >= 60) {
            lagWarnMs = 250;
            anrWarnMs = 4500;
        } else if (deviceScore >= 50 && systemScore > 60
                && avgProcessRunScore > 60) {
            lagWarnMs = 250;
            anrWarnMs = 5000;
        } else if (deviceScore >= 50 && systemScore >= 60
                && avgProcessRunScore >= 60) {
            lagWarnMs = 300;
            anrWarnMs = 5500;
        } else if (minSystemScore <= 50 || avgProcessRunScore <= 50) {
            lagWarnMs = 300;
            anrWarnMs = 6000;
        }
    }

    /**
     * Reads MemTotal in kB from the first line of /proc/meminfo and divides by 1024; for example
     * "MemTotal: 3891200 kB" gives 3800. An empty file gives 0, and any read or parse failure
     * returns 1024.
     */
    private int readTotalMemory() {
        int memMb = 1024;
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"));
            String firstLine = bufferedReader.readLine();
            bufferedReader.close();
            int totalKb = 0;
            if (null != firstLine) {
                totalKb = Integer.parseInt(firstLine
                        .replace("MemTotal:", "").replace("kB", "").replace(" ", ""));
            }
            memMb = totalKb / 1024;

        } catch (Exception ignored) {
        }
        return memMb;
    }

    /**
     * Installs the looper logger on the main looper, registers with the lifecycle monitor,
     * prepares the monitor directory and device profile, then, when ActivityManager is available,
     * takes first CPU, process and memory readings and derives the heap limit, scores and
     * thresholds. Without ActivityManager heapClass stays 0 and no scores are sampled here.
     */
    public PerformanceMonitor2(Application application, ProcessLifecycle monitor) {
        appContext = application;
        try {
            // The logger constructor can throw FileNotFoundException; then no logger is installed
            // and weakPrinter stays null, so the next message 2 tries again.
            LooperMessageLogger printer = new LooperMessageLogger(this);
            Looper.getMainLooper().setMessageLogging(printer);
            weakPrinter = new WeakReference<LooperMessageLogger>(printer);
        } catch (FileNotFoundException ignored) {
        }
        lifecycleMonitor = monitor;
        lifecycleMonitor.addListener(this);
        // monitorDir stays null when MonitorConfig.filesDir is null; mkdir creates only the last
        // directory level.
        if (null != MonitorConfig.filesDir) {
            monitorDir = MonitorConfig.filesDir + "/OnlineMonitor";
            File dir = new File(monitorDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        if (null == deviceProfile) {
            deviceProfile = new DeviceProfile(this, appContext);
        }
        if (deviceScorer == null) {
            deviceScorer = new DeviceScorer();
        }
        try {
            Class<?> vmDebug = Class.forName("org.apache.harmony.dalvik.ddmc.DdmVmInternal");
            threadStatsMethod = vmDebug.getMethod("getThreadStats");
        } catch (Exception ignore) {
        }

        memoryScore = (short) deviceProfile.getMemoryScore();
        cpuCoreScore = deviceProfile.getCpuCoreScore();
        reportSnapshot.cpuScore = cpuCoreScore;
        long storageSize = deviceProfile.getStorageTotal();
        reportSnapshot.storage = storageSize;
        reportSnapshot.memoryScore = memoryScore;
        memCallbacks = new MemoryCallbacks();

        am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

        // memoryScore is handed to the sampler before its first sample; heapClass chosen below is
        // the base for heapHeadroom and heapUsagePercent in sampleMemory.
        if (null != am) {
            cpuSampler.memoryScore = memoryScore;
            cpuSampler.sample();
            sampleRunningApps();
            sampleCpu();
            am.getMemoryInfo(memInfo);
            memoryClass = am.getMemoryClass();
            largeMemoryClass = am.getLargeMemoryClass();
            glEsVersion = am.getDeviceConfigurationInfo().getGlEsVersion();

            if (MonitorConfig.largeHeap) {
                heapClass = largeMemoryClass;
            } else {
                heapClass = memoryClass;
            }

            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        totalMemMb = memInfo.totalMem / 1024 / 1024;
                    }
                } catch (Throwable t) {
                    totalMemMb = readTotalMemory() / 1024;
                }
            } else {
                totalMemMb = readTotalMemory() / 1024;
            }

            availMemMb = memInfo.availMem / 1024 / 1024;
            lowMemory = memInfo.lowMemory;
            memState.maxCanUseMemory = heapClass;
            reportSnapshot.totalMem = totalMemMb;

            // Scores come first because updateThresholds reads deviceScore, systemScore and
            // avgProcessRunScore.
            sampleDeviceScore();
            updateThresholds();
        }
    }

    /**
     * Starts both HandlerThreads; their onLooperPrepared callbacks create mainThreadHandler and
     * lagHandler, which many other methods check for null before posting.
     */
    public void start() {
        MonitorLogger.debug(tag, "start");
        if (null != anrThread) {
            anrThread.start();
        }
        if (null != lagThread) {
            lagThread.start();
        }

    }

    /**
     * Called on the monitor thread once its handler exists; posts an immediate sample and reads
     * the status bar height once through the internal dimen resource, falling back to 75 px when
     * reflection fails.
     */
    void loadStatusBarHeight() {
        if (null != mainThreadHandler) {
            mainThreadHandler.sendEmptyMessageDelayed(2, 0);
        }
        if (statusBarHeight == 0) {
            try {
                Class<?> c;
                Object obj;
                Field field;
                int x;
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = appContext.getResources().getDimensionPixelSize(x);
            } catch (Exception ignored) {
                statusBarHeight = 75;
            }
        }
    }

    /**
     * Cancels a pending full-background message (11) and schedules the first watchdog check in 5
     * s. Before the monitor thread's handler exists it posts 14 to mainHandler, whose case calls
     * this again, so it keeps retrying on the main thread until that handler is created.
     */
    public void startMonitor() {
        MonitorLogger.debug(tag, "start monitor");
        int delayTime = 5000;
        if (null != mainThreadHandler) {
            mainThreadHandler.removeMessages(11);
            lastTouchTime = System.currentTimeMillis();
            mainThreadHandler.sendEmptyMessageDelayed(5, delayTime);
        } else if (null != mainHandler) {
            mainHandler.sendEmptyMessage(14);
        }

    }

    /**
     * Runs on the monitor thread from message 17 and blocks it. It first makes 50 rounds of
     * getProcessesInErrorState with 200 ms sleeps, about 10 s, then reads up to 101 lines of
     * /data/anr/traces.txt, retrying up to 5 times 2 s apart until the text names this package.
     * Only a trace that names the package produces a report; otherwise the suspicion is logged and
     * dropped.
     */
    public void reportAnr(String anrValue, Throwable throwable) {
        MonitorLogger.debug(tag, "report");
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        int tries = 0;
        while (tries < 50) {
            List<ActivityManager.ProcessErrorStateInfo> procs = manager.getProcessesInErrorState();
            if (procs != null && !procs.isEmpty()) {
                for (ActivityManager.ProcessErrorStateInfo proc : procs) {
                    if (proc != null && (proc.processName.equals(appContext.getPackageName())
                            || proc.processName.contains(appContext.getPackageName()))) {
                        break;
                    }
                }
            }
            tries++;
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e1) {
            }
        }

        File file = new File("/data/anr/traces.txt");
        StringBuffer sb = null;
        MonitorLogger.debug(tag, "check anr file");
        if (file.exists()) {
            long lmd = 0;
            MonitorLogger.debug(tag, "check anr file start" + lmd);
            int count = 0;
            // sb is null before the first pass; each pass rereads the file from the start into a
            // fresh buffer.
            while ((null == sb || !sb.toString().contains(appContext.getPackageName())) && count < 5) {
                sb = new StringBuffer();
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);

                    DataInputStream dis = new DataInputStream(fileInputStream);
                    String line;
                    int i = 0;
                    // i <= 100 stops after 101 lines, so only the head of the traces file is kept.
                    while ((line = dis.readLine()) != null && i <= 100) {
                        sb.append(line + "\n");
                        i++;
                    }
                    dis.close();
                    fileInputStream.close();
                } catch (Exception igo) {
                }
                MonitorLogger.debug(tag, "check anr file" + count);
                count++;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                }
            }
        }

        // A missing traces file leaves sb null and gives an empty log, which is treated like a
        // trace without the package name.
        String anrLog = sb != null ? sb.toString() : "";
        if (TextUtils.isEmpty(anrLog) || !anrLog.contains(appContext.getPackageName())) {
            MonitorLogger.debug(tag, "anr误报");
        } else {
            // Fresh CPU and memory samples so the device info from buildReportBase reflects the
            // moment of the report.
            sampleCpu();
            sampleMemory();

            ReportBundle reportBundle = buildReportBase();
            reportBundle.put(ReportField.MONITOR_TYPE, "appANR");
            // The main-thread stack passed in, or one captured now if none was, is put ahead of
            // the traces text, separated by a blank line.
            ThreadSnapshot anrStack = throwable instanceof ThreadSnapshot ? (ThreadSnapshot) throwable : ThreadSnapshot.createMainThreadAnr();
            reportBundle.put(ReportField.STACK_TRACE, StackTraceFormatter.getStackTraceValue(ReportField.STACK_TRACE, anrStack, null) + "\n\n" + anrLog);
            reportBundle.put(ReportField.STACK_TRACE_HASH, StackTraceFormatter.getStackTraceValue(ReportField.STACK_TRACE_HASH, anrStack, null));

            // Tags sent beside the report: the error type passed in, the uid from the SDK config
            // and the version code from SdkManager.
            Map<String, String> tagMap = new HashMap<String, String>();
            tagMap.put("ERROR_TYPE", anrValue);
            tagMap.put("UID", String.valueOf(SdkManager.getInstance().getConfig().getUid()));
            tagMap.put("PLATFORM", String.valueOf(SdkManager.getInstance().getVersionCode()));

            ReportSender.getInstance().submit(ReportType.MONITOR_ANR, reportBundle, tagMap);
            MonitorLogger.debug(tag, "上报");
        }

    }

    /**
     * Created in onActivityCreated on the main thread, so its cases run there: case 1 re-adds the
     * idle handler, case 5 answers a watchdog ping, case 14 retries startMonitor.
     */
    class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case 1: {
                        if (mainQueue != null) {
                            mainQueue.addIdleHandler(idleHandler);
                        }
                        break;
                    }
                    case 5: {
                        MonitorLogger.debug(tag, "check anr on main thread");
                        long now = System.currentTimeMillis();
                        // Arriving within 5 s of the ping clears anrFlag, telling the monitor
                        // thread the main looper is still processing messages; lastTouchTime is
                        // refreshed either way.
                        if (now - lastTouchTime < 5 * 1000) {
                            anrFlag = false;
                        }
                        lastTouchTime = now;
                        break;
                    }
                    case 14: {
                        startMonitor();
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * HandlerThread whose looper runs mainThreadHandler; all watchdog, sampling, background and
     * report messages are handled on this thread.
     */
    class AnrCheckThread extends HandlerThread {

        public AnrCheckThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        protected void onLooperPrepared() {
            MonitorLogger.debug(tag, "onLooperPrepared");
            // new Handler() binds to this thread's looper, since onLooperPrepared runs on it.
            mainThreadHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        switch (msg.what) {
                            // Watchdog tick. With no ping outstanding, 2 s since the last activity
                            // and in foreground, it sets anrFlag, pings the main thread and checks
                            // again in 5 s. If the flag is still set then and more than 5 s passed
                            // since lastTouchTime, the main thread's stack is captured for a
                            // report. Every other path clears the flag and reschedules in 5 s.
                            case 5: {
                                MonitorLogger.debug(tag, "checkAnr");
                                if (null != mainHandler) {
                                    final int t = 5000;
                                    // The loop stops when anrCount leaves 0..2: nothing is
                                    // rescheduled until checkAnrStart on the next touch resets it.
                                    if (anrCount > 2 || anrCount < 0) {
                                        anrCount = -1;
                                    } else {
                                        long now = System.currentTimeMillis();
                                        if (anrFlag) {
                                            if ((now - lastTouchTime) > t) {
                                                MonitorLogger.debug(tag, "anr!!");
                                                ThreadSnapshot anr = ThreadSnapshot.createMainThreadAnr();
                                                Message anrMessage = Message.obtain();
                                                anrMessage.what = 17;
                                                anrMessage.obj = anr;
                                                // Message 17 hands the stack captured now to
                                                // reportAnr 3 s later.
                                                mainThreadHandler.sendMessageDelayed(anrMessage, 3000);
                                            }
                                        } else if (!anrFlag && (now - lastTouchTime) >= 2000 && !inBackground) {
                                            MonitorLogger.debug(tag, "send anr message");
                                            lastTouchTime = now;
                                            anrFlag = true;
                                            anrCount++;
                                            // Front of the queue so the ping is the next message
                                            // the main thread handles; a stuck main thread leaves
                                            // anrFlag set.
                                            mainHandler.sendMessageAtFrontOfQueue(mainHandler.obtainMessage(5));
                                            mainThreadHandler.sendEmptyMessageDelayed(5, t);
                                            // break skips the clearing below, keeping the ping
                                            // outstanding for the next check.
                                            break;
                                        }
                                        MonitorLogger.debug(tag, "no anr");
                                        lastTouchTime = now;
                                        anrFlag = false;
                                        mainThreadHandler.removeMessages(5);
                                        mainThreadHandler.sendEmptyMessageDelayed(5, t);
                                    }
                                }
                                break;
                            }
                            case 17: {
                                ThreadSnapshot anr = (ThreadSnapshot) msg.obj;
                                reportAnr("appANR", anr);
                                break;
                            }
                            // Background check, posted 15 s after the last activity stops and by
                            // onTrimMemory. While still in background it stops the watchdog and
                            // lag capture, schedules full background in 5 min and asks for an
                            // immediate sample (arg1 400 bypasses the wait). Back in foreground it
                            // only rescores and retunes thresholds.
                            case 8: {
                                MonitorLogger.debug(tag, "check background");
                                if (inBackground) {
                                    sysState.highLoad = false;
                                    showToast("进入背景通知!");
                                    sampleDeviceScore();
                                    anrCount = -1;
                                    mainThreadHandler.removeMessages(5);
                                    lagHandler.removeMessages(18);
                                    MonitorLogger.debug(tag, "background, 5 minute full background");
                                    mainThreadHandler.sendEmptyMessageDelayed(11, 5 * 60 * 1000);
                                    mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(2, 400, 500));
                                } else {
                                    sampleDeviceScore();
                                    sampleProcessScore();
                                    updateThresholds();
                                }
                                break;
                            }
                            // Full background: unregisters the memory callbacks and clears every
                            // pending message on both threads, so sampling, watchdog and lag
                            // capture stop until onForeground calls startMonitor.
                            case 11: {
                                MonitorLogger.debug(tag, "full background");
                                fullyBackground = true;
                                try {
                                    appContext.unregisterComponentCallbacks(memCallbacks);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainThreadHandler.removeCallbacksAndMessages(null);
                                lagHandler.removeCallbacksAndMessages(null);
                                anrCheckActive = false;
                                showToast("开始进入休眠!");
                                break;
                            }
                            // Periodic sample, limited to one per anrWarnMs; the limit is waived
                            // for the first three samples after resetSampling and for arg1 400.
                            // Example: anrWarnMs 3000 with the last sample 1200 ms ago reposts for
                            // 1800 ms. A sample reads CPU and memory, rescores, warns on high CPU
                            // or heap and reposts itself after anrWarnMs, three times that in
                            // background.
                            case 2: {
                                long now = System.currentTimeMillis();
                                long timeDelta = now - lastReportTime;
                                long warnLimit = anrWarnMs;

                                // After case 11 nothing samples until onForeground clears this
                                // flag.
                                if (fullyBackground) {
                                    break;
                                }

                                if (weakPrinter == null || weakPrinter.get() == null) {
                                    MonitorLogger.debug(tag, "proxyprinter被意外释放,需重新创建");
                                    try {
                                        LooperMessageLogger printer = new LooperMessageLogger(PerformanceMonitor2.this);
                                        Looper.getMainLooper().setMessageLogging(printer);
                                        weakPrinter = new WeakReference<LooperMessageLogger>(printer);

                                    } catch (FileNotFoundException ignored) {
                                    }
                                }
                                if (sampleCount < 3 || 400 == msg.arg1) {
                                    warnLimit = 0;
                                }

                                if (timeDelta < warnLimit) {
                                    mainThreadHandler.removeMessages(2);
                                    mainThreadHandler.sendEmptyMessageDelayed(2, warnLimit - timeDelta);
                                    break;
                                }
                                mainThreadHandler.removeMessages(2);
                                lastReportTime = now;
                                sampleCpu();
                                sampleMemory();
                                MonitorLogger.debug(tag, "SysCPU=" + sysCpu + "%,MyPidCPU=" + appCpu2 + "%,SysAvgCPUP=" + avgSysCpu +
                                        "%,MyAvgPidCPU=" + avgAppCpu +
                                        "%,IoWaitTime=" + cpuSampler.ioWait
                                        + ",AvgIOWaitTime=" + avgIoWait);
                                // Both branches also require avgAppCpu of at least 80, so one high
                                // sample alone does not warn.
                                if ((sysCpu >= 80 && avgAppCpu >= 80) || (appCpu2 >= 80 && avgAppCpu >= 80)) {
                                    showToast("检测到CPU占用过高!");
                                }
                                sampleDeviceScore();
                                sampleProcessScore();
                                mainThreadHandler.removeMessages(2);
                                int delayTime = anrWarnMs;
                                if (inBackground) {
                                    delayTime *= 3;
                                }
                                mainThreadHandler.sendEmptyMessageDelayed(2, delayTime);
                                MonitorLogger.debug(tag, "设备分=" + deviceScore + ",系统运行分=" + systemScore
                                        + ",进程运行分=" + processRunScore);
                                // Warns in a band below 95% use: heapClass 256 gives a 12 MB step;
                                // 88% use with 30 MB headroom warns, and so does 80% with 20 MB,
                                // while 96% use or 10 MB headroom does not.
                                int fractionOfHeap = heapClass / 20;

                                if (heapUsagePercent < 95 && heapHeadroom > fractionOfHeap
                                        && (heapUsagePercent >= 85 || heapHeadroom <= fractionOfHeap * 2)) {
                                    showToast("内存使用过高,可用内存不足!");
                                }
                                // In foreground, an absent or stale frame cancels the sample just
                                // reposted.
                                if (!inBackground) {
                                    checkToStopPerformance(System.currentTimeMillis());
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Posts an immediate sample and reads the status bar height, then starts the watchdog
            // in 5 s unless startMonitor already queued it.
            loadStatusBarHeight();
            if (!mainThreadHandler.hasMessages(5)) {
                lastTouchTime = System.currentTimeMillis();
                mainThreadHandler.sendEmptyMessageDelayed(5, 5000);
            }
            // Devices scoring under 60 run this thread at a lower priority; threadPriorityOffset
            // shifts the niceness up from 1.
            if (deviceScore < 60) {
                android.os.Process.setThreadPriority(threadPriorityOffset + 1);
            }
        }
    }

    /**
     * Keeps lagStack fresh: while anrCheckActive and in foreground, each message 18 captures the
     * main thread's stack with its time and reposts itself 200 ms later. In background it drops
     * the pending repost, which ends the loop.
     */
    class LagCheckThread extends HandlerThread {

        public LagCheckThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        protected void onLooperPrepared() {
            lagHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 18: {
                            if (anrCheckActive) {
                                if (inBackground) {
                                    lagHandler.removeMessages(18);
                                } else {
                                    lagStack = ThreadSnapshot.createMainThreadAnr();
                                    lagTriggerTime = System.currentTimeMillis();
                                    lagHandler.removeMessages(18);
                                    lagHandler.sendEmptyMessageDelayed(18, 200);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Switches appContext to the foreground application context and registers memCallbacks on it;
     * case 11 unregisters from the same appContext.
     */
    void registerCallbacks() {
        MonitorLogger.debug(tag, "register callbacks");
        if (foregroundContext != null) {
            appContext = foregroundContext;
            try {
                appContext.registerComponentCallbacks(memCallbacks);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Runs on the main thread. Leaves background, reports boot time once when the activity class
     * matches a configured host name, resets the idle measurement, captures the main queue,
     * creates mainHandler on first use, and asks the monitor thread for a sample plus a background
     * check unless the process was last seen at foreground importance.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        onForeground();
        MonitorLogger.debug(tag, "onCreate");

        // Boot time is the span from MonitorConfig.timeSlot to now; clearing collectEnabled makes
        // it a one-time report.
        if (MonitorConfig.collectEnabled && MonitorConfig.hostNames != null && MonitorConfig.hostNames.length > 0) {
            for (String hostName : MonitorConfig.hostNames) {
                if (!TextUtils.isEmpty(hostName) && activity.getClass().getName() != null && activity.getClass().getName().contains(hostName)) {
                    long time = System.currentTimeMillis() - MonitorConfig.timeSlot;
                    MonitorLogger.debug("monitorSDK", "boot time:" + time);
                    MonitorConfig.collectEnabled = false;
                    reportBoot(MonitorConfig.timeSlot, System.currentTimeMillis() - MonitorConfig.timeSlot);
                    if (bootReporter != null) {
                        bootReporter.report();
                    }
                    break;
                }
            }
        }
        currentActivity = activity.getClass().getName();
        activityStartTime = System.currentTimeMillis();
        if (frameMonitor == null) {
            frameMonitor = new FrameMonitor(this);
        }
        idleStart = 0;
        idleLastTime = 0;
        if (null == foregroundContext) {
            foregroundContext = activity.getApplicationContext();
        }

        activityStartTime = System.currentTimeMillis();
        if (null == mainQueue) {
            // Looper.myQueue() here is the main thread's queue; the idle handler and resetSampling
            // use it.
            mainQueue = Looper.myQueue();
        }
        idleDone = false;

        foreground = true;
        if (null != mainThreadHandler) {
            mainThreadHandler.sendEmptyMessageDelayed(2, 100);
            if (processImportance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                mainThreadHandler.removeMessages(8);
                mainThreadHandler.sendEmptyMessage(8);
            }
        }

        // The idle measurement for this activity starts from the zeroed idleStart and idleLastTime
        // above.
        mainQueue.addIdleHandler(idleHandler);
        if (null == mainHandler) {
            mainHandler = new MainHandler();
            lastTouchTime = System.currentTimeMillis();
        }

        onForeground();
        resetActivityCounters(activityStartTime);
    }

    /**
     * Common body for every report: SDK level and the cpu and memory state descriptions as JSON
     * under DEVICE_INFO, plus the device score. A JSON error keeps whatever keys were added before
     * it.
     */
    private ReportBundle buildReportBase() {
        ReportBundle report = new ReportBundle();
        JSONObject delta = new JSONObject();
        try {
            delta.put("system_version", sdkVersion);
            delta.put("cpuState", sysState.describe());
            delta.put("memoryState", memState.describe());
        } catch (JSONException ignore) {
        }
        report.put(ReportField.DEVICE_INFO, delta.toString());
        report.put(ReportField.DEVICE_SCORE, "" + deviceScore);
        return report;
    }

    /**
     * Adds the latest system and process scores, not their averages.
     */
    private void addScores(ReportBundle report) {
        report.put(ReportField.SYSTEM_RUNNING_SCORE, "" + systemScore);
        report.put(ReportField.PROCESS_RUNNING_SCORE, "" + processRunScore);
    }

    /**
     * actualBootTime is the boot start timestamp and startTime the elapsed boot duration in ms, as
     * passed by onActivityCreated.
     */
    private void reportBoot(long actualBootTime, long startTime) {
        ReportBundle reportBundle = buildReportBase();
        addScores(reportBundle);
        reportBundle.put(ReportField.MONITOR_TYPE, "appBoot");
        reportBundle.put(ReportField.APP_BOOT_START_TIME, actualBootTime + "");
        reportBundle.put(ReportField.BOOT_TIME, startTime + "");
        ReportSender.getInstance().submit(ReportType.MONITOR_PERFORMANCE, reportBundle, null);
    }

    /**
     * Zeroes only cpuSampleCount, the count of samples with nonzero io wait.
     */
    void resetActivityCounters(long now) {
        cpuSampleCount = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * After full background it reattaches the memory callbacks and restarts the watchdog through
     * startMonitor. Leaving plain background clears a stored UI_HIDDEN trim level and cancels the
     * pending full-background message.
     */
    public void onForeground() {
        MonitorLogger.debug(tag, "back2fore");
        if (fullyBackground) {
            fullyBackground = false;
            foregroundContext = appContext.getApplicationContext();
            if (null != foregroundContext) {
                registerCallbacks();
            }
            startMonitor();
        }
        if (inBackground) {
            inBackground = false;
            if (trimLevel == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                trimLevel = 0;
            }
            if (!fullyBackground && null != mainThreadHandler) {
                mainThreadHandler.removeMessages(11);
            }
        }
    }

    /**
     * Acts only when the lifecycle monitor reports no started activity: marks background and
     * schedules the background check in 15 s, replacing any earlier one.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (lifecycleMonitor.startedCount == 0) {
            MonitorLogger.debug(tag, "onStop");
            inBackground = true;
            lastTouchTime = System.currentTimeMillis();
            if (null != mainThreadHandler) {
                mainThreadHandler.removeMessages(8);
                mainThreadHandler.sendEmptyMessageDelayed(8, 15000);
            }
            MonitorConfig.checkSwitch(appContext);
        }
    }

    /**
     * Refreshes resumeTime, lastTouchTime and the activity name, leaves background, and requests a
     * sample 100 ms later plus an immediate background check when the process importance was not
     * foreground.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        resumeTime = System.currentTimeMillis();
        MonitorLogger.debug(tag, "onResume");
        resumeTime = System.currentTimeMillis();
        currentActivity = activity.getClass().getName();
        lastTouchTime = resumeTime;
        idleStart = 0;
        idleLastTime = 0;
        onForeground();
        // foreground is still false after onActivityPaused, so a resume after a pause re-arms the
        // idle handler and its offsets use resumeTime.
        if (!foreground && null != mainQueue) {
            idleDone = false;
            mainQueue.addIdleHandler(idleHandler);
        }
        if (null != mainThreadHandler) {
            mainThreadHandler.sendEmptyMessageDelayed(2, 100);
            if (processImportance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                mainThreadHandler.removeMessages(8);
                mainThreadHandler.sendEmptyMessage(8);
            }
        }
        if (!foreground) {
            resetActivityCounters(resumeTime);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Counts the call in touchCount, which ACTION_DOWN resets, and refreshes lastTouchTime.
     */
    @Override
    public void onMonitorStart() {
        touchCount++;
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Every touch event refreshes lastTouchTime, which keeps the watchdog from pinging for at
     * least 2 s. ACTION_DOWN also restarts a stopped watchdog and, when frames fall below
     * touchThreshold, moves the next sample to 500 ms. frameMonitor is created in
     * onActivityCreated and must exist before the first ACTION_DOWN. Always returns an empty
     * string.
     */
    @Override
    public String dispatchTouch(Window.Callback origin, MotionEvent event) {
        MonitorLogger.debug(tag, "onTouch");
        long now = System.currentTimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchTime = now;
                touchCount = 0;
                checkAnrStart();
                if ((touchThreshold > frameMonitor.currentFps
                        || touchThreshold > frameMonitor.averageFps)
                        && mainThreadHandler != null) {
                    mainThreadHandler.removeMessages(2);
                    mainThreadHandler.sendEmptyMessageDelayed(2, 500);
                }
                break;
            }
            default: {
                lastTouchTime = now;
                break;
            }
        }
        return "";
    }

    /**
     * Restarts the watchdog only when it has stopped (anrCount -1); a running loop keeps its own
     * schedule.
     */
    private void checkAnrStart() {

        if (anrCount < 0) {
            anrCount = 0;
            lastTouchTime = System.currentTimeMillis();
            MonitorLogger.debug(tag, "need anr check");
            if (null != mainThreadHandler) {
                mainThreadHandler.sendEmptyMessageDelayed(5, 5000);
            }
        }
    }

    @Override
    public void onFrameDelay(long lostFrame) {

    }

    /**
     * Pauses frame counting, stores io and CPU baselines, then resets the sampling window so the
     * next activity starts fresh averages.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        foreground = false;
        if (frameMonitor != null && frameMonitor.running) {
            frameMonitor.pause();
        }
        recordPauseState();
        resetSampling();
    }

    /**
     * Skips null info or an empty view name; fps is truncated to an int.
     */
    public void reportFps(FpsInfo info) {
        if (info != null && !TextUtils.isEmpty(info.viewName)) {
            ReportBundle reportBundle = buildReportBase();
            addScores(reportBundle);
            reportBundle.put(ReportField.MONITOR_TYPE, "appFps");
            reportBundle.put(ReportField.VIEW_NAME, info.viewName);
            reportBundle.put(ReportField.FPS, "" + (int) info.fps);
            ReportSender.getInstance().submit(ReportType.MONITOR_PERFORMANCE, reportBundle, null);
        }
    }

    /**
     * Drops lags under a limit that loosens as deviceScore falls: 500, 700, 850 or 1000 ms.
     * Example: deviceScore 70 with cost 800 is dropped, with cost 900 it goes on. It is sent only
     * when LagCheckThread captured a stack strictly between begin and end; otherwise it is logged
     * and dropped.
     */
    public void reportLag(long begin, long end, long cost) {
        if ((deviceScore >= 85 && cost <= 500)
                || (deviceScore >= 75 && deviceScore < 85 && cost <= 700)
                || (deviceScore >= 60 && deviceScore < 75 && cost <= 850)
                || (deviceScore < 60 && cost <= 1000)
                ) {
            return;
        }
        ReportBundle requestParams = buildReportBase();
        addScores(requestParams);
        requestParams.put(ReportField.MONITOR_TYPE, "appLag");
        requestParams.put(ReportField.VIEW_NAME, currentActivity);
        requestParams.put(ReportField.COST_TIME, "" + cost);
        if (lagTriggerTime > begin && lagTriggerTime < end) {
            requestParams.put(ReportField.STACK_TRACE, StackTraceFormatter.getStackTraceValue(ReportField.STACK_TRACE, lagStack, null));
            requestParams.put(ReportField.STACK_TRACE_HASH, StackTraceFormatter.getStackTraceValue(ReportField.STACK_TRACE_HASH, lagStack, null));
            ReportSender.getInstance().submit(ReportType.MONITOR_PERFORMANCE, requestParams, null);
        } else {
            MonitorLogger.debug(tag, "lag未抓到有效堆栈");
        }
    }

    void checkToStopPerformance(long now) {
        // Cancels the pending sample (message 2) when no frame has been recorded or the last frame
        // is over 15 s old.
        if ((frameMonitor == null || frameMonitor.lastFrameTime == 0
                || frameMonitor.lastFrameTime > 0 && now - frameMonitor.lastFrameTime > 15000)
                && mainThreadHandler != null) {
            mainThreadHandler.removeMessages(2);
        }
    }

    /**
     * baseIoWait becomes the io wait count minus ioWaitBaseline and baseCpuAvg the current
     * average; sampleCpu copies both into baseIoCount and baseAvgY on the next first sample.
     */
    void recordPauseState() {
        if (!reported) {
            reported = true;
        }
        baseIoWait = ioWaitCount - ioWaitBaseline;
        baseCpuAvg = avgCpuPerCpu;
    }

    /**
     * Stops the idle measurement and starts a new sampling window. mainQueue and mainHandler are
     * both set in onActivityCreated, so mainHandler is non-null whenever mainQueue is. GC counters
     * are saved as the window's start so memState.sampleCount counts only later GCs; zero
     * sampleCount and lastReportTime let the next message 2 sample at once.
     */
    void resetSampling() {
        if (null != mainQueue) {
            mainQueue.removeIdleHandler(idleHandler);
            mainHandler.removeMessages(1);
        }
        prevBlockingGc = blockingGcCount;
        prevGcTime = blockingGcTime;
        prevGcCount = gcCount;
        idleStart = 0;
        sampleCount = 0;
        sumSysCpu = 0;
        sumAppCpu = 0;
        sumIoWait = 0;
        prevAppCpu = 0;
        procSampleCount = 0;
        systemSampleCount = 0;
        sumSystemScore = 0;
        sumProcessScore = 0;
        lagStartTime = 0;
        lastReportTime = 0;
    }

    /**
     * Only positive scores count. Keeps a running average and min and max; e.g. scores 80 then 70
     * give avgProcessRunScore 75, which updateThresholds reads.
     */
    void sampleProcessScore() {
        if (null != deviceScorer) {
            int score = deviceScorer.scoreProcess(this);
            if (score > 0) {
                processRunScore = (short) score;
                if (minProcessScore == 0) {
                    minProcessScore = processRunScore;
                }
                procSampleCount++;
                sumProcessScore += processRunScore;
                avgProcessRunScore = (short) (sumProcessScore / procSampleCount);
                if (maxProcessScore < processRunScore) {
                    maxProcessScore = processRunScore;
                }
                if (minProcessScore > processRunScore) {
                    minProcessScore = processRunScore;
                }
            }
        }
    }

    /**
     * The device score is computed once, while it is still 0, and shown in a toast with its tier
     * by the 90, 80, 70, 60 and 50 boundaries. The system score is taken on every call; positive
     * values update the running average and the min and max, the first one seeding all three.
     */
    public void sampleDeviceScore() {
        if (null != deviceScorer) {
            if (deviceScore == 0) {
                deviceScore = (short) deviceScorer.scoreDevice(this, deviceProfile);
                if (deviceScore >= 90) {
                    showToast("设备硬件得分：" + deviceScore + " 属于旗舰手机");
                } else if (deviceScore >= 80) {
                    showToast("设备硬件得分：" + deviceScore + " 属于高端手机");
                } else if (deviceScore >= 70) {
                    showToast("设备硬件得分：" + deviceScore + " 属于中端手机");
                } else if (deviceScore >= 60) {
                    showToast("设备硬件得分：" + deviceScore + " 属于中低端手机");
                } else if (deviceScore >= 50) {
                    showToast("设备硬件得分：" + deviceScore + " 属于低端手机");
                }else{
                    showToast("设备硬件得分：" + deviceScore + " 属于垃圾手机");
                }
            }
            int score = deviceScorer.scoreSystem(this);
            if (score > 0) {
                systemScore = (short) score;
                if (minSystemScore == 0) {
                    minSystemScore = systemScore;
                    minSystemScore2 = systemScore;
                    maxSystemScore = systemScore;
                }
                systemSampleCount++;
                sumSystemScore += systemScore;
                avgSystemScore = (short) (sumSystemScore / systemSampleCount);
                if (maxSystemScore < systemScore) {
                    maxSystemScore = systemScore;
                }
                if (minSystemScore2 > systemScore) {
                    minSystemScore2 = systemScore;
                }
            }
        }
    }

    /**
     * Parses /proc/<pid>/sched line by line, taking the text after the last space of each matching
     * line and truncating floats; a wait_sum line ending in " 1234.567" stores 1234. The leading
     * dot in .wait_sum and .wait_count keeps them from matching the iowait lines. Reading stops at
     * the avg_per_cpu line. A missing file sets schedUnavailable; a parse failure keeps the fields
     * read so far and skips the baselines.
     */
    public void readSchedStats() {
        try {
            File schedFile = new File("/proc/" + pid + "/sched");
            if (!schedFile.exists()) {
                schedUnavailable = true;
                return;
            }
            FileReader fileReader = new FileReader(schedFile);
            BufferedReader reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            float f;
            int x;
            // Keeps the previous read's totals before they are overwritten below.
            prevWaitSum = waitSum;
            prevExecSum = execSum;
            while (line != null) {
                if (line.contains(".wait_sum")) {
                    x = line.lastIndexOf(' ');
                    if (x > 0) {
                        f = Float.parseFloat(line.substring(x + 1));
                        waitSum = (int) f;
                    }
                } else if (line.contains(".sum_exec_runtime")) {
                    x = line.lastIndexOf(' ');
                    if (x > 0) {
                        f = Float.parseFloat(line.substring(x + 1));
                        execSum = (int) f;
                    }
                } else if (line.contains(".wait_max")) {
                    x = line.lastIndexOf(' ');
                    if (x > 0) {
                        f = Float.parseFloat(line.substring(x + 1));
                        waitMax = (int) f;
                    }
                } else if (line.contains(".wait_count")) {
                    x = line.lastIndexOf(' ');
                    if (x > 0) {
                        waitCount = Integer.parseInt(line.substring(x + 1));
                    }
                } else if (line.contains("iowait_sum")) {
                    x = line.lastIndexOf(' ');
                    if (x > 0) {
                        f = Float.parseFloat(line.substring(x + 1));
                        ioWaitSum = (int) f;
                    }
                } else if (line.contains("iowait_count")) {
                    x = line.lastIndexOf(' ');
                    if (x > 0) {
                        ioWaitCount = Integer.parseInt(line.substring(x + 1));
                    }
                } else if (line.contains("avg_per_cpu")) {
                    x = line.lastIndexOf(' ');
                    if (x > 0) {
                        avgPerCpu = Float.parseFloat(line.substring(x + 1));
                    }
                    break;
                }
                line = reader.readLine();
            }
            reader.close();
            // First successful read only: stores the io wait and per-cpu baselines that later
            // deltas and averages start from.
            if (initialIoWait < 0) {
                initialIoWait = ioWaitSum;
                baseIoWaitCount = ioWaitCount;
                this.baseAvgPerCpu = this.avgPerCpu;
                this.baseIoWait = ioWaitCount;
                this.baseCpuAvg = avgPerCpu;
                prevIoWaitSum = ioWaitSum;
                prevIoWaitCount = ioWaitCount;
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Takes one CPU sample: the CpuSampler reading, sched stats and thread counts, then updates
     * the sums and averages of this sampling window. Averages divide by sampleCount + 1; e.g.
     * sysCpu 40 then 60 gives avgSysCpu 40 after the first call and 50 after the second.
     */
    public void sampleCpu() {
        prevIoWaitSum = ioWaitSum;
        prevIoWaitCount = ioWaitCount;
        cpuSampler.sample();
        readSchedStats();
        readNativeThreadStats();
        cpuStates = cpuSampler.coreLoads;
        // cpuSampler.coreLoads must hold at least one entry.
        sysState.firstCoreLoad = cpuStates[0];

        sysCpuLoad = (int) cpuSampler.systemLoad;

        if (baseSysCpu <= 0) {
            baseSysCpu = sysCpuLoad;
        }

        prevAppCpu = appCpu;
        appCpu = (int) cpuSampler.appLoad;
        memState.processCount = appCpu;
        // First sample of a window: clears the sums and adopts the baselines stored by
        // recordPauseState.
        if (sampleCount == 0) {
            sumSysCpu = 0;
            sumAppCpu = 0;
            sumIoWait = 0;
            sumIoWaitSum = 0;
            sumAvgPerCpu = 0;
            baseIoCount = baseIoWait;
            baseAvgY = baseCpuAvg;
            highLoadCount = 0;
        }

        sysCpu = cpuSampler.systemCpu;
        appCpu2 = cpuSampler.appCpu;
        sumSysCpu += sysCpu;
        sumAppCpu += appCpu2;
        sumIoWait += cpuSampler.ioWait;
        // Adds the io wait sum from before this read, saved at the top of this method.
        sumIoWaitSum += prevIoWaitSum;
        sumAvgPerCpu += avgPerCpu;
        if (sampleCount == 0) {
            avgSysCpu = sysCpu;
            avgAppCpu = appCpu2;
            avgIoWait = cpuSampler.ioWait;
            avgIoWaitSum = ioWaitBaseline;
            avgCpuPerCpu = baseAvgY;
        } else {
            avgSysCpu = sumSysCpu / (sampleCount + 1);
            avgAppCpu = sumAppCpu / (sampleCount + 1);
            avgIoWait = sumIoWait / (sampleCount + 1);
            avgIoWaitSum = sumIoWaitSum / (sampleCount + 1);
            avgCpuPerCpu = sumAvgPerCpu / (sampleCount + 1);
        }
        if (cpuSampler.ioWait > 0) {
            cpuSampleCount++;
        }
        sampleCount++;
        cpuState.ioWait = cpuSampler.ioWait;
        cpuState.avgIoWait = avgIoWait;
        sysState.sysCpu = sysCpu;
        sysState.avgSysCpu = avgSysCpu;
        sysState.appCpu = appCpu2;
        sysState.avgAppCpu = avgAppCpu;
        sysState.avgIoWaitSum = avgIoWaitSum;
        sysState.ioWaitDelta = ioWaitCount - baseIoCount;
        sysState.avgCpuPerCpu = avgCpuPerCpu;
        // Tracks the peak app CPU and the activity that was current when it was reached.
        if (maxAppCpu == 0 || maxAppCpu < appCpu2) {
            maxAppCpu = appCpu2;
            maxCpuViewName = currentActivity;
        }
        if (maxSysCpu == 0 || maxSysCpu < sysCpu) {
            maxSysCpu = sysCpu;
        }
        sysState.maxAppCpu = maxAppCpu;
        sysState.maxSysCpu = maxSysCpu;
        // In background, each sample with app CPU at or above MonitorConfig.retryLimit counts;
        // after eventLimit of them highLoad is set, and case 8 clears it.
        if (inBackground) {
            if (appCpu2 >= MonitorConfig.retryLimit) {
                highLoadCount++;
            }
            if (highLoadCount >= MonitorConfig.eventLimit) {
                sysState.highLoad = true;
            }
        }
        baseSysCpu = sysCpuLoad;

        maxSysCpuLoad = Math.max(sysCpuLoad, maxSysCpuLoad);
        maxThreads = Math.max(threadCount, maxThreads);
        maxBlockedThreads = Math.max(blockedThreadCount, maxBlockedThreads);
    }

    /**
     * Parses the DDM thread stats blob: header length, record length and thread count,
     * then one record per thread: a 4-byte thread id, then the thread state.
     */
    void readNativeThreadStats() {
        if (null != threadStatsMethod) {
            try {
                int i;
                byte[] bytes = (byte[]) threadStatsMethod.invoke(null);
                if (null != bytes) {
                    ByteBuffer buffer = ByteBuffer.wrap(bytes);
                    int length = buffer.get() & 0xff;
                    int count = buffer.get() & 0xff;
                    threadCount = buffer.getShort();
                    blockedThreadCount = 0;
                    // Four header bytes are already read, so length - 4 remain; a header length of
                    // 4 skips none.
                    for (i = length - 4; i > 0; i--) {
                        buffer.get();
                    }
                    short record;
                    for (i = 0; i < threadCount; i++) {
                        buffer.getInt();
                        record = buffer.get();
                        // Each record has yielded 5 bytes so far (id and state); count - 5 more
                        // are skipped, e.g. 4 for a 9-byte record. States 1 and 5 to 7 add to
                        // blockedThreadCount, which restarts at 0 on each read.
                        if (record == 1 || (record >= 5 && record <= 7)) {
                            blockedThreadCount++;
                        }
                        for (int j = count - 5; j > 0; j--) {
                            buffer.get();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts heap figures to MB and derives headroom and usage against heapClass; heapClass 256
     * and totalHeapMb 200 give heapHeadroom 56 and heapUsagePercent 78. heapClass must be nonzero,
     * since the long division by it throws ArithmeticException otherwise.
     */
    public void sampleMemory() {
        if (null != am) {
            am.getMemoryInfo(memInfo);
            availMemMb = memInfo.availMem / 1024 / 1024;
            lowMemory = memInfo.lowMemory;
        }
        Runtime runtime = Runtime.getRuntime();
        freeHeapMb = runtime.freeMemory() / 1024 / 1024;
        totalHeapMb = runtime.totalMemory() / 1024 / 1024;
        usedHeapMb = totalHeapMb - freeHeapMb;
        nativeHeapMb = Debug.getNativeHeapSize() / 1024 / 1024;
        nativeAllocMb = Debug.getNativeHeapAllocatedSize() / 1024 / 1024;
        pssMb = Debug.getPss() / 1024;
        heapHeadroom = (int) (heapClass - totalHeapMb);
        heapUsagePercent = (int) (100 * totalHeapMb / heapClass);
        String str;
        // ART exposes GC counters through getRuntimeStat from API 23; before that the global
        // invocation count serves as both gcCount and blockingGcCount.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            str = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                str = Debug.getRuntimeStat("art.gc.gc-count");
            }
            if (str != null && str.length() > 0) {
                gcCount = Integer.parseInt(str);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                str = Debug.getRuntimeStat("art.gc.blocking-gc-count");
            }
            if (str != null && str.length() > 0) {
                blockingGcCount = Integer.parseInt(str);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                str = Debug.getRuntimeStat("art.gc.blocking-gc-time");
            }
            if (str != null && str.length() > 0) {
                blockingGcTime = Long.parseLong(str);
            }
        } else {
            blockingGcCount = Debug.getGlobalGcInvocationCount();
            gcCount = blockingGcCount;
        }
        // Seeds the previous GC counters when prevBlockingGc is negative, so the first GC delta is
        // zero.
        if (prevBlockingGc < 0) {
            prevBlockingGc = blockingGcCount;
            prevGcTime = blockingGcTime;
            prevGcCount = gcCount;
        }

        // memState fields are filled from these samples and serialized through describe() in
        // buildReportBase.
        memState.lastIndex = blockingGcCount;
        memState.totalMemory = availMemMb;
        memState.lowMemory = lowMemory;
        memState.cachedMemory = nativeAllocMb;
        memState.availableSwap = nativeHeapMb;
        memState.remainAvailMemory = heapHeadroom;
        memState.freeMemory = blockingGcTime;
        memState.sampleCount = gcCount - prevGcCount;
        memState.usedMemory = pssMb;
        memState.totalUsedMemoryPercent = heapUsagePercent;
        memState.peakCount = (int) totalHeapMb;
        memState.errorCount = (int) usedHeapMb;
    }

    /**
     * Counts running processes and services and finds this app's importance by exact process-name
     * match. From API 23 the count is replaced by the number of /proc entries that start with a
     * digit and have at least 5 characters, so 12345 counts but 123 does not. The first count is
     * kept in initialProcessCount.
     */
    void sampleRunningApps() {
        if (null != am) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses != null) {
                runningProcessCount = appProcesses.size();
                if (null != appContext) {
                    for (int i = 0; i < runningProcessCount; ++i) {
                        ActivityManager.RunningAppProcessInfo process = appProcesses.get(i);
                        if (process.processName.equals(appContext.getPackageName())) {
                            processImportance = process.importance;
                            break;
                        }
                    }
                }
            }

            // At most 200 services are requested.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(200);
            if (runningServices != null) {
                runningServiceCount = runningServices.size();
            }

            if (sdkVersion >= Build.VERSION_CODES.M) {
                try {
                    File f = new File("/proc");
                    if (f.exists() && f.isDirectory()) {
                        String[] strings = f.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename == null || filename.length() < 5) {
                                    return false;
                                }
                                char c = filename.charAt(0);
                                return c >= '0' && c <= '9';
                            }
                        });
                        if (null != strings) {
                            runningProcessCount = strings.length;
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            if (initialProcessCount < 0) {
                initialProcessCount = runningProcessCount;
            }
            MonitorLogger.debug("OnLineMonitor", "RunningApp=" + runningProcessCount + ", RunningServices=" + runningServiceCount + ",AppProgressImportance=" + processImportance);
        }
    }

    /**
     * Registered through registerCallbacks and removed on full background. Each callback refreshes
     * lastTouchTime, which also counts as activity for the watchdog's 2 s gap.
     */
    public class MemoryCallbacks implements ComponentCallbacks2 {

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            MonitorLogger.debug(tag, "onConfigurationChanged");
            lastTouchTime = System.currentTimeMillis();
        }

        /**
         * Flags low memory in memState and asks the monitor thread for an immediate sample.
         */
        @Override
        public void onLowMemory() {
            MonitorLogger.debug(tag, "onLowMemory");
            lastTouchTime = System.currentTimeMillis();
            memState.lowMemory = true;
            if (null != mainThreadHandler) {
                mainThreadHandler.sendEmptyMessage(2);
            }
        }

        /**
         * UI_HIDDEN schedules no background check; BACKGROUND, MODERATE and COMPLETE schedule one
         * in 3 s, other levels in 5 s, each replacing a pending one. Every level requests an
         * immediate sample, and onForeground clears a stored UI_HIDDEN level.
         */
        @Override
        public void onTrimMemory(int level) {
            MonitorLogger.debug(tag, "onTrimMemory");
            trimLevel = level;
            lastTouchTime = System.currentTimeMillis();
            memState.trimLevel = level;
            if (null != mainThreadHandler) {
                if (level != TRIM_MEMORY_UI_HIDDEN) {
                    if (level != TRIM_MEMORY_BACKGROUND && level != TRIM_MEMORY_COMPLETE
                            && level != TRIM_MEMORY_MODERATE) {
                        mainThreadHandler.removeMessages(8);
                        mainThreadHandler.sendEmptyMessageDelayed(8, 5000);
                    } else {
                        mainThreadHandler.removeMessages(8);
                        mainThreadHandler.sendEmptyMessageDelayed(8, 3000);
                    }
                }
                mainThreadHandler.sendEmptyMessage(2);
            }
        }
    }

}
