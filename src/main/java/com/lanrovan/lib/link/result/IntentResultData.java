/*
 * Link result holding an Intent in a public field; callers recognize it by its class.
 */
package com.lanrovan.lib.link.result;

import android.content.Intent;

public class IntentResultData implements ResultData
{
	/**
	 * Started via startActivity when an opener's routed link yields this target.
	 */
	public Intent intent;

	public IntentResultData(Intent intent)
	{
		this.intent = intent;
	}
}
