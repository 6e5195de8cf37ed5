/*
 * Hardware helpers that read the device directly. A root check looks for su binaries at fixed
 * paths and caches the answer. CPU details come from the processor count and /proc/cpuinfo, and
 * battery readings come from the sticky battery-changed broadcast. Each reader returns a plain
 * holder whose defaults remain for anything it could not read. CpuFileFilter accepts file names
 * made of "cpu" followed only by digits.
 */
package com.lanrovan.lib.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.assist.Safety;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;

/**
 * 封装的一些硬件相关的辅助方法
 */
public final class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * -1 means not yet checked, 1 means rooted and 0 means not rooted; the first answer is reused
     * for the life of the process.
     */
    private static int rootState = -1;      //Root状态

    private DeviceUtil() {
    }

    /**
     * 是否已经Root了，这个判断只判断常见几个su路径，可能不准
     *
     * @return true 为已经Root
     */
    public static boolean isRooted() {
        if (rootState != -1) {
            return (rootState == 1);
        }

        String[] filePaths = {
                "/system/bin/su",
                "/system/xbin/su",
                "/system/sbin/su",
                "/sbin/su",
                "/vendor/bin/su"
        };

        boolean isRoot = false;
        try {
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    isRoot = true;
                    break;
                }
            }
        } catch (Exception e) {
            // A failed check is logged and recorded as not rooted, and that result is cached as
            // well.
            Log.error(TAG, "isRootSystem exec failure", e);
        }
        rootState = isRoot ? 1 : 0;
        return isRoot;
    }

    /**
     * cpu 类的文件过滤器
     */
    static class CpuFileFilter implements FileFilter {
        private CpuFileFilter() {
        }

        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();

            // cpu开头，后面全是数字
            if (path.startsWith("cpu")) {
                // Checking starts after the 3-character prefix, so "cpu0" and "cpu12" pass and
                // "cpufreq" fails. A bare "cpu" passes because the loop never runs.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * 获取 Cpu 核数
     *
     * @return Cpu 核数
     */
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 直接读取 proc 系统文件获取 cpu 信息
     *
     * @return Cpu 信息
     */
    public static CpuInfo getCpuInfo() {
        CpuInfo cpuInfo = new CpuInfo();
        cpuInfo.count = getCpuCount();

        // 解析 /proc/cpuinfo 获得有用的信息
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"), 128);
            // The first line supplies the type, and the limit of 2 keeps any later colons in the
            // value. An empty file, or a first line without a colon followed by whitespace,
            // throws, and the catch below leaves the defaults in place.
            cpuInfo.type = br.readLine().split(":\\s+", 2)[1];

            // 只扫描前50行数据
            for (int i = 0; i < 50; ++i) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }

                if (line.startsWith("Hardware")) {
                    cpuInfo.hardware = line.split(":\\s+", 2)[1];
                } else if (line.startsWith("Serial")) {
                    // Without a limit, only the text up to the next colon followed by whitespace
                    // is kept, unlike for hardware and type.
                    cpuInfo.serial = line.split(":\\s+")[1];
                } else if (line.startsWith("BogoMIPS")) {
                    cpuInfo.bogomips = line.split(":\\s+")[1];
                }
            }
        } catch (Exception e) {
            // Fields parsed before a failure keep their values.
            Log.error(TAG, "getCpuHardware failure", e);
        } finally {
            // closeQuietly also handles the null reader left when the FileReader constructor
            // throws.
            Safety.closeQuietly(br);
        }
        return cpuInfo;
    }


    /**
     * Cpu 信息
     */
    public static class CpuInfo {
        /**
         * These defaults remain for anything /proc/cpuinfo does not supply; count is always
         * overwritten before parsing.
         */
        public int count = 1;
        public String hardware = "";
        public String serial = "0000000000000000";
        public String bogomips = "";
        public String type = "";

        @Override
        public String toString() {
            return "CpuInfo{" + "count=" + count + ", hardware='" + hardware + '\'' + ", serial='" + serial + '\'' + ", bogomips='" +
                    bogomips + '\'' + ", type='" + type + '\'' + '}';
        }
    }

    /**
     * 获取电池信息
     */
    public static BatteryInfo getBatteryInfo(Context context) {
        BatteryInfo info = new BatteryInfo();
        // With a null receiver, registerReceiver registers nothing and returns the last sticky
        // battery-changed Intent, or null if there is none.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            // Missing extras become 0, which replaces the holder's status and scale defaults; the
            // defaults stay only when no Intent is returned.
            info.level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            info.status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            info.scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        }
        return info;
    }


    public static class BatteryInfo {
        public int level = 0; // Battery level
        public int status = 1;  // BatteryManager.BATTERY_STATUS_UNKNOWN
        public int scale = 100;
    }
}
