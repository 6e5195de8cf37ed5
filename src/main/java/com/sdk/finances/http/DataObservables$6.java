package com.sdk.finances.http;

import com.jalvotra.financessdk.manager.ErrorManager;
import com.jalvotra.financessdk.utils.SDKLog;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import rx.subjects.Subject;

final class DataObservables$6 extends WacErrorListener {
    String url;
    Subject<LanrovanBean, LanrovanBean> observable;

    @Override
    public void onErrorResponse(WacError error) {
        error.printStackTrace();

        SDKLog.debug("DataObservables", url + " onErrorResponse: " + error.getMessage());
        // Subscribers get the error after ErrorManager.handleError converts it. The url in the log
        // ties each failure to its endpoint.
        observable.onError(ErrorManager.handleError(error));
        observable.onCompleted();

        SDKLog.debug("DataObservables", url + " onErrorResponse: " + error.getMessage());
    }
}
