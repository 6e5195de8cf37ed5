/*
 * Keeps a static registry of link processors and routes URLs to them. For every scheme except
 * action, a lowercase scheme and host lead to a SchemeRouter holding a default processor plus
 * processors by sub-path. For the action scheme, a host leads to a list of processors that all
 * run. route parses the lowercased URL, takes its key from extractKey, picks the registry by
 * scheme and wraps the outcome in a LinkResult, while canHandle does the same lookup without
 * running anything.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UrlRouter
{
	/**
	 * Scheme to host to router; the null host key holds the router that route falls back to for
	 * hosts with no router of their own.
	 */
	private static HashMap<String, HashMap<String, SchemeRouter>> schemeRouters = new HashMap<>();
	/**
	 * Host to processors for the action scheme, in registration order; the same processor
	 * registered twice runs twice.
	 */
	private static HashMap<String, List<LinkProcessor>> actionHandlers = new HashMap<>();
	private static final String ACTION = "action";

	private UrlRouter()
	{
		;
	}

	/**
	 * path is the sub-route key handed to SchemeRouter and is ignored for action. Null or empty
	 * schemes are skipped, and AssertionError is thrown when all of them are empty.
	 */
	public static void register(String path, LinkProcessor processor, String host, String... schemes)
	{
		checkArgument(processor != null, "processor can't be null!");
		checkArgument(schemes.length > 0, "scheme can't be empty!");

		boolean registered = false;
		for (String scheme : schemes)
		{
			if (!TextUtils.isEmpty(scheme))
			{
				scheme = scheme.toLowerCase();
				if (TextUtils.equals(scheme, ACTION))
				{
					registerAction(processor, host);
					registered = true;
				} else
				{
					registerScheme(processor, path, host, scheme);
					registered = true;
				}
			}
		}
		checkArgument(registered, "scheme can't be empty!");
	}

	public static void register(LinkProcessor processor, String host, String... schemes)
	{
		register(null, processor, host, schemes);
	}

	private static void registerScheme(LinkProcessor processor, String path, String host, String scheme)
	{
		HashMap<String, SchemeRouter> hostRouters = schemeRouters.get(scheme);
		if (hostRouters == null)
		{
			hostRouters = new HashMap<>();
			schemeRouters.put(scheme, hostRouters);
		}
		if ((host == null) || (host.length() == 0)) {
			host = null;
		} else {
			host = host.toLowerCase();
		}
		SchemeRouter router = hostRouters.get(host);
		if (router == null)
		{
			router = new SchemeRouter();
			hostRouters.put(host, router);
		}
		router.registerProcessor(path, processor);
	}


	private static void registerAction(LinkProcessor processor, String host)
	{
		checkArgument(!TextUtils.isEmpty(host), "host can't be empty!");
		host = host.toLowerCase();
		List<LinkProcessor> processors = actionHandlers.get(host);
		if (processors == null)
		{
			processors = new ArrayList<>();
			actionHandlers.put(host, processors);
		}
		processors.add(processor);
	}


	public static boolean canHandle(String url)
	{
		return canHandle(url,false);
	}


	public static boolean canHandle(String url, boolean path)
	{
		return canHandle(url,null,path);
	}

	/**
	 * The lookup mirrors route but has no null-host fallback and turns any Throwable into false; a
	 * null path asks whether the host's router has a default processor.
	 */
	public static boolean canHandle(String url, String path, boolean haspath)
	{
		boolean flag = false;

		if (!TextUtils.isEmpty(url))
		{
			try
			{
				Uri uri = Uri.parse(url.toLowerCase());

				final String host = extractKey(uri, haspath);

				String scheme = uri.getScheme();
				if (TextUtils.equals(scheme, ACTION))
				{
					List<LinkProcessor> processors = actionHandlers.get(host);
					flag = (processors != null) && processors.size() > 0;
				}
				else
				{
					HashMap<String, SchemeRouter> routers = schemeRouters.get(scheme);
					if (routers != null)
					{
						SchemeRouter router = routers.get(host);
						flag = (router != null) && router.canHandle(path);
					}
				}

			}
			catch (Throwable throwable)
			{
				flag = false;
			}
		}
		return flag;
	}


	public static LinkResult route(Context context, String url, Object data, String path, boolean haspath)
	{
		LinkResult result;
		if (TextUtils.isEmpty(url))
		{
			return new LinkResult(false, null);
		}

		try
		{
			// Only the parsed copy is lowercased; processors receive url exactly as given.
			Uri uri = Uri.parse(url.toLowerCase());
			final String host = extractKey(uri, haspath);

			String scheme = uri.getScheme();
			// getHost() returns null for a URI without an authority, and such a link ends here as
			// unhandled.
			if ((TextUtils.isEmpty(host)) || (TextUtils.isEmpty(scheme)))
				result = new LinkResult(false, null);
			else if (TextUtils.equals(scheme, ACTION))
			{
				List<LinkProcessor> processors = actionHandlers.get(host);
				if ((processors != null) && (processors.size() > 0))
				{
					// Every action processor runs in registration order; their return values are
					// dropped and the result is handled with the default target.
					for (LinkProcessor processor : processors)
					{
						processor.process(context, url, data);
					}
					result = new LinkResult(true, null);
				}
				else
				{
					result = new LinkResult(false, null);
				}
			}
			else
			{
				HashMap<String, SchemeRouter> routers = schemeRouters.get(scheme);
				if (routers == null)
				{
					result = new LinkResult(false, null);
				}
				else
				{
					SchemeRouter router = routers.get(host);
					if (router == null)
					{
						router = routers.get(null);
					}
					if (router == null)
					{
						logWarning("no processor for link:" + url);
						result = new LinkResult(false, null);
					}
					else
					{
						result = router.route(context, url, data, path);
					}
				}
			}
		} catch (Throwable throwable)
		{
			// Any Throwable, including one thrown by a processor, yields an unhandled result.
			result = new LinkResult(false, null);
		}
		return result;
	}


	public static LinkResult route(Context context, String url, Object data, boolean hasPath)
	{
		return route(context,url,data,null,hasPath);
	}


	public static LinkResult route(Context context, String url, Object data)
	{
		return route(context,url,data,false);
	}

	private static void logWarning(String message)
	{

	}

	public static void checkArgument(boolean expression, String message)
	{
		if (!expression)
		{
			throw new AssertionError(message);
		}
	}

	/**
	 * Holds the processors for one scheme and host: an optional default plus a map keyed by
	 * lowercase sub-path.
	 */
	static class SchemeRouter
	{
		private HashMap<String, LinkProcessor> processors;
		private LinkProcessor defaultProcessor;

		private SchemeRouter()
		{
		}

		public boolean canHandle(String path)
		{
			boolean flag = true;
			if (TextUtils.isEmpty(path))
			{
				flag = (defaultProcessor != null);
			}
			else
			{
				flag = (processors != null) && (processors.size() > 0) && (processors.get(path.toLowerCase()) != null);
			}
			return flag;
		}

		public LinkResult route(Context context, String url, Object data, String path)
		{
			if (path != null)
			{
				path = path.toLowerCase();
			}

			// Reads as (named path other than default) or (no default). A named path uses only the
			// map, with no fallback to the default, so Detail is looked up as detail. An empty
			// path with no default ends unhandled.
			if ((!TextUtils.isEmpty(path)) && (!TextUtils.equals(path, "default")) || (defaultProcessor == null))
			{
				LinkProcessor processor = null;
				if (processors != null)
				{
					processor = processors.get(path);
				}
				if (processor != null)
					return new LinkResult(true, processor.process(context, url, data));
				else
					return new LinkResult(false, null);
			}

			// The processor's return value becomes the target; null turns into DefaultTarget
			// inside LinkResult.
			return new LinkResult(true, defaultProcessor.process(context, url, data));
		}

		public void registerProcessor(String path, LinkProcessor processor)
		{
			// An empty path and default both set the default processor; registering a path again
			// replaces the earlier processor.
			if (TextUtils.isEmpty(path))
			{
				defaultProcessor = processor;
			}
			else
			{
				path = path.toLowerCase();
				if (TextUtils.equals(path, "default"))
				{
					defaultProcessor = processor;
				}
				else
				{
					if (processors == null)
					{
						processors = new HashMap<>();
					}
					if (processors.get(path) == null)
					{
						logWarning("processor in SDK can't register more!");
					}
					processors.put(path, processor);
				}
			}
		}


	}


	private static String extractKey(final Uri uri, final boolean supportpath)
	{
		String host = "";
		if (supportpath) {

			final String uristr = uri.toString();
			// 取“//”之后的部分，如 scheme://host/path 取 host/path
			// 如果含有？符，去掉其后的查询部分
			final String[] schemedlist = uristr.split("//");
			if (schemedlist.length > 1)
				host = schemedlist[1];
			if (host.contains("?"))
				host = host.split("\\?")[0];

		}
		else
		{
			host = uri.getHost();
		}
		return host;
	}
}
