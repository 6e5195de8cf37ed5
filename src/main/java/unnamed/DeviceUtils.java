/*
 * Static helpers for an Android finance SDK that read device and network identifiers, turn them
 * into request parameters, and handle photo attachments. Identifier readers such as getImei,
 * getMacAddress and getNetType each query a system service through JalvotraFundEnv's app context.
 * getRequestParams, getRequestQuery and getDeviceInfo combine those results with values from the
 * host app's info wrapper. For photos, openGallery or openCamera first pass
 * isExternalStorageReady; saveUriToFile then copies a picked image into attachmentPhotosDir
 * through getPhotoFile and rotates it with ImageUtil. No instance state is kept, and the only
 * shared state is the static directory path fixed when the class loads.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.StrUtils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.jalvotra.financessdk.R;
import com.lanrovan.finance.protocol.models.DeviceInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceUtils {
    /**
     * Absolute path of the attachment photo folder, computed once in the static block from the
     * external storage root; getPhotoFile and saveUriToFile place files here.
     */
    public static String attachmentPhotosDir;
    private static final String xiaomiVendor = "xiaomi".toLowerCase();

    static {
        attachmentPhotosDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sampleapp/.attachments/.photos";
    }

    public DeviceUtils() {
    }

    /**
     * Does nothing for a null activity or when no view holds focus, because the window token comes
     * from the focused view. "input_method" is the system service name of the input method
     * manager, and any failure is only logged.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the same keys, in the same order, as getRequestQuery, but as a list of already
     * URI-encoded pairs with every empty value left out. For a logged-out user the two token
     * entries are never added. sdkVersion and netType are always present, since the version string
     * is constant and the number converts to non-empty text.
     */
    public static List<UrlBuilder.QueryParam> getRequestParams() {
        ArrayList paramList = new ArrayList();
        String data;
        if (JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
            data = StrUtils.nullToEmpty(JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken());
            String at = StrUtils.nullToEmpty(JalvotraFundEnv.getAppInfoExtractWrap().getRefreshToken());
            if (StrUtils.isNotEmpty(data)) {
                paramList.add(new UrlBuilder.QueryParam("access_token", Uri.encode(data)));
            }

            if (StrUtils.isNotEmpty(at)) {
                paramList.add(new UrlBuilder.QueryParam("refresh_token", Uri.encode(at)));
            }
        }

        data = JalvotraFundEnv.getAppInfoExtractWrap().getPlatform();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("platform", Uri.encode(data)));
        }

        data = JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion();
        if (StrUtils.isNotEmpty(data)) {
            // "version" and "appVer" both carry the host app version.
            paramList.add(new UrlBuilder.QueryParam("version", Uri.encode(data)));
            paramList.add(new UrlBuilder.QueryParam("appVer", Uri.encode(data)));
        }

        paramList.add(new UrlBuilder.QueryParam("sdkVersion", Uri.encode(getSdkVersion())));
        data = JalvotraFundEnv.getAppInfoExtractWrap().getMarketCode();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("mc", Uri.encode(data)));
        }

        data = JalvotraFundEnv.getAppInfoExtractWrap().getDeviceId();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("deviceId", Uri.encode(data)));
        }

        data = getImei();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("imei", Uri.encode(data)));
        }

        data = getImsi();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("imsi", Uri.encode(data)));
        }

        data = getMacAddress();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("mac", Uri.encode(data)));
        }

        data = getRouterMac();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("routerMac", Uri.encode(data)));
        }

        // getNetType yields 0, 1 or 2, so this entry is added even with no connection, as "0".
        data = Integer.toString(getNetType());
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("netType", Uri.encode(data)));
        }

        data = getSerialNumber();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("serialNumber", Uri.encode(data)));
        }

        data = getAndroidId();
        if (StrUtils.isNotEmpty(data)) {
            paramList.add(new UrlBuilder.QueryParam("aid", Uri.encode(data)));
        }

        return paramList;
    }

    /**
     * Joins name=value pairs with "&", encoding each value through formatParam. A null or empty
     * value makes formatParam return "" while its separator is still appended, so the result can
     * hold adjacent separators. For example, with no market code the text runs
     * "...sdkVersion=internal-2.1.0&&deviceId=...". The last pair, aid, gets no trailing
     * separator.
     */
    public static String getRequestQuery() {
        StringBuilder outputStringBuilder = new StringBuilder();
        if (JalvotraFundEnv.getAppInfoExtractWrap().isLoggedIn()) {
            String data = StrUtils.nullToEmpty(JalvotraFundEnv.getAppInfoExtractWrap().getAccessToken());
            String at = StrUtils.nullToEmpty(JalvotraFundEnv.getAppInfoExtractWrap().getRefreshToken());
            if (StrUtils.isNotEmpty(data)) {
                outputStringBuilder.append(formatParam("access_token", data)).append("&");
            }

            if (StrUtils.isNotEmpty(at)) {
                outputStringBuilder.append(formatParam("refresh_token", at)).append("&");
            }
        }

        outputStringBuilder.append(formatParam("platform", JalvotraFundEnv.getAppInfoExtractWrap().getPlatform())).append("&");
        outputStringBuilder.append(formatParam("version", JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion())).append("&");
        outputStringBuilder.append(formatParam("appVer", JalvotraFundEnv.getAppInfoExtractWrap().getAppVersion())).append("&");
        outputStringBuilder.append(formatParam("sdkVersion", getSdkVersion())).append("&");
        outputStringBuilder.append(formatParam("mc", JalvotraFundEnv.getAppInfoExtractWrap().getMarketCode())).append("&");
        outputStringBuilder.append(formatParam("deviceId", JalvotraFundEnv.getAppInfoExtractWrap().getDeviceId())).append("&");
        outputStringBuilder.append(formatParam("imei", getImei())).append("&");
        outputStringBuilder.append(formatParam("imsi", getImsi())).append("&");
        outputStringBuilder.append(formatParam("mac", getMacAddress())).append("&");
        outputStringBuilder.append(formatParam("routerMac", getRouterMac())).append("&");
        outputStringBuilder.append(formatParam("netType", Integer.valueOf(getNetType()))).append("&");
        outputStringBuilder.append(formatParam("serialNumber", getSerialNumber())).append("&");
        outputStringBuilder.append(formatParam("aid", getAndroidId()));
        return outputStringBuilder.toString();
    }

    /**
     * Returns "" when either argument is null or either string is empty, otherwise name=encoded
     * value. The value is turned into text with toString first, so ("netType", 1) gives
     * "netType=1".
     */
    public static String formatParam(String name, Object value) {
        if (value != null && name != null) {
            String valueString = value.toString();
            return !StrUtils.isEmpty(name) && !StrUtils.isEmpty(valueString) ? name + "=" + Uri.encode(valueString) : "";
        } else {
            return "";
        }
    }

    /**
     * Reads the subscriber id from the telephony service. Any throwable, for instance a denied
     * permission, is swallowed and the initial "" is returned, while a null from the service
     * passes through as null; formatParam drops either.
     */
    public static String getImsi() {
        String imsi = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) JalvotraFundEnv.getAppContext().getSystemService("phone");
            imsi = telephonyManager.getSubscriberId();
        } catch (Throwable e) {
            ;
        }

        return imsi;
    }

    /**
     * Same pattern as getImsi, using the telephony device id: "" on any throwable, otherwise
     * whatever the service returns, which may be null.
     */
    public static String getImei() {
        String imei = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) JalvotraFundEnv.getAppContext().getSystemService("phone");
            imei = telephonyManager.getDeviceId();
        } catch (Throwable e) {
            ;
        }

        return imei;
    }

    /**
     * Yields "" when the service call throws, but null when Wi-Fi connection info is absent.
     */
    public static String getMacAddress() {
        String mac = "";

        try {
            WifiManager wifiManager = (WifiManager) JalvotraFundEnv.getAppContext().getSystemService("wifi");
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
        } catch (Throwable e) {
            ;
        }

        return mac;
    }

    /**
     * Unlike getMacAddress there is no null check on the connection info, so missing info raises
     * inside the try and the result stays "".
     */
    public static String getRouterMac() {
        String mac = "";

        try {
            WifiManager wifiManager = (WifiManager) JalvotraFundEnv.getAppContext().getSystemService("wifi");
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo.getBSSID();
        } catch (Throwable e) {
            ;
        }

        return mac;
    }

    /**
     * Maps the active connection's type name, compared without case, to 1 for "WIFI" and 2 for
     * "MOBILE". Any other type, no active network, or a network that is not connected gives 0.
     * Unlike the other readers this has no try block, so a failing service call reaches the
     * caller.
     */
    public static int getNetType() {
        int ntType = 0;
        ConnectivityManager connectivityMgr = (ConnectivityManager) JalvotraFundEnv.getAppContext().getSystemService("connectivity");
        NetworkInfo netInfo = connectivityMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            String typeName = netInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                ntType = 1;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                ntType = 2;
            }
        }

        return ntType;
    }

    /**
     * Build.SERIAL needs API level 9, so older platforms give null.
     */
    public static String getSerialNumber() {
        return Build.VERSION.SDK_INT >= 9 ? Build.SERIAL : null;
    }

    /**
     * Reads the Settings.Secure "android_id" only above API level 8; earlier levels give null.
     */
    public static String getAndroidId() {
        return Build.VERSION.SDK_INT <= 8 ? null : Settings.Secure.getString(JalvotraFundEnv.getAppContext().getContentResolver(), "android_id");
    }

    /**
     * Names the file from the current local time as yyyyMMddHHmmss plus ".jpg", so two calls
     * within the same second return the same name.
     */
    public static String createPhotoFileName() {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = dateFormat.format(date) + ".jpg";
        return filename;
    }

    public static String getSdkVersion() {
        return "internal-2.1.0";
    }

    /**
     * Resolves a name relative to attachmentPhotosDir, creating the folder if needed; returns null
     * for a null or empty name.
     */
    public static File getPhotoFile(String path) {
        return getFileInDir(attachmentPhotosDir, path);
    }

    /**
     * The directory is created before the File is built, and the File is returned whether or not
     * that creation succeeded; a null or empty filePath gives null without touching the disk.
     */
    public static File getFileInDir(String dirPath, String filePath) {
        File photoFile = null;
        if (filePath != null && filePath.length() > 0) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            photoFile = new File(dirPath, filePath);
        }

        return photoFile;
    }

    /**
     * Starts a PICK activity for external images, whose result comes back to the caller's
     * onActivityResult under requestCode. Nothing is launched when storage is not ready, since
     * isExternalStorageReady has already shown its toast. A gallery-failure toast appears if the
     * activity cannot be started.
     */
    public static void openGallery(Activity context, int requestCode) {
        if (isExternalStorageReady(context)) {
            try {
                Intent intent = new Intent("android.intent.action.PICK", (Uri) null);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                JalvotraFundEnv.getUserToast().showToast(context.getString(R.string.fin_sdk_call_gallary_faild));
            }

        }
    }

    /**
     * Passes the target file as the "output" extra so the camera writes the full image there. A
     * null file or unready storage means nothing is launched.
     */
    public static void openCamera(Activity context, File photoFile, int requestCode) {
        if (photoFile != null && isExternalStorageReady(context)) {
            try {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", Uri.fromFile(photoFile));
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                JalvotraFundEnv.getUserToast().showToast(context.getString(R.string.fin_sdk_call_camera_faild));
            }

        }
    }

    /**
     * Returns true only for the "mounted" state; every other state returns false. When the state
     * is one of the eight listed, the matching message is shown. States and messages are paired by
     * index, so both arrays must keep the same order and length. For example "mounted_ro" is index
     * 7 and shows the read-only message, while an unlisted state returns false with no toast.
     */
    public static boolean isExternalStorageReady(Context context) {
        boolean isReady = true;
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase("mounted")) {
            isReady = false;
            String[] states = new String[]{"shared", "unmounted", "unmountable", "bad_removal", "removed", "nofs", "checking", "mounted_ro"};
            int[] messages = new int[]{R.string.fin_sdk_Alert_MEDIA_SHARED, R.string.fin_sdk_Alert_MEDIA_UNMOUNTED, R.string.fin_sdk_Alert_MEDIA_UNMOUNTABLE, R.string.fin_sdk_Alert_MEDIA_BAD_REMOVAL, R.string.fin_sdk_Alert_MEDIA_REMOVED, R.string.fin_sdk_Alert_MEDIA_NOFS, R.string.fin_sdk_Alert_MEDIA_CHECKING, R.string.fin_sdk_Alert_MEDIA_MOUNTED_READ_ONLY};

            for (int i = 0; i < states.length; ++i) {
                if (state.equalsIgnoreCase(states[i])) {
                    JalvotraFundEnv.getUserToast().showToast(context.getString(messages[i]));
                    break;
                }
            }
        }

        return isReady;
    }

    /**
     * Copies the content behind uri into the photo folder under filePath and returns true only
     * after the copy is flushed. A null uri or a null or empty path returns false at once. Any
     * failure while opening or copying is logged and gives false.
     */
    public static boolean saveUriToFile(Activity context, Uri uri, String filePath) {
        if (uri != null && filePath != null && filePath.length() >= 1) {
            ContentResolver contentResolver = context.getContentResolver();
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            boolean result = false;
            String fixedFilePath = null;

            try {
                File photoFile = getPhotoFile(filePath);
                is = contentResolver.openInputStream(uri);
                DataInputStream dis = new DataInputStream(is);
                fileOutputStream = new FileOutputStream(photoFile);
                byte[] buffer = new byte[1024];

                // count starts at 0, so the first pass writes nothing and only triggers the first
                // read; the loop ends when read returns -1 at end of stream.
                for (int count = 0; count != -1; count = dis.read(buffer, 0, 1024)) {
                    if (count > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                }

                fileOutputStream.flush();
                // Set only after a complete flush, so the finally block rotates the image only
                // after a successful copy, and only once both streams are closed.
                fixedFilePath = photoFile.getAbsolutePath();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ;
                    }
                }

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        ;
                    }
                }

                if (fixedFilePath != null) {
                    ImageUtil.fixFileOrientation(fixedFilePath);
                }

            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * Fills a DeviceInfo from the same readers as the request parameters. Its imei field takes the
     * host app's device id rather than getImei(), and no token or version is included.
     */
    public static DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.routerMac = getRouterMac();
        deviceInfo.netType = getNetType();
        deviceInfo.imei = JalvotraFundEnv.getAppInfoExtractWrap().getDeviceId();
        deviceInfo.mc = JalvotraFundEnv.getAppInfoExtractWrap().getMarketCode();
        deviceInfo.mac = getMacAddress();
        deviceInfo.imsi = getImsi();
        deviceInfo.serialNumber = getSerialNumber();
        deviceInfo.aid = getAndroidId();
        return deviceInfo;
    }

    /**
     * Each of these builders returns a new mutable HashMap holding just the given keys; null
     * values are stored as given.
     */
    public static Map<String, String> buildEventMap(String event) {
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        return map;
    }

    public static Map<String, String> buildStatusParams(String status) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        return map;
    }

    public static Map<String, String> buildTypeIdMap(String type, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        return map;
    }

    /**
     * Keeps the first three and last four characters of an 11-character number, so "12345678901"
     * becomes "123 **** 8901". Any other length, null or empty input yields "".
     */
    public static String maskPhone(String tel) {
        return !TextUtils.isEmpty(tel) && tel.length() == 11 ? tel.substring(0, 3) + " **** " + tel.substring(7, 11) : "";
    }

    /**
     * Returns the host address of the first non-loopback IPv4 address found while walking the
     * interfaces in enumeration order. Gives "" when none exists or the enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface) interfaces.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();

                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

        return "";
    }
}
