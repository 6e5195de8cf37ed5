/*
 * Runs a platform login inside a dedicated activity: the static doAuth stores the account data and
 * a self-clearing listener in static fields, then starts this activity, whose onCreate picks the
 * platform client by the data's type and starts its authorization. When no data was stored, the
 * type comes from the shareType extra and WeiboCenter loads the data, handing it back through
 * finish(AuthData).
 */
package com.soltabex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.soltabex.share.legacy.QQ;
import com.soltabex.share.legacy.SinaWeibo;
import com.soltabex.share.legacy.TencentWB;
import com.soltabex.share.legacy.WeiXin;
import com.soltabex.share.legacy.Weibo;
import com.soltabex.share.legacy.WeiboCenter;
import com.soltabex.share.listener.ShareListener;
import com.soltabex.share.listener.ShareListenerWrapper;

import unnamed.AuthData;

public class AuthActivity extends Activity implements WeiboCenter.InitDataListener
{
	public static final String SHARE_TYPE = "shareType";
	
	/**
	 * These two statics carry state from doAuth into the new activity instance, since the started
	 * Intent holds no extras.
	 */
	public static ShareListener sAuthListener;
	public static AuthData sWeiboData;

	private SinaWeibo mWeibo;
	
	/**
	 * 启动Activity来进行授权
	 * @param context
	 * @param weiboData
	 * @param listener
	 */
	public static void doAuth(Activity context, AuthData weiboData, ShareListener listener)
	{
		// The wrapper forwards each outcome, then clears both statics, so a later launch without
		// doAuth falls to the shareType lookup.
		sAuthListener = new ShareListenerWrapper(listener)
		{
			@Override
			public void onCancel(AuthData oData)
			{
				super.onCancel(oData);
				sWeiboData = null;
				sAuthListener = null;				
			}

			@Override
			public void onError(String errorMsg, AuthData oData)
			{
				super.onError(errorMsg, oData);
				sWeiboData = null;
				sAuthListener = null;	
			}

			@Override
			public void onSuccess(AuthData oData)
			{
				super.onSuccess(oData);
				sWeiboData = null;
				sAuthListener = null;	
			}
		};
    	sWeiboData = weiboData;
        context.startActivity(new Intent(context, AuthActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			if(null != sWeiboData)
			{
				doAuth(sWeiboData);
			}
			else
			{
				// A missing extra reads as type 0.
				WeiboCenter.getItemByType(this, getIntent().getIntExtra(SHARE_TYPE, 0), this);
			}
		}
		catch (Exception e)
		{
			finish();
		}
	}
	
	private void doAuth(AuthData weiboData) throws RemoteException
	{
		switch (weiboData.getType())
		{
		case Weibo.WEIBO_TYPE_SINA:
			// Only the Sina client is kept, because onActivityResult forwards results to it alone.
			mWeibo = new SinaWeibo(this, weiboData);
			mWeibo.doAuth(sAuthListener);
			break;
		case Weibo.WEIBO_TYPE_TENCENT:
			new TencentWB(this, weiboData).doAuth(sAuthListener);
			break;
		case Weibo.QQ_IM:
			new QQ(this, weiboData).doAuth(sAuthListener);
			break;
			
		case Weibo.WEIXIN_LOGIN:
			new WeiXin(this, sWeiboData).doAuth(sAuthListener);
			break;
			
		default:
			finish();
			break;
		}
	}

	@Override
	public void finish(AuthData oData) throws RemoteException
	{
		sWeiboData = oData;
		doAuth(oData);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(null != mWeibo)
		{
			mWeibo.onActivityResult(requestCode, resultCode, data);
			// Cleared after one forward, so a later result is not passed to the same client.
			mWeibo = null;
		}
	}
}
