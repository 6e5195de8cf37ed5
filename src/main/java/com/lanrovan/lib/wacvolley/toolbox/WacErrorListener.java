/*
 * Adapts Volley's error callback to an abstract one that takes a WacError.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley error listener that hands on each error as a {@link WacError}, with its code and a
 * message for the user.
 */
public abstract class WacErrorListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		// Every Volley error is wrapped here, so subclasses only implement the WacError overload.
		onErrorResponse(new WacError(error));
	}

	public abstract void onErrorResponse(WacError error);
}
