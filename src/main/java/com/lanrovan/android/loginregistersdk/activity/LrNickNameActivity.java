/*
 * Nickname editor filled in from the stored user record. The menu action routes an updateNickName
 * request carrying the edited text. The activity is its own callback: it closes on success and
 * shows the error message as a toast otherwise.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.jalvotra.point.page.PageName;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.loginregistersdk.LrApplication;

@PageName(value = "LrNickNameActivity")
public class LrNickNameActivity extends LrBaseActivity implements INeutronCallBack {
    private EditText nickNameEditText;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_nickname);
        nickNameEditText = (EditText) findViewById(R.id.et_nickname);
        nickName = UserManager.getInstance().getUserInfo().getNickName();
        nickNameEditText.setText(nickName);
        // Puts the cursor after the existing nickname so typing adds to its end.
        nickNameEditText.setSelection(nickName.length());
    }

    @Override
    protected String getMenuText() {
        return "保存";
    }

    @Override
    protected void onMenuClicked(int menuId) {
        super.onMenuClicked(menuId);
        // The local record is not changed here; this screen only sends the request, and its result
        // arrives in onDone or onError.
        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/updateNickName?nickName=" + nickNameEditText.getText());
        bundle.setCallBack(this);
        NeutronManage.getInstance().route(bundle);
    }

    @Override
    public void onDone(Object o) {
        finish();
    }

    @Override
    public void onError(Error error) {
        LrApplication.showToast(error.getMessage());
    }
}
