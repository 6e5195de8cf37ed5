/*
 * Handles the response of the scheduled bundle check in single-bundle mode. It parses the response
 * as JSON into a BundleMeta and decides whether it names a new bundle. If so, it downloads the
 * bundle to a fixed zip in the app files directory, verifies its SHA-256 and hands it to
 * SingleBundleManager.installBundle. Under the WIFI update policy it returns early unless the
 * network type is 1. Results are only logged, and on error the zip is deleted.
 */
package com.lanrovan.android.rn.bridge.bundle.single;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrovan.android.rn.bridge.BundleUpdatePolicy;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.SimpleSubscriber;
import com.lanrovan.android.rn.bridge.config.WaxConfig;
import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.lib.common.assist.Network;
import com.lanrovan.android.rn.bridge.util.RNDownLoader;
import com.lanrovan.android.rn.bridge.vo.BundleMeta;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

public class SingleBundleCallBack implements Action1<String> {

    /**
     * One fixed path is reused for every download, so each new download writes to the same file.
     */
    private static final String zipPath = ReactBridgeSDK.getApplication().getFilesDir() + "/rnbundle.zip";

    private RNDownLoader downloader = new RNDownLoader();


    private SingleBundleManager bundleManager;
    private Context context;


    public SingleBundleCallBack(Context context, SingleBundleManager bundleManager) {
        this.context = context;
        this.bundleManager = bundleManager;
    }

    @Override
    public void call(String resp) {
        handleResponse(resp);
    }

    public void handleResponse(String data) {
        if (ReactBridgeSDK.getConfiguration().getUpdatePolicy() == BundleUpdatePolicy.WIFI
                && Network.getNetworkType(context) != 1) {
            return;
        }

        JSONObject obj;
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            Log.e("SingleBundleCallBack", "invalid resp: " + data);
            return;
        }
        final BundleMeta bundleMeta = BundleMeta.from(obj);
        // A response without a url is ignored.
        if (TextUtils.isEmpty(bundleMeta.url)) {
            Log.e("SingleBundleCallBack", "invalid bundle url:" + data);
            return;
        }

        // only check once if offline bundle shasum is same as download bundle
        boolean isNewBundle;
        BundleMeta lastBundleMeta = bundleManager.getLatestMeta();
        // The offline comparison happens only when no latest meta has been saved yet; after that,
        // the saved meta is the reference.
        if (lastBundleMeta == null) {
            String download_shasum = obj.optString("shasum");
            if (isSameAsOffline(download_shasum)) {
                Log.d("SingleBundleCallBack", "shasum is same");
                return;
            }
        }

        // check if is a new bundle
        isNewBundle = !bundleMeta.equals(lastBundleMeta);
        if (!isNewBundle) {
            Log.d("SingleBundleCallBack", "this bundle had downloaded,ignore it!");
            return;
        }

        // A checksum mismatch is dropped by filter, so first signals an error and onError deletes
        // the zip instead of installing it.
        downloader.download(bundleMeta.url, zipPath)
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        // verify checksum
                        return FileUtils.fileSha256(zipPath).equals(bundleMeta.shasum);
                    }
                })
                .first()
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        // installBundle unzips, backs up and reloads; a false result means
                        // unzipping failed.
                        return bundleManager.installBundle(zipPath, bundleMeta);
                    }
                })
                .subscribe(new SimpleSubscriber<Boolean>() {

                    @Override
                    public void onStart() {
                        Log.d("SingleBundleCallBack", "loadBundle download bundle ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileUtils.deleteFile(zipPath);
                        Log.e("SingleBundleCallBack", "download bundle failed", e);
                    }

                    @Override
                    public void onNext(Boolean s) {
                        onResult(s);
                    }

                    public void onResult(Boolean s) {
                        if (!s) {
                            //解压失败
                            Log.d("SingleBundleCallBack", "unzip bundle failed");
                        } else {
                            //解压成功
                            Log.d("SingleBundleCallBack", "download bundle success");
                        }
                    }
                });
    }

    /**
     * Any exception while reading the offline shasums counts as not the same, so the download goes
     * ahead.
     */
    private boolean isSameAsOffline(String download_shasum) {
        try {
            String offline_shasum = WaxConfig.getShasums();
            if (TextUtils.equals(download_shasum, offline_shasum)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
