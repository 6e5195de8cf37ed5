/*
 * Static helpers that each call UrlRouter.route once and read the LinkResult: whether it was
 * handled, the target cast to ObjectTarget or RequestTarget, or an IntentTarget's intent to start.
 * Each call routes afresh, so matching processors run every time, canOpen included.
 */
package unnamed;

import android.content.Context;

public class LinkOpener 
{
	/**
	 * 能否处理这个链接
	 * @param context   context
	 * @param url       url
	 * @param data      data
	 * @return 是否已处理
	 */
	public static boolean canOpen(Context context, String url, Object data)
	{
		LinkResult result = UrlRouter.route(context, url, data);
		return result.handled;
	}

	/**
	 * 获取对象
	 * @param context   context
	 * @param url       url
	 * @param data      data
	 * @return ObjectTarget
	 */
	public static ObjectTarget getObjectTarget(Context context, String url, Object data)
	{
		LinkResult result = UrlRouter.route(context, url, data);
		ObjectTarget objectTarget = null;
		// Null comes back both when nothing handled the link and when the target is of another
		// type.
		if (result.handled && result.target instanceof ObjectTarget) {
			objectTarget = (ObjectTarget) result.target;
		}
		return objectTarget;
	}

	public static RequestTarget getRequestTarget(Context context, String url, Object data)
	{
		LinkResult result = UrlRouter.route(context, url, data);
		RequestTarget objectTarget = null;
		if (result.handled && result.target instanceof RequestTarget) {
			objectTarget = (RequestTarget) result.target;
		}
		return objectTarget;
	}

	/**
	 * Same codes as LegacyLinkOpener.open: -1 unhandled, 1 activity started, 0 other target.
	 */
	public static int openIntent(Context context, String url, Object data)
	{
		int result;
		LinkResult linkResult = UrlRouter.route(context, url, data);
		if (!linkResult.handled)
		{
			result = -1;
		}
		else if ((linkResult.target instanceof IntentTarget))
		{
			context.startActivity(((IntentTarget) linkResult.target).intent);
			result = 1;
		}
		else
		{
			result = 0;
		}
		return result;
	}
}
