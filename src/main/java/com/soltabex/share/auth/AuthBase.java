package com.soltabex.share.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;
import com.soltabex.share.ShareData;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.util.Helper;

import rx.Observable;
import rx.Subscriber;

/**
 * A platform of the share SDK, for one host app key (IAuthInfo). share runs the platform's share
 * and hands its outcome to the subscriber pending in SubscribesManager; doAuth gives the
 * authorisation as an Observable.
 */
public abstract class AuthBase {
    private final Activity mActivity;
    private final IAuthInfo mData;
    private ShareData mShareData;

    public AuthBase(Activity activity, IAuthInfo data) {
        this.mActivity = activity;
        this.mData = data;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    public IAuthInfo getData() {
        return mData;
    }

    public ShareData getShareData() {
        return mShareData;
    }

    /**
     * Takes the pending subscriber. Without an image the bundled share_logo.png is shared; null
     * data ends in an error.
     */
    public void share(ShareData data) {
        mShareData = data;
        Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().removeSubscribe();
        if (data == null) {
            subscriber.onError(new Throwable(mActivity.getString(R.string.cs_sharedata_must_not_null)));
            return;
        }
        String imagePath = TextUtils.isEmpty(data.getImagePath())
                ? Helper.getAssentFilePath(mActivity, "share_logo.png") : data.getImagePath();
        doShare(imagePath).subscribe(subscriber);
    }

    /** Shares getShareData() with the image at realFilePath. */
    protected abstract Observable<AuthResult> doShare(String realFilePath);

    public abstract Observable<AuthResult> doAuth();
}
