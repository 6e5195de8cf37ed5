/*
 * Base for the older share and auth providers, driven by an Android Handler. share stores the
 * listener and data, then posts a start message so that the subclass's share(String) runs on the
 * main thread. Subclasses post HANDLE_PROGRESS_START, HANDLE_AUTH_SUCCEED or HANDLE_SHARE_SUCCEED
 * through getHandler. The handler turns these into a progress dialog, saved data, listener calls
 * and a finished activity. Errors and cancels only show tips.
 */
package com.soltabex.share.legacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.soltabex.share.R;
import com.soltabex.share.ShareData;
import com.soltabex.share.listener.ShareListener;
import com.soltabex.share.util.Helper;

import unnamed.AuthData;

/**
 * Shared flow for share and auth providers. Results are posted to a main-looper handler, which
 * shows progress, saves auth data, notifies the listener and finishes the host activity.
 */
public abstract class AuthBase implements IAuth {
    /**
     * Private because only shareWithImage posts it, while subclasses use the protected codes.
     */
    private final static int HANDLE_START_SHARE = 1;
    Activity mActivity;
    /**
     * Set at construction. getToken in a subclass fills it and authSucceed saves it.
     */
    private AuthData mData;
    protected final static int HANDLE_PROGRESS_START = 2;
    protected final static int HANDLE_AUTH_SUCCEED = 3;
    protected final static int HANDLE_SHARE_SUCCEED = 4;
    private ShareData mShareData;
    /**
     * Holds one listener at a time, which share and doAuth replace.
     */
    ShareListener mListenerWrapper;
    /**
     * Bound to the main looper so that dialogs and listener calls run on the UI thread even when
     * messages come from worker threads.
     */
    Handler mHandler = new LocationHandler(Looper.getMainLooper());
    /**
     * Created lazily by HANDLE_PROGRESS_START and cleared when auth succeeds.
     */
    Dialog mCustomProgress;
    
    public AuthBase(Activity context, AuthData data) {
        this.mActivity = context;
        this.mData = data;
    }

    protected AuthData getData() {
        return mData;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    public void setListener(ShareListener listener) {
        mListenerWrapper = listener;
    }
    
    public ShareListener getListener() {
        return mListenerWrapper;
    }

    public ShareData getShareData() {
        return mShareData;
    }
    
    public void setShareData(ShareData data) {
        this.mShareData = data;
    }

    /**
     * Finishes the activity first and shows the tip with the application context. The listener is
     * not told about errors.
     */
    protected void notifyError(final String error) {
        finish();
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // The application context is used because the activity was just asked to finish.
                Helper.showDroidTip(getActivity().getApplicationContext(), error);
            }
        });
    }

    private void notitySuccess() {
        // With no listener, success still saves the data and finishes the activity, but nobody is
        // told.
        if (mListenerWrapper != null) {
            mListenerWrapper.onSuccess(getData());
        }
    }

    /**
     * A cancel only shows a tip. It neither finishes the activity nor notifies the listener.
     */
    protected void notifyCancel() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The tip shown for a cancel is the unknown-error string.
                Helper.showDroidTip(getActivity().getApplicationContext(), R.string.cs_unknowError);
            }
        });
    }
    
    /**
     * Can be reached from several paths, so an activity that is already finishing is left alone.
     */
    protected void finish() {
        if (mActivity != null && !mActivity.isFinishing()){
            mActivity.finish();
        }
    }
    
    /**
     * Auth data is saved before the listener hears of success. If saving throws, the handler
     * reports a cancel and no success is sent.
     */
    final void authSucceed() throws RemoteException {
        this.mData.save();
        // In this order the listener sees data that is already saved, and the activity closes
        // afterwards.
        notitySuccess();
        finish();
    }
    
    final void shareSucceed() {
        // A share passes the same AuthData to the listener but does not save it.
        notitySuccess();
        finish();
    }
    
    class LocationHandler extends Handler {

        public LocationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so every case may touch dialogs and views.
            switch (msg.what) {
                case HANDLE_START_SHARE:
                {
                    // obj is the image path posted by shareWithImage.
                    share((String) msg.obj);
                    break;
                }
                case HANDLE_PROGRESS_START:
                    // One progress dialog is reused and cannot be cancelled by the user. Only
                    // HANDLE_AUTH_SUCCEED dismisses it.
                    if (mCustomProgress == null) {
                        mCustomProgress = new Dialog(mActivity);
                        mCustomProgress.setCancelable(false);
                    }
                    mCustomProgress.show();
                    break;
                case HANDLE_AUTH_SUCCEED:
                    if (mCustomProgress != null) {
                        // The dialog is dismissed and dropped before saving, so a later progress
                        // start builds a new one.
                        mCustomProgress.dismiss();
                        mCustomProgress = null;
                    }
                    try {
                        authSucceed();
                    } catch (RemoteException e) {
                        notifyCancel();
                    }
                    break;
                case HANDLE_SHARE_SUCCEED:
                    shareSucceed();
                    break;
                default:
                    break;
            }
        };
    }

    /**
     * Subclasses post through this handler so their results land on the main thread.
     */
    protected Handler getHandler() {
        return mHandler;
    }

    @Override
    public void share(ShareData data, ShareListener listner) {
        setListener(listner);
        setShareData(data);
        // The listener and the data are stored even when the data is null, and a null share
        // reports an error and finishes.
        if (data == null) {
            // The error tip is shown and the activity finishes, and share(String) is never called.
            notifyError(getActivity().getResources().getString(R.string.cs_sharedata_must_not_null));
        } else {
            shareWithImage(data.getImagePath());
        }
    }

    private void shareWithImage(final String imagePath) {
        // With no image path the bundled share_logo.png is used. Both branches post to the
        // handler, so share(String) always runs on the main thread.
        if (TextUtils.isEmpty(imagePath)) {
            Message msg = new Message();
            msg.what = HANDLE_START_SHARE;
            // Helper.getAssentFilePath gives a file path for the bundled logo, which subclasses
            // decode as an ordinary file.
            msg.obj = Helper.getAssentFilePath(mActivity, "share_logo.png");
            mHandler.sendMessage(msg);
        } else {
            // The worker thread only posts the message. It neither reads nor checks the file.
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = HANDLE_START_SHARE;
                    msg.obj = imagePath;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }
    
    /**
     * Receives either the caller's image path or the bundled logo path.
     */
    protected abstract void share(String imagePath);
    
    /**
     * Subclasses call this once an auth code is at hand, as onResp does in BaseWeiXinShare.
     */
    protected abstract void getUserInfo();
}
