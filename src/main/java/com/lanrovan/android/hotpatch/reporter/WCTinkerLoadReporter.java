/*
 * Extends Tinker's DefaultLoadReporter to link patch-load events with WCPatchManager's stored
 * patch version and the MonitorSDK. Every failure callback forwards to the default handling only
 * when its file or throwable argument is non-null, then clears the stored patch version.
 * onLoadResult reports a success or failure event, with cost, only while a patch version is still
 * stored. So a failure callback that runs before onLoadResult suppresses the later report. A
 * successful load also sets the static patchLoadSucceeded flag, which other code can read.
 */
package com.lanrovan.android.hotpatch.reporter;

import android.app.Application;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.lanrovan.android.hotpatch.WCPatchManager;
import com.lanrovan.android.hotpatch.util.WCTinkerLog;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.io.File;

public class WCTinkerLoadReporter extends DefaultLoadReporter{

	//patch是否加载成功
    public static boolean patchLoadSucceeded = false;

	public WCTinkerLoadReporter(Application application) {
		super(application);
	}

	@Override
	public void onLoadException(Throwable e, int errorCode) {
		// The null check only skips the superclass's handling; the patch version is still cleared
		// below.
		if(e != null)
			super.onLoadException(e, errorCode);

		WCPatchManager.getInstance().clearPatchVersion();
	}

	@Override
	public void onLoadFileMd5Mismatch(File file, int fileType) {
		if(file != null)
			super.onLoadFileMd5Mismatch(file, fileType);

		WCPatchManager.getInstance().clearPatchVersion();
	}

	@Override
	public void onLoadFileNotFound(File file, int fileType, boolean isUpgrade) {
		if(file != null)
			super.onLoadFileNotFound(file, fileType, isUpgrade);

		WCPatchManager.getInstance().clearPatchVersion();
	}

	@Override
	public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
		if(patchInfoFile != null)
			super.onLoadPatchInfoCorrupted(oldVersion, newVersion , patchInfoFile);

		WCPatchManager.getInstance().clearPatchVersion();
	}

	@Override
	public void onLoadPackageCheckFail(File file, int errorCode) {
		if(file != null)
			super.onLoadPackageCheckFail(file, errorCode);

		WCPatchManager.getInstance().clearPatchVersion();
	}

	@Override
	public void onLoadPatchListenerReceiveFail(File file, int errorCode) {
		if(file != null)
			super.onLoadPatchListenerReceiveFail(file, errorCode);
		
		// An error code of -1 gets no report. Any other code is logged and reported together with
		// the current patch version.
		if (errorCode != -1) {
			WCTinkerLog.debug(WCPatchManager.logTag, "loadPatchFailed, errorCode " + errorCode);
			ReportData reportData = new ReportData();
			reportData.put(ReportField.MONITOR_TYPE, "WCPatchReceiveFailed");
			reportData.put(ReportField.PATCH_CODE, "" + errorCode);
			reportData.put(ReportField.PATCH_VERSION, WCPatchManager.getInstance().getPatchVersion());
			MonitorSDK.report(reportData);
		}
	}

	@Override
	public void onLoadResult(File patchDirectoryFile, int loadCode, long cost) {
		if(patchDirectoryFile != null)
			super.onLoadResult(patchDirectoryFile, loadCode, cost);

		// If an earlier failure callback cleared the version, nothing is reported or set here.
		if (WCPatchManager.getInstance().hasPatchVersion()) {
			// Both 0 and -1 take the success branch, so each is reported as WCPatchLoadSuccess and
			// sets patchLoadSucceeded.
			if (loadCode == 0 
					|| loadCode == -1) {
				WCTinkerLog.debug(WCPatchManager.logTag, "loadPatchSuccess, cost:" + cost);
				ReportData reportData = new ReportData();
				reportData.put(ReportField.MONITOR_TYPE, "WCPatchLoadSuccess");
				reportData.put(ReportField.PATCH_CODE, "" + loadCode);
				reportData.put(ReportField.PATCH_VERSION, WCPatchManager.getInstance().getPatchVersion());
				reportData.put(ReportField.PATCH_COST_TIME, "" + cost);
				MonitorSDK.report(reportData);
				patchLoadSucceeded = true;
			//失败
			} else {
				WCTinkerLog.debug(WCPatchManager.logTag, "loadPatchFailed, cost:" + cost);
				ReportData reportData = new ReportData();
				reportData.put(ReportField.MONITOR_TYPE, "WCPatchLoadFailed");
				reportData.put(ReportField.PATCH_CODE, "" + loadCode);
				reportData.put(ReportField.PATCH_VERSION, WCPatchManager.getInstance().getPatchVersion());
				reportData.put(ReportField.PATCH_COST_TIME, "" + cost);
				MonitorSDK.report(reportData);

				// Clearing the version means hasPatchVersion is false on later calls, so one
				// failed patch is reported once rather than on each load.
				WCPatchManager.getInstance().clearPatchVersion();
			}
		}
	}

}
