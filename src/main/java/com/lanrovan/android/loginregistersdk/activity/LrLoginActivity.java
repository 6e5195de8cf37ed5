/*
 * Drives the SDK's login screen, which can be a fresh sign-in or a re-login locked to the stored
 * user, with password login plus captcha and third-party authorization. initViews builds the form
 * and may start a third-party flow at once. Password login goes through doLogin and then
 * handleAccountList, and third-party login goes through ShareController authorization and then
 * LrRemoteClient.loginThirdParty. Both end in saveLoginResult, or in LrChooseAccountActivity when
 * several accounts come back, whose answer returns through onActivityResult. The static sStockMode
 * picks the layout and styling, and the static sLoginSucceeded decides whether finish reports a
 * cancel to the LrLoginObserver listener. Typed accounts are kept in preferences as a comma-joined
 * encoded list that feeds the account dropdown.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.widget.InputMethodAdjustRelativeLayout;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareController;

import com.jalvotra.point.page.PageName;
import com.lanrovan.android.loginregistersdk.ILoginListener;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.LrLoginObserver;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.WacUserInfo;
import com.lanrovan.android.loginregistersdk.model.LrAgreementResp;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.network.LrBusinessError;
import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.lanrovan.android.loginregistersdk.network.LrLoginResponse;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.utils.LrMD5Utls;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.lanrovan.android.loginregistersdk.utils.LrTranEncoder;
import com.lanrovan.android.loginregistersdk.utils.SharedPreferencesCompat;
import com.lanrovan.android.loginregistersdk.utils.StrUtils;
import com.lanrovan.android.skyline.Skyline;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

import unnamed.PackageUtils;
import unnamed.ProductType;
import unnamed.SimpleTextWatcher;

/**
 * 登录界面
 */
@PageName(value = "LrLoginActivity")
public class LrLoginActivity extends LrBaseActivity {
    /**
     * Static, so enableStockMode affects every later instance; onCreate reads it to pick the
     * layout, so it must be set before the screen is created.
     */
    private static boolean sStockMode = false;
    private TextView protocolView;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView clearAccountButton;
    private ImageView clearPasswordButton;

    /**
     * 第三方登录
     */
    private boolean thirdLoginPending;
    /**
     * Captcha token from the last business error; doLogin sends it once and then clears it, so a
     * new token is needed for each captcha attempt.
     */
    private String verifyCodeToken;

    /**
     * Static so the static saveLoginResult can set it; onCreate resets it, and finish reads it to
     * choose between the success and cancel callbacks.
     */
    private static boolean sLoginSucceeded;
    /**
     * Read by getMenuText; only stock mode uses it to offer registration from the menu.
     */
    private boolean showRegisterEntry;

    /**
     * Filled asynchronously by loadAgreement; protocolName is also shown in protocolView, whose
     * text gates third-party login in onClick.
     */
    private String protocolUrl;
    private String protocolName;
    /**
     * Oldest first, newest last, as saveRecentAccount appends; createAccountPopup reads the tail.
     */
    private ArrayList<String> recentAccounts;
    /**
     * Built lazily and once, so it keeps the entries present when first created.
     */
    private PopupWindow accountPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared static flag so a success from an earlier instance does not suppress
        // this instance's cancel callback.
        sLoginSucceeded = false;
        showRegisterEntry = getIntent().getBooleanExtra("extra-key-is-show-register", true);
        // The layout is chosen here once, so later changes to sStockMode do not affect a screen
        // already created.
        setContentView(sStockMode ? R.layout.lr_act_stock_login : R.layout.lr_act_login);
        initViews();
    }

    @Override
    protected boolean isWhiteBackIcon() {
        return false;
    }

    @Override
    protected boolean isActionUnderLineVisible() {
        return false;
    }

    /**
     * The order matters: recentAccounts and clearAccountButton must exist before the account
     * watcher runs, because setText after the watcher is added (the default-account and
     * saved-session branches) fires onTextChanged at once.
     */
    private void initViews() {
        recentAccounts = loadRecentAccounts();

        clearAccountButton = (ImageView)findViewById(R.id.ivClearAccount);
        clearPasswordButton = (ImageView)findViewById(R.id.ivClearPwd);

        accountInput = (EditText)findViewById(R.id.etAccount);
        String uName = UserManager.getInstance().getUserInfo().getUserName();
        // This first value can be replaced twice: by the intent's default account, then by
        // getSavedAccount when a session exists; e.g. intent "x" and stored user name "y" leaves
        // "y" in a locked field.
        accountInput.setText(uName);
        accountInput.addTextChangedListener(new AccountTextWatcher());

        passwordInput = (EditText)findViewById(R.id.etPwd);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO action submits; other IME actions return false so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        passwordInput.addTextChangedListener(new PasswordTextWatcher());

        String account = getIntent().getStringExtra("extra-key-def-accounts");
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            // A caller can lock the account it passed in; the field stays enabled unless the extra
            // is explicitly false.
            if (!getIntent().getBooleanExtra("extra-key-is-def-can-edit", true)) {
                accountInput.setEnabled(false);
                accountInput.setFocusable(false);
                accountInput.setTextColor(getResources().getColor(R.color.lr_txt_gray_heavy));
            }
            // The account is already known, so the cursor goes straight to the password.
            passwordInput.requestFocus();
        }
        protocolView = (TextView) findViewById(R.id.tvProtocol);
        protocolView.setOnClickListener(this);
        findViewById(R.id.tvLoginBtn).setOnClickListener(this);
        findViewById(R.id.tvForget).setOnClickListener(this);
        findViewById(R.id.ivClearPwd).setOnClickListener(this);
        findViewById(R.id.ivClearAccount).setOnClickListener(this);
        findViewById(R.id.etAccount).setOnClickListener(this);

        // In stock mode the layout wiring for tvRegister is skipped and registration is reached
        // through the action-bar menu instead.
        if (!sStockMode) {
            View v = findViewById(R.id.tvRegister);
            v.setVisibility(getIntent().getBooleanExtra("extra-key-is-show-register", true) ? View.VISIBLE : View.GONE);
            v.setOnClickListener(this);
        }
        if (getIntent().getBooleanExtra("extra-key-is-show-third", true)) {
            findViewById(R.id.lrOtherAccountLoginHint).setVisibility(View.VISIBLE);
            findViewById(R.id.lrOtherAccountLogin).setVisibility(View.VISIBLE);
            findViewById(R.id.tvThirdWeiXin).setOnClickListener(this);
            findViewById(R.id.tvThirdQq).setOnClickListener(this);
            findViewById(R.id.tvThirdSina).setOnClickListener(this);
        } else {
            findViewById(R.id.lrOtherAccountLoginHint).setVisibility(View.GONE);
            findViewById(R.id.lrOtherAccountLogin).setVisibility(View.GONE);
        }

        // Re-login mode: third-party entries and registration are hidden, and the stored account
        // is shown read-only.
        if (hasSavedSession()) {
            setTitle(R.string.lr_relogin);
            findViewById(R.id.lrOtherAccountLogin).setVisibility(View.GONE);
            findViewById(R.id.lrOtherAccountLoginHint).setVisibility(View.GONE);
            if (!sStockMode) {
                findViewById(R.id.tvRegister).setVisibility(View.GONE);
            }

            account = getSavedAccount();
            accountInput.setText(account);
            accountInput.setEnabled(false);
            accountInput.setFocusable(false);
            accountInput.setTextColor(getResources().getColor(R.color.lr_txt_gray_heavy));
            // Retries the stored user's login type; startThirdLogin ignores anything other than
            // QQ, SINA and WEIXIN, so password users simply see the form.
            startThirdLogin(UserManager.getInstance().getUserInfo().getLoginType());
        } else {
            // Without a session a caller may ask for a third-party login at launch; the default
            // NORMAL code does nothing.
            startThirdLogin(LoginType.fromCode(
                    getIntent().getIntExtra("extra_login_type", LoginType.NORMAL.getCode())));
        }

        if (sStockMode) {
            setupKeyboardAdjust();
        }
        // Started last so the protocol title is usually present before a third-party button is
        // tapped.
        loadAgreement();
    }

    private void setupKeyboardAdjust() {
        InputMethodAdjustRelativeLayout imar = (InputMethodAdjustRelativeLayout) findViewById(R.id.container);
        imar.setTargetView(findViewById(R.id.tvLoginBtn));
    }

    /**
     * True when any identity is stored: uid above zero, a user name, an email, or a mobile number
     * that is also bound. For example uid 0 with only an unbound mobile number gives false.
     */
    private static boolean hasSavedSession() {
        WacUserInfo userInfo = UserManager.getInstance().getUserInfo();
        return userInfo.getUid() > 0 || !TextUtils.isEmpty(userInfo.getUserName()) ||
                !TextUtils.isEmpty(userInfo.getEmail()) ||
                (!TextUtils.isEmpty(userInfo.getMobNum()) && userInfo.isMobNumBound());
    }

    /**
     * Priority is user name, then email, then mobile number, with "" when none is set.
     */
    private static String getSavedAccount() {
        WacUserInfo ui = UserManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty((ui.getUserName())))
            return ui.getUserName();
        else if (!TextUtils.isEmpty(ui.getEmail()))
            return ui.getEmail();
        else if (!TextUtils.isEmpty(ui.getMobNum()))
            return ui.getMobNum();
        else
            return "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each third-party branch first re-requests the agreement, but the response arrives later,
        // so the check below reads the title an earlier request already put in protocolView; an
        // empty title blocks the login with a toast.
        if (R.id.tvLoginBtn == id) {
            attemptLogin();
        } else if (R.id.tvRegister == id && !sStockMode) {
            Intent intent = new Intent(this, LrRegisterActivity.class);
            // Request code 100 is handled in onActivityResult as a registration result.
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.lr_open_enter, R.anim.lr_open_exit);
        } else if (R.id.tvForget == id) {
            startActivity(new Intent(this, LrChooseFindPwdWayActivity.class));
        } else if (R.id.tvThirdWeiXin == id) {
            loadAgreement();
            if (protocolView.getText().equals("")) {
                Toast.makeText(this, getString(R.string.lr_getAgreementFailed), Toast.LENGTH_SHORT).show();
            } else {
                doThirdPartyLogin(LoginType.WEIXIN);
                Skyline.trackEvent("ThirdLoginWeiXin");
            }
        } else if (R.id.tvThirdQq == id) {
            loadAgreement();
            if (protocolView.getText().equals("")) {
                Toast.makeText(this, getString(R.string.lr_getAgreementFailed), Toast.LENGTH_SHORT).show();
            } else {
                doThirdPartyLogin(LoginType.QQ);
                Skyline.trackEvent("ThirdLoginQQ");
            }
        } else if (R.id.tvThirdSina == id) {
            int versionCode = SDKManager.getInstance().getPlatform();
            // The missing-client toast appears only when the package is absent and the platform
            // code from SDKManager is one ProductType knows.
            if (!PackageUtils.isInstalled("com.sina.weibo") && ProductType.isKnownCode(versionCode)) {
                LrApplication.showToast("未检测到新浪微博客户端");
            } else {
                loadAgreement();
                if (protocolView.getText().equals("")) {
                    Toast.makeText(this, getString(R.string.lr_getAgreementFailed), Toast.LENGTH_SHORT).show();
                } else {
                    doThirdPartyLogin(LoginType.SINA);
                    Skyline.trackEvent("ThirdLoginSina");
                }
            }
        } else if (R.id.ivClearAccount == id) {
            accountInput.setText("");
        } else if (R.id.ivClearPwd == id) {
            passwordInput.setText("");
        } else if (R.id.tvProtocol == id) {
            UrlDistributorHelper.openLink(this, protocolUrl, null);
        } else if(R.id.etAccount == id){
            // A tap on the account field toggles the recent-account dropdown: it is closed when
            // the field has text, and otherwise created if needed and shown.
            if(recentAccounts.size() != 0){
                if(accountInput.getText().length() > 0 && accountPopup != null){
                    accountPopup.dismiss();
                } else {
                    if(accountPopup == null)
                        accountPopup = createAccountPopup();
                    accountPopup.showAsDropDown(findViewById(R.id.etAccount));
                }
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * The account must contain something besides blanks, while the password only has to be
     * non-empty; doLogin trims both before sending.
     */
    private void attemptLogin() {
        if (!StrUtils.isNotBlank(accountInput.getText().toString())) {
            LrApplication.showToastRes(R.string.lr_empty_account);
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            LrApplication.showToastRes(R.string.lr_empty_pwd);
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        // The trimmed password is passed through LrMD5Utls.md5 and lower-cased before it is sent,
        // together with the pending captcha token and the captcha field's text, which may be
        // empty.
        final String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        showDefaultLoading();

        final EditText codesInput = (EditText) findViewById(R.id.etCodes);
        LrRemoteClient.loginByUsername(account, LrMD5Utls.md5(password).toLowerCase(), verifyCodeToken, codesInput.getText()
                .toString(),
                new Response.Listener<LrLoginResp>() {
                    @Override
                    public void onResponse(LrLoginResp response) {
                        //1. login
                        //2. save info
                        hideLoadingDialog();
                        // Every returned account is flagged as registered; saveLoginResult passes
                        // this flag on to UserManager.setRegistered.
                        for (LrAccountResp resp : response.accounts) {
                            resp.registered = true;
                        }
                        handleAccountList(response.accounts, LoginType.NORMAL);
                        // With several accounts nothing is stored until one is chosen; asking
                        // for an avatar without a session would be answered 5004 (log in again).
                        if (UserManager.getInstance().hasToken()) {
                            //更新头像
                            UserCenter.refreshHeadPic();

                            //更新用户信息
                            UserCenter.fetchUserInfo(null, null, false);
                        }
                    }
                }, new LrDefErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        super.onErrorResponse(error);
                        hideLoadingDialog();
                        // Only business errors can carry a captcha token in their tips; an empty
                        // tip hides the captcha row again through showVerifyCode.
                        if (error.getVolleyError() instanceof LrBusinessError) {
                            LrBusinessError resultError = (LrBusinessError) error.getVolleyError();
                            String extra = resultError.getTips();
                            showVerifyCode(extra);

                            if (resultError.getBusinessCode() == 2899) {//vc 错误时要清除输入框
                                codesInput.setText("");
                            }
                        }
                    }
                });
        // Cleared as soon as the request is queued, before any answer; a later business error sets
        // a fresh token through showVerifyCode.
        this.verifyCodeToken = null;
    }

    /**
     * An empty token hides the captcha row and its divider. Otherwise it stores the token, loads
     * the image, and lets a tap on the image reload it using the current verifyCodeToken field
     * rather than this argument. Image load failures are ignored, so the old image stays.
     */
    private void showVerifyCode(String token) {

        if (TextUtils.isEmpty(token)) {
            findViewById(R.id.rl_codes).setVisibility(View.GONE);
            findViewById(R.id.lr_divider_for_codes).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_codes).setVisibility(View.VISIBLE);
            findViewById(R.id.lr_divider_for_codes).setVisibility(View.VISIBLE);
            verifyCodeToken = token;
            final ImageView codesView = (ImageView) findViewById(R.id.iv_codes);
            final Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    codesView.setImageBitmap(response);
                }
            };
            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            };
            codesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //reload captcha
                    LrRemoteClient.getBitmapImage(verifyCodeToken, listener, errorListener);
                }
            });
            LrRemoteClient.getBitmapImage(token, listener, errorListener);
        }
    }

    /**
     * Zero accounts shows a data error. One account is saved at once, and the screen closes with
     * RESULT_OK after the recent-account list is updated. Several accounts go to the chooser under
     * request code 1, along with the login type, so onActivityResult can finish through
     * loginWithAccount.
     */
    private void handleAccountList(ArrayList<LrAccountResp> accounts, LoginType platform) {
        if (LrStorageUtils.sizeOf(accounts) <= 0) {//不处理
            LrApplication.showToastRes(R.string.lr_data_error);
        } else if (accounts.size() == 1) {//直接 执行登录
            // If saveLoginResult refuses, for example because of a user mismatch on re-login, the
            // screen stays open with the toast already shown.
            if (accounts.get(0) != null && saveLoginResult(accounts.get(0), platform)) {
                setResult(RESULT_OK);
                saveRecentAccount();
                finish();
            }
        } else {//进入账户选择
            Intent intent = new Intent(this, LrChooseAccountActivity.class);
            intent.putParcelableArrayListExtra("extra_key_accounts_input", accounts);
            intent.putExtra("extra_key_login_type", platform.getCode());
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Only used for a login started at screen creation: it sets thirdLoginPending, so an
     * authorization failure or web cancel closes the screen instead of returning to the form.
     */
    private void startThirdLogin(LoginType platform) {
        if (platform != LoginType.QQ && platform != LoginType.SINA && platform != LoginType.WEIXIN) {
            return;
        }
        thirdLoginPending = true;
        doThirdPartyLogin(platform);
    }

    /**
     * NORMAL does nothing. TECENT_WEIBO goes to the web login under request code 2. Every other
     * type needs an IAuthInfo from UserCenter, and a type without one shows an unsupported toast.
     */
    private void doThirdPartyLogin(final LoginType platform) {
        if (platform == LoginType.NORMAL) {
            return;
        }

        if (platform == LoginType.TECENT_WEIBO) {
            Intent intent = new Intent(this, LrThirdLoginWebActivity.class);
            intent.putExtra("extra_type", 1);
            startActivityForResult(intent, 2);
            return;
        }
        // handle third platform
        IAuthInfo authInfo = UserCenter.getInstance().getAuthInfo(LoginType.authTypeOf(platform));

        if (authInfo == null) {
            LrApplication.showToastRes(R.string.lr_third_nonsupport);
            return;
        }

        showDefaultLoading();

        ShareController.getAuthObservable(this, authInfo).subscribe(new Subscriber<AuthResult>() {
            // Set when any result is delivered, so onCompleted can tell an authorization that
            // ended without a result.
            private boolean authorized = false;

            @Override
            public void onNext(AuthResult authResult) {
                handleAuthResult(authResult);
            }

            @Override
            public void onCompleted() {
                hideLoadingDialog();
                // Completion with no result while a session is stored closes the re-login screen;
                // in a fresh login the form stays.
                if (!authorized && hasSavedSession()){
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                LrApplication.showToast(e != null && !TextUtils.isEmpty(e.getMessage())?
                        e.getMessage() : getString(R.string.lr_third_authorize_error));
                hideLoadingDialog();
                // Failures from a button tap leave the screen open, while a flow auto-started by
                // startThirdLogin closes it.
                if (thirdLoginPending) {
                    finish();
                }
            }

            public void handleAuthResult(AuthResult authResult) {
                authorized = true;
                // A missing result or an empty token goes through onError with null, which shows
                // the generic authorization error because there is no message.
                if (authResult == null || TextUtils.isEmpty(authResult.getToken())) {
                    onError(null);
                    return;
                }

                // The app-level callback sees the raw authorization before the server login is
                // attempted, whether or not that login later succeeds.
                if (LrApplication.getThirdLoginCallback() != null) {
                    LrApplication.getThirdLoginCallback().onThirdLogin(authResult);
                }

                loginWithThirdParty(authResult.getSourceAccount(), authResult.getToken(), authResult.getRefreshToken(), platform);
            }

            private void loginWithThirdParty(String sourceAccount, String thirdToken, String thirdRefreshToken, LoginType platform) {
                int accountType;
                // Each supported platform maps to the account-type code the server expects; any
                // other platform gets -1 and an unsupported toast.
                switch (platform) {
                    case WEIXIN:
                        accountType = 114;
                        break;
                    case QQ:
                        accountType = 7;
                        break;
                    case SINA:
                        accountType = 3;
                        break;
                    default:
                        accountType = -1;
                        break;
                }
                if (accountType == -1) {
                    LrApplication.showToastRes(R.string.lr_third_nonsupport);
                } else {
                    LrRemoteClient.loginThirdParty(sourceAccount, thirdToken, thirdRefreshToken, accountType,
                            new Response.Listener<LrLoginResp>() {
                                @Override
                                public void onResponse(LrLoginResp response) {
                                    handleUserList(response);
                                }

                                public void handleUserList(LrLoginResp response) {
                                    // Only the first returned account is used; unlike password
                                    // login, there is no chooser here and the recent-account list
                                    // is not updated.
                                    LrAccountResp second = LrStorageUtils.getOrNull(response.accounts, 0);
                                    if (second != null && saveLoginResult(second, platform)) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        LrApplication.showToastRes(R.string.lr_data_error);
                                    }
                                    hideLoadingDialog();
                                }
                            }, new LrDefErrorListener() {
                                @Override
                                public void onErrorResponse(WacError error) {
                                    super.onErrorResponse(error);
                                    hideLoadingDialog();
                                }
                            });
                }
            }
        });


    }

    /**
     * Request codes: 1 is the account chooser, 2 is the web login, and 100 is registration, all
     * started from this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null) {//来源 账户选择
                loginWithAccount(data.<LrAccountResp>getParcelableExtra("extra_key_accounts_output"),
                        LoginType.fromCode(data
                                .getIntExtra("extra_key_login_type", LoginType.NORMAL.getCode())));
            } else if (requestCode == 2) {//来源 腾讯web验证 完成
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 100 && data != null) {
                // Registered accounts go through the same one-or-many handling as a password
                // login, tagged with the REGISTER login type.
                handleAccountList(data.<LrAccountResp>getParcelableArrayListExtra("extra-key-accounts"), LoginType.REGISTER);
            }

        } else if (resultCode == RESULT_CANCELED && requestCode == 2) {// web验证取消
            setResult(RESULT_CANCELED);
            if (thirdLoginPending) {
                finish();
            }
        }
    }

    /**
     * Completes a choice made in LrChooseAccountActivity by passing the chosen entry's tips and
     * token to loginByUid, then saves the first returned account under the login type carried back
     * from the chooser.
     */
    private void loginWithAccount(LrAccountResp accounts, final LoginType sharePlatform) {
        if (accounts == null) {
            LrApplication.showToastRes(R.string.lr_data_error);
        } else {
            showDefaultLoading();
            LrRemoteClient.loginByUid(accounts.tips, accounts.token, new Response.Listener<LrLoginResp>() {
                @Override
                public void onResponse(LrLoginResp response) {
                    handleUserList(response);
                }

                public void handleUserList(LrLoginResp response) {
                    LrAccountResp second = LrStorageUtils.getOrNull(response.accounts, 0);
                    if (second != null && saveLoginResult(second, sharePlatform)) {
                        setResult(RESULT_OK);
                        saveRecentAccount();
                        finish();
                    } else {
                        LrApplication.showToastRes(R.string.lr_data_error);
                    }
                    hideLoadingDialog();
                }
            }, new LrDefErrorListener() {
                @Override
                public void onErrorResponse(WacError error) {
                    super.onErrorResponse(error);
                    hideLoadingDialog();
                }
            });
        }

    }

    /**
     * Stores the account as the current user unless a stored session belongs to someone else. It
     * refuses only when a session exists and both the uuid and the uid differ; e.g. stored uid 42
     * with uuid "a" against new uid 42 with uuid "b" is accepted, because the uids match.
     * setRegistered runs even when the login is refused.
     */
    public static boolean saveLoginResult(LrAccountResp output, LoginType platform) {
        if (output != null) {
            UserManager userManager = UserManager.getInstance();
            String currentUuid = userManager.getUserInfo().getUuid();
            long currentUid = userManager.getUserInfo().getUid();
            WacUserInfo ui = new WacUserInfo(output, platform);
            userManager.setRegistered(output.registered);

            if (hasSavedSession() &&
                    !currentUuid.equalsIgnoreCase(ui.getUuid()) &&
                    currentUid != ui.getUid()) {
                LrApplication.showToastRes(R.string.lr_UserNotMatch);
            } else {
                LrApplication.showToastRes(R.string.lr_login_suc);
                userManager.updateUserInfo(ui);
                sLoginSucceeded = true;
                // The change is reported with the previous uuid, read before updateUserInfo
                // replaced the stored user.
                UserCenter.getInstance().getUserChangeWrap().onUserChange(currentUuid, ui.getUuid());
                ILoginListener listener = LrLoginObserver.getInstance().getListener();
                if (listener != null) {
                    listener.onLoginSuccess();
                    // The listener is cleared after one success, so the later finish cannot also
                    // report a cancel to it.
                    LrLoginObserver.getInstance().setListener(null);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Every exit, including back and a failed auto-started flow, reports a cancel unless a login
     * succeeded since onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        if (!sLoginSucceeded) {
            ILoginListener listener = LrLoginObserver.getInstance().getListener();
            if (listener != null) {
                listener.onLoginCancelled();
                LrLoginObserver.getInstance().setListener(null);
            }
        }
    }

    /**
     * Shows at most the three newest accounts, newest first: for [a, b, c, d] the rows are d, c,
     * b. The width is copied from the account field when the popup is built.
     */
    private PopupWindow createAccountPopup(){
        ListView listView = new ListView(this);
        ArrayList<String> list = new ArrayList<String>();
        int size = recentAccounts.size();
        if(size >= 1)
            list.add(recentAccounts.get(size - 1));
        if(size >= 2)
            list.add(recentAccounts.get(size - 2));
        if(size >= 3)
            list.add(recentAccounts.get(size - 3));
        listView.setAdapter(new AccountPopupAdapter(list, this));
        listView.setBackgroundResource(R.drawable.lr_white);
        listView.setSelector(getResources().getDrawable(R.drawable.lr_transparent));
        listView.setFocusableInTouchMode(true);
        // Outside touches dismiss the popup, and INPUT_METHOD_NEEDED keeps the keyboard usable
        // while it is showing.
        PopupWindow popupWindow = new PopupWindow(listView, accountInput.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.lr_white));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return popupWindow;
    }

    /**
     * Moves the account just used to the end of the list. Any stored copy of the email, mobile
     * number, user name or typed text is removed first, then the typed text is appended, or
     * failing that the email, mobile number or user name in that order.
     */
    private void saveRecentAccount(){
        WacUserInfo info = UserManager.getInstance().getUserInfo();
        String e = info.getEmail(),m = info.getMobNum(),u = info.getUserName(),c = accountInput.getText().toString();
        if(!TextUtils.isEmpty(e) && recentAccounts.contains(e))
            recentAccounts.remove(e);
        if(!TextUtils.isEmpty(m) && recentAccounts.contains(m))
            recentAccounts.remove(m);
        if(!TextUtils.isEmpty(u) && recentAccounts.contains(u))
            recentAccounts.remove(u);
        if(!TextUtils.isEmpty(c) && recentAccounts.contains(c))
            recentAccounts.remove(c);
        if(!TextUtils.isEmpty(c))
            recentAccounts.add(c);
        else if(!TextUtils.isEmpty(e))
            recentAccounts.add(e);
        else if(!TextUtils.isEmpty(m))
            recentAccounts.add(m);
        else if(!TextUtils.isEmpty(u))
            recentAccounts.add(u);
        // Each entry is encoded and followed by a comma, so two entries give "x,y," and an empty
        // list gives "".
        String out = "";
        for(String account : recentAccounts){
            out += LrTranEncoder.encode(account) + ",";
        }
        SharedPreferencesCompat.putString6("has_login_in_account", out);
    }

    /**
     * Reverses saveRecentAccount: empty pieces from the trailing comma are skipped, and an entry
     * that fails to decode is dropped while the rest are kept.
     */
    private ArrayList<String> loadRecentAccounts(){
        String raw = SharedPreferencesCompat.getString("has_login_in_account", "");
        ArrayList<String> ret = new ArrayList<String>();
        if(raw.length() != 0){
            for(String in : raw.split(",")){
                if(in.length() > 0){
                    try {
                        ret.add(LrTranEncoder.decode(in));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    class AccountPopupAdapter extends BaseAdapter{

        private ArrayList<String> list;
        private LayoutInflater inflater;

        public AccountPopupAdapter(ArrayList<String> list, Context context) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list == null? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return position>=0 && position < getCount()? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(null == convertView){
                convertView = inflater.inflate(R.layout.lr_popwin_item, null);
                // The last row hides its divider; this is decided only when a row view is first
                // inflated.
                if(position == getCount()-1)
                    convertView.findViewById(R.id.divider).setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row copies its text into the account field and puts the cursor
                        // at the end; the text change then closes the popup through
                        // AccountTextWatcher.
                        accountInput.setText(((TextView)(v.findViewById(R.id.tv))).getText());
                        accountInput.setSelection(accountInput.getText().length());
                    }
                });
            }
            ((TextView)(convertView.findViewById(R.id.tv))).setText((String)getItem(position));
            return convertView;
        }
    }

    class AccountTextWatcher extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String trim = StrUtils.trimToEmpty(s);
            // The clear button stays hidden in re-login mode, where the account field is locked.
            clearAccountButton.setVisibility(!TextUtils.isEmpty(trim) && !hasSavedSession()? View.VISIBLE : View.INVISIBLE);
            if(recentAccounts != null && recentAccounts.size() != 0){
                // Typing hides the dropdown, and clearing the field shows it again, but only once
                // a tap or an earlier edit has created it.
                if(s.length() > 0){
                    if(accountPopup == null)
                        accountPopup = createAccountPopup();
                    if(accountPopup.isShowing())
                        accountPopup.dismiss();
                } else {
                    if(accountPopup != null && !accountPopup.isShowing())
                        accountPopup.showAsDropDown(findViewById(R.id.etAccount));
                }
            }
        }
    }

    class PasswordTextWatcher extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String trim = StrUtils.trimToEmpty(s);
            clearPasswordButton.setVisibility(!TextUtils.isEmpty(trim) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Opens the login screen from the SDK's application context.
     */
    public static void launch() {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an Activity.
        Intent intent = new Intent(LrApplication.getContext(), LrLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LrApplication.getContext().startActivity(intent);
    }

    public static void enableStockMode() {
        sStockMode = true;
    }

    @Override
    protected String getMenuText() {
        // In stock mode the menu offers registration, since the inline register link is not wired
        // there; it is blank in re-login mode.
        if (showRegisterEntry && sStockMode) {
            return hasSavedSession() ? "" : getString(R.string.lr_register);
        }
        return super.getMenuText();
    }

    @Override
    protected void onMenuClicked(int menuId) {
        // Opens registration under request code 100, the same path as the inline register link.
        if (sStockMode) {
            Intent intent = new Intent(this, LrRegisterActivity.class);
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.lr_open_enter, R.anim.lr_open_exit);
        }
    }

    /**
     * Stock mode switches to a white background with blue menu text and a blue back icon;
     * otherwise the base-class styling applies.
     */
    @Override
    protected int getBaseBackgroundColor() {
        return sStockMode ? R.color.lr_white : R.color.lr_main_bg;
    }

    @Override
    protected int getMenuTextColor() {
        return sStockMode ? R.color.lr_blue : super.getMenuTextColor();
    }

    @Override
    protected int getBackDrawableRes() {
        return sStockMode ? R.drawable.lr_back_btn_blue : super.getBackDrawableRes();
    }

    /**
     * Fetches the agreement title and URL and posts them to a Handler bound to the calling
     * thread's Looper, so protocolView is updated on that thread. A failed request leaves the
     * previous title and URL unchanged.
     */
    public void loadAgreement(){
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The message always comes from handleAgreement below, which sends a map under the
                // keys agreeName and agreeUrl.
                HashMap<String, String> agreement = (HashMap<String, String>)msg.obj;
                protocolName = agreement.get("agreeName");
                protocolUrl = agreement.get("agreeUrl");

                protocolView.setText(protocolName);

            }
        };
        LrRemoteClient.getAgreement(new Response.Listener<LrAgreementResp>() {
            @Override
            public void onResponse(LrAgreementResp response) {
                handleAgreement(response);
            }

            public void handleAgreement(LrAgreementResp agreementResponse) {
                HashMap<String, String> agreementMap = new HashMap<String, String>();
                agreementMap.put("agreeName", agreementResponse.title);
                agreementMap.put("agreeUrl", agreementResponse.url);

                Message msg = Message.obtain();
                msg.obj = agreementMap;
                handler.sendMessage(msg);
            }

        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError e) {
                LrLoginResponse result = new LrLoginResponse();
                result.code = e.getErrCode();
                result.message = e.getMessage();
            }
        });
    }
}
