/*
 * QQ login through the Tencent SDK. doAuth reuses a valid session or starts login, and then
 * saveAuthData copies the openid, token and expiry into the AuthData. After that, getUserInfo asks
 * QQ for the nickname. Every outcome of that last request, including cancel and error, posts
 * HANDLE_AUTH_SUCCEED, so the nickname is optional.
 */
package com.soltabex.share.legacy;

import android.app.Activity;
import android.os.RemoteException;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.soltabex.share.R;
import com.soltabex.share.listener.ShareListener;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AuthData;

public abstract class BaseQQ  extends AuthBase {
    
    protected Tencent mTencent;
    
    public BaseQQ(Activity context, AuthData data) throws RemoteException {
        super(context, data);
        // The SDK instance is built from the AuthData's app id. doAuth reports a parameter error
        // when it is null.
        mTencent = Tencent.createInstance(getData().getAppId(), context);
    }

    @Override
    public void doAuth(ShareListener listner) throws RemoteException {
        // The listener is stored before any check, so even the first error reaches it.
        setListener(listner);
        if (mTencent == null) {
            notifyError(getActivity().getString(R.string.cs_error_parameter_message));
            return;
        }

        // A session still valid in the SDK skips the login screen and goes straight to user info.
        if (mTencent.isSessionValid()) {
            saveAuthData(mTencent);
        } else {
            mTencent.login(getActivity(), "all", new AuthListener());
        }
    }
    
    final void saveAuthData(Tencent tencent) throws RemoteException {
        getData().setOpenId(tencent.getOpenId());
        getData().setAccessToken(tencent.getAccessToken());
        getData().setExpiresIn(tencent.getExpiresIn());
        getUserInfo();
    }
    
    class AuthListener implements IUiListener {

        @Override
        public void onCancel() {
            notifyCancel();
        }

        @Override
        public void onError(UiError error) {
            notifyError(error.errorMessage);
        }

        /**
         * The login result is read from mTencent, not from arg0. A RemoteException while storing
         * it is reported as a cancel.
         */
        @Override
        public void onComplete(Object arg0) {
            try {
                saveAuthData(mTencent);
            } catch (RemoteException e) {
                notifyCancel();
            }
        }
    }
    
    class GetUserInfoListener implements IUiListener {

        @Override
        public void onCancel() {
            getHandler().sendEmptyMessage(HANDLE_AUTH_SUCCEED);
        }

        @Override
        public void onComplete(Object arg0) {
            try {
                JSONTokener jsonParser = new JSONTokener(arg0.toString());
                JSONObject jsonObject = new JSONObject(jsonParser);
                // Only ret 0 sets the nickname. Any other ret, a missing field or unreadable JSON
                // still posts success, leaving the nickname unset.
                if (jsonObject.getInt("ret") == 0) { // 成功
                    String nickName = jsonObject.getString("nickname");
                    BaseQQ.this.getData().setNickName(nickName);
                }
                getHandler().sendEmptyMessage(HANDLE_AUTH_SUCCEED);
            } catch (Exception e) {
                getHandler().sendEmptyMessage(HANDLE_AUTH_SUCCEED);
            }
        }

        @Override
        public void onError(UiError arg0) {
            getHandler().sendEmptyMessage(HANDLE_AUTH_SUCCEED);
        }
        
    }

    @Override
    protected void getUserInfo() {
        UserInfo userInfo = new UserInfo(getActivity(), mTencent.getQQToken());
        userInfo.getUserInfo(new GetUserInfoListener());
    }
}
