/*
 * Handler result carrying an Observable2 request, read by LinkOpener.getRequestTarget.
 */
package unnamed;

/**
 * 请求对象
 */

public class RequestTarget implements HandlerResult
{
	public final Observable2<?> request;

	public RequestTarget(Observable2<?> request)
	{
		this.request = request;
	}
}
