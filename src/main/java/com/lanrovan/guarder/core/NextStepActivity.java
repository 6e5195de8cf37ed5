/*
 * The data-clearing step of guard mode, offering a support call, a wipe of the app's data, or
 * exit. Clearing shows a loading dialog, waits one second, wipes data through
 * RecoveryUtil.clearAppData and saves a reset CrashData. It then shows a done state and relaunches
 * the app after another second. Exit and relaunch both go through finish, which also kills the
 * process, so leaving this screen always ends it.
 */
package com.lanrovan.guarder.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrovan.guarder.R;
import com.lanrovan.guarder.tools.RecoverySharedPrefsUtil;
import com.lanrovan.guarder.utils.CustomDialog;
import com.lanrovan.guarder.utils.LrLoadingDialog;
import com.lanrovan.guarder.utils.RecoveryUtil;

public final class NextStepActivity extends Activity {

    private Button kefuButton;      //联系客服
    private Button clearButton;     //准备清除数据
    private ImageView backButton;     //返回
    private LrLoadingDialog loadingDialog;      //正在清理弹框
    /**
     * Loaded once in initViews; the first is shown while clearing and the second once clearing
     * completes.
     */
    private Drawable progressDrawable;      //加载动画
    private Drawable successDrawable;       //清除完毕动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews looks up views in the layout set here, and setListeners
        // dereferences the fields initViews fills.
        super.onCreate(savedInstanceState);

        //设置界面中内容
        setContentView(R.layout.activity_next_step);

        //初始化
        initViews();

        //设置监听器
        setListeners();
    }

    /**
     * 初始化界面中的内容
     */
    private void initViews() {
        kefuButton = (Button) findViewById(R.id.btn_kefu);
        clearButton = (Button) findViewById(R.id.btn_clear);
        backButton = (ImageView) findViewById(R.id.back2);

        progressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.guarder_anim_progress, null);
        successDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ico_success, null);
    }

    /**
     * 设置界面中内容的监听器
     */
    private void setListeners() {
        //“联系客服”按钮的监听器
        kefuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallDialog();
            }
        });

        //“准备清除数据”按钮的监听器
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearDialog();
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
     * 杀死应用的进程
     */
    private void killApp() {
        // Ends the current process at once, so nothing after this call in the caller can be relied
        // on to run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // super.finish runs first so the activity is marked finishing, then the process is killed;
        // the back button, restartApp and every other finish path therefore end the process.
        super.finish();
        killApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重启APP
     */
    private void restartApp() {
        // Uses the package's own launch intent in a fresh, cleared task with the transition
        // disabled. If there is no launch intent, the activity is still finished and the process
        // killed without a restart.
        Intent intent = getApplication().getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        finish();
    }

    /**
     * "联系客服"的提示框
     */
    private void showCallDialog() {
        // Both prompts follow one pattern: a CustomDialog holding an inflated custom view, with
        // two buttons whose listeners check the button id before acting.
        View customView = LayoutInflater.from(NextStepActivity.this).inflate(R.layout.layout_call, null);
        final CustomDialog builder = new CustomDialog(NextStepActivity.this, false);
        builder.setCustomView(customView);

        builder.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    builder.dismiss();
                }
            }
        });

        builder.setPositiveButton(getString(R.string.txt_call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                        /*调用系统拨打电话界面*/
                    Intent mIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + getString(R.string.copyRightPhoneNumber)));
                    startActivity(mIntent);
                }
            }
        });

        builder.show();
    }

    /**
     * "准备清除数据"的提示框
     */
    private void showClearDialog() {
        View customView = LayoutInflater.from(NextStepActivity.this).inflate(R.layout.layout_clearuserdata, null);
        final CustomDialog builder = new CustomDialog(NextStepActivity.this, false);
        builder.setCustomView(customView);

        builder.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    builder.dismiss();
                }
            }
        });

        builder.setPositiveButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The sequence shows the loading dialog, then after 1000 ms wipes data and resets
                // the crash record, shows the done state, and after another 1000 ms restarts,
                // about two seconds in total.
                if (i == DialogInterface.BUTTON_POSITIVE) {
                        /*清除本地数据*/
                    showLoading("清除中...", progressDrawable);

                    // Created on the click's thread, the main thread, so both delayed steps run
                    // there and can touch the dialogs.
                    final Handler handler = new Handler();
                    //进行清除数据操作
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //清空数据
                            RecoveryUtil.clearAppData();

                            //重置崩溃数据
                            CrashData data = CrashData.create().setCrashCount(0).setShouldGuard(false).setHasGuarded(true);
                            // Resets the count and the pending guard while recording that guard
                            // mode has been used.
                            RecoverySharedPrefsUtil.saveCrashData(data);

                            // hideLoading drops the reference, so the next showLoading builds a
                            // new dialog instead of skipping because the old one is still showing.
                            hideLoading();

                            // 清除完毕
                            showLoading("清除完成",successDrawable);

                            //重启应用
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    restartApp();
                                }
                            }, 1000);
                        }
                    }, 1000);
                }
            }
        });
        builder.show();
    }

    /**
     * 加载中提示
     */
    public void showLoading(String text, Drawable drawable) {
        // If the dialog is already showing, the call changes nothing. The drawable is applied only
        // together with non-empty text.
        if (loadingDialog == null) {
            loadingDialog = new LrLoadingDialog(NextStepActivity.this, true);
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
        // Dismissal is skipped while the activity is finishing, but the field is always cleared.
        if (loadingDialog != null && !isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = null;
    }
}
