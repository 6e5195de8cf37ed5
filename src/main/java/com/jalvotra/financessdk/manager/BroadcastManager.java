package com.jalvotra.financessdk.manager;

/**
 * Final class whose only members are two empty nested interfaces.
 */
public final class BroadcastManager {

	public interface ActionKey {}

	public interface Action {}
}
