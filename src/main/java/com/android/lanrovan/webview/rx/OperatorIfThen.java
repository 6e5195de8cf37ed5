/*
 * Chooses between two Observables at subscription time: call evaluates the condition again for
 * each new subscriber and subscribes it to thenSource or elseSource.
 */
package com.android.lanrovan.webview.rx;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

public final class OperatorIfThen<R> implements Observable.OnSubscribe<R> {
	final Func0<Boolean>		condition;
	final Observable<? extends R>	thenSource;
	final Observable<? extends R>	elseSource;

	public OperatorIfThen(Func0<Boolean> condition, Observable<? extends R> then, Observable<? extends R> orElse) {
		this.condition = condition;
		this.thenSource = then;
		this.elseSource = orElse;
	}

	@Override
	public void call(Subscriber<? super R> t1) {
		Observable<? extends R> target;

		// An exception thrown by the condition, including the unboxing error from a null result,
		// goes to the subscriber's onError and no source is subscribed.
		try {
			if (condition.call()) {
				target = thenSource;
			} else {
				target = elseSource;
			}
		} catch (Throwable t) {
			t1.onError(t);
			return;
		}
		target.subscribe(t1);
	}

}
