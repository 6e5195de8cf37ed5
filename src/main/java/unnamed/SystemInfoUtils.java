/*
 * Collects device facts: a cached root check based on su binaries, the CPU count and fields parsed
 * from /proc/cpuinfo, and the latest battery broadcast. Each method fills a holder with default
 * values and falls back to those defaults rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class SystemInfoUtils {

    private static final String TAG = SystemInfoUtils.class.getSimpleName();

    /**
     * -1 means not checked yet, 1 means rooted and 0 means not rooted; the first result is reused
     * for the life of the process.
     */
    private static int rootState = -1;

    private SystemInfoUtils() {
    }

    //判断手机是否root
    public static boolean isRooted() {
        boolean result = true;
        if (rootState != -1) {
            result = rootState == 1;
        } else {
            String binPath = "/system/bin/su";
            String xBinPath = "/system/xbin/su";
            String sbinPath = "/system/sbin/su";
            String sPath = "/sbin/su";
            String vbinPath = "/vendor/bin/su";
            try {
                // Any one of the five su locations existing counts as rooted.
                if (new File(binPath).exists()) result = true;
                else if (new File(xBinPath).exists()) result = true;
                else if (new File(sbinPath).exists()) result = true;
                else if (new File(sPath).exists()) result = true;
                else if (new File(vbinPath).exists()) result = true;
                else result = false;
                rootState = result ? 1 : 0;
            } catch (Exception e) {
                Logger.debugThrowable(TAG, "isRootSystem exec failure", e);
                // A failure during the checks is cached as not rooted.
                rootState = 0;
                result = false;
            }
        }
        return result;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static class CpuInfo {
        public int count = 1;
        public String hardware = "";
        public String serial = "0000000000000000";
        public String bogomips = "";
        public String type = "";

        @Override
        public String toString() {
            return "CpuInfo{" +
                    "count=" + count +
                    ", hardware='" + hardware + '\'' +
                    ", serial='" + serial + '\'' +
                    ", bogomips='" + bogomips + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    public static CpuInfo getCpuInfo() {
        BufferedReader br = null;
        CpuInfo info = new CpuInfo();
        // The count comes from the runtime's available processors, not from the cpuinfo text.
        info.count = getCpuCount();
        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"), 128);
            String line = br.readLine();
            // The first line's value after the colon and any following whitespace becomes the
            // type; the limit of 2 keeps any further colons inside the value.
            String[] fields = line.split(":\\s+", 2);
            info.type = fields[1];

            // Scans at most 50 more lines and stops early at end of file; keys found later stay at
            // their defaults.
            for (int i=0; i < 50; i++) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                if (line.startsWith("Hardware")) {
                    // A line like "Hardware\t: X" splits into "Hardware\t" and "X", so whitespace
                    // before the colon does not matter.
                    fields = line.split(":\\s+", 2);
                    info.hardware = fields[1];
                } else if (line.startsWith("Serial")) {
                    // With no limit, a value containing more colons is split, and only its first
                    // piece is kept.
                    fields = line.split(":\\s+");
                    info.serial = fields[1];
                } else if (line.startsWith("BogoMIPS")) {
                    fields = line.split(":\\s+");
                    info.bogomips = fields[1];
                }
            }
        } catch (Exception e) {
            // Any parse error, such as a line with no colon or an empty file, ends the scan;
            // fields set before it keep their parsed values.
            Logger.debugThrowable(TAG, "getCpuHardware failure", e);
        } finally {
            IoUtils.closeQuietly(br);
        }

        return info;
    }

    public static class BatteryInfo {
        public int level = 0;
        public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
        public int scale = 100;
    }

    public static BatteryInfo getBatteryInfo(Context context) {
        BatteryInfo info = new BatteryInfo();
        Context appContext = context.getApplicationContext();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver just returns the sticky battery broadcast, so there is
        // nothing to unregister.
        Intent batteryStatus = appContext.registerReceiver(null, ifilter);
        if (batteryStatus != null) {
            info.level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            info.status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // Level is relative to scale, so level 45 with scale 100 means 45 percent. If the
            // broadcast lacks a scale extra, scale becomes 0 rather than the default 100.
            info.scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        }

        return info;
    }

}
