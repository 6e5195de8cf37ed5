/*
 * Recognizes a maintenance reply among Volley server errors and reads its notice text.
 */
package com.lanrovan.lib.wacvolley.toolbox;

import com.android.volley.ServerError;

import java.nio.charset.StandardCharsets;

/**
 * A server under maintenance answers 503 with the header X-Maintenance; its body is the notice
 * to show.
 */
public class MaintenanceUtils {

	public static boolean isMaintenance(ServerError error) {
		// A null error, a null response or null headers all count as not maintenance rather than
		// causing a failure.
		return error != null && error.networkResponse != null && error.networkResponse.statusCode == 503
				&& error.networkResponse.headers != null && error.networkResponse.headers.containsKey("X-Maintenance");
	}

	public static String getMaintenanceContent(ServerError error) {
		byte[] data = error.networkResponse.data;
		// A null body yields an empty string. The error and its networkResponse must be non-null.
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}
}
