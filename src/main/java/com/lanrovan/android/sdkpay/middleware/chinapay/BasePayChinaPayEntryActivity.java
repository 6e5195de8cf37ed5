/*
 * Asks for the phone-state permission, then opens the ChinaPay MainActivity with the order string
 * from this activity's intent. The outcome is posted on EventBus as a ChinaPayEvent, and then the
 * activity closes. Control runs from onCreate to the permission request, then
 * onRequestPermissionsResult, then startPayment. When the payment screen returns, onResume reads
 * the shared result from Utils.getResultInfo. The started flag ties these steps together: it stops
 * a second launch, and it keeps onResume from reporting before the payment screen was opened.
 */
package com.lanrovan.android.sdkpay.middleware.chinapay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinapay.mobilepayment.activity.MainActivity;
import com.chinapay.mobilepayment.global.CPGlobalInfo;
import com.chinapay.mobilepayment.global.ResultInfo;
import com.chinapay.mobilepayment.utils.Utils;
import com.lanrovan.android.kumquatpaysdk.PaySDKLog;
import com.lanrovan.android.sdkpay.middleware.PaySDK;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BasePayChinaPayEntryActivity extends AppCompatActivity {
    /**
     * Set only in startPayment and never reset, so one instance opens the payment screen at most
     * once.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestPhonePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. While started is false, a result already held
        // by Utils is not posted.
        if (Utils.getResultInfo() != null && started) {

            ResultInfo resultInfo = Utils.getResultInfo();

            if (resultInfo.getRespCode() != null) {
                // A null or empty response code posts no event and leaves the activity open.
                if (!(resultInfo.getRespCode()).equals("")) {
                    // 请求应答码
                    PaySDKLog.log("应答码：" + resultInfo.getRespCode() +
                            "，应答描述:" + resultInfo.getRespDesc() +
                            "，详细结果：" + ResultInfo.getOrderInfo());

                    String statusDesc = resultInfo.getRespDesc();

                    // The response description becomes errorString and the response code becomes
                    // errorCode. PayThirdPayJSHandler copies errorCode into its reply and its
                    // redirect.
                    ChinaPayEvent event = new ChinaPayEvent(statusDesc, resultInfo.getRespCode());
                    EventBus.getDefault().post(event);

                    finish();
                }
            }

        }

        CPGlobalInfo.init();
    }

    private void requestPhonePermission() {
        // Request code 0 is the only case onRequestPermissionsResult handles. Payment starts only
        // from that callback.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
    }

    private boolean hasPhonePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0:
                // This checks the current grant state rather than grantResults.
                if (hasPhonePermission()) {
                    startPaymentIfNeeded();
                } else {
                    Toast.makeText(this, "获取手机信息未授权，当前无法正常支付", Toast.LENGTH_LONG).show();

                    // Code 10000 marks a refused permission, so the waiting JS handler still gets
                    // an answer.
                    EventBus.getDefault().post(new ChinaPayEvent("READ_PHONE_STATE permission not authed", "10000"));

                    finish();
                }
                break;
        }
    }

    private void startPaymentIfNeeded() {
        if (!started)
            startPayment();
    }

    private void startPayment() {
        // The flag is set before the order check. A finish caused by a missing order still leaves
        // the instance marked as started.
        started = true;

        Utils.setPackageName(getPackageName());

        //初始化启动银联控件Intent，并启动控件
        Intent intent = new Intent(this, MainActivity.class);

        // With no order string the activity closes without posting an event, so the JS side gets
        // no reply.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("orderInfo"))) {
            finish();
            return;
        }

        String orderInfo = getIntent().getStringExtra("orderInfo");
        logOrderInfo(orderInfo);
        intent.putExtra("orderInfo", orderInfo);

        intent.putExtra("mode", PaySDK.getChinaPayMode());
        startActivity(intent);

    }

    private void logOrderInfo(String orderInfo){
        // This is for logging only. The first missing field throws, which skips logging of the
        // rest, and any JSON error ends up in the empty catch. The order is still sent either way.
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            String merOrderNo = jsonObject.getString("MerOrderNo");
            String tranType = jsonObject.getString("TranType");

            String remoteAddr = jsonObject.getString("RemoteAddr");
            String merId = jsonObject.getString("MerId");
            String accessType = jsonObject.getString("AccessType");
            PaySDKLog.log(merOrderNo);
            PaySDKLog.log(tranType);
            PaySDKLog.log(remoteAddr);
            PaySDKLog.log(merId);
            PaySDKLog.log(accessType);
        } catch (Exception e) {

        }

    }
}
