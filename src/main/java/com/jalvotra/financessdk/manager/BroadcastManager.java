/*
 * Declares only two empty nested marker interfaces, ActionKey and Action0, with no methods.
 */
package com.jalvotra.financessdk.manager;

import rx.functions.Action0;

public final class BroadcastManager {

	public interface ActionKey {}

	public interface Action0 {}
}
