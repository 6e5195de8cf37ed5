/*
 * Runs third-party login (Weibo, QQ, WeChat) from the guide. Each entry checks that the matching
 * app is installed, requests the agreement again, and goes on only if an agreement title from an
 * earlier response is already stored. login gets the SDK's auth info, shows loading and subscribes
 * to the auth stream. It then exchanges the returned token with the server under a per-platform
 * source id, saves the account, reports success and finishes the activity. Loading is hidden from
 * the completion and error paths and after the login response.
 */
package com.lanrovan.community.userguide;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.utils.BBSAppInstallerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.WacUserInfo;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.activity.LrThirdLoginWebActivity;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.model.LrAgreementResp;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.lanrovan.community.R;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareController;

import rx.Subscriber;

class UserGuideThreadLogin {

  /**
   * Lets the owner show and hide a progress indicator around the auth and token exchange.
   */
  interface DialogController {

    void showLoading();

    void hideLoading();
  }

  DialogController dialogController;
  Activity activity;

  /**
   * Title and url from the last successful agreement response; both stay null until one arrives,
   * and a null or empty title blocks login.
   */
  private String agreementName;
  private String agreementBody;

  UserGuideThreadLogin(Activity activity, DialogController dialogController) {
    this.activity = activity;
    this.dialogController = dialogController;
    // Primes the agreement so that a login tap made after the response has arrived can pass the
    // title check.
    fetchAgreement();
  }

  void loginWithWeibo() {
    // The install check comes before any network request; a missing client only shows a toast.
    if (!BBSAppInstallerUtils.isAppInstalled("com.sina.weibo")) {
      BBSToastGenerator.showToast("未检测到新浪微博客户端");
    } else {
      fetchAgreement();
      // This reads what an earlier response stored. If the fetch just started answers later, a tap
      // made before any response shows the reload toast, and a later tap can then succeed.
      if (TextUtils.isEmpty(agreementName)) {
        BBSToastGenerator.showToast("授权协议获取失败，正在重新加载");
      } else {
        login(LoginType.SINA);
      }
    }
  }

  void loginWithQq() {
    if (!BBSAppInstallerUtils.isAppInstalled("com.tencent.mobileqq")) {
      BBSToastGenerator.showToast("未检测到QQ客户端");
    } else {
      fetchAgreement();
      if (TextUtils.isEmpty(agreementName)) {
        BBSToastGenerator.showToast("授权协议获取失败，正在重新加载");
      } else {
        login(LoginType.QQ);
      }
    }
  }

  void loginWithWeChat() {
    if (!BBSAppInstallerUtils.isAppInstalled("com.tencent.mm")) {
      BBSToastGenerator.showToast("未检测到微信客户端");
    } else {
      fetchAgreement();
      if (TextUtils.isEmpty(agreementName)) {
        BBSToastGenerator.showToast("授权协议获取失败，正在重新加载");
      } else {
        login(LoginType.WEIXIN);
      }
    }
  }

  private void fetchAgreement() {
    LrRemoteClient
        .getAgreement(o -> saveAgreement(o),
            new WacErrorListener() {
              @Override
              public void onErrorResponse(WacError wacError) {
                // Ignored: the agreement is requested again before each login.
              }
            });
  }

  private void saveAgreement(LrAgreementResp agreementResp) {
    this.agreementName = agreementResp.title;
    this.agreementBody = agreementResp.url;
  }

  private void login(LoginType type) {
    // NORMAL does nothing. TECENT_WEIBO opens the web login screen with request code 2, so its
    // result comes back through the activity's onActivityResult. The public entry points pass only
    // SINA, QQ or WEIXIN, so they reach the SDK auth branch.
    if (type != LoginType.NORMAL) {
      if (type == LoginType.TECENT_WEIBO) {
        Intent webIntent = new Intent(activity, LrThirdLoginWebActivity.class);
        webIntent.putExtra("extra_type", 1);
        activity.startActivityForResult(webIntent, 2);
      } else {
        final IAuthInfo authInfo = UserCenter.getInstance()
            .getAuthInfo(LoginType.authTypeOf(type));
        // When the platform has no auth info, only the unsupported toast is shown, and no loading
        // indicator was started.
        if (authInfo == null) {
          LrApplication.showToastRes(R.string.lr_third_nonsupport);
        } else {
          dialogController.showLoading();
          final LoginType dataType = type;
          ShareController
              .getAuthObservable(activity, authInfo)
              .subscribe(new Subscriber() {
                // Remembers whether the stream emitted a result. If it completes without one, the
                // activity is finished only when a user is already logged in; otherwise finishing
                // is left to onLoginResponse.
                boolean tokenReceived = false;

                @Override
                public void onNext(Object result) {
                  // The Subscriber is raw, so results arrive as Object and are cast to AuthResult.
                  onAuthResult((AuthResult) result);
                }

                @Override
                public void onCompleted() {
                  dialogController.hideLoading();
                  if (!tokenReceived && isLoggedIn()) {
                    activity.finish();
                  }
                }

                @Override
                public void onError(Throwable e) {
                  // Shows the throwable's message if it has one; otherwise, including the null
                  // passed from onAuthResult, it shows the generic authorize-error text.
                  LrApplication
                      .showToast(
                          e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() :
                              activity.getString(R.string.lr_third_authorize_error));

                  dialogController.hideLoading();
                }

                public void onAuthResult(AuthResult result) {
                  tokenReceived = true;
                  // A missing result or an empty token is treated as an auth failure.
                  if (result == null || TextUtils.isEmpty(result.getToken())) {
                    onError(null);
                    return;
                  }
                  // The optional global hook sees the raw auth result before the server login.
                  if (LrApplication.getThirdLoginCallback() != null) {
                    LrApplication.getThirdLoginCallback().onThirdLogin(result);
                  }
                  requestLogin(result.getSourceAccount(), result.getToken(),
                      result.getRefreshToken(), dataType);
                }

                private void requestLogin(String account, String token, String rtoken,
                    LoginType type) {
                  // Maps the platform to the server's source id: SINA 3, QQ 7, WEIXIN 114. Any
                  // other type keeps -1 and gets the unsupported toast without a request.
                  int sourceZid = -1;
                  switch (type) {
                    case SINA:
                      sourceZid = 3;
                      break;
                    case QQ:
                      sourceZid = 7;
                      break;
                    case WEIXIN:
                      sourceZid = 114;
                      break;
                    default:
                      break;
                  }
                  if (sourceZid == -1) {
                    LrApplication.showToastRes(R.string.lr_third_nonsupport);
                  } else {
                    LrRemoteClient.loginThirdParty(account, token, rtoken, sourceZid,
                        o -> onLoginResponse(type, (LrLoginResp) o),
                        new LrDefErrorListener() {
                          @Override
                          public void onErrorResponse(WacError error) {
                            // Keeps the parent listener's default error handling and then hides
                            // loading.
                            super.onErrorResponse(error);
                            dialogController.hideLoading();
                          }
                        });
                  }
                }

                final void onLoginResponse(LoginType loginType, LrLoginResp data) {
                  // Only the first returned account is used. If there is none, or saveLoginResult
                  // returns false, the data-error toast is shown and the activity stays open.
                  LrAccountResp accountResp = LrStorageUtils.getOrNull(data.accounts, 0);
                  if (accountResp != null &&
                      LrLoginActivity.saveLoginResult(accountResp, loginType)) {
                    reportLoginSuccess(loginType);
                    // The OK result is set and the UserGuide callback runs before finish, so both
                    // happen before the activity closes.
                    activity.setResult(Activity.RESULT_OK);
                    if (activity instanceof UserGuide) {
                      ((UserGuide) activity).onLoginSuccess();
                    }
                    activity.finish();
                  } else {

                    LrApplication.showToastRes(R.string.lr_data_error);
                  }
                  dialogController.hideLoading();
                }
              });
        }
      }
    }
  }

  /**
   * SINA, QQ and WEIXIN each track their own event and set login_type ("webo", "qq", "wechat").
   * Any non-null type also sends guide_login_success, with empty params for other types; a null
   * type sends nothing.
   */
  final void reportLoginSuccess(LoginType loginType) {
    if (loginType != null) {
      BBSPointUtils.PointParamBuilder paramBuilder = new BBSPointUtils.PointParamBuilder();
      switch (loginType) {
        case SINA:
          PointSDK.track("guide_login_weibo_success");
          paramBuilder.put("login_type", "webo");
          break;
        case QQ:
          PointSDK.track("guide_login_qq_success");
          paramBuilder.put("login_type", "qq");
          break;
        case WEIXIN:
          PointSDK.track("guide_login_wechat_success");
          paramBuilder.put("login_type", "wechat");
          break;
        default:
          break;
      }
      BBSPointUtils.trackEvent("guide_login_success", paramBuilder.build());
    }
  }

  /**
   * Logged in means a positive uid, or a non-empty user name or email, or a non-empty mobile
   * number that is also bound; && binds tighter than ||, so the bound check applies only to the
   * mobile clause.
   */
  final boolean isLoggedIn() {
    WacUserInfo userInfo = UserManager.getInstance().getUserInfo();
    return userInfo.getUid() > 0
        || !TextUtils.isEmpty(userInfo.getUserName())
        || !TextUtils.isEmpty(userInfo.getEmail())
        || !TextUtils.isEmpty(userInfo.getMobNum()) && userInfo.isMobNumBound();
  }
}
