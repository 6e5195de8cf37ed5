/*
 * Shares to QZone through mTencent.shareToQzone, wrapped in an Observable, so nothing is sent
 * until something subscribes and each subscription sends the share again. The Bundle carries the
 * localised share title, the share data's description and URL, and an optional single image. The
 * ShareListener built around the subscriber is how the result reaches it.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * QZone provider: shares to QZone under the SDK's share title; authorises like QQ.
 */
public class QZone extends QQ {

    public QZone(Activity activity, IAuthInfo data) {
        super(activity, data);
    }

    @Override
    protected Observable<AuthResult> doShare(final String imagePath) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", getActivity().getString(R.string.cs_shareTitle));
                params.putString("summary", getShareData().getDescription());
                params.putString("targetUrl", getShareData().getUrl());
                // An empty or null path leaves imageUrl out, so only the text and the link are
                // shared.
                if (!TextUtils.isEmpty(imagePath)) {
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(imagePath);
                    params.putStringArrayList("imageUrl", images);
                }
                mTencent.shareToQzone(getActivity(), params, new ShareListener(subscriber));
            }
        });
    }
}
