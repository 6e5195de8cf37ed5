/*
 * Gathers crash-report values. collect maps each ReportField to a string taken from Build, the
 * package manager, system services, the file system, a dumpsys run or reflection;
 * collectStackTrace turns a Throwable into a full trace text or a short hash;
 * createCustomInfoString flattens a map into key = value lines. Most failures are logged through
 * ACRA.log and yield an empty, placeholder or null string instead of an exception. The last
 * helpers report network state, the launcher activity and the SDK whose page is current.
 */
package com.lanrovan.android.monitorsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.CurrentSDKInfo;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.util.IOUtils;
import com.lanrovan.android.monitorsdk.crash.util.Installation;
import com.lanrovan.android.monitorsdk.crash.util.PackageManagerWrapper;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MonitorUtils {
    /**
     * Every call reads fresh values; a field with no case here, such as STACK_TRACE, leaves value
     * null and null is returned.
     */
    public static String collect(Context context, ReportField what) {
        String value = null;
        switch (what) {
            case REPORT_ID:
                // A new random UUID on every call, so a report needs this collected once and kept.
                value = UUID.randomUUID().toString();
                break;
            case INSTALLATION_ID:
                value = Installation.id(context);
                break;
            case PACKAGE_NAME:
                value = context.getPackageName();
                break;
            case PHONE_MODEL:
                value = Build.MODEL;
                break;
            case ANDROID_VERSION:
                value = Build.VERSION.RELEASE;
                break;
            case BRAND:
                value = Build.BRAND;
                break;
            case PRODUCT:
                value = Build.PRODUCT;
                break;
            case FILE_PATH:
                value = getApplicationFilePath(context);
                break;
            case USER_IP:
                value = getIpAddresses();
                break;
            case DEVICE_FEATURES:
                // One feature per line; a FeatureInfo with no name carries the OpenGL ES version
                // instead, printed as glEsVersion = followed by that version.
                final StringBuilder result = new StringBuilder();
                try {
                    final FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
                    for (FeatureInfo feature : features) {
                        String name = feature.name;
                        if (name != null) {
                            result.append(name);
                        } else {
                            result.append("glEsVersion = ").append(feature.getGlEsVersion());
                        }
                        result.append('\n');
                    }
                } catch (final Throwable ex) {
                    ACRA.log.w(ACRA.LOG_TAG, "Couldn't retrieve DeviceFeatures for " + context.getPackageName(), ex);
                    result.append("Could not retrieve data: ").append(ex.getMessage());
                }
                value = result.toString();
                break;
            case DEVICE_ID:
                try {
                    // A missing phone-state permission throws SecurityException, which is a
                    // RuntimeException, so it is logged and value stays null.
                    value = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (RuntimeException e) {
                    ACRA.log.w(ACRA.LOG_TAG, "Couldn't retrieve DeviceId for : " + context.getPackageName(), e);
                }
                break;
            case DUMPSYS_MEMINFO:
                value = dumpMemInfo();
                break;
            case TOTAL_MEM_SIZE:
                // Free and total sizes are byte counts written as plain decimal strings.
                value = Long.toString(getTotalMemSize());
                break;
            case AVAILABLE_MEM_SIZE:
                value = Long.toString(getAvailableMemSize());
                break;
            case VERSION:
                // pm and pi are declared in this case but scoped to the whole switch block, so the
                // APP_VERSION_CODE case assigns them anew without redeclaring.
                PackageManagerWrapper pm = new PackageManagerWrapper(context);
                PackageInfo pi = pm.getPackageInfo();
                value = pi.versionName;
                break;
            case APP_VERSION_CODE:
                pm = new PackageManagerWrapper(context);
                pi = pm.getPackageInfo();
                value = Integer.toString(pi.versionCode);
                break;
            case BUILD:
                // Gives lines such as MODEL=... for the Build fields, followed by lines such as
                // VERSION.SDK_INT=... for the Build.VERSION fields.
                value = dumpClassFields(Build.class) + dumpStaticFields(Build.VERSION.class, "VERSION");
                break;
            case BUILD_CONFIG:
                // Preset so a missing BuildConfig class yields an empty string rather than null;
                // getBuildConfigClass has already logged the miss.
                value = "";
                try {
                    value = dumpClassFields(getBuildConfigClass(context));
                } catch (ClassNotFoundException e) {
                }
                break;
            case ENVIRONMENT:
                value = dumpGetters(Environment.class);
                break;
            case USER_CRASH_DATE:
                // Milliseconds since the epoch at the time of this call.
                value = String.valueOf(System.currentTimeMillis());
                break;
        }
        return value;
    }

    /**
     * Uses the absolute path of getFilesDir, or a fixed placeholder text when that is null, so the
     * result is never null.
     */
    private static String getApplicationFilePath(Context context) {
        File filesDir = context.getFilesDir();
        String result = filesDir != null ? filesDir.getAbsolutePath() : null;
        if (result == null) {
            ACRA.log.w(ACRA.LOG_TAG, "Couldn't retrieve ApplicationFilePath for : " + context.getPackageName());
            result = "Couldn't retrieve ApplicationFilePath";
        }
        return result;
    }

    /**
     * Lists every non-loopback address of every interface, IPv4 and IPv6 alike, one per line;
     * first puts the newline only between entries, so two addresses give A, newline, B with no
     * trailing newline.
     */
    private static String getIpAddresses() {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (!first) {
                            result.append('\n');
                        } else {
                            first = false;
                        }
                        result.append(inetAddress.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            // On SocketException the addresses gathered before the failure are still returned.
            ACRA.log.w(ACRA.LOG_TAG, e.toString());
        }
        return result.toString();
    }

    /**
     * Handles only STACK_TRACE and STACK_TRACE_HASH; any other field throws
     * IllegalArgumentException, and logcat is used only for STACK_TRACE.
     */
    public static String collectStackTrace(ReportField what, Throwable th, String logcat) {
        String value;
        switch (what) {
            case STACK_TRACE:
                value = stackTraceToString(logcat, th);
                break;
            case STACK_TRACE_HASH:
                value = stackTraceHash(th);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return value;
    }

    private static String stackTraceToString(String logcat, Throwable e) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Logcat text, when not empty, goes first so it precedes the trace in the report.
        if (logcat != null && !TextUtils.isEmpty(logcat)) {
            printWriter.println(logcat);
        }
        Throwable throwable = e;
        // Walks the cause chain, printing each throwable's own trace in turn, outermost first.
        while (throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }
        String stacktraceAsString = result.toString();
        printWriter.close();

        return stacktraceAsString;
    }

    /**
     * Hashes only the class and method names of every frame in the cause chain, so traces that
     * differ just in line numbers or messages share one hash.
     */
    private static String stackTraceHash(Throwable e) {
        final StringBuilder res = new StringBuilder();
        Throwable t = e;
        while (t != null) {
            final StackTraceElement[] stackTraceElements = t.getStackTrace();
            for (StackTraceElement e1 : stackTraceElements) {
                res.append(e1.getClassName());
                res.append(e1.getMethodName());
            }
            t = t.getCause();
        }
        // Hex of String.hashCode without padding, at most 8 characters; a hash of -1 gives
        // ffffffff.
        return Integer.toHexString(res.toString().hashCode());
    }

    /**
     * Writes one key = value line per entry in the map's iteration order; a null map gives an
     * empty string and a null value the text null.
     */
    public static String createCustomInfoString(Map<String, String> parameters) {
        StringBuilder result = new StringBuilder();
        if (parameters == null) {
            return result.toString();
        }
        Set<Map.Entry<String, String>> entries = parameters.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            result.append(entry.getKey());
            result.append(" = ");
            String value = entry.getValue();
            if (value != null) {
                // The regex replacement turns each newline into a backslash followed by n, so a
                // value like a, newline, b stays on one line and cannot break the line format.
                result.append(value.replaceAll("\n", "\\\\n"));
            } else {
                result.append("null");
            }
            result.append('\n');
        }
        return result.toString();
    }

    /**
     * Runs dumpsys meminfo for this process's pid and returns its standard output; an IOException
     * is logged and leaves an empty string.
     */
    private static String dumpMemInfo() {
        final StringBuilder meminfo = new StringBuilder();
        try {
            final List<String> commandLine = new ArrayList<String>();
            commandLine.add("dumpsys");
            commandLine.add("meminfo");
            commandLine.add(Integer.toString(android.os.Process.myPid()));
            final Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            meminfo.append(IOUtils.streamToString(process.getInputStream()));
        } catch (IOException e) {
            ACRA.log.e(ACRA.LOG_TAG, "MemoryInfoCollector.meminfo could not retrieve data", e);
        }
        return meminfo.toString();
    }

    /**
     * Free space in bytes on the data partition: available blocks times block size.
     */
    private static long getAvailableMemSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;
        // The long getters exist from API 18; older versions use the int ones, widened to long
        // before multiplying.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }

        // E.g. 4096-byte blocks with 250000 available gives 1024000000; long arithmetic keeps
        // large partitions from overflowing.
        return availableBlocks * blockSize;
    }

    /**
     * Same as getAvailableMemSize but counts all blocks of the data partition.
     */
    private static long getTotalMemSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        final long blockSize;
        final long totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        }

        return totalBlocks * blockSize;
    }

    /**
     * Writes one line per public field, the prefix and a dot then NAME=value; a null value leaves
     * NAME= empty, arrays print through Arrays.toString, and access errors print N/A.
     */
    private static String dumpStaticFields(Class<?> someClass, String prefix) {
        final StringBuilder result = new StringBuilder();
        for (Field field : someClass.getFields()) {
            if (prefix != null && prefix.length() != 0) {
                result.append(prefix).append('.');
            }

            result.append(field.getName()).append('=');
            try {
                // Reads with a null receiver, as for static fields such as those of Build.
                Object o = field.get(null);
                if (o != null) {
                    if (field.getType().isArray()) {
                        result.append(Arrays.toString((Object[]) o));
                    } else {
                        result.append(o.toString());
                    }
                }
            } catch (IllegalArgumentException e) {
                result.append("N/A");
            } catch (IllegalAccessException e) {
                result.append("N/A");
            }
            result.append('\n');
        }

        return result.toString();
    }

    private static String dumpGetters(Class<?> someClass) {
        final StringBuilder result = new StringBuilder();
        // getMethods includes inherited public methods; only no-arg get or is methods other than
        // getClass are called, each with a null receiver, and their failures are ignored.
        for (Method method : someClass.getMethods()) {
            if (method.getParameterTypes().length == 0 && (method.getName().startsWith("get") || method.getName().startsWith("is"))
                    && !"getClass".equals(method.getName())) {
                try {
                    result.append(method.getName());
                    result.append('=');
                    result.append(method.invoke(null));
                    result.append('\n');
                } catch (IllegalArgumentException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
        return result.toString();
    }

    private static String dumpClassFields(Class<?> someClass) {
        // An empty prefix means each line carries only the field name.
        return dumpStaticFields(someClass, "");
    }

    private static Class<?> getBuildConfigClass(Context context) throws ClassNotFoundException {
        // E.g. package a.b gives a.b.BuildConfig; the miss is logged, then rethrown so collect can
        // fall back to an empty string.
        final String buildConfigClassName = context.getPackageName() + ".BuildConfig";
        try {
            return Class.forName(buildConfigClassName);
        } catch (ClassNotFoundException e) {
            ACRA.log.e(ACRA.LOG_TAG, "Not adding buildConfig to log. Class Not found : "
                    + buildConfigClassName + ". Please configure 'buildConfigClass' in your ACRA config");
            throw e;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // True only when an active network exists, reports connected and is in state
            // CONNECTED; no ConnectivityManager also gives false.
            return activeNetwork != null &&
                    activeNetwork.isConnected() &&
                    activeNetwork.getState() == NetworkInfo.State.CONNECTED;
        }

        return false;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // Null when there is no ConnectivityManager or no active network.
        return activeNetwork;
    }

    /**
     * The activity the launcher starts (the cold boot's end page); null if the package has none.
     */
    public static String getLauncherActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        // Null also when the launch intent carries no component.
        return component == null ? null : component.getClassName();
    }

    /**
     * The SDK whose page is in front (ScheduleConfigSDK.updateCurrentSDK); null if none is known.
     */
    public static CurrentSDKInfo getCurrentSDKInfo() {
        // Any Throwable from the config SDK, errors included, is turned into null.
        try {
            return ScheduleConfigSDK.getCurrentSDKInfo();
        } catch (Throwable t) {
            return null;
        }
    }
}
