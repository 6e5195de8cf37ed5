/*
 * The guard-mode screen shown after a crash. It reads the crash Throwable from its intent, reports
 * it through MonitorSDK, and offers three ways forward: fetch the latest patch and restart, open
 * NextStepActivity to clear data, or leave. finish kills the process, so leaving or restarting
 * always ends it.
 */
package com.lanrovan.guarder.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovan.android.hotpatch.WCPatchManager;
import com.lanrovan.android.hotpatch.PatchDownloadListener;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.guarder.R;
import com.lanrovan.guarder.tools.RecoverySharedPrefsUtil;
import com.lanrovan.guarder.utils.LrLoadingDialog;

/**
 * 发生崩溃并进入保护模式时弹出此界面
 */

public final class RecoveryActivity extends Activity {

    private Button fixButton;       //尝试修复按钮
    private TextView nextStepView;      //准备清除数据
    private ImageView backButton;       //返回按钮
    private TextView tipsView;          //提示语
    /**
     * Created lazily by showLoading and set back to null by hideLoading.
     */
    private LrLoadingDialog loadingDialog;  //正在获取最新补丁
    private Drawable progressDrawable;      //加载动画
    private Drawable successDrawable;       //清除完毕动画

    //onCreate作为第一个生命周期，负责初始化全局变量，并创建保护模式
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置界面中内容
        setContentView(R.layout.activity_guarder);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must carry the Throwable key put there by Recovery; started without extras,
        // getExtras returns null and this line throws.
        Throwable th = (Throwable) bundle.getSerializable("Throwable");
        //初始化
        initViews();

        //设置监听器
        setListeners();

        // Sends two reports: one carrying the crash under appCrash, and one named guarder with no
        // Throwable.
        MonitorSDK.report("appCrash", th);
        MonitorSDK.report("guarder");
    }

    /**
     * 初始化界面中的内容
     */
    private void initViews() {
        fixButton = (Button) findViewById(R.id.btn_fix);
        nextStepView = (TextView) findViewById(R.id.next_step);
        backButton = (ImageView) findViewById(R.id.back2);

        progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.guarder_anim_progress, null);
        successDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ico_success, null);

        tipsView = (TextView) findViewById(R.id.tv_crash_tips2);
        String appName = RecoveryActivity.getAppName(this);
        String tips = getResources().getString(R.string.crash_tips2);
        // String.format fills the crash_tips2 text with the app label, so the string must hold no
        // more than one argument placeholder, or format throws.
        tipsView.setText((String.format(tips,appName)));
    }

    /**
     * 设置界面中内容的监听器
     */
    private void setListeners() {
        //“尝试修复”按钮的监听器
        fixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, only a toast appears and nothing is downloaded.
                if (isNetworkConnected()) {
                        /*获取网络最新补丁*/
                    showLoading("获取中...", progressDrawable);
                    //下载最新补丁
                    WCPatchManager.getInstance().downloadNextPatch(0, null);
                    hideLoading();
                    //监听修补过程
                    WCPatchManager.getInstance().setPatchDownloadListener(new PatchDownloadListener<String>() {
                        @Override
                        public void onDownloaded(String result) {
                            //补丁获取完毕，重启APP
                            showLoading("修复完毕", successDrawable);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //重置崩溃数据
                                    CrashData data = CrashData.create().setCrashCount(0).setShouldGuard(false).setHasGuarded(true);
                                    RecoverySharedPrefsUtil.saveCrashData(data);
                                    // hideLoading comes before restartApp because restartApp
                                    // finishes the activity, and once it is finishing hideLoading
                                    // no longer dismisses.
                                    hideLoading();
                                    restartApp();
                                }
                            }, 1000);
                        }
                    });

                } else {
                    Toast.makeText(RecoveryActivity.this, "网络不给力，请检查网络设置", Toast.LENGTH_LONG).show();
                }
            }
        });

        //“准备清除数据”按钮的监听器
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NextStepActivity opens on top of this screen, and every finish there kills the
                // process, so this screen is not returned to that way.
                startActivity(new Intent(RecoveryActivity.this, NextStepActivity.class));
            }
        });

        //“退出”按钮的监听器
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 重启APP
     */
    private void restartApp() {
        // Same restart as in NextStepActivity: the package's launch intent in a fresh, cleared
        // task with no transition, followed by finish, which kills the process.
        Intent intent = getApplication().getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        finish();
    }

    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Killing right after the normal finish means back, restart and every other finish path
        // end the app's process.
        super.finish();
        killApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载中提示
     */
    public void showLoading(String text, Drawable drawable) {
        // Creates the dialog once. While it is showing, new text and drawable are ignored, and the
        // drawable is applied only with non-empty text.
        if (loadingDialog == null) {
            loadingDialog = new LrLoadingDialog(RecoveryActivity.this, true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            if (!TextUtils.isEmpty(text)) {
                loadingDialog.setMessage(text);
                if(drawable!=null){
                    loadingDialog.setProgressDrawable(drawable);
                }
            }
        }
    }

    /**
     * 隐藏加载中提示
     */
    public void hideLoading() {
        // Dismisses only while the activity is not finishing, yet always drops the reference so
        // the next showLoading builds a new dialog.
        if (loadingDialog != null && !isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = null;
    }

    /**
     * 获取app的名字
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        int labelRes = info.labelRes;
        // Uses the label resource when one is set; with labelRes 0 it falls back to
        // nonLocalizedLabel, which must then be non-null.
        return labelRes == 0 ? info.nonLocalizedLabel.toString() : context.getString(labelRes);
    }

    /**
     * 判断当前是否有网络连接
     *
     * @return true/false
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, and no active network gives
        // false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
