/*
 * Shares text, or a picture with text, through the com.tencent.t.Weibo SDK class, using a QQAuth
 * built from the AuthData's custom key. share checks that there is content and runs
 * ShareController.doAuth when the session is not ready, then sends. send reports progress start on
 * the base class handler and hands the outcome to a TencentWBSendListener.
 */
package com.soltabex.share.legacy;

import android.app.Activity;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.connect.auth.QQAuth;
import com.soltabex.share.R;
import com.soltabex.share.ShareController;
import com.soltabex.share.listener.ShareListener;
import com.soltabex.share.util.Helper;

import unnamed.AuthData;

public class TencentWB extends BaseQQ{	
	/**
	 * Fully qualified because this package has its own Weibo class; stays null when QQAuth
	 * creation fails.
	 */
	com.tencent.t.Weibo mWeibo = null;  
	QQAuth mQQAuth;

	public TencentWB(Activity context,AuthData data) throws RemoteException
	{
		super(context,data);
		
		mQQAuth = QQAuth.createInstance(getData().getCustomKey(), context);
		if(mQQAuth==null)
			notifyError(getActivity().getResources().getString(R.string.cs_error_parameter_message));
		else
			mWeibo = new com.tencent.t.Weibo(getActivity(),mQQAuth.getQQToken());
		
	}
	
	/**
	 * Needs a valid session and a non-null open id; expects mQQAuth to be non-null.
	 */
	public boolean ready(){
		return (mQQAuth.isSessionValid() && mQQAuth.getQQToken().getOpenId()!=null);
	}

	@Override
	protected void share(final String realFilePath){
		if(TextUtils.isEmpty(getShareData().getContent())){
			notifyError(getActivity().getString(R.string.cs_error_parameter_message));
			return ;
		}
		
		if(!ready()){
			ShareController.doAuth(getActivity(), getData(), new ShareListener() {
				
				@Override
				public void onSuccess(AuthData data) {
					try {
						// After authorization both objects are recreated from the stored custom
						// key, then the same file path is sent.
						mQQAuth =  QQAuth.createInstance(getData().getCustomKey(), getActivity());
						mWeibo = new com.tencent.t.Weibo(getActivity(),mQQAuth.getQQToken());
						send(realFilePath);
					} catch (RemoteException e) {
						e.printStackTrace();
						notifyError(getActivity().getString(R.string.cs_AidlError));
					}
				}						
				@Override
				public void onError(String error, AuthData data) {	
					notifyError(error);
				}						
				@Override
				public void onCancel(AuthData data) {
					notifyCancel();
				}
			});
		}else{
			send(realFilePath);
		}
		
	}
	final void send(String path){
		// Progress start is posted before the SDK call, so the send listener receives the outcome
		// after it.
		getHandler().sendEmptyMessage(HANDLE_PROGRESS_START);		
		TencentWBSendListener listener = new TencentWBSendListener(this);
		// The picture is sent only when a path is given and Helper.imageIsExist accepts it;
		// otherwise the content goes as plain text.
		if(!TextUtils.isEmpty(path) && Helper.imageIsExist(path)){
			mWeibo.sendPicText(getShareData().getContent(),path,listener);
		}else{
			mWeibo.sendText( getShareData().getContent(),listener);
		}
	}
}
