/*
 * Volley BasicNetwork bound to the given stack.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpStack;

/**
 * Network of the heavy-traffic queue: a larger buffer pool for big bodies.
 */
public class HeavyTrafficNetwork extends BasicNetwork {

	public HeavyTrafficNetwork(HttpStack stack) {
		// The pool keeps at most 64 KiB of reusable byte buffers for reading response bodies.
		super(stack, new ByteArrayPool(64 * 1024));
	}
}
