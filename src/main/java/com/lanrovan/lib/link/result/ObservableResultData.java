/*
 * Wraps an RxJava Observable, set once at construction, as a ResultData that callers can subscribe
 * to.
 */
package com.lanrovan.lib.link.result;

import rx.Observable;

public class ObservableResultData implements ResultData {
    public final Observable<?> observable;

    public ObservableResultData(Observable<?> observable) {
        this.observable = observable;
    }
}
