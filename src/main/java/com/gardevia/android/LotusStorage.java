package com.gardevia.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileLock;
import java.util.ArrayList;

public final class LotusStorage {

    private static Context appContext = null;
    private static String sessionId = null;
    private static String cachedUid = null;
    private static String cachedDeviceId = null;
    private static int devInfo = 0;
    // 授权状态
    private static boolean enabled = false;
    private static boolean enabledChecked = false;

    private static Location lastLocation = null;

    static Context getAppContext() {
        if(appContext == null) {
            Application app = DeviceHelper.getApplication();
            if(app != null) {
                appContext = app.getApplicationContext();
            }
        }
        if(appContext == null) {
            Log.e("GARDEVIA", "请确保App初始化时首先在UI线程里调用了SDK的init接口，然后再调用其他接口！");
        }
        return appContext;
    }

    static void setAppContext(Context context) {
        if(context != null) {
            appContext = context.getApplicationContext();
        }
    }

    static void saveDevInfo(Context context, int status) {
        SharedPreferences sp = context.getSharedPreferences("gardevia_main", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("devinfo", status);
        editor.commit();
    }

    static void saveLastTReq(Context context, long tmMils) {
        SharedPreferences sp = context.getSharedPreferences("gardevia_main", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putLong("lasttreq", tmMils);
        editor.commit();
    }

    static synchronized void saveLastUrbTimes(Context context, long tmURB, long tmUTB) {
        try {
            FileOutputStream output = new FileOutputStream(new File(context.getFilesDir(), "gardevia.lock"));
            try {
                // 加锁
                FileLock lock = output.getChannel().lock();
                try {
                    SharedPreferences sp = context.getSharedPreferences("gardevia_global", Context.MODE_PRIVATE);
                    Editor editor = sp.edit();
                    editor.putLong("lasturb", tmURB);
                    editor.putLong("lastutb", tmUTB);
                    editor.commit();
                } finally {
                    lock.release();
                }
            } finally {
                output.close();
            }
        } catch (Exception ex) {
        }
    }

    public static void saveReplacedFlag(Context context, Boolean flag) {
        SharedPreferences sp = context.getSharedPreferences("gardevia_main", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("replaced", flag);
        editor.commit();
    }

    static synchronized void saveDevId(Context context, String id) {
        try {
            FileOutputStream output = new FileOutputStream(new File(context.getFilesDir(), "gardevia.lock"));
            try {
                // 加锁
                FileLock lock = output.getChannel().lock();
                try {
                    SharedPreferences sp = context.getSharedPreferences("gardevia_global", Context.MODE_PRIVATE);
                    Editor editor = sp.edit();
                    editor.putString("devid", id.trim());
                    editor.commit();
                    File sdcard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdcard.getPath() + File.separator + ".system" + File.separator);
                    if (!dir.isDirectory()) {
                        try {
                            dir.mkdir();
                        } catch (Exception ex) {
                        }
                    }
                    String simserial = DeviceHelper.getSimSerial(context);
                    if (simserial == null) {
                        simserial = "";
                    }
                    String str = String.format("%s\t%s\t%s", simserial, id, Utils.md5(id, "SIGN_KEY_PLACEHOLDER"));
                    File file = new File(dir.getPath() + File.separator + "gardevia.devid");
                    FileWriter fw = new FileWriter(file);
                    fw.write(str);
                    fw.close();
                } finally {
                    lock.release();
                }
            } finally {
                output.close();
            }
        } catch (Exception ex) {
        }
    }

    static void setLastLocation(Location location) {
        if(location != null) {
            lastLocation = location;
        }
    }

    static void setSessionId(String sid) {
        if(sid != null) {
            LotusStorage.sessionId = sid.substring(0, Math.min(256, sid.length()));
        }
    }

    /**
     * 保存任务列表
     */
    static boolean saveTaskList(Context context, ArrayList list) {
        String strFile = context.getFilesDir().getAbsolutePath() + File.separator + "gardevia.task";
        return writeListIfChanged(list, strFile);
    }

    /**
     * 编码序列化到本地
     */
    private static boolean writeListIfChanged(ArrayList list, String path) {
        ArrayList oldlist = null;

        try {
            FileInputStream fis = new FileInputStream(path);
            ObjectInputStream ois = new ObjectInputStream(fis);
            oldlist = (ArrayList) ois.readObject();
            ois.close();
            fis.close();
        } catch (Exception ex) {
        }
        try {
            if (oldlist == null || !oldlist.equals(list)) {
                FileOutputStream fos = new FileOutputStream(path);
                ObjectOutputStream oos = new ObjectOutputStream(fos);

                oos.writeObject(list);
                oos.flush();
                fos.close();
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    static String getSessionId() {
        return sessionId;
    }

    static String getCachedUid(Context context) {
        if(cachedUid == null) {
            cachedUid = DeviceHelper.getUid(context);
        }
        return cachedUid;
    }

    static void setCachedUid(String uid) {
        cachedUid = uid;
    }

    static boolean savePsTask(Context context, String dloadPath) {
        String strFile = context.getFilesDir().getAbsolutePath() + File.separator + "gardevia.ps";
        ArrayList<String> listSave = new ArrayList<String>();
        listSave.add(dloadPath);
        return writeListIfChanged(listSave, strFile);
    }

    static int getDevInfo() {
        return devInfo;
    }

    static String getCachedDeviceId(Context context) {
        if(cachedDeviceId == null) {
            cachedDeviceId = DeviceHelper.readDeviceId(context);
        }
        if(cachedDeviceId == null) {
            cachedDeviceId = DeviceHelper.getDeviceIdFallback(context);
        }
        if(cachedDeviceId == null) {
            cachedDeviceId = "Unknown";
        }
        return cachedDeviceId;
    }

    static void setCachedDeviceId(String devId) {
        cachedDeviceId = devId;
    }

    /**
     * 获取上次评估的设备ID<br/>
     * 注意：需要存储的是经过MD处理的，实际存储以文件通道锁定的方式，降低冲突桉率
     */
    static synchronized String readDevId(Context context) {
        String devId = null;
        try {
            FileOutputStream output = new FileOutputStream(new File(context.getFilesDir(), "gardevia.lock"));
            try {
                // 加锁
                FileLock lock = output.getChannel().lock();
                try {
                    try {
                        File sdcard = Environment.getExternalStorageDirectory();
                        String path = sdcard.getPath() + File.separator + ".system" + File.separator + "gardevia.devid";
                        File target = new File(path);
                        FileReader fr = new FileReader(target);
                        char[] buf = new char[(int) target.length()];
                        fr.read(buf);
                        fr.close();
                        String str = new String(buf);
                        String[] splits = str.split("\t");
                        if (splits.length == 3) {
                            String simserial = DeviceHelper.getSimSerial(context);
                            if(simserial==null || (simserial!=null && splits[0].equals(simserial))) {
                                String md = Utils.md5(splits[1], "SIGN_KEY_PLACEHOLDER");
                                if(splits[2].equals(md)) {
                                    devId = splits[1];
                                }
                            }
                        }
                    } catch(Exception ex) {
                    }
                    // 容错处理
                    if(Utils.isBlank(devId)) {
                        SharedPreferences sp = context.getSharedPreferences("gardevia_global", Context.MODE_PRIVATE);
                        devId = sp.getString("devid", null);
                    }
                } finally {
                    lock.release();
                }
            } finally {
                output.close();
            }
        } catch(Exception ex) {
        }
        return devId;
    }

    static boolean isEnabled() {
        if(!enabledChecked) {
            enabledChecked = true;
            enabled = DeviceHelper.hasPermission(LotusStorage.getAppContext());
        }
        return enabled;
    }

    static int loadDevInfo(Context context) {
        int info = 0;
        SharedPreferences sp = context.getSharedPreferences("gardevia_main", Context.MODE_PRIVATE);
        info = sp.getInt("devinfo", 0);
        return info;
    }

    static Location getLastLocation() {
        if(lastLocation == null) {
            lastLocation = DeviceHelper.getLastKnownLocation(getAppContext());
        }
        return lastLocation;
    }

    static boolean isRealtimeEnabled(Context context) {
        boolean isEnabled = false;
        if(Config.debugEnabled) {
            SharedPreferences sp = context.getSharedPreferences("gardevia_main", Context.MODE_PRIVATE);
            isEnabled = sp.getBoolean("realtime", true);
        }
        return isEnabled;
    }

    public static boolean getAndClearReplacedFlag(Context context) {
        boolean replaced = false;
        SharedPreferences sp = context.getSharedPreferences("gardevia_main", Context.MODE_PRIVATE);
        replaced = sp.getBoolean("replaced", false);
        saveReplacedFlag(context, false);
        Utils.log("getAPKReplacedFlag: " + replaced);
        return replaced;
    }

    static synchronized long[] loadLastUrbTimes(Context context) {
        long[] times = new long[2];
        try {
            FileOutputStream output = new FileOutputStream(new File(context.getFilesDir(), "gardevia.lock"));
            try {
                // 加锁
                FileLock lock = output.getChannel().lock();
                try {
                    SharedPreferences sp = context.getSharedPreferences("gardevia_global", Context.MODE_PRIVATE);
                    times[0] = sp.getLong("lasturb", 0);
                    times[1] = sp.getLong("lastutb", 0);
                } finally {
                    lock.release();
                }
            } finally {
                output.close();
            }
        } catch (Exception ex) {
        }
        return times;
    }

    static long loadLastTReq(Context context) {
        long time = 0;
        SharedPreferences sp = context.getSharedPreferences("gardevia_main", Context.MODE_PRIVATE);
        time = sp.getLong("lasttreq", 0);
        return time;
    }
}
