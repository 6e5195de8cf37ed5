/*
 * Builds the QQ zone share request from the share data and an optional image URL, then hands it to
 * the inherited mTencent with a ShareUiListener for the outcome. When mTencent is missing, the
 * share ends at notifyError with the parameter message instead.
 */
package com.soltabex.share.legacy;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.soltabex.share.R;

import java.util.ArrayList;

import unnamed.AuthData;

public class QZone extends BaseQQ {

    public QZone(Activity activity, AuthData data) throws RemoteException {
        super(activity, data);
    }

    @Override
    protected void share(String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getActivity().getString(R.string.cs_shareTitle));
        String content = getShareData().getContent();
        // summary and targetUrl are put only when present, so a null value leaves the key out of
        // the Bundle entirely.
        if (content != null) {
            params.putString("summary", content);
        }
        String url = getShareData().getUrl();
        if (url != null) {
            params.putString("targetUrl", url);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // The image goes in as a one-element list. A null or empty imageUrl leaves the key
            // absent.
            ArrayList<String> id_list = new ArrayList<String>();
            id_list.add(imageUrl);
            params.putStringArrayList("imageUrl", id_list);
        }
        // Without an mTencent no listener is created, so only notifyError reports the outcome.
        if (mTencent == null) {
            notifyError(getActivity().getResources().getString(com.soltabex.share.R.string.cs_error_parameter_message));
        } else {
            mTencent.shareToQzone(getActivity(), params, new ShareUiListener());
        }
    }
}
