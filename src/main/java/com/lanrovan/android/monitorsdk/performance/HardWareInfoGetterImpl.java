/*
 * Collects device hardware facts (screen metrics, CPU core count and per-core frequencies, CPU
 * model, GPU renderer and vendor strings, GPU frequency) and turns each into a score, publishing
 * the raw values into the monitor's mDeviceInfo. The constructor reads the screen metrics and then
 * either loads a cached text file from an earlier run or starts the GPU probe, at once below API
 * 23; at API 23 and above the caller must call getGpuInfo with an Activity. The probe attaches a
 * hidden 1x1 GLSurfaceView. Its renderer reads the GL strings on the GL thread, reads the GPU
 * frequency from sysfs, detaches the view and asks the monitor to evaluate again.
 * saveCpuAndGpuInfo writes the cache in the same line order the constructor reads it. The GPU
 * fields are shared between the GL thread and the caller's thread, and getGpuScore briefly polls
 * for mGpuName.
 */
package com.lanrovan.android.monitorsdk.performance;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;

import com.lanrovan.android.monitorsdk.MonitorSDK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 硬件信息获取及评分
 */
public class HardWareInfoGetterImpl implements HardWareInfoGetter {

    /**
     * Monitor this object reports to: its mDeviceInfo fields are filled here, and its heap limits,
     * mCpuMaxFreq and mCpuProcessCount feed the memory, GPU and CPU-model scores.
     */
    private PerformanceMonitor mPerformanceMonitor;
    /**
     * 0 means not known yet; the value comes from the cache file's third line or lazily from
     * getCpuCore.
     */
    private int mCpuCount = 0;//CPU内核数

    /**
     * Probe view; it is created by getGpuInfo and set back to null by the renderer once the GL
     * strings have been read.
     */
    private OnlineGLSurfaceView mOnlineGLSurfaceView;

    /**
     * CPU型号打分
     * 根据CPU型号进行打分，MSM、APQ、QSD表示高通，MT表示联发科，EXYNOS表示三星，OMAP表示德州仪器，HI表示华为海思,TEGRA表示Nvidia,SP,SC表示展讯,PXA：Marvell,LC:联芯
     * mCpuScore0 ~ mCpuScore10 依次对应 0 ~ 10 分
     */
    protected String mCpuBrand;//CPU品牌
    /**
     * Upper-cased model string, either set by getCpuBrand or read from the cache's second line; it
     * is also matched against inside getGpuScore.
     */
    protected String mCpuName;
    /**
     * Highest per-core maximum frequency in GHz; getMaxCpuFreq divides the kHz value from sysfs by
     * 1,000,000, so 2400000 becomes 2.4.
     */
    private float mCpuMaxFreq;
    /**
     * Smallest of the per-core maximum frequencies, not a minimum scaling frequency; 0 means
     * unset.
     */
    private float mCpuMinFreq;
    /**
     * Per-core maximum frequencies indexed by core number; the same array object is handed to
     * mDeviceInfo.cpuFreqArray, so later writes show up there too.
     */
    private float[] mCpuFreqArray;
    /**
     * Each tier is one comma-joined string that calcCpuModelScore searches with a substring test,
     * not a split list.
     */
    protected String mCpuScore10 = "MSM8996,MSM8996PRO,,MSM8996 PRO,MSM8994,EXYNOS8890,EXYNOS7420";
    protected String mCpuScore9 = "MSM8946,MSM8956,MSM8992,HI3650";
    protected String mCpuScore8 = "APQ8084,MSM8084,MSM8953,HI3630,EXYNOS5433,HI3635,EXYNOS5";
    protected String mCpuScore7 = "MSM8X74,MSM8X74AA,MSM8X74AB,MSM8X74AC,MSM8674,MSM8274,MSM8074,EXYNOS5430,EXYNOS7870,EXYNOS7580,EXYNOS5433,MT679X,MT6797T,MT6797,EXYNOS5420,UNIVERSAL5420";
    protected String mCpuScore6 = "MT675X,MT6795,MT6755,MT6752,MT6753,EXYNOS5800,EXYNOS5422,EXYNOS5410,MSM8952,MSM8940,PXA1936,HI6210SFT";
    protected String mCpuScore5 = "EXYNOS5260,EXYNOS5250,MT6750,MT6735,MSM8939V2,MSM8937,MSM8929,APQ8064,MSM8917,EXYNOS52,K3V2+,REDHOOKBAY,PXA1908,SC9860,HI6620OEM";
    protected String mCpuScore4 = "MT6595,MT6592,MT6582,MSM8936,MSM8909,MSM8909V2,MSM8916V2,MSM8208,MSM8960T,MSM8260A,MSM8660A,MSM8960,MSM8X12,MSM8X10,MSM8X30,LC1860";
    protected String mCpuScore3 = "K3V2E,K3V2,MT6589,EXYNOS4210,EXYNOS4212,MSM8X25Q,MSM8X26,PXA1088,PXA1L88";
    protected String mCpuScore2 = "MSM8260,MSM8660,MSM8625,MSM8225,MSM8655,APQ8055,MSM7230,MSM7630,EXYNOS3475,EXYNOS3110";
    protected String mCpuScore1 = "MSM8255T,MSM8655T,MSM7627A,MSM7227A,MSM7627T,MSM7227T,MT6577T,MT6572M,MT6515M,MT6575,QSD8650,QSD8250,OMAP4470,SP8810,SC8810";
    protected String mCpuScore0 = "MT6516,MT6573,MT6513,S5PC100,S5L8900,HI3611,HI3620,OMAP4460,OMAP4440,OMAP4430";
    /**
     * The index of each string is its tier score. The array is filled from the field values at
     * construction, so assigning a new string to an mCpuScoreN field later does not change the
     * lookup.
     */
    private String[] mCpuScoreAry = { mCpuScore0, mCpuScore1, mCpuScore2, mCpuScore3, mCpuScore4, mCpuScore5, mCpuScore6, mCpuScore7, mCpuScore8, mCpuScore9, mCpuScore10 };
    /**
     * Result of getCpuBrand: a tier index from the lists or a heuristic score, and -1 only in the
     * early-return case.
     */
    private int mCPUModelScore;
    protected String mGpuName;//GPU型号
    protected String mGpuBrand;//Gpu品牌
    /**
     * GPU maximum frequency in MHz; sysfs values in Hz are divided by 1000 twice, so 600000000
     * becomes 600. When nothing was measured, getGpuScore fills in a per-model default.
     */
    private long mGpuFreq;
    /**
     * Display density; it stays 0, as do the width and height, when the context has no resources.
     */
    private float mDesty;//密度
    private int mWidth;//宽度
    private int mHeight;//高度
    /**
     * Set only on the window-manager probe path; the renderer uses it to tell which path added the
     * view.
     */
    private WindowManager mWindowManager;
    /**
     * Cache file with one value per line: CPU brand, CPU name, core count, CPU max frequency, GPU
     * name, GPU vendor, GPU frequency, status bar height, CPU min frequency, and per-core
     * frequencies joined by commas.
     */
    private String mFileGPUinfo;//gpu文件
    private Object mObject = new Object();
    /**
     * True once the cache was read or written. It stops a new probe in getGpuInfo and a second
     * write in saveCpuAndGpuInfo.
     */
    private boolean mIsGpuFileExist;
    /**
     * Decor view the probe was added to on the Activity path; it is kept so the renderer can
     * remove the view from it.
     */
    private ViewGroup mViewGroup;

    /**
     * The screen metrics are always read. After that, the state either comes from the cache file
     * or waits for the GPU probe.
     */
    public HardWareInfoGetterImpl(PerformanceMonitor performanceMonitor, Context context) {

        mPerformanceMonitor = performanceMonitor;
        // With no resources the three screen fields keep 0, which gives the lowest buckets in
        // getScreenScore.
        if (context.getResources() != null) {
            mDesty = context.getResources().getDisplayMetrics().density;
            mWidth = context.getResources().getDisplayMetrics().widthPixels;
            mHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        // Published even when zero so mDeviceInfo always carries the values this object scores on.
        performanceMonitor.mDeviceInfo.screenHeght = mHeight;
        performanceMonitor.mDeviceInfo.screenWidth = mWidth;
        performanceMonitor.mDeviceInfo.density = mDesty;
        //查看是否有gpu文件
        File innFile = context.getFilesDir();
        // The app's private files directory is preferred; MonitorSDK.sPropertyFilePath is used
        // only when getFilesDir returns null.
        if (innFile != null) {
            mFileGPUinfo = innFile.getAbsolutePath()+"/cpugpuinfo";
        } else {
            mFileGPUinfo = MonitorSDK.sPropertyFilePath + "/cpugpuinfo";
        }
        File file = new File(mFileGPUinfo);
        // No cache: below API 23 the probe starts here using whatever context was passed; at API
        // 23 and above nothing happens until getGpuInfo is called.
        if (!file.exists()) {
            //6.0以下在构造时获取GPU信息
            if (PerformanceMonitor.sApiLevel < Build.VERSION_CODES.M) {
                getGpuInfo(context);
            }//gpu文件不存在
        } else {
            // Set before reading, so the flag stays true even if parsing fails part-way and later
            // fields keep their defaults.
            mIsGpuFileExist = true;
            // The reads must follow the exact line order written by saveCpuAndGpuInfo; a shifted
            // order would put, for example, the GPU name into a frequency field and fail the
            // parse.
            try {
                FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                mCpuBrand = br.readLine();
                mCpuName = br.readLine();
                String countLine = br.readLine();
                // Null checks let a shorter file leave the remaining fields at their defaults. A
                // number that does not parse jumps to the outer catch and skips everything after
                // it.
                if (countLine != null) {
                    mCpuCount = Integer.parseInt(countLine);
                }

                String freqLine = br.readLine();
                if (freqLine != null) {
                    mCpuMaxFreq = Float.parseFloat(freqLine);
                }

                mGpuName = br.readLine();
                mGpuBrand = br.readLine();
                String freqGPULine = br.readLine();
                if (freqGPULine != null) {
                    mGpuFreq = Long.parseLong(freqGPULine);
                }
                String statusBarHeght = br.readLine();
                if (statusBarHeght != null) {
                    mPerformanceMonitor.mStatusBarHeight = Integer.parseInt(statusBarHeght);
                }
                String cpuMinFreq = br.readLine();
                if (cpuMinFreq != null) {
                    mCpuMinFreq = Float.parseFloat(cpuMinFreq);
                }
                String cpuFreqString = br.readLine();
                // Sized through getCpuCore, which returns the cached count just read when it is
                // non-zero, and availableProcessors otherwise.
                if (mCpuFreqArray == null) {
                    mCpuFreqArray = new float[getCpuCore()];
                    mPerformanceMonitor.mDeviceInfo.cpuFreqArray = mCpuFreqArray;
                }
                mPerformanceMonitor.mDeviceInfo.cpuMinFreq = mCpuMinFreq;

                // A separate try so a bad frequency list does not lose the GPU fields published
                // below. With 2 cores and the line "2.4,2.4,1.8", the first two slots are filled,
                // the third index throws, and that exception is swallowed.
                try {
                    if (cpuFreqString != null) {
                        String[] cpuFreqStrArray = cpuFreqString.split(",");
                        if (cpuFreqStrArray != null && cpuFreqStrArray.length > 0) {
                            for (int i = 0; i < cpuFreqStrArray.length; i++) {
                                mCpuFreqArray[i] = Float.parseFloat(cpuFreqStrArray[i]);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // GPU strings from the cache are published here because the renderer, which
                // normally publishes them, does not run when the cache exists.
                mPerformanceMonitor.mDeviceInfo.gpuModel = mGpuName;
                mPerformanceMonitor.mDeviceInfo.gpuBrand = mGpuBrand;
                br.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取GPU信息
     */
    @Override
    public void getGpuInfo(Context context) {
        // With a cache the GPU name is already known, so no probe view is created.
        if (!mIsGpuFileExist) {
            //6.0及以上添加到Activity的DecorView中
            if (PerformanceMonitor.sApiLevel >= Build.VERSION_CODES.M &&
                    context instanceof Activity) {
                // The cast is guarded by the instanceof test above.
                Activity activity = (Activity) context;
                mViewGroup = (ViewGroup) activity.getWindow().getDecorView();
                mOnlineGLSurfaceView = new OnlineGLSurfaceView(context);
                mOnlineGLSurfaceView.setAlpha(0);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);
                mViewGroup.addView(mOnlineGLSurfaceView, layoutParams);
            } else {
                // Other cases add a separate 1x1 window. An exception from addView is swallowed,
                // which leaves mGpuName null, so getGpuScore returns 0 and saveCpuAndGpuInfo
                // writes nothing.
                try {
                    mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.height = 1;
                    layoutParams.width = 1;
                    layoutParams.format = PixelFormat.RGBA_8888;
                    // Not focusable, so the tiny window does not take input focus from the app.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    mOnlineGLSurfaceView = new OnlineGLSurfaceView(context);
                    // Attaching the view creates its surface, and the GL thread then calls
                    // OnlineRenderer.onSurfaceCreated.
                    mWindowManager.addView(mOnlineGLSurfaceView, layoutParams);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes the cache only once per object and only after a GPU name has been obtained, so a run
     * without GL data does not create a file that would block future probes.
     */
    @Override
    public void saveCpuAndGpuInfo() {
        if (!mIsGpuFileExist && mGpuName != null) {
            // Set before writing so repeated calls skip the work; the catch below clears it again
            // on failure so a later call can retry.
            mIsGpuFileExist = true;
            File file = new File(mFileGPUinfo);
            // The old file is deleted first; FileWriter then creates a fresh one.
            if (file.exists()) {
                file.delete();
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(file));
                // BufferedWriter.write throws on a null String, so a missing CPU brand, CPU name
                // or GPU vendor sends control to the catch, which clears the flag.
                writer.write(mCpuBrand);
                writer.newLine();
                writer.write(mCpuName);
                writer.newLine();
                // Numbers are written with String.valueOf so the constructor can read them back
                // with the matching parse methods.
                writer.write(String.valueOf(mCpuCount));
                writer.newLine();
                writer.write(String.valueOf(mCpuMaxFreq));
                writer.newLine();

                writer.write(mGpuName);
                writer.newLine();
                writer.write(mGpuBrand);
                writer.newLine();
                writer.write(String.valueOf(mGpuFreq));
                writer.newLine();
                writer.write(String.valueOf(mPerformanceMonitor.mStatusBarHeight));
                writer.newLine();
                writer.write(String.valueOf(mCpuMinFreq));
                writer.newLine();
                // Joins the per-core values with commas and no trailing comma, so {2.4, 1.8}
                // becomes "2.4,1.8". This is the last line and has no newline, which readLine
                // still returns in full.
                StringBuilder cpuFreqBuilder = new StringBuilder(50);
                if (mCpuFreqArray != null && mCpuFreqArray.length > 0) {
                    for (int i = 0; i < mCpuFreqArray.length; i++) {
                        cpuFreqBuilder.append(mCpuFreqArray[i]);
                        if (i < (mCpuFreqArray.length - 1)) {
                            cpuFreqBuilder.append(',');
                        }
                    }
                }
                writer.write(cpuFreqBuilder.toString());

            } catch (Exception e) {
                e.printStackTrace();
                mIsGpuFileExist = false;
            } finally {
                // flush and close run even after a failed write, so whatever was buffered reaches
                // the file.
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取CPU最高频率
     */
    @Override
    public float getMaxCpuFreq() {
        // Reuses the stored value only when both a positive maximum and the per-core array exist,
        // which is the case after a cache load or after an earlier successful scan.
        if (mCpuMaxFreq > 0 && mCpuFreqArray != null) {
            return mCpuMaxFreq;
        } else {
            try {
                // Otherwise each core's cpufreq file is scanned. Cores whose file is missing are
                // skipped, and their array slots stay 0.
                int cpuCount = getCpuCore();
                if (mCpuFreqArray == null) {
                    mCpuFreqArray = new float[cpuCount];
                    mPerformanceMonitor.mDeviceInfo.cpuFreqArray = mCpuFreqArray;
                }
                for (int i = 0; i < cpuCount; i++) {
                    File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                    if (file.exists()) {
                        FileReader fr = new FileReader(file);
                        BufferedReader br = new BufferedReader(fr);
                        String text = br.readLine();
                        // The reader is closed right after the single line is read.
                        fr.close();
                        if (text != null) {
                            long freq = Long.parseLong(text);
                            // The sysfs value is in kHz, so 1804800 becomes 1.8048 GHz; the
                            // running maximum is taken over all cores.
                            float freqMax = freq / 1000000f;
                            mCpuFreqArray[i] = freqMax;
                            //各内核的频率可能不同
                            if (mCpuMaxFreq < freqMax) {
                                mCpuMaxFreq = freqMax;
                            }

                            // A value of 0 means the minimum is not set yet, so the first core
                            // read sets it; later cores only lower it.
                            if (mCpuMinFreq == 0) {
                                mCpuMinFreq = freqMax;
                            } else if (mCpuMinFreq > freqMax) {
                                mCpuMinFreq = freqMax;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // When no core produced a value, the minimum falls back to the maximum, which may
            // itself be 0.
            if (mCpuMinFreq == 0) {
                mCpuMinFreq = mCpuMaxFreq;
            }
            mPerformanceMonitor.mDeviceInfo.cpuMinFreq = mCpuMinFreq;
            // When the earlier values came from the cache, the flag is cleared and the file is
            // rewritten with the fresh readings; the rewrite still needs a non-null mGpuName.
            if (mIsGpuFileExist) {
                mIsGpuFileExist = false;
                saveCpuAndGpuInfo();
            }
            return mCpuMaxFreq;
        }
    }

    /**
     * 获取CPU核数
     */
    @Override
    public int getCpuCore() {
        // The count from the cache wins; availableProcessors is used only while the count is still
        // 0.
        if (mCpuCount == 0) {
            mCpuCount = Runtime.getRuntime().availableProcessors();
        }
        return mCpuCount;
    }

    /**
     * CPU核数打分
     */
    @Override
    public int getCpuCountScore() {
        if (mCpuCount >= 8) {
            return 10;
        } else if (mCpuCount >= 6) {
            return 8;
        } else if (mCpuCount >= 4) {
            return 7;
        } else if (mCpuCount >= 2) {
            return 4;
        }
        return 2;
    }

    @Override
    public int getScreenScore() {
        // Density bucket from 1 to 10; each test is an inclusive upper bound, so a density of
        // exactly 2.0 gives 4.
        float dpiValue;
        if (mDesty <= 1.4f) {
            dpiValue = 1;
        } else if (mDesty <= 1.5f) {
            dpiValue = 2;
        } else if (mDesty <= 2) {
            dpiValue = 4;
        } else if (mDesty <= 2.5) {
            dpiValue = 5;
        } else if (mDesty <= 3) {
            dpiValue = 6;
        } else if (mDesty <= 3.5) {
            dpiValue = 8;
        } else if (mDesty <= 4) {
            dpiValue = 9;
        } else {
            dpiValue = 10;
        }
        // Pixel count of the display. For example, 1080×1920 = 2073600 hits the exact-equality
        // bucket 7, and 1440×2560 = 3686400 gives 9.
        int squrl = mWidth * mHeight;
        float areaValue;
        if (squrl >= 8847360) {//  3840*2304
            areaValue = 10;
        } else if (squrl >= 3686400) {
            areaValue = 9;
        } else if (squrl > 2073600) {
            areaValue = 8;
        } else if (squrl == 2073600) {
            areaValue = 7;
        } else if (squrl > 921600) {
            areaValue = 6;
        } else if (squrl >= 921600) {
            areaValue = 5;
        } else if (squrl >= 786432) {
            areaValue = 4;
        } else if (squrl >= 614400) {
            areaValue = 3;
        } else {
            areaValue = 1;
        }
        // Average of the two buckets, with Math.round rounding halves up: density 3.0 gives 6, and
        // 6 with an area score of 7 gives round(6.5) = 7.
        return Math.round((dpiValue + areaValue) / 2);
    }

    @Override
    public int getMemoryLimitScore() {
        // Bucket for mJavaHeapLimitMemory: above 256 gives 10, exactly 256 gives 8, 192–255 gives
        // 7, 128–191 gives 5, 96–127 gives 3, and anything lower keeps the starting value 4.
        int result = 4;
        if (mPerformanceMonitor.mJavaHeapLimitMemory > 256) {
            result = 10;
        } else if (mPerformanceMonitor.mJavaHeapLimitMemory >= 256) {
            result = 8;
        } else if (mPerformanceMonitor.mJavaHeapLimitMemory >= 192) {
            result = 7;
        } else if (mPerformanceMonitor.mJavaHeapLimitMemory >= 128) {
            result = 5;
        } else if (mPerformanceMonitor.mJavaHeapLimitMemory >= 96) {
            result = 3;
        }

        // Bucket for the large-heap limit: 512 or more gives 10, 256 or more gives 8, 128 or more
        // gives 6, and otherwise 1.
        int largeResult = 1;
        if (mPerformanceMonitor.mJavaHeapLimitLargeMemory >= 512) {
            largeResult = 10;
        } else if (mPerformanceMonitor.mJavaHeapLimitLargeMemory >= 256) {
            largeResult = 8;
        } else if (mPerformanceMonitor.mJavaHeapLimitLargeMemory >= 128) {
            largeResult = 6;
        }
        // Integer division drops the half: limits of 192 and 256 give (7 + 8) / 2 = 7.
        return (result + largeResult) / 2;
    }

    @Override
    public int getGpuScore() {
        // Starts as the measured frequency. Each model branch replaces it with a default only when
        // that is still 0.
        long tempGpuFreq;//临时GPU频率，默认值
        // mGpuName is written on the GL thread; this waits up to 100 sleeps of 1 ms for it, and an
        // interrupt ends the wait early.
        if (mGpuName == null) {
            try {
                int waitCount = 0;
                while (mGpuName == null && waitCount < 100) {//最多等待约100ms
                    Thread.sleep(1);
                    waitCount++;
                }
            } catch (Exception e) {
            }
        }
        tempGpuFreq = mGpuFreq;
        int score = 0;
        // The score stays 0 when no name arrived or the name fits no family or model below; the
        // highest score any branch gives is 20.
        if (mGpuName != null) {
            // Within each family, the substring tests are tried from top to bottom and the first
            // hit wins. A name of the first family numbered 540, for instance, hits none of the
            // earlier numbers and lands in the "(TM) 5" prefix branch.
            if (mGpuName.contains("Adreno")) {
                // Only this family replaces the GL vendor string with a fixed brand label, and
                // only in this field; mDeviceInfo keeps the vendor string set by the renderer.
                mGpuBrand = "高通";
                if (mGpuName.contains("510") || mGpuName.contains("506") || mGpuName.contains("505")) {
                    score = 15;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 500;
                    }
                } else if (mGpuName.contains("530") || mGpuName.contains("53") || mGpuName.startsWith("Adreno (TM) 5") || mGpuName.startsWith("Adreno (TM) 6")) {
                    // The tier depends on mCpuMaxFreq, which is 0 until getMaxCpuFreq has run or
                    // the cache was loaded; in that case the lower tier is taken.
                    if (mCpuMaxFreq > 1.5f) {
                        score = 20;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 624;
                        }
                    } else {
                        score = 19;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 510;
                        }
                    }
                } else if (mGpuName.contains("430")) {
                    score = 18;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 650;
                    }
                } else if (mGpuName.contains("420") || mGpuName.contains("418")) {
                    score = 16;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 600;
                    }
                } else if (mGpuName.contains("330")) {
                    if (mCpuMaxFreq > 2.3f) {
                        score = 15;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 578;
                        }
                    } else {
                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 450;
                        }
                    }
                } else if (mGpuName.contains("405")) {
                    score = 14;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 550;
                    }
                } else if (mGpuName.contains("320")) {
                    score = 13;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 400;
                    }
                } else if (mGpuName.contains("225")) {
                    score = 11;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 400;
                    }
                } else if (mGpuName.contains("305") || mGpuName.contains("306") || mGpuName.contains("308")) {
                    score = 10;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 400;
                    }
                } else if (mGpuName.contains("220")) {
                    score = 8;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 266;
                    }
                } else if (mGpuName.contains("205") || mGpuName.contains("203")) {
                    score = 6;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 266;
                    }
                } else if (mGpuName.contains("200")) {
                    score = 5;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 133;
                    }
                } else if (mGpuName.startsWith("Adreno 5") || mGpuName.startsWith("Adreno 6")) {
                    score = 20;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 624;
                    }
                } else if (mGpuName.startsWith("Adreno 4")) {
                    score = 14;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 500;
                    }
                } else if (mGpuName.startsWith("Adreno 3")) {
                    score = 10;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 400;
                    }
                }
            } else if (mGpuName.contains("Mali")) {
                String hardWare = Build.HARDWARE.toLowerCase();
                // "400 MP" is tested before "400" because every name containing the former also
                // contains the latter.
                if (mGpuName.contains("400 MP")) {
                    score = 7;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 450;
                    }
                } else if (mGpuName.contains("400")) {
                    // Here the measured frequency picks the score: above 400 gives 5, otherwise 4.
                    // The 266 default is filled in only when nothing was measured.
                    if (tempGpuFreq > 400) {
                        score = 5;
                    } else if (tempGpuFreq > 200) {
                        score = 4;
                    } else {
                        score = 4;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 266;
                        }
                    }
                } else if (mGpuName.contains("450")) {
                    if (tempGpuFreq > 650) {
                        score = 6;
                    } else if (tempGpuFreq > 550) {
                        score = 5;
                    } else {
                        score = 5;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 600;
                        }
                    }
                } else if (mGpuName.contains("T624")) {
                    score = 12;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 600;
                    }
                } else if (mGpuName.contains("T678")) {
                    score = 15;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 600;
                    }
                } else if (mGpuName.contains("T628")) {
                    // Uses mCpuName from getCpuBrand or the cache to split the T628 models by the
                    // number inside the CPU name.
                    if (mCpuName.contains("5420")) {
                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 533;
                        }
                    } else if (mCpuName.contains("5422")) {
                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 533;
                        }
                    } else if (mCpuName.contains("5430") || mCpuName.contains("5800")) {
                        score = 15;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 600;
                        }
                    } else {
                        score = 13;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 500;
                        }
                    }
                } else if (mGpuName.contains("T604")) {
                    score = 9;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 533;
                    }
                } else if (mGpuName.contains("T760")) {


                    // The tests here are against the lower-cased hardware string, not mCpuName.
                    if (hardWare.contains("7420")) {
                        score = 16;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 782;
                        }
                    } else if (hardWare.contains("5433")) {
                        score = 15;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 700;
                        }
                    } else if (hardWare.contains("MT667")) {
                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 500;
                        }
                    } else {
                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 500;
                        }
                    }
                } else if (mGpuName.contains("T720")) {

                    // The broad fallbacks at the end of each test ("EXYNOS", "MT") catch every CPU
                    // of that line that earlier tests missed. For example, a CPU name containing
                    // "MT6735" matches neither 7580 nor MT6675/MT6753, so it gets 13 with a 400
                    // default.
                    if (mCpuName.contains("7580") || mCpuName.contains("EXYNOS")) {
                        score = 15;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 668;
                        }
                    } else if (mCpuName.contains("MT6675") || mCpuName.contains("MT6753")) {
                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 700;
                        }
                    } else if (mCpuName.contains("MT6673") || mCpuName.contains("MT")) {
                        score = 13;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 400;
                        }
                    } else {
                        score = 12;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 600;
                        }
                    }

                } else if (mGpuName.contains("T880 MP")) {

                    // The same first-hit order applies: any CPU name containing "EXYNOS" stops at
                    // the first test with 18, and the MT tests that follow are reached only for
                    // other names.
                    if (mCpuName.contains("EXYNOS88") || mCpuName.contains("EXYNOS")) {
                        score = 18;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 650;
                        }
                    } else if (mCpuName.contains("MT679")) {
                        score = 17;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 900;
                        }
                    } else if (mCpuName.contains("MT6797T")) {
                        score = 16;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 850;
                        }
                    } else if (mCpuName.contains("MT679M")) {
                        score = 15;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 700;
                        }
                    } else if (mCpuName.contains("MT6797")) {
                        score = 15;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 780;
                        }
                    } else if (mCpuName.contains("MT675")) {
                        score = 13;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 900;
                        }
                    } else if (mCpuName.contains("HI36")) {
                        score = 18;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 900;
                        }
                    } else {

                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 700;
                        }
                    }
                } else if (mGpuName.contains("T860")) {

                    if (mCpuName.contains("MT66755") || mCpuName.contains("EXYNOS")) {
                        score = 17;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 700;
                        }
                    } else if (mCpuName.contains("MT6675")) {
                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 400;
                        }
                    } else if (mCpuName.contains("MT673") || mCpuName.contains("MT")) {
                        score = 13;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 400;
                        }
                    } else {
                        score = 12;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 500;
                        }
                    }
                } else if (mGpuName.contains("T830")) {
                    score = 15;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 500;
                    }
                } else if (mGpuName.contains("T820")) {
                    score = 14;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 700;
                    }
                }
            } else if (mGpuName.contains("PowerVR")) {
                if (mGpuName.contains("SGX 530")) {
                    score = 4;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 100;
                    }
                } else if (mGpuName.contains("SGX 535")) {
                    score = 5;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 150;
                    }
                } else if (mGpuName.contains("SGX 531")) {
                    score = 6;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 280;
                    }
                } else if (mGpuName.contains("SGX 544") || mGpuName.contains("SGX 543")) {
                    score = 8;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 480;
                    }
                } else if (mGpuName.contains("G6200") || mGpuName.contains("6200")) {
                    if (mCpuName.contains("MT6795")) {
                        score = 14;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 700;
                        }
                    } else if (mCpuName.contains("MT6595M")) {
                        score = 12;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 450;
                        }
                    } else if (mCpuName.contains("MT6595") || mCpuName.contains("6595T")) {
                        score = 13;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 600;
                        }
                    } else {
                        score = 13;
                        if (tempGpuFreq == 0) {
                            tempGpuFreq = 600;
                        }
                    }
                } else if (mGpuName.contains("G6400") || mGpuName.contains("G6430") || mGpuName.contains("G6") || mGpuName.contains("6")) {
                    score = 15;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 533;
                    }
                } else if (mGpuName.contains("6450") || mGpuName.contains("7")) {
                    score = 17;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 533;
                    }
                } else {
                    score = 8;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 500;
                    }
                }

            } else if (mGpuName.contains("NVIDIA")) {
                if (mPerformanceMonitor.mCpuMaxFreq >= 1.8f && mPerformanceMonitor.mCpuProcessCount > 2) {
                    score = 16;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 1000;
                    }
                } else if (mPerformanceMonitor.mCpuMaxFreq >= 2.2f && mPerformanceMonitor.mCpuProcessCount >= 2) {
                    score = 14;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 825;
                    }
                } else if (mPerformanceMonitor.mCpuMaxFreq >= 2.0f && mPerformanceMonitor.mCpuProcessCount >= 2) {
                    score = 12;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 660;
                    }
                } else if (mPerformanceMonitor.mCpuMaxFreq >= 1.8f && mPerformanceMonitor.mCpuProcessCount >= 2) {
                    score = 10;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 672;
                    }
                } else {
                    score = 8;
                    if (tempGpuFreq == 0) {
                        tempGpuFreq = 520;
                    }
                }
            }
        }
        // A model default is kept only when nothing was measured. A T830 name with no sysfs
        // reading, for example, leaves mGpuFreq at 500 for getMaxGpuFreq.
        if (mGpuFreq == 0 && tempGpuFreq > 0) {
            mGpuFreq = tempGpuFreq;
        }
        mPerformanceMonitor.mDeviceInfo.gpuMaxFreq = mGpuFreq;
        return score;
    }

    @Override
    public int getBrandScore() {
        // Build.BRAND is lower-cased and matched by substring: the listed brands give 10, 8 or 7,
        // an empty brand gives 1, and any other brand keeps 5.
        int result = 5;
        String brand = Build.BRAND.toLowerCase();
        if (TextUtils.isEmpty(brand)) {
            result = 1;
        } else if (brand.contains("samsung") || brand.contains("google")) {
            result = 10;
        } else if (brand.contains("huawei")) {
            result = 8;
        } else if (brand.contains("xiaomi") || brand.contains("meizu")) {
            result = 7;
        }
        return result;
    }

    /**
     * 根据CPU型号返回所在评分档位，未找到返回-1
     */
    int calcCpuModelScore(String cpuBrand) {
        for (int i = 0; i < mCpuScoreAry.length; i++) {
            String cpu = mCpuScoreAry[i];
            if (cpu != null) {
                if (cpu.contains(cpuBrand)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取CPU型号评分
     */
    void getCpuBrand() {
        String cpuBrandTemp = null;
        int score = 0;
        // Build.HARDWARE is upper-cased so it matches the upper-case tokens used below.
        String hardware = Build.HARDWARE.toUpperCase();
        if (TextUtils.isEmpty(hardware)) {
            score = 0;
        } else {
            // When the cache supplied both the name and the brand, the name is scored as it is and
            // brand detection is skipped.
            if (!TextUtils.isEmpty(mCpuName) && !TextUtils.isEmpty(mCpuBrand)) {
                cpuBrandTemp = mCpuName;
            } else {
                if (hardware.contains("EXYNOS")) {
                    // A fixed vendor prefix is removed from the hardware string, leaving the
                    // family token and model number.
                    cpuBrandTemp = hardware.replace("SAMSUNG", "");
                } else {
                    try {
                        // Reads the "ro.board.platform" system property through Build's non-public
                        // getString method by reflection; any failure leaves cpuBrandTemp null.
                        Class<?> classType = Class.forName("android.os.Build");
                        Method declaredMethod = classType.getDeclaredMethod("getString", String.class);
                        declaredMethod.setAccessible(true);
                        cpuBrandTemp = (String) declaredMethod.invoke(Build.class, "ro.board.platform");
                        // For that generic platform value, the hardware string is used instead,
                        // since it carries the model.
                        if (cpuBrandTemp != null && cpuBrandTemp.equals("mtk")) {
                            cpuBrandTemp = hardware;
                        }
                    } catch (Exception e) {

                    }

                    if (hardware != null && hardware.length() >= 4) {
                        // The hardware string also replaces an empty property, the value "unknown"
                        // or the other listed generic values, but only when it has at least 4
                        // characters.
                        if (TextUtils.isEmpty(cpuBrandTemp) || cpuBrandTemp.equals("unknown") || cpuBrandTemp.contains("samsungexynos") || cpuBrandTemp.contains("mrvl"))
                        {
                            cpuBrandTemp = hardware;
                        }
                    }
                }
                if (cpuBrandTemp != null ) {
                    cpuBrandTemp = cpuBrandTemp.toUpperCase();
                }
                // Returns without touching mCPUModelScore or mDeviceInfo, so an earlier result
                // stays in place.
                if(cpuBrandTemp == null){
                    return;
                }
                // The brand label is set by the first matching token. Broad tokens such as "MT",
                // "HI", "SP" and "SC" are checked late so that names already matched by an earlier
                // group keep that group's label.
                if (cpuBrandTemp.contains("EXYNOS")
                        || cpuBrandTemp.contains("SMDK")
                        || cpuBrandTemp.contains("UNIVERSAL")) {
                    mCpuBrand = "三星";
                } else if (cpuBrandTemp.contains("MSM") ||
                        cpuBrandTemp.contains("APQ") ||
                        cpuBrandTemp.contains("QSD")) {
                    mCpuBrand = "高通";
                } else if (cpuBrandTemp.contains("REDHOOKBAY")
                        || cpuBrandTemp.contains("MOOREFIELD")
                        || cpuBrandTemp.contains("MERRIFIELD")) {
                    mCpuBrand = "英特尔";
                } else if (cpuBrandTemp.contains("MT")) {
                    mCpuBrand = "联发科";
                } else if (cpuBrandTemp.contains("OMAP")) {
                    mCpuBrand = "德州仪器";
                } else if (cpuBrandTemp.contains("PXA")) {
                    mCpuBrand = "Marvell";
                } else if (cpuBrandTemp.contains("HI")
                        || cpuBrandTemp.contains("K3")) {
                    mCpuBrand = "华为海思";
                } else if (cpuBrandTemp.contains("SP")
                        || cpuBrandTemp.contains("SC")) {
                    mCpuBrand = "展讯";
                } else if (cpuBrandTemp.contains("TEGRA") || cpuBrandTemp.contains("NVIDIA")) {
                    mCpuBrand = "NVIDIA";
                } else if (cpuBrandTemp.startsWith("LC")) {
                    mCpuBrand = "联芯科技";
                } else {
                    // No token matched, so the raw hardware string is used as the brand label.
                    mCpuBrand = hardware;
                }
                // Stored so saveCpuAndGpuInfo can write it and getGpuScore can match against it.
                mCpuName = cpuBrandTemp;
            }
            mPerformanceMonitor.mDeviceInfo.cpuBrand = mCpuBrand;
            mPerformanceMonitor.mDeviceInfo.cpuModel = cpuBrandTemp;
            // The first lookup uses the exact normalized name; the two retries below widen one
            // character to the "X" used in the tier lists.
            mCPUModelScore = calcCpuModelScore(cpuBrandTemp);
            if (mCPUModelScore < 0 && cpuBrandTemp != null) {
                if (cpuBrandTemp.startsWith("MSM") && cpuBrandTemp.length() > 5) {
                    // Keeps the first four characters, puts "X" in place of the fifth and keeps
                    // the rest, so a seven-character name becomes four characters, X, and its last
                    // two.
                    String tmp = cpuBrandTemp.substring(0, 4) + "X" + cpuBrandTemp.substring(5);//如MSM8974改成MSM8X74
                    mCPUModelScore = calcCpuModelScore(tmp);
                } else if (cpuBrandTemp.startsWith("MT")) {
                    // A name ending in a digit has that digit replaced by "X"; a name ending in a
                    // letter is not retried.
                    char temp = cpuBrandTemp.charAt(cpuBrandTemp.length() - 1);
                    if (temp >= '0' && temp <= '9') {
                        String tmp = cpuBrandTemp.substring(0, cpuBrandTemp.length() - 1) + "X";
                        mCPUModelScore = calcCpuModelScore(tmp);
                    }
                }
            }
            // Only a tier above 0 is final. A tier-0 match and a miss (-1) both fall through to
            // the heuristic, which overwrites the score.
            if (mCPUModelScore > 0) {
                return;
            } else {
                // Heuristic score from the hardware token group and the monitor's
                // mCpuProcessCount, with higher counts giving more points; a hardware string
                // matching no group keeps 0.
                if (hardware.contains("MSM") || hardware.contains("EXYNOS") || hardware.contains("QCOM") || hardware.contains("QUALCOMM") || hardware.contains("APQ")) {
                    if (mPerformanceMonitor.mCpuProcessCount >= 8) {//高中低端
                        score = 10;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 4) {
                        score = 8;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 2) {
                        score = 5;
                    } else {
                        score = 3;
                    }
                } else if (hardware.contains("MOOREFIELD") || hardware.contains("HI")) {
                    if (mPerformanceMonitor.mCpuProcessCount >= 8) {//高中低端
                        score = 8;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 4) {
                        score = 6;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 2) {
                        score = 4;
                    } else {
                        score = 2;
                    }
                } else if (hardware.contains("MERRIFIELD") || hardware.contains("CLOVERTRAIL") || hardware.contains("REDHOOKBAY") || hardware.contains("TEGRA") || hardware.contains("NVIDIA") || hardware.contains("K3")) {
                    if (mPerformanceMonitor.mCpuProcessCount >= 8) {//高中低端
                        score = 7;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 4) {
                        score = 5;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 2) {
                        score = 4;
                    } else {
                        score = 2;
                    }
                } else if (hardware.contains("SMDK") || hardware.contains("MT")) {
                    if (mPerformanceMonitor.mCpuProcessCount >= 8) {//高中低端
                        score = 6;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 4) {
                        score = 5;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 2) {
                        score = 3;
                    } else {
                        score = 1;
                    }
                } else if (hardware.contains("PXA")) {
                    if (mPerformanceMonitor.mCpuProcessCount >= 8) {//高中低端
                        score = 5;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 4) {
                        score = 3;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 2) {
                        score = 2;
                    } else {
                        score = 1;
                    }
                } else if (hardware.contains("SP") || hardware.contains("SC") || hardware.contains("OMAP")) {
                    if (mPerformanceMonitor.mCpuProcessCount >= 8) {//高中低端
                        score = 4;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 4) {
                        score = 2;
                    } else if (mPerformanceMonitor.mCpuProcessCount >= 2) {
                        score = 1;
                    } else {
                        score = 0;
                    }
                }
                //check score
                if (mPerformanceMonitor.mCpuMaxFreq < 2.5f) {
                    score--;
                } else if (mPerformanceMonitor.mCpuMaxFreq < 2.0f) {
                    score -= 2;
                }
                if (score < 0) score = 0;
            }
        }
        // Reached for an empty hardware string (score 0) and after the heuristic; the tier-lookup
        // path returned earlier.
        mCPUModelScore = score;
    }

    /**
     * 获取CPU性能代分
     */
    @Override
    public int getCpuModleCore() {
        // The score is recomputed on every call, so changes to the cache state or the monitor's
        // counts take effect.
        getCpuBrand();
        return mCPUModelScore;
    }

    @Override
    public long getMaxGpuFreq() {
        // Returns 0 until the renderer measured a value or getGpuScore filled in a default.
        return mGpuFreq;
    }

    /**
     * 获取gpu频率
     */
    public long getGpuFreq() {
        long freq = 0;
        try {
            File file = new File("/sys/devices/platform/gpusysfs/gpu_max_clock");
            if (!file.exists()) {
                file = new File("/sys/devices/platform/gpusysfs/max_freq");
            }
            String line;
            if (file.exists()) {

                FileReader fileReader = new FileReader(file);
                BufferedReader reader = new BufferedReader(fileReader);
                line = reader.readLine();
                if (line != null) {
                    freq = Long.parseLong(line);
                    // Only positive readings are converted; the division by 1000 twice turns Hz
                    // into MHz.
                    if(freq>0) {
                        freq = freq / 1000 / 1000;
                    }
                }
                fileReader.close();
                // A zero or negative reading falls through to the next source instead of being
                // returned.
                if (freq > 0) {
                    return freq;
                }
            }

            file = new File("/sys/class/devfreq/");
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be listed; this returns 0 at
                // once and skips the recursive search below.
                if (files == null) {
                    return 0;
                }
                // Only the first entry whose name contains "kgsl" is read; the break stops the
                // loop whether or not it gave a frequency.
                for (int i = 0; i < files.length; i++) {
                    File filename = files[i];
                    if (filename.getName().contains("kgsl")) {
                        File fileFreq = new File(files[i].getAbsolutePath() + "/max_freq");
                        if (!fileFreq.exists()) {
                            fileFreq = new File(files[i].getAbsolutePath() + "/max_gpuclk");
                        }
                        if (fileFreq.exists()) {
                            FileReader fr = new FileReader(fileFreq);
                            BufferedReader br = new BufferedReader(fr);
                            line = br.readLine();
                            if (line != null) {
                                freq = Long.parseLong(line);
                                if(freq>0) {
                                    freq = freq / 1000 / 1000;
                                }
                            }
                            fr.close();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Last resort, also reached when an exception above left freq at 0.
        if (freq == 0) {
            freq = getKgslFreq("/sys/devices/");
        }
        return freq;
    }

    /**
     * Depth-first search: it first descends into subdirectories whose names contain "kgsl" and
     * returns the first positive result, then reads max_freq or max_gpuclk in the given directory
     * itself. Any exception yields whatever value was found so far, usually 0.
     */
    public long getKgslFreq(String path) {
        long freq = 0;

        try {

            File f = new File(path);
            if (f.exists() && f.isDirectory()) {
                File[] files = f.listFiles();
                if (files == null) {
                    return 0;
                }
                for (int i = 0; i < files.length; i++) {
                    File child = files[i];
                    if (child != null && child.getName().contains("kgsl") && child.isDirectory()) {
                        freq = getKgslFreq(child.getAbsolutePath());
                        if (freq > 0) {
                            return freq;
                        }
                    }
                }
            }
            File file = new File(path + "/max_freq");
            if (!file.exists()) {
                file = new File(path + "/max_gpuclk");
            }
            if (file.exists()) {
                FileReader fileReader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String textFreq = bufferedReader.readLine();
                if (textFreq != null) {
                    freq = Long.parseLong(textFreq);
                    if(freq>0) {
                        freq = freq / 1000 / 1000;
                    }
                }
                fileReader.close();
            }
        } catch (Exception e) {
        }
        return freq;

    }

    /**
     * GL surface with 8 bits per colour channel and alpha, no depth and no stencil. Setting the
     * renderer in the constructor starts the GL thread once the view is attached.
     */
    class OnlineGLSurfaceView extends GLSurfaceView {
        OnlineRenderer mRenderer;

        public OnlineGLSurfaceView(Context context) {
            super(context);
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            mRenderer = new OnlineRenderer();
            setRenderer(mRenderer);
        }
    }

    /**
     * Only onSurfaceCreated does work; the surface exists only to obtain a GL context for reading
     * the renderer and vendor strings.
     */
    class OnlineRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            try {
                // Runs on the GL thread; these writes end the polling loop in getGpuScore.
                mGpuName = gl.glGetString(GL10.GL_RENDERER);
                mGpuBrand = gl.glGetString(GL10.GL_VENDOR);
                mPerformanceMonitor.mDeviceInfo.gpuModel = mGpuName;
                mPerformanceMonitor.mDeviceInfo.gpuBrand = mGpuBrand;
                // The WindowManager path takes its view out here. On the DecorView path the view is
                // taken out of the decor view on its UI thread, as this runs on the GL thread.
                if (mWindowManager instanceof ViewManager) {
                    mWindowManager.removeView(mOnlineGLSurfaceView);
                } else if (mViewGroup != null) {
                    // The references are copied into finals because the fields are set to null
                    // below, before the posted removal runs on the UI thread.
                    final ViewGroup group = mViewGroup;
                    final OnlineGLSurfaceView view = mOnlineGLSurfaceView;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            group.removeView(view);
                        }
                    });
                }
                try {
                    // The sysfs frequency is read here, right after the GPU is identified, so
                    // evaluateSystemPerformance sees it.
                    mGpuFreq = getGpuFreq();
                } catch (Throwable e) {
                }
                // Cleared so a later probe starts fresh and this object no longer holds the view
                // or the decor view.
                mOnlineGLSurfaceView = null;
                mWindowManager = null;
                mViewGroup = null;
                // The device score is reset to 0 before re-evaluation, so the monitor computes it
                // again now that GPU data is present.
                mPerformanceMonitor.mDevicesScore=0;
                mPerformanceMonitor.evaluateSystemPerformance();
            } catch (Throwable e) {
            }
        }

        /**
         * Left empty: size changes are irrelevant because nothing is drawn.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        /**
         * Left empty: the probe never draws, and the view is removed after the first surface is
         * created.
         */
        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }

}
