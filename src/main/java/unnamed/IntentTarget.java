package unnamed;

import android.content.Intent;

public class IntentTarget implements HandlerResult
{
	/**
	 * Started via startActivity when an opener's routed link yields this target.
	 */
	public Intent intent;
}
