/*
 * Maps link strings to Activity classes and starts them. init reads every asset-root file whose
 * name ends in "routes.json" as a JSON list of uri/dest pairs and stores each dest under the
 * lowercased scheme, then authority. routeTo parses a link, looks up its scheme and authority,
 * loads the class by name and starts it with the link under FROM_URL plus any extras. init must
 * run first; until then lookups fail and routeTo returns false.
 */
package com.jalvotra.financessdk.router;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

public class Router {

	public static final String EXTRA_TITLE = "extra_title";
	//路由标志
	public static final String FROM_URL = "from_url";

	private static HashMap<String, HashMap<String, String>> routeMap;

	public static void init(Context context) {
		try{
			AssetManager am = context.getAssets();
			// The map is replaced on each init call, so routes from an earlier call are dropped
			// rather than merged.
			routeMap = new HashMap<String, HashMap<String, String>>();
			for (String config : getRouteConfigFiles(am)) {
				loadConfigsFromFile(am, config);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static boolean routeTo(Context context, Uri uri, Bundle extras) {
		return routeTo(context,uri.toString(), extras);
	}

	public static boolean routeTo(Context context, String uri) {
		return routeTo(context, uri, null);
	}
	public static boolean routeTo(Context context, String uri, Bundle extras) {
		boolean success = false;

		if (!TextUtils.isEmpty(uri)) {
			Class target = getRouteDestination(uri);

			if (target != null) {
				Intent intent = new Intent(context, target);
				// The link goes in before the extras, so an extras entry keyed FROM_URL would
				// replace it.
				intent.putExtra(FROM_URL, uri);
				if (extras != null) {
					intent.putExtras(extras);
				}
				context.startActivity(intent);

				success = true;
			}
		}

		return success;
	}

	public static boolean hasRoute(Uri uri) {
		boolean result = false;

		String path = uri.toString();
		try {
			Class target = getRouteDestination(path);
			result = target != null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static Class<?> getRouteDestination(String path) {
		Class target = null;
		try {
			// Any failure here is caught and yields null: a link without scheme or authority, a
			// map not yet built, or a dest class that cannot be loaded.
			Uri routeUri = Uri.parse(path);
			String dest = getFromRouteMap(routeUri);
			if (!TextUtils.isEmpty(dest)) {
				target = Class.forName(dest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}

	private static void loadConfigsFromFile(AssetManager am, String config) {
		try {
			InputStreamReader reader = new InputStreamReader(am.open(config));
			Gson converter = new Gson();
			// Only file errors are caught here; a parse error reaches init's catch and stops the
			// remaining files from loading.
			ArrayList<PathInfo> pathInfos = converter.fromJson(
					new JsonReader(reader),
					new TypeToken<ArrayList<PathInfo>>(){}.getType());
			for (PathInfo pathInfo : pathInfos) {
				addToRouteMap(pathInfo);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String getFromRouteMap(Uri uri) {
		String scheme = uri.getScheme().toLowerCase();
		String authority = uri.getAuthority().toLowerCase();
		HashMap<String, String> schemeMap = routeMap.get(scheme);
		return schemeMap != null ? schemeMap.get(authority) : null;
	}

	private static void addToRouteMap(PathInfo pathInfo) {
		HashMap<String, String> schemeMap;

		String schema = pathInfo.getScheme().toLowerCase();
		String authority = pathInfo.getAuthority().toLowerCase();
		if (routeMap.containsKey(schema)) {
			schemeMap = routeMap.get(schema);
		} else {
			schemeMap = new HashMap<String, String>();
			routeMap.put(schema, schemeMap);
		}

		// A later entry with the same scheme and authority replaces the earlier dest, including
		// one from another file.
		schemeMap.put(authority, pathInfo.getDest());
	}

	static ArrayList<String> getRouteConfigFiles(AssetManager am) {
		ArrayList<String> routeConfigFiles = new ArrayList<String>();

		try {
			String[] assetFiles = am.list("");
			for (String file : assetFiles) {
				if (file.endsWith("routes.json")) {
					routeConfigFiles.add(file);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		return routeConfigFiles;
	}
}
