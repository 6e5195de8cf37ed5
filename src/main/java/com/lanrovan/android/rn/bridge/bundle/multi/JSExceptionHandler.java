/*
 * Receives JavaScript error messages and decides whether each one is fatal by looking for a
 * reportFatalException frame on the current thread's stack. Non-fatal messages are logged through
 * FLog. Fatal ones become a JavascriptException whose message starts with a JSON summary and then
 * the cause. The summary holds the base RN version, each visible SDK's version and task id, and,
 * when a matching wax is found, the current SDK's wax and RN info. Because that exception is
 * thrown, call only returns normally for non-fatal messages.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.common.JavascriptException;
import com.lanrovan.android.configsdk.WaxManager;
import com.lanrovan.android.configsdk.vo.Wax;
import com.lanrovan.android.rn.bridge.bundle.UserVisibleSDK;
import com.lanrovan.android.rn.bridge.compat.RNVersion;
import com.lanrovan.android.rn.bridge.vo.BundleInfo;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;

public class JSExceptionHandler implements Func1<String, Void> {

    @Override
    public Void call(String cause) {
        return handleException(cause);
    }

    public Void handleException(String s) {
        boolean fatal = false;
        // Only the calling thread's frames are inspected, so a message counts as fatal only when
        // this handler runs synchronously inside reportFatalException.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null) {
            for (StackTraceElement traceElement : stackTrace) {
                if ("reportFatalException".equals(traceElement.getMethodName())) {
                    fatal = true;
                    break;
                }
            }
        }

        if (!fatal) {
            //非致命级别的异常
            FLog.e("React", s);
        } else {
            reportError(s);
        }

        return null;
    }


    private void reportError(String cause) {
        Set<String> visibleSdks = UserVisibleSDK.getVisibleSdks();
        JSONObject jsonObject = new JSONObject();

        JSONArray rnArray = new JSONArray();
        // A failure while filling the header is printed and skipped; the report still contains
        // whatever was added before the failure.
        try {
            jsonObject.put("RNVersion", RNVersion.getVersion());//公版RN版本
            jsonObject.put("sdkList", rnArray);

            //当前展示页面加载的 wax 及 RN 版本
            BundleInfo curBundleInfo = UserVisibleSDK.getCurrentBundleInfo();
            List<Wax> currentWaxList = WaxManager.getInstance().getWaxList();
            Wax curWax = null;
            // The wax is matched by name between the current bundle's waxInfo and WaxManager's
            // list; when nothing matches, waxInfo, rnInfo and taskId are left out entirely.
            if (curBundleInfo != null && currentWaxList != null) {
                for (Wax wax : currentWaxList) {
                    if (TextUtils.equals(wax.getName(), curBundleInfo.waxInfo.name)) {
                        curWax = wax;
                        break;
                    }
                }
                if (curWax != null) {
                    JSONObject waxObj = new JSONObject();
                    waxObj.put("name", curWax.getName());
                    waxObj.put("version", curWax.getVersion());
                    JSONObject rnObj = new JSONObject();
                    rnObj.put("name", curBundleInfo.sdkInfo.name);
                    rnObj.put("version", curBundleInfo.sdkInfo.version);
                    jsonObject.put("waxInfo", waxObj);
                    jsonObject.put("rnInfo", rnObj);
                    jsonObject.put("taskId", curBundleInfo.taskId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // rnArray was put into jsonObject earlier as a reference, so entries appended here still
        // show in its toString. A visible SDK without loadable info adds no entry.
        for (String sdkName : visibleSdks) {
            JSONObject object = new JSONObject();
            BundleInfo bundleInfo = BundleInfoManager.getInstance().getBundleInfo(sdkName);
            if (bundleInfo != null) {
                try {
                    object.put("name", bundleInfo.sdkInfo.name);
                    object.put("version", bundleInfo.sdkInfo.version);
                    object.put("taskId", bundleInfo.taskId);
                    rnArray.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The message reads "rnbridge error occurs at " followed by the JSON, then a newline and
        // the original cause.
        String prefix = String.format("rnbridge error occurs at %s", jsonObject.toString());
        JavascriptException t = new JavascriptException(prefix + "\n" + cause);
        throw t;
    }

}
