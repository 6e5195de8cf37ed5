package com.lanrovan.android.loginregistersdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvotra.point.page.PageName;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.utils.StrUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;

@PageName(value = "LrBindPhoneActivity")
public class LrBindPhoneActivity extends LrBaseActivity {
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView sendCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_bindphone);
        phoneEditText = (EditText) findViewById(R.id.etPhone);
        codeEditText = (EditText) findViewById(R.id.etCode);
        sendCodeButton = (TextView) findViewById(R.id.btnCode);

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation comes before any route is built, so a number that fails the check
                // never reaches the router.
                if (!StrUtils.isValidPhone(phoneEditText.getText().toString())) {
                    LrApplication.showToastRes(R.string.lr_invalid_phonenum);
                } else {
                    // Requests the code only; this route carries the phone number and nothing
                    // else, and the code typed later goes into the separate bind route.
                    IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/getSMSVercodeForBindMobileNumber?mobNum=" + phoneEditText.getText());
                    bundle.setCallBack(new INeutronCallBack() {
                        @Override
                        public void onDone(Object o) {
                            LrApplication.showToastRes(R.string.lr_validateCode_send_success);
                        }

                        @Override
                        public void onError(Error error) {
                            LrApplication.showToast(error.getMessage());
                        }
                    });
                    NeutronManage.getInstance().route(bundle);
                }
            }
        });
    }

    /**
     * Label for the toolbar menu item; tapping it calls onMenuClicked.
     */
    @Override
    protected String getMenuText() {
        return "绑定";
    }

    @Override
    protected void onMenuClicked(int menuId) {
        super.onMenuClicked(menuId);
        // Checks run in order, phone format first and then a non-empty code, and only the first
        // failing check shows a toast.
        if (!StrUtils.isValidPhone(phoneEditText.getText().toString())) {
            LrApplication.showToastRes(R.string.lr_invalid_phonenum);
        } else if (TextUtils.isEmpty(codeEditText.getText())) {
            LrApplication.showToast("请输出验证码");
        } else {
            // String.format turns both Editables into their text. For example, phone 13800000000
            // and code 1234 give ...?mobNum=13800000000&vercode=1234.
            String source = String.format("nt://sdk-user/bindMobileNumberWithVercode?mobNum=%s&vercode=%s", phoneEditText.getText(), codeEditText.getText());
            IBundle bundle = BundleFactory.getInstance().create(source);
            bundle.setCallBack(new INeutronCallBack() {
                @Override
                public void onDone(Object o) {
                    LrApplication.showToast("手机号绑定成功！");
                    // The screen closes only on success; on error it stays open with the inputs in
                    // place for another try.
                    finish();
                }

                @Override
                public void onError(Error error) {
                    LrApplication.showToast(error.getMessage());
                }
            });
            NeutronManage.getInstance().route(bundle);
        }
    }
}
