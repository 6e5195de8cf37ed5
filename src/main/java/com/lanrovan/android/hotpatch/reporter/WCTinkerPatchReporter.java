/*
 * Extends Tinker's DefaultPatchReporter to send patch-merge events to MonitorSDK, each tagged with
 * WCPatchManager's current patch version. The merge service start sends a WCPatchMerge event.
 * onPatchResult sends a success or failure event with the cost. The failure callbacks that take a
 * file forward to the default handling only when the file is non-null, and they report nothing
 * themselves. A corrupted patch info file also clears the stored patch version.
 */
package com.lanrovan.android.hotpatch.reporter;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.lanrovan.android.hotpatch.WCPatchManager;
import com.lanrovan.android.hotpatch.util.WCTinkerLog;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.io.File;
import java.util.List;

public class WCTinkerPatchReporter extends DefaultPatchReporter{

	public WCTinkerPatchReporter(Application application) {
		super(application);
	}

    @Override
    public void onPatchServiceStart(Intent intent) {
        // Unlike the other overrides, this one calls the superclass with no null check.
        super.onPatchServiceStart(intent);
        
        WCTinkerLog.debug(WCPatchManager.logTag, "onPatchServiceStart");
        ReportData reportData = new ReportData();
		reportData.put(ReportField.MONITOR_TYPE, "WCPatchMerge");
		reportData.put(ReportField.PATCH_VERSION, WCPatchManager.getInstance().getPatchVersion());
		MonitorSDK.report(reportData);
    }

	@Override
	public void onPatchException(File file, Throwable e) {
		// With a null file, this callback does nothing at all.
		if(file != null)
			super.onPatchException(file, e);
	}

	@Override
	public void onPatchDexOptFail(File file, List<File> extractDexFile, Throwable e) {
		if(file != null)
			super.onPatchDexOptFail(file, extractDexFile, e);
	}

	@Override
	public void onPatchTypeExtractFail(File file, File extractTo, String filename, int fileType) {
		if(file != null)
			super.onPatchTypeExtractFail(file, extractTo, filename, fileType);
	}

	@Override
	public void onPatchPackageCheckFail(File file, int errorCode) {
		if(file != null)
			super.onPatchPackageCheckFail(file, errorCode);
	}

	@Override
	public void onPatchResult(File file, boolean success, long cost) {
		if(file != null)
			super.onPatchResult(file, success, cost);
		
		// Both branches send the same fields and differ only in the monitor type, so a report
		// consumer tells them apart by that value.
		if (success) {
			WCTinkerLog.debug(WCPatchManager.logTag, "mergePatchSuccess, cost:" + cost);
			ReportData reportData = new ReportData();
			reportData.put(ReportField.MONITOR_TYPE, "WCPatchMergeSuccess");
			reportData.put(ReportField.PATCH_VERSION, WCPatchManager.getInstance().getPatchVersion());
			reportData.put(ReportField.PATCH_COST_TIME, "" + cost);
			MonitorSDK.report(reportData);
		} else {
			WCTinkerLog.debug(WCPatchManager.logTag, "mergePatchFailed, cost:" + cost);
			ReportData reportData = new ReportData();
			reportData.put(ReportField.MONITOR_TYPE, "WCPatchMergeFailed");
			reportData.put(ReportField.PATCH_VERSION, WCPatchManager.getInstance().getPatchVersion());
			reportData.put(ReportField.PATCH_COST_TIME, "" + cost);
			MonitorSDK.report(reportData);
		}

	}

	@Override
	public void onPatchInfoCorrupted(File file, String oldVersion, String newVersion) {
		if(file != null)
			super.onPatchInfoCorrupted(file, oldVersion, newVersion);

		// Clearing the version also stops later load-result reports in WCTinkerLoadReporter, which
		// checks hasPatchVersion.
		WCPatchManager.getInstance().clearPatchVersion();
	}

}
