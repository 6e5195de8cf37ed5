package unnamed;

import android.content.Context;

/**
 * Scheme routing keeps the returned result, while action routing discards it.
 */
public interface LinkProcessor
{
	/**
	 * 处理页面链接
	 * @param context   context
	 * @param url       url
	 * @param data      data
	 * @return  result
	 */
	HandlerResult process(Context context, String url, Object data);
}
