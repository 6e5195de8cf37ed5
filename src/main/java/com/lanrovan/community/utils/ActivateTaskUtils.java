/*
 * Sends a one-time activation request carrying device identifiers, and stores a flag once it is
 * answered so later calls skip it. activate checks that flag, builds a parameter map through
 * buildActivateParams, and queues a Volley request whose callback sets the flag.
 * buildActivateParams takes app data from SDKManager and hardware and network identifiers from the
 * helper methods, adding each one only when it is non-empty. SDKManager must already hold a
 * context, since several helpers read it through getContext.
 */
package com.lanrovan.community.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.jalvotra.point.remote.ResponseListener;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.UUID;

/**
 * 激活任务
 */
public final class ActivateTaskUtils {

  private ActivateTaskUtils() {
  }

  /**
   * Directory under the external storage root that holds the generated serial file; the path is
   * resolved once, when the class loads.
   */
  private static final String androidDirPath =
      Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android";

  /**
   * Returns at once when the flag is set or no parameters could be built; otherwise the request
   * runs asynchronously and this method does not wait for it.
   */
  public static void activate() {

    if (isActivated()) {
      return;
    }

    HashMap<String, String> activateParams = buildActivateParams();
    if (activateParams == null || activateParams.isEmpty()) {
      return;
    }

    Request<Object> request = new JsonObjectRequestBuilder<>()
        .setHttpPath(BBSHostConfig.getActiveUrl())
        .setParams(activateParams)
        .setResponseListener(new ResponseListener<Object>() {
          @Override
          public void onResult(boolean success, Object response, String message) {
            // The flag is written whatever success holds, so any answered request ends all further
            // activation attempts.
            BBSSharedPreferencesUtils.putBoolean3(ACTIVATE_KEY, true);
          }
        }).build();

    VolleyTools.getDefaultRequestQueue().add(request);
  }

  /**
   * Preference key shared by isActivated and the response callback.
   */
  private static final String ACTIVATE_KEY = "ACTIVATE_KEY";

  private static boolean isActivated() {
    return BBSSharedPreferencesUtils.getBoolean(ACTIVATE_KEY, false);
  }

  /**
   * Returns null when SDKManager has no instance, and activate treats that like an empty map;
   * otherwise the map always has platform, appVer and resolution, and each identifier key appears
   * only when its value is non-empty.
   */
  private static HashMap<String, String> buildActivateParams() {

    HashMap<String, String> activateParams = null;

    SDKManager sdkMgr = SDKManager.getInstance();

    if (sdkMgr != null) {

      activateParams = new HashMap<>();
      activateParams.put("platform", String.valueOf(sdkMgr.getPlatform()));
      activateParams.put("appVer", sdkMgr.getAppVersion());
      activateParams.put("resolution", "4");

      String strIMEI = sdkMgr.getDeviceId();
      if (!TextUtils.isEmpty(strIMEI)) {
        activateParams.put("imei", strIMEI);
      }


      String strMc = sdkMgr.getMarketCode();
      if (!TextUtils.isEmpty(strMc)) {
        activateParams.put("mc", strMc);
      }

      TelephonyManager telephoneManager =
          (TelephonyManager) sdkMgr.getContext().getSystemService(Context.TELEPHONY_SERVICE);
      String imsi = null;

      // Reading the subscriber ID can throw, for example a SecurityException without phone
      // permission, so any Throwable is caught and the imsi key is left out.
      try {
        imsi = telephoneManager.getSubscriberId();
      } catch (Throwable e) {
        e.printStackTrace();
      }

      if (!TextUtils.isEmpty(imsi)) {
        activateParams.put("imsi", imsi);
      }

      String serialnumber = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        serialnumber = Build.SERIAL;//android 2.3 后才有的序列号
      }
      if (!TextUtils.isEmpty(serialnumber)) {
        activateParams.put("serialnumber", serialnumber);
      }

      String sid = getSdCardSerial();
      if (!TextUtils.isEmpty(sid)) {
        activateParams.put("sid", sid);
      }

      String aid = getAndroidId();
      if (!TextUtils.isEmpty(aid)) {
        activateParams.put("aid", aid);
      }

      String macaddress = getMacAddress();
      if (!TextUtils.isEmpty(macaddress)) {
        activateParams.put("mac", macaddress);
      }

      String routermac = getRouterMac();
      if (!TextUtils.isEmpty(routermac)) {
        activateParams.put("routerMac", routermac);
      }

      String systeminfo = getSystemInfo();
      if (!TextUtils.isEmpty(systeminfo)) {
        activateParams.put("systeminfo", systeminfo);
      }
    }
    return activateParams;
  }

  /**
   * 获取某些硬件信息
   *
   * @return 硬件信息
   */
  private static String getSystemInfo() {
    // Any reflection failure in dumpBuildFields becomes null here, and buildActivateParams then
    // leaves out systeminfo.
    try {
      return dumpBuildFields();
    } catch (Exception exp) {
      //do nothing
    }
    return null;
  }

  /**
   * Joins every field declared on Build as name:value; pairs, reading each as a static through
   * get(null); for example, fields MODEL and BRAND would give MODEL:x;BRAND:y;.
   */
  private static String dumpBuildFields()
      throws IllegalArgumentException, IllegalAccessException {
    Field[] fields = Build.class.getDeclaredFields();

    StringBuilder deviceInfo = new StringBuilder();

    for (Field field : fields) {
      field.setAccessible(true);
      deviceInfo.append(field.getName()).append(':').append(field.get(null)).append(';');
    }

    return deviceInfo.toString();
  }

  /**
   * Both Wi-Fi helpers go through the application context; this one returns the adapter's own
   * address, and getRouterMac returns the BSSID of the access point currently connected.
   */
  private static String getMacAddress() {
    WifiManager wifi = (WifiManager) getContext().getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    return info.getMacAddress();
  }

  /**
   * 获取路由器地址
   */
  private static String getRouterMac() {
    WifiManager wifi = (WifiManager) getContext().getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    return info.getBSSID();
  }

  /**
   * 获取SDCard上保存的序号，没有时生成并写入。
   *
   * @return SD卡序列号
   */
  private static String getSdCardSerial() {
    // Returns an empty string when storage is not mounted or the directory or file cannot be
    // created. The first successful call stores a random UUID in a hidden file and later calls
    // read it back, so the value stays the same for as long as the file exists.
    String data = "";
    File dir;
    File file;
    if (!isSdCardMounted()) {
      return "";
    }
    dir = new File(androidDirPath);
    if (!(dir.exists() || dir.mkdirs())) {
      return "";
    }

    file = new File(androidDirPath, ".SDCardSerialNumber");
    if (!file.exists()) {
      try {
        if (!file.createNewFile()) {
          return "";
        }
      } catch (IOException e) {
        return data;
      }
    }

    data = FileUtil.readString(file);
    if (TextUtils.isEmpty(data)) {
      data = UUID.randomUUID().toString();
      FileUtil.writeString(file, data);
    }
    return data;
  }

  @SuppressLint("HardwareIds")
  private static String getAndroidId() {
    // Returns null on API level 8; on other levels it reads ANDROID_ID through the System settings
    // table.
    return (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) ? null :
        Settings.System.getString(getContext().getContentResolver(), Settings.System.ANDROID_ID);

  }

  private static boolean isSdCardMounted() {
    // Only the plain mounted state counts, so read-only media returns false.
    return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
  }

  /**
   * Requires an SDKManager instance; buildActivateParams checks for one before it calls the
   * helpers that use this.
   */
  private static Context getContext() {
    return SDKManager.getInstance().getContext();
  }
}
