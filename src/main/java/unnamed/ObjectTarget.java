/*
 * Handler result carrying one object, read back by LinkOpener.getObjectTarget.
 */
package unnamed;

/**
 * 类型为对象
 */

public class ObjectTarget implements HandlerResult
{
	public final Object object;

	public ObjectTarget(Object object)
	{
		this.object = object;
	}
}
