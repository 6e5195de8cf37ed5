/*
 * Base for the SDK's activities: hides the action bar, fills the title bar, cancels registered
 * request callbacks on destroy and tracks when the app leaves the foreground. onStop sets the
 * static sessionStart flag and exit time once no process of the package is in the foreground. The
 * next onResume of any subclass uses them to clear the login after more than a minute away and run
 * the red-dot operation. It then shows the gesture password when the user is not logged in.
 */
package com.jalvotra.financessdk.app.fragment;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RedDotOperation;
import unnamed.ResponseCallback2;
import unnamed.SequentialOperationRunner;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Static, so shared by every activity: true at startup and after the app went to the
	 * background, false once any activity has handled that first resume.
	 */
	public static boolean sessionStart = true;
	/**
	 * Zero means no background exit is recorded; otherwise it holds the millisecond time the app
	 * was last seen leaving the foreground.
	 */
	private static long lastExitTime = 0;

	private List<ResponseCallback2> pendingRequests = new ArrayList<ResponseCallback2>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 11 && getActionBar() != null) {
			getActionBar().hide();
		}
	}

	@Override
	protected void onResume() {
		//从后台切回来后首次进入
		if (sessionStart) {
			sessionStart = false;
			// Example: leaving at t = 0 ms and returning at t = 90000 ms gives 90000 > 60000, so
			// the login flag is cleared; Math.abs keeps a clock set backwards from giving a
			// negative gap.
			if (lastExitTime > 0 &&
					Math.abs(lastExitTime - System.currentTimeMillis()) > 60 * 1000) {
				lastExitTime = 0;
				JalvotraFundEnv.setLoggedIn(false);
			}

			SequentialOperationRunner runner = new SequentialOperationRunner();
			runner.add(new RedDotOperation());
			runner.start(null);
		}
		if (!JalvotraFundEnv.isLoggedIn()) {
			if (shouldTrackResume() && JalvotraFundEnv.isGesturePasswordOpen()) {
				JalvotraFundEnv.getFinanceCallbackWrap().showGesturePassword(this);
			}
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppForeground()) {
			//切后台后复位标识
			sessionStart = true;
			//记录进入后台的时间
			lastExitTime = System.currentTimeMillis();
		}
	}

	private boolean isAppForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		// 100 is ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND; a null process list
		// counts as not in the foreground.
		final int foreground = 100;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == foreground) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		cancelRequests();
		super.onDestroy();
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Applies a default Configuration on every lookup, so values such as font scale are reset
		// before the SDK's resources are read.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * onResume时是否交给FinanceSdk检查
	 *
	 * @return 是否在onResume时检查
	 */
	public boolean shouldTrackResume() {
		return true;
	}

	/**
	 * 异步回调，子类请添加
	 */
	protected void addRequestHandle(ResponseCallback2 handle) {
		pendingRequests.add(handle);
	}

	private void cancelRequests() {
		// Callbacks already cancelled are skipped.
		for (final ResponseCallback2 h: pendingRequests) {
			if (!h.getCallback().isCancel()) {
				h.getCallback().cancel();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (hasTitleBar()) {
			TextView titleView = (TextView) findViewById(R.id.vTitle);
			// Only an empty title view gets the activity title; text already set by the layout or
			// a subclass is kept.
			if (titleView != null && TextUtils.isEmpty(titleView.getText().toString())) {
				titleView.setText(getTitle());
			}
			TextView leftView = (TextView) findViewById(R.id.vLeft);
			if (leftView != null) {
				leftView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						finish();
					}
				});
			}
		}
	}

	protected boolean hasTitleBar() {
		return true;
	}
}
