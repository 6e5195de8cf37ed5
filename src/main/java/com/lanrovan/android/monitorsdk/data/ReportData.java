/*
 * A report stored as a map from each ReportField to its string value. On creation it is prefilled
 * with a timestamp, a session id, and names and versions for both the SDK and the host app. The
 * constructor tries several sources in turn for these values. toJSON hands the map to
 * JSONReportBuilder and then reshapes two keys in the resulting object.
 */
package com.lanrovan.android.monitorsdk.data;

import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.CurrentSDKInfo;
import com.lanrovan.android.configsdk.vo.WaxApp;
import com.lanrovan.android.configsdk.vo.WaxInfos;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.android.point.PointTraceSessionManager;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.EnumMap;

import org.json.JSONException;
import org.json.JSONObject;

@Public
public class ReportData extends EnumMap<ReportField, String> {

    private static final long serialVersionUID = 4112578634029874840L;

    public ReportData() {
        super(ReportField.class);
        put(ReportField.TIME_STAMP, String.valueOf(System.currentTimeMillis()));
        put(ReportField.SESSION_ID, PointTraceSessionManager.getInstance().getSessionId());
        // The SDK name and version come first from the current SDK info, then from the schedule
        // config's app info, and finally from the host package name and version.
        CurrentSDKInfo sdkInfo = MonitorUtils.getCurrentSDKInfo();
        if (sdkInfo != null) {
            put(ReportField.WAX_SDK_NAME, sdkInfo.name);
            put(ReportField.WAX_SDK_VERSION, sdkInfo.version);
        } else {
            WaxInfos waxInfos = ScheduleConfigSDK.getWaxInfos();
            if (waxInfos != null && waxInfos.getWaxApp() != null) {
                WaxApp waxApp = waxInfos.getWaxApp();
                put(ReportField.WAX_SDK_NAME, waxApp.getName());
                put(ReportField.WAX_SDK_VERSION, waxApp.getVersion());
            } else {
                put(ReportField.WAX_SDK_NAME, MonitorUtils.collect(SDKManager.getInstance().getContext(), ReportField.PACKAGE_NAME));
                put(ReportField.WAX_SDK_VERSION, MonitorUtils.collect(SDKManager.getInstance().getContext(), ReportField.VERSION));
            }
        }

        // The app name and version repeat the same app info lookup, falling back to the package
        // name and version. Without SDK info, both pairs can therefore hold the same values.
        WaxInfos waxInfos = ScheduleConfigSDK.getWaxInfos();
        if (waxInfos != null && waxInfos.getWaxApp() != null) {
            WaxApp waxApp = waxInfos.getWaxApp();
            put(ReportField.WAX_APP_NAME, waxApp.getName());
            put(ReportField.WAX_APP_VERSION, waxApp.getVersion());
        } else {
            put(ReportField.WAX_APP_NAME, MonitorUtils.collect(SDKManager.getInstance().getContext(), ReportField.PACKAGE_NAME));
            put(ReportField.WAX_APP_VERSION, MonitorUtils.collect(SDKManager.getInstance().getContext(), ReportField.VERSION));
        }


    }

    public String getProperty(ReportField key) {
        return super.get(key);
    }

    public JSONObject toJSON() throws JSONReportBuilder.JSONReportException {

        JSONObject jsonObject = JSONReportBuilder.buildJSONReport(this);

        if(jsonObject!=null){
            try {
                // optLong yields 0 when TIME_STAMP is missing or not numeric. The value moves to
                // the key @timestamp as a number, and PLATFORM is rewritten as the string of its
                // integer value, which is 0 if absent.
                long time = jsonObject.optLong("TIME_STAMP");
                jsonObject.remove("TIME_STAMP");
                jsonObject.put("@timestamp",time);
                jsonObject.put("PLATFORM",String.valueOf(jsonObject.optInt("PLATFORM")));
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

}
