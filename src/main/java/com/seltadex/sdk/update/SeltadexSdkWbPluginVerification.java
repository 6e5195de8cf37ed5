/*
 * Checks and refreshes a web plugin bundle kept under the SDK base directory.
 * checkPluginsNeedUpdate asks for the remote update manifest, then a pooled worker waits on a
 * latch that the manifest callbacks release. The worker compares the local version manifest's MD5,
 * and the MD5 of every file that manifest lists, against the remote data. If they differ it
 * redeploys the bundled assets once, then reports done, need-update or failed to the listener.
 * executeUpdate downloads a zip, unzips it into one of two base directories and writes the plugin
 * version and separate-webview flag into SeltadexSdkEnv. The manifest callbacks and the worker
 * thread share the atomic references and the latch.
 */
package com.seltadex.sdk.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.seltadex.sdk.data.bean.FileMD5Bean;
import com.seltadex.sdk.data.bean.UpdateManifestBean;
import com.seltadex.sdk.data.bean.VersionManifestBean;
import com.seltadex.sdk.data.service.ISeltadexSdkDataServiceHandler;
import com.seltadex.sdk.data.service.update.ISeltadexSdkDownloadBinaryDataServiceHandler;
import com.seltadex.sdk.data.service.update.SeltadexSdkDownloadBinaryDataService;
import com.seltadex.sdk.data.service.update.SeltadexSdkGetUpdateManifestDataService;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.exception.SeltadexSdkSDCardException;
import com.seltadex.sdk.exception.SeltadexSdkServerException;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.utils.SeltadexSdkAssetsUtil;
import com.seltadex.sdk.utils.SeltadexSdkFileUtil;
import com.seltadex.sdk.utils.SeltadexSdkMd5Util;
import com.seltadex.sdk.utils.SeltadexSdkZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.Gson;

/**
 * 网页插件校验工具
 */
public final class SeltadexSdkWbPluginVerification {
  private static final String                                           LogTag                       =
      SeltadexSdkWbPluginVerification.class.getName();

  /**
   * Single shared instance, created on the first getInstance call and reused afterwards.
   */
  private static SeltadexSdkWbPluginVerification                           instance;
  private static final String                                           UPDATE_MANIFEST_FILE_NAME    =
      "update.android.manifest";
  private static final String                                           VERSION_MANIFEST_FILE_NAME   =
      "version.android.manifest";

  /**
   * Replaced by a new cached pool on every checkPluginsNeedUpdate call.
   */
  private ThreadPoolExecutor                                            mThreadPoolExecutor;
  /**
   * Holds the most recent error from the manifest request, the asset copy or the check itself; the
   * worker's failure path reports from it.
   */
  private AtomicReference<Throwable>                                    mLastThrowable               =
      new AtomicReference<Throwable>();
  private Context                                                       mContext;

  private SeltadexSdkGetUpdateManifestDataService                          mGetUpdateManifestDataService;
  /**
   * Count of one, recreated per check; the success and error callbacks both count it down, so the
   * waiting worker wakes either way.
   */
  private CountDownLatch                                                mCountDownLatch;
  /**
   * Local version manifest plus its file MD5; an empty placeholder with an empty MD5 stands for no
   * readable local manifest.
   */
  private AtomicReference<AssetsVersionManifestData>                    mManifestData                =
      new AtomicReference<AssetsVersionManifestData>();
  /**
   * Remote manifest from the last successful request; cleared on request error and after every
   * check, so a later check never reuses an old one.
   */
  private AtomicReference<UpdateManifestBean>                           mUpdateManifestBean          =
      new AtomicReference<UpdateManifestBean>();

  /**
   * Kept so cancelDownloading can reach it; null until executeUpdate has run.
   */
  private SeltadexSdkDownloadBinaryDataService                             mDownloadingDataService;

  /**
   * checkLocalAssets starts at CR_MD5_VERSION_MANIFEST_UNMATCHED and moves to one of the other two
   * only when both MD5s are non-empty and equal.
   */
  public static enum CheckAssetsResult {
    CR_MD5_VERSION_MANIFEST_UNMATCHED, // version manifest文件md5与服务端不匹配
    CR_MD5_MATCHED, // app包存在的版本升级文件，与服务端的配置文件中的md5相同，代表app包处于最新版本
    CR_MD5_NOT_MATCHED,// app包存在的版本升级文件，牙服务端的配置文件中的md5不相同，代表app包处于需要升级
  }

  public static enum CheckVersionResult {
    CR_VER_IS_UPTODATE, // 升级文件的版本与服务端的一致
    CR_VER_OLDER_THAN_REMOTE, // 升级文件的版本比服务端的旧，可以更新
    CR_VER_NEWER_THAN_REMOTE, // 升级文件的版本比服务端的新，不可更新
  }

  /**
   * Does nothing if executeUpdate has never been called.
   */
  public void cancelDownloading() {
    if (mDownloadingDataService != null) {
      mDownloadingDataService.cancel();
    }
  }

  private SeltadexSdkWbPluginVerification(Context context) {
    mContext = context.getApplicationContext();
    initCheckUpdateDataService();
  }

  /**
   * Cancels any pending request first so a single request is in flight; results reach the shared
   * callbacks, and failures here are only logged at level 5.
   */
  public void requestUpdateManifest() {
    try {
      mGetUpdateManifestDataService.cancel();
      mGetUpdateManifestDataService.get(null);
    } catch (Exception e) {
      SeltadexSdkLogger.getInstance().logThrowable(5, LogTag, e);
    }
  }

  /**
   * The lint suppression covers the String.format call below, which uses the default locale.
   */
  @SuppressLint("DefaultLocale")
  private void initCheckUpdateDataService() {
    mGetUpdateManifestDataService = SeltadexSdkGetUpdateManifestDataService.create(mContext);

    mGetUpdateManifestDataService
        .setDataServiceCallback(new ISeltadexSdkDataServiceHandler() {
          @Override
          public void onGetError(int errorCode, String errorMessage, Throwable e,
              Object extra) {
            // The error is stored before the latch is released, so the worker sees it once it
            // resumes.
            mLastThrowable.set(e);
            if (mCountDownLatch != null) {
              mCountDownLatch.countDown();
            }
            mUpdateManifestBean.set(null);
          }

          @Override
          public void onGetData(Object data, Object extra) {
            UpdateManifestBean bean = (UpdateManifestBean) data;
            bean.touch();
            // Stored before the latch is released, so the woken worker finds the manifest.
            mUpdateManifestBean.set(bean);
            String logString =
                String.format(
                    "Manifest => BuildNo: %d, UpdateURL: %s",
                    mUpdateManifestBean.get().getBuildNo(),
                    mUpdateManifestBean.get().getUpdateURL());
            SeltadexSdkLogger.getInstance().log(3, LogTag, logString);

             // The latch is null if a request arrives before any check has created it.
             if (mCountDownLatch != null) {
             mCountDownLatch.countDown();
             }
          }
        });
  }

  public static SeltadexSdkWbPluginVerification getInstance(Context context) {
    if (instance == null) {
      instance = new SeltadexSdkWbPluginVerification(context);
    }
    // Each call replaces mContext with the context passed in, not its application context.
    instance.mContext = context;
    return instance;
  }

  /**
   * A missing directory or an unreadable manifest leaves an empty placeholder, so checkLocalAssets
   * returns CR_MD5_VERSION_MANIFEST_UNMATCHED instead of throwing.
   */
  private void queryAssetVersionManifestData(String assetsDir) {
    if (!TextUtils.isEmpty(assetsDir) && new File(assetsDir).exists()) {
      try {
        mManifestData.set(getAssetsVersionManifestData(assetsDir));
      } catch (Exception e) {
        SeltadexSdkLogger.getInstance().logThrowable(5, LogTag, e);
        mManifestData.set(new AssetsVersionManifestData());
      }
    } else {
      mManifestData.set(new AssetsVersionManifestData());
    }
  }

  /**
   * 检测 基金插件升级信息
   * 
   * @param checkUpdateHandler
   */
  public void checkPluginsNeedUpdate(final ISeltadexCheckUpdateListener checkUpdateHandler) {
    mThreadPoolExecutor =
        (ThreadPoolExecutor) Executors.newCachedThreadPool();

    // The latch is created before the request is sent, so a fast callback counts down this check's
    // latch.
    mCountDownLatch = new CountDownLatch(1);
    mGetUpdateManifestDataService.cancel();
    mGetUpdateManifestDataService.get(null);
    mThreadPoolExecutor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          // await returns false on timeout, and the check still goes on if the manifest arrived
          // just in time. If the error callback released the latch, the bean is null and the next
          // test throws the communication message.
          if (!mCountDownLatch.await(30, TimeUnit.SECONDS)) {
            if (mUpdateManifestBean.get() == null) {
              throw new SeltadexSdkServerException("连接服务器超时，请稍候重试");
            }
          }
          if (mUpdateManifestBean.get() == null) {
            throw new SeltadexSdkServerException("服务器通迅异常，请稍候重试");
          }
          if (!SeltadexSdkEnv.existBaseDir()) {
            throw new SeltadexSdkSDCardException("SD卡读取数据异常，请检查设置");
          }
          // Logic step#1: 检查SDCard的资产是否存在问题。检查的方法是比较版本文件md5值，以及确认每个文件的md5是否与版本文件定义的一致。
          String assetsDir = SeltadexSdkEnv.getBaseDir();
          queryAssetVersionManifestData(assetsDir);
          CheckAssetsResult cr = checkLocalAssets(assetsDir);
          // 此情况应当为首次运行，将资源部署到SD卡上
          if (cr != CheckAssetsResult.CR_MD5_MATCHED) {
            try {
              SeltadexSdkAssetsUtil.copyFund123AssetsBundleToSDCard(
                  mContext, "fund123");
              queryAssetVersionManifestData(assetsDir);
              cr = checkLocalAssets(assetsDir);
            } catch (Exception e) {
              SeltadexSdkLogger.getInstance().logThrowable(5, LogTag, e);
              mLastThrowable.set(e);
            }
          }

          // A null bundle version defaults to 1; the separate-webview flag is true only when the
          // field equals 1, so null or 0 gives false.
          if (cr == CheckAssetsResult.CR_MD5_MATCHED) {          
            VersionManifestBean versionManifestBean = mManifestData.get().mVersionManifestBean;
            SeltadexSdkEnv.setWBPluginVersion(versionManifestBean.getPluginBundleVersion() == null ? 1
                : versionManifestBean.getPluginBundleVersion().intValue());
            SeltadexSdkEnv.setSeperateWebView(Integer.valueOf(1).equals(versionManifestBean.getSeparateWebView())); 
            checkUpdateHandler.onCheckDone(SeltadexSdkWbPluginVerification.this); // 完成
          } else {
            checkUpdateHandler
                .onCheckNeedUpdate(
                    cr, mUpdateManifestBean.get(),
                    SeltadexSdkWbPluginVerification.this);
          }
          // Cleared so the next check must wait for a fresh manifest.
          mUpdateManifestBean.set(null);
        } catch (Throwable e) {
          mLastThrowable.set(e);
          SeltadexSdkLogger.getInstance().logThrowable(6, LogTag,
              mLastThrowable.get());
          mUpdateManifestBean.set(null);
          checkUpdateHandler.onCheckFailed(
              analysisException(mLastThrowable.get()), mLastThrowable.get(),
              SeltadexSdkWbPluginVerification.this);
        }
      }
    });
  }

  /**
   * Only SD card and server exceptions pass their own message through; null or any other type,
   * such as a NullPointerException, yields the generic unknown-error text.
   */
  private String analysisException(Throwable throwable) {

    String strResult = "插件更新失败，未知错误";

    if (throwable != null) {
      if (throwable instanceof SeltadexSdkSDCardException) {
        strResult = throwable.getMessage();
      } else if (throwable instanceof SeltadexSdkServerException) {
        strResult = throwable.getMessage();
      }

    }

    return strResult;
  }

  /**
   * @param listener
   *          更新过程回调
   */
  public void executeUpdate(String strDownloadURL,
      final ISeltadexUpdateListener listener) {
    // A new service per call; its reference replaces the previous one, so cancelDownloading
    // targets the latest download.
    mDownloadingDataService =
        SeltadexSdkDownloadBinaryDataService.create(mContext);
    mDownloadingDataService
        .setDataServiceCallback(new ISeltadexSdkDownloadBinaryDataServiceHandler() {
          @Override
          public void onStart(Object extra) {
            listener.onUpdateStart(SeltadexSdkWbPluginVerification.this);
          }

          @Override
          public void onProgress(int current, int total, Object extra) {
            listener.onUpdateProgress(current, total,
                SeltadexSdkWbPluginVerification.this);
          }

          @Override
          public void onFinish(Object extra) {
            listener.onUpdateFinish(SeltadexSdkWbPluginVerification.this);
          }

          @Override
          public void onGetError(int errorCode, String errorMessage,
              Throwable e, Object extra) {
            SeltadexSdkLogger.getInstance().log(4, LogTag, "%s => %s",
                e.toString(), errorMessage);
            // The user-facing text is fixed; the real cause goes to the logger and the listener's
            // error argument.
            listener.onUpdateFailed("文件下载出错，请稍候重试", e,
                SeltadexSdkWbPluginVerification.this);
          }

          @Override
          public void onGetData(Object data, Object extra) {
            try {
              // 当文件下载完毕，就立即开始进行解压缩
              if (!SeltadexSdkEnv.existBaseDir()) {
                throw new SeltadexSdkSDCardException("SD卡读取数据异常，请检查设置");
              }
              // A payload that is not a byte array leaves bis null and is reported as a server
              // download error.
              ByteArrayInputStream bis = null;
              try {
                byte[] bytes = (byte[]) data;
                bis = new ByteArrayInputStream(bytes);
              } catch (Exception e) {
              }
              if (bis == null) {
                throw new SeltadexSdkServerException("文件下载出错，请稍候重试");
              }
              boolean zipSuccessful = false;
              // Unzipping tries getBaseDir(false) first and falls back to getBaseDir(true) when
              // that directory is empty or unzipping fails. When neither works, it throws the SD
              // card write error.
              String extendDir = SeltadexSdkEnv.getBaseDir(false);
              if (!TextUtils.isEmpty(extendDir)) {
                SeltadexSdkLogger.getInstance().log(4, LogTag,
                    "Download update bundle successed, unzip to:" + extendDir);
                try {
                  SeltadexSdkZipUtil.unzip(bis, extendDir);
                  zipSuccessful = true;
                } catch (Exception e) {
                  SeltadexSdkLogger.getInstance().logThrowable(6, LogTag,
                      e);
                }
              }
              if (!zipSuccessful) {
                extendDir = SeltadexSdkEnv.getBaseDir(true);
                if (!TextUtils.isEmpty(extendDir)) {
                  SeltadexSdkLogger.getInstance().log(4, LogTag,
                      "Download update bundle successed, unzip to:" + extendDir);
                  try {
                    SeltadexSdkZipUtil.unzip(bis, extendDir);
                    zipSuccessful = true;
                  } catch (Exception e) {
                    SeltadexSdkLogger.getInstance().logThrowable(6, LogTag,
                        e);
                  }
                }
              }
              if (!zipSuccessful) {
                throw new SeltadexSdkSDCardException("SD卡写入数据异常，请检查设置");
              }
              SeltadexSdkLogger.getInstance().log(4, LogTag, "unzip ok");
              // Reads the manifest from the directory that was actually unzipped into; a missing
              // file throws FileNotFoundException and ends in onUpdateFailed.
              VersionManifestBean versionManifestBean =
                  getVersionManifestBean(extendDir);
              
              // Uses the same defaults as the check path: version 1 when unset, separate webview
              // only for 1.
              SeltadexSdkEnv.setWBPluginVersion(versionManifestBean.getPluginBundleVersion() != null
                  ? versionManifestBean.getPluginBundleVersion().intValue() : 1);
              SeltadexSdkEnv.setSeperateWebView(Integer.valueOf(1).equals(versionManifestBean.getSeparateWebView())); 
              
              listener.onUpdateDone(SeltadexSdkWbPluginVerification.this);
            } catch (Exception ex) {
              listener.onUpdateFailed(analysisException(ex), ex,
                  SeltadexSdkWbPluginVerification.this);
            }
          }
        });

    // The URL must be set before get starts the download.
    mDownloadingDataService.setDownloadUrl(strDownloadURL);

    // Runs before the download starts, so it happens whether or not the download later succeeds.
    SeltadexSdkAssetsUtil.clearSDCardAsset();

    mDownloadingDataService.get(null);
  }

  /**
   * 确保路径以'/'结束
   * 
   * @param sourcePath
   * @return
   */
  private static String formatPath(String sourcePath) {
    // Example: "/sdcard/x" becomes "/sdcard/x/", so adding the manifest name gives
    // "/sdcard/x/version.android.manifest".
    sourcePath = SeltadexSdkFileUtil.formatPath(sourcePath);
    if (!sourcePath.endsWith("/")) {
      sourcePath += "/";
    }
    return sourcePath;
  }

  /**
   * The defaults, an empty bean and an empty MD5, are what a failed read leaves behind.
   */
  static class AssetsVersionManifestData {
    private VersionManifestBean mVersionManifestBean = new VersionManifestBean();
    private String              mVersionManifestMD5  = "";
  }

  /***
   * 获取插件的版本配置文件描述信息
   * 
   * @param parentPath
   *          = 插件目录
   * @return
   * @throws IOException
   */
  private static AssetsVersionManifestData getAssetsVersionManifestData(
      String parentPath) throws IOException {
    // Parses the file with Gson and then hashes the same file. If Gson returns null, as it does
    // for empty input, the log shows buildNo 0. A missing file throws FileNotFoundException to the
    // caller.
    parentPath = formatPath(parentPath);
    AssetsVersionManifestData manifest =
        new AssetsVersionManifestData();
    File file = new File(parentPath + VERSION_MANIFEST_FILE_NAME);
    manifest.mVersionManifestBean = new Gson().fromJson(
        new FileReader(file), VersionManifestBean.class);
    manifest.mVersionManifestMD5 = SeltadexSdkMd5Util.getFileMD5String(file);
    SeltadexSdkLogger.getInstance().log(3, LogTag,
        "local: VersionManifest => buildNo:%d, md5:%s",
        manifest.mVersionManifestBean == null ? 0
            : manifest.mVersionManifestBean.buildNo.intValue(),
        manifest.mVersionManifestMD5);
    return manifest;
  }

  /***
   * 获取插件的版本配置文件描述信息
   * 
   * @param parentPath
   *          = 插件目录
   * @return
   * @throws FileNotFoundException
   */
  private static VersionManifestBean getVersionManifestBean(String parentPath)
      throws FileNotFoundException {
    // The default bean is always overwritten by the Gson result, which can be null for an empty
    // file.
    VersionManifestBean versionManifestBean = new VersionManifestBean();
    parentPath = formatPath(parentPath);
    File file = new File(parentPath + VERSION_MANIFEST_FILE_NAME);
    versionManifestBean = new Gson().fromJson(new FileReader(file),
        VersionManifestBean.class);
    return versionManifestBean;
  }

  /**
   * 验证抽取的app资产文件是否存在(有可能是首次运行，也有可能SD卡上面的资产文件被破坏)。
   * 检查方式：获取version.android.manifest和update.android.manifest的md5值，
   * 若version.android.manifest的值与update.android.manifest中的一致，则可能不需要更新。
   * 上步检查通过后还需检查所有update.android.manifest指定的文件的md5值与本地SDCard的是否一致，若不一致，需要更新。
   * 
   * @param parentPath
   *          = 版本文件存放路径
   * @return
   */
  private CheckAssetsResult checkLocalAssets(String parentPath) {
    // Example: local "abc" and remote "ABC" match, since the comparison ignores case. Then every
    // FileMD5Bean the local manifest lists must appear in the directory listing, which skips the
    // update folder. Extra files on disk do not change the result.
    CheckAssetsResult result =
        CheckAssetsResult.CR_MD5_VERSION_MANIFEST_UNMATCHED;
    UpdateManifestBean updateManifestBean = mUpdateManifestBean.get();
    AssetsVersionManifestData localManifestData = mManifestData.get();
    if (localManifestData != null) {
      String localMd5 = localManifestData.mVersionManifestMD5;
      // Requires a non-null remote manifest; the worker makes sure of this before calling.
      String remoteMd5 = updateManifestBean.getVersionManifestMD5();
      if (!TextUtils.isEmpty(localMd5) && !TextUtils.isEmpty(remoteMd5)) {
        if (localMd5.equalsIgnoreCase(remoteMd5)) {
         // md5 通过的情况，才需要检查其他文件是否一致
         List<FileMD5Bean> listFiles =
         SeltadexSdkFileUtil
         .getDirectoryMD5ListWithoutUpdateFolder(parentPath);
         List<FileMD5Bean> listVersionFiles =
         localManifestData.mVersionManifestBean.getFileMD5List();
         // A HashSet of the disk listing lets containsAll look up each listed entry by FileMD5Bean
         // equality.
         if (new HashSet<FileMD5Bean>(listFiles)
         .containsAll(listVersionFiles)) {
         result = CheckAssetsResult.CR_MD5_MATCHED;
         } else {
           result = CheckAssetsResult.CR_MD5_NOT_MATCHED;
         }
        }
      }
    }
    return result;
  }

  /**
   * 校验get后的数据处理回调
   */
  public interface ISeltadexCheckUpdateListener {

    /**
     * 获取数据校验后，已经 通过
     * 
     * @param wbPluginVerification
     */
    void onCheckDone(Object wbPluginVerification);

    /**
     * 获取数据校验后，需要更新插件 注页面需要同时处理更新提示
     * 
     * @param updateManifestBean
     * @param wbPluginVerification
     */
    void onCheckNeedUpdate(CheckAssetsResult result,
        UpdateManifestBean updateManifestBean, Object wbPluginVerification);

    /**
     * 获取数据校验后，校验失败
     * 
     * @param reason
     * @param error
     * @param wbPluginVerification
     */
    void onCheckFailed(String reason, Throwable error,
        Object wbPluginVerification);

  }

  /**
   * 插件更新下载 回调处理方法
   * 
   */
  public interface ISeltadexUpdateListener {

    /**
     * 更新进度度通知派发
     * 
     * @param progressBytes
     * @param totalBytes
     * @param wbPluginVerification
     */
    void onUpdateProgress(int progressBytes, int totalBytes,
        Object wbPluginVerification);

    /**
     * 更新开始
     * 
     * @param wbPluginVerification
     */
    void onUpdateStart(Object wbPluginVerification);

    /**
     * 更新完毕
     * 
     * @param wbPluginVerification
     */
    void onUpdateFinish(Object wbPluginVerification);

    /**
     * 下载并解压解决，更新成功
     * 
     * @param wbPluginVerification
     */
    void onUpdateDone(Object wbPluginVerification);

    /**
     * 下载更新，失败
     * 
     * @param reason
     * @param error
     * @param wbPluginVerification
     */
    void onUpdateFailed(String reason, Throwable error,
        Object wbPluginVerification);
  }

  /**
   * Dialog fragment whose content comes from a layout found by name at runtime.
   */
  public static class ProgressFragment extends
      android.support.v4.app.DialogFragment {
    ProgressBar mProcessBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      // getIdentifier returns 0 when no layout of that name exists; the fragment then returns a
      // null view, giving a dialog with no content.
      int layoutId =
          getActivity().getResources().getIdentifier(
              "seltadex_sdk_layout_update", "layout",
              getActivity().getPackageName());
      return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }
  }
}
