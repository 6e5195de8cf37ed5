/*
 * Third guide page, offering login entry points and a consent checkbox for the protocol. The
 * registration and privacy links are wired only when the context is an Activity, because their
 * handlers cast getContext() to one. The caller supplies the skip, login and third-party login
 * handlers through setters that ignore null. Callers use isProtocolChecked as the gate before
 * logging in; when the box is unchecked it shows a hint toast and records that toast in both
 * trackers.
 */
package com.lanrovan.community.userguide;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.community.R;
import com.lanrovan.community.utils.NeutronLaunchUtils;

class UserGuidePage3 extends RelativeLayout {

  private CheckBox protocolCheckBox;

  public UserGuidePage3(Context context) {
    super(context);
    initViews();
  }

  public UserGuidePage3(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_user_guide_3, this);
    // The casts in the two link handlers are safe to reach only because the listeners are set
    // inside this check.
    if (getContext() instanceof Activity) {
      findViewById(R.id.jump_to_protocol).setOnClickListener(this::onJumpToProtocolClicked);
      findViewById(R.id.bbs_secret_protocol_tv).setOnClickListener(this::onSecretProtocolClicked);
    }
    protocolCheckBox = (CheckBox) findViewById(R.id.bbs_guide_protocol_cb);
  }

  private void onJumpToProtocolClicked(View view) {
    NeutronLaunchUtils.openRegisterProtocol((Activity) getContext());
  }

  private void onSecretProtocolClicked(View view) {
    NeutronLaunchUtils.openPrivacyProtocol((Activity) getContext());
  }

  void setSkipClickListener(View.OnClickListener listener) {
    if (listener != null) {
      findViewById(R.id.user_guide_skip).setOnClickListener(listener);
    }
  }

  void setLoginClickListener(View.OnClickListener listener) {
    if (listener != null) {
      findViewById(R.id.user_guide_page_3_login).setOnClickListener(listener);
    }
  }

  void setWeChatLoginClickListener(View.OnClickListener listener) {
    if (listener != null) {
      findViewById(R.id.user_guide_login_we_chat).setOnClickListener(listener);
    }
  }

  void setQqLoginClickListener(View.OnClickListener listener) {
    if (listener != null) {
      findViewById(R.id.user_guide_login_qq).setOnClickListener(listener);
    }
  }

  void setWeiboLoginClickListener(View.OnClickListener listener) {
    if (listener != null) {
      findViewById(R.id.user_guide_login_weibo).setOnClickListener(listener);
    }
  }

  /**
   * Not a plain getter: each call made while the box is unchecked shows the toast and sends both
   * tracking events again, so checking twice doubles them.
   */
  boolean isProtocolChecked() {
    if (!protocolCheckBox.isChecked()) {
      BBSToastGenerator.showToast(R.string.protocol_not_select_hint);
      PointSDK.track("guide_login_toast");
      BBSPointUtils.trackEvent("guide_login_toast");
    }
    return protocolCheckBox.isChecked();
  }
}
