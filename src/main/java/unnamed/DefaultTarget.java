package unnamed;

/**
 * The target LinkResult substitutes for null. Openers return 0 for it when handled.
 */
public class DefaultTarget implements HandlerResult
{
	private static DefaultTarget instance;

	public static DefaultTarget getInstance()
	{
		return instance;
	}
}
