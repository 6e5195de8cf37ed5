/*
 * Routes a request to a React Native screen in an activity. The request's source is resolved
 * through NeutronManage to a target URI, which is split into a module name ("@wac/" plus the host)
 * and a page key (the first path segment). The request's parameters, together with the page key,
 * go into the extras of an intent for WacReactActivity. Without a callback the activity is simply
 * started. With a callback, it is started through RxActivityResult, and the returned result is
 * turned into onDone or onError on that callback.
 */
package com.lanrovan.android.rn.bridge.neutron;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.RegisterCallBack;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;
import com.lanrovan.android.rn.bridge.util.IBundleUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class RNRegisterCallback implements RegisterCallBack{
    @Override
    public void onRoute(final IBundle iBundle) {
        String source = iBundle.getSource();
        // An empty lookup result ends the route with only a warning, so no activity is started and
        // the caller's callback is never invoked.
        String target = NeutronManage.getInstance().getTargetCode(source);
        if (TextUtils.isEmpty(target)) {
            Log.w("RNRegisterCallback", "target is null");
            return;
        }
        Uri uri = Uri.parse(target);
        if (TextUtils.isEmpty(uri.getHost())) {
            Log.e("RNRegisterCallback", "invalid moduleName " + target);
            return;
        }
        String moduleName = "@wac/" + uri.getHost();
        List<String> paths = uri.getPathSegments();
        if (paths.size() <= 0) {
            Log.e("RNRegisterCallback", "invalid target:" + target);
            return;
        }
        String appKey = paths.get(0);
        Intent intent = WacReactActivity.createIntent(iBundle.getActivity(), moduleName);
        String json = iBundle.getParams().getJson();
        Bundle options = new Bundle();
        // JSON parameters take precedence; the IBundle's own entries are copied only when the JSON
        // string is null or empty.
        if (!TextUtils.isEmpty(json)) {
            IBundleUtils.putJsonIntoBundle(options, json);
        } else {
            IBundleUtils.copyIBundleToBundle(iBundle, options);
        }
        intent.putExtras(options);
        // Added after putExtras, so a parameter that is also named "rn_page" is overwritten by the
        // page key from the target.
        intent.putExtra("rn_page", appKey);
        if (iBundle.getCallBack() == null) {
            iBundle.getActivity().startActivity(intent);
        } else {
            // Only this branch waits for the launched activity to finish; the subscriber converts
            // its result into a callback call.
            RxActivityResult.on(iBundle.getActivity()).startIntent(intent)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Failures of the result stream are only printed, so the callback
                            // receives neither onDone nor onError.
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Subscriber receives plain Objects, so each emission is cast
                            // to the Result type that RxActivityResult delivers.
                            handleResult((Result<Activity>) o);
                        }

                        public void handleResult(Result<Activity> result) {
                            // On RESULT_OK the "__RESULT__" string is passed on unchanged. Only
                            // this code and -100 reach the callback, so a cancel yields neither
                            // onDone nor onError.
                            if (result.resultCode() == Activity.RESULT_OK) {
                                iBundle.getCallBack().onDone(result.data().getStringExtra("__RESULT__"));
                            } else if (result.resultCode() == -100) {
                                // "__ERROR__" is expected to be a JSON object with an int "code"
                                // and a string "message", for example {"code":3,"message":"x"}
                                // becomes NeutronError(3, "x"). A JSON parse failure is only
                                // printed, and no callback method runs.
                                try {
                                    String strError = result.data().getStringExtra("__ERROR__");
                                    JSONObject jsonObject = new JSONObject(strError);
                                    int code = jsonObject.getInt("code");
                                    String message = jsonObject.getString("message");
                                    iBundle.getCallBack().onError(new NeutronError(code, message));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        }
    }
}
