/*
 * Browse page that sets its title to the change-name string after the parent's setup.
 */
package com.jalvotra.caimibbssdk.app.activity;

import com.jalvotra.caimibbssdk.R;
import android.os.Bundle;

public class BBSChangeNameActivity extends BBSBrowseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.bbs_SetCName));
	}

	@Override
	public void finish() {
		super.finish();
	}
}
