/*
 * Routes a link and starts an Activity when the result carries an Intent.
 */
package unnamed;

import android.content.Context;

/**
 *  兼容以前
 */
@Deprecated
public class LegacyLinkOpener
{

	/**
	 * Returns -1 when unhandled, 1 after starting the intent, 0 for other targets; supportPath
	 * keys the lookup on host plus path.
	 */
	public static int open(Context context, String url, Object data, boolean supportPath)
	{
		int result;
		LinkResult linkResult = UrlRouter.route(context, url, data, supportPath);
		if (!linkResult.handled)
		{
			result = -1;
		} else if ((linkResult.target instanceof IntentTarget))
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

	public static int open(Context context, String url, Object data)
	{
		return open(context,url,data,false);
	}

}
