/*
 * Handles a Neutron route by opening a web page in a new activity. onRoute looks up the target
 * registered for the bundle's source and rejects it when it is empty, is not an http URL, or when
 * the bundle has no activity, reporting each rejection to the bundle callback only if one is set.
 * A valid target is combined with the bundle by NeutronUtils into the final URL and wrapped in a
 * WebViewHelper intent. That intent is started either directly or through RxActivityResult, whose
 * result is turned into onDone or onError on the same callback.
 */
package com.android.lanrovan.webview.neutron;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.utils.NeutronUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.RegisterCallBack;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.NeutronError;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

/**
 * Neutron 路由接收者
 * 接收到路由的时候，会创建webview url的target并打开。
 */
public class H5NeutronRegisterCallback implements RegisterCallBack {

    /**
     * 模块化接收路由消息
     * @param iBundle
     *            路由消息体
     */
    @Override
    public void onRoute(final IBundle iBundle) {
        String nameSpace = iBundle.getSource();

        // The source name space is the lookup key; an unregistered source gives an empty target
        // and takes the first error branch.
        String target = NeutronManage.getInstance().getTargetCode(nameSpace);
        // The three checks run in this order, so a bundle failing several gets only the first
        // error; with no callback set, a failure is dropped silently and nothing is started.
        if (TextUtils.isEmpty(target)) {
            if (iBundle.getCallBack() != null) {
                //没有找到目标
                iBundle.getCallBack().onError(new Error("target is null"));
            }
        } else if (!WebViewHelper.isHttpUrl(target)) {
            if (iBundle.getCallBack() != null) {
                iBundle.getCallBack().onError(new Error("invalid target for webview:" + target));
            }
        } else if (iBundle.getActivity() == null) {
            if (iBundle.getCallBack() != null) {
                //没有context
                iBundle.getCallBack().onError(new Error("bundle context is null,please set context"));
            }
        } else {
            // The intent gets the URL that NeutronUtils derives from the bundle and the target,
            // not the raw target.
            String targetUrl = NeutronUtils.buildTargetUrl(iBundle, target);
            Intent intent = WebViewHelper.createWebViewIntent((Context) iBundle.getActivity(), targetUrl);

            try {
                // The source is stored under the key "nuetron_name_space" as spelled, the same key
                // the fragment callback uses for its arguments; any exception from putExtra is
                // swallowed so the page still opens.
                intent.putExtra("nuetron_name_space", iBundle.getSource());
            } catch (Exception e) {
                //ignore
            }

            //如果没有设置Callback则游离于activity生命周期外
            if (iBundle.getCallBack() == null) {
                iBundle.getActivity().startActivity(intent);
            } else {
                // With a callback set, RxActivityResult starts the intent and emits the finished
                // activity's Result, which handleResult maps onto that callback.
                RxActivityResult.on(iBundle.getActivity())
                        .startIntent(intent)
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object result) {
                                handleResult((Result<Activity>) result);
                            }

                            public void handleResult(Result<Activity> result) {
                                if (iBundle.getCallBack() != null) {
                                    // RESULT_OK passes the returned Intent to onDone; result code
                                    // -100 is treated as an error whose extras carry "code" and
                                    // "message"; any other code, such as RESULT_CANCELED, ends
                                    // with onDone(null).
                                    if (result.resultCode() == Activity.RESULT_OK) {
                                        iBundle.getCallBack().onDone(result.data());
                                    } else if (result.resultCode() == -100) {
                                        //拿到错误信息，传递给对应的callback
                                        Bundle bundle = result.data().getExtras();
                                        String code = bundle.getString("code");
                                        String message = bundle.getString("message");
                                        // The "code" extra is a String parsed with
                                        // Integer.valueOf, so it must hold a decimal integer.
                                        NeutronError error = new NeutronError(Integer.valueOf(code), message);
                                        iBundle.getCallBack().onError(error);
                                    } else {
                                        iBundle.getCallBack().onDone(null);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure of the Rx stream is only printed; the bundle callback
                                // hears nothing in that case.
                                e.printStackTrace();
                            }

                        });
            }


        }

    }
}
