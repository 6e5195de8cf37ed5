/*
 * Static helpers for conditional Rx flows; ifThen wraps OperatorIfThen in Observable.create so the
 * condition is checked lazily on each subscribe.
 */
package com.android.lanrovan.webview.rx;

import rx.Observable;
import rx.functions.Func0;

public final class RxStatement {
	private static final Func0True alwaysTrue = new Func0True();

	private RxStatement() {
		// Throwing here also blocks instances made through reflection.
		throw new IllegalStateException("No instances!");
	}

	public static <R> Observable<R> ifThen(Func0<Boolean> condition, Observable<? extends R> then, Observable<? extends R> orElse) {
		return Observable.create(new OperatorIfThen<R>(condition, then, orElse));
	}

	/**
	 * A condition that yields Boolean.TRUE on every call.
	 */
	static final class Func0True implements Func0<Boolean> {
		private Func0True() {}

		@Override
		public Boolean call() {
			return getTrue();
		}

		public Boolean getTrue() {
			return Boolean.TRUE;
		}
	}
}
