/*
 * Builds a full-screen dialog on a PopupWindow from an inflated layout, with a title, a message,
 * an optional close icon, positive and negative buttons and a replaceable custom area. The setters
 * only store text and listeners. show() copies them into the views, tags each button with its
 * DialogInterface constant and centers the popup on the Activity's decor view. Clicks route
 * through onClick by tag, which calls the matching listener before dismissing. The root view is
 * made focusable so back keys reach handleKey, and a touch interceptor forwards touches to that
 * root view.
 */
package com.android.lanrovan.webview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lanrovan.webview.R;

/**
 * 基于PopupWindow实现的Dialog.
 * <p>包含: title/content/button, 可通过设置Flag状态控制是否显示右上角Button.</p>
 */

public class CustomPopupDialog implements DialogInterface, View.OnClickListener {

    /**
     * Null when the constructor got a null context; dismiss() checks for that case.
     */
    private PopupWindow popupWindow;
    private boolean cancelable = true;
    /**
     * Read only in show(); when true, the close icon is shown and tagged 1000.
     */
    private boolean showCloseButton;

    //content view
    private ViewGroup expansionView;
    private ViewGroup contentView;

    //event data.
    private CharSequence title;
    /**
     * Title, message and button texts are only stored here and copied into the views by show(), so
     * the setters must run before show() to take effect.
     */
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private android.content.DialogInterface.OnClickListener positiveListener;
    private android.content.DialogInterface.OnClickListener negativeListener;
    private android.content.DialogInterface.OnKeyListener keyListener;
    private android.content.DialogInterface.OnCancelListener cancelListener;

    /**
     * Must be an Activity by the time show() runs, because showPopup casts it.
     */
    private Context context;

    public CustomPopupDialog(Context context) {

        // With a null context nothing is inflated and every view field stays null.
        if (context != null) {
            this.context = context;

            // 获取需要在 PopupWindow 中显示的视图对象
            View mPopupView = LayoutInflater.from(context).inflate(R.layout.webv_custom_dialog, null);

            expansionView = mPopupView.findViewById(R.id.wv_expansionView);
            contentView = mPopupView.findViewById(R.id.wv_contentView);

            // The root view needs focus to receive key events, so that handleKey sees the back
            // key.
            mPopupView.setFocusable(true);
            mPopupView.setFocusableInTouchMode(true);
            mPopupView.setOnKeyListener(this::handleKey);

            // 创建一个 PopupWindow
            // 参数1:contentView 指定 PopupWindow 的内容
            // 参数2:width 指定 PopupWindow 的宽度
            // 参数3:height 指定 PopupWindow 的高度
            popupWindow = new PopupWindow(mPopupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            popupWindow.setAnimationStyle(R.style.webv_dialogWindowAnim);
            // A focusable popup takes input focus from the Activity window, so key events go to
            // the popup's view.
            popupWindow.setFocusable(true);
            popupWindow.setTouchInterceptor((v, event) -> dispatchTouch(mPopupView, v, event));
        }
    }

    /**
     * 需要注意层级和发生touch的View一致
     */
    static boolean dispatchTouch(View view, View v, MotionEvent event) {
        // Returns the root view's dispatch result to the popup; true marks the touch as consumed.
        return view.dispatchTouchEvent(event);
    }

    /**
     * A set key listener decides alone. Otherwise, if cancelable, only a back-key ACTION_DOWN
     * cancels: the cancel listener runs, the popup dismisses and true is returned, while a back
     * ACTION_UP or any other key returns false. If not cancelable, processed stays true and every
     * key is consumed.
     */
    final boolean handleKey(View v, int keyCode, KeyEvent event) {
        boolean processed = true;
        if (keyListener != null) {
            processed = keyListener.onKey(this, keyCode, event);
        } else if (cancelable) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                }
                dismiss();
            } else {
                processed = false;
            }
        }
        return processed;
    }

    //编写工具方法
    public void setTitle(int resId) {
        // getText resolves the string resource and keeps any styling; an unknown id throws
        // Resources.NotFoundException.
        title = this.context.getText(resId);
    }

    public void setMessage(CharSequence resId) {
        // Stored directly without a resource lookup, unlike the other text setters.
        message = resId;
    }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        positiveText = this.context.getText(resId);
        positiveListener = listener;
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        negativeText = this.context.getText(resId);
        negativeListener = listener;
    }

    /**
     * Replaces whatever the expansion container held; the call is ignored when that container was
     * not found.
     */
    public void setView(View v) {
        if (expansionView != null) {
            expansionView.removeAllViews();
            expansionView.addView(v);
        }
    }

    public void show() {
        //获取控件
        View view = popupWindow.getContentView();

        TextView tvTitle = view.findViewById(R.id.wv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }

        TextView tvContent = view.findViewById(R.id.wv_content);
        if (tvContent != null && message != null && message.length() >= 0) {
            tvContent.setText(message);
        }

        View ivCancel = view.findViewById(R.id.wv_ivCancel);

        // Tag 1000 lets onClick tell the close icon apart from the buttons, whose tags are
        // BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2).
        if (showCloseButton) {
            ivCancel.setVisibility(View.VISIBLE);
            ivCancel.setTag(1000);
            ivCancel.setOnClickListener(this);
        } else {
            ivCancel.setVisibility(View.GONE);
        }

        TextView ok = view.findViewById(R.id.wv_btnOk);
        if (ok != null) {
            ok.setTag(BUTTON_POSITIVE);
            // Null or empty text hides the button rather than showing a blank one.
            if (positiveText != null && positiveText.length() > 0) {
                ok.setText(positiveText);
                ok.setOnClickListener(this);
            } else {
                ok.setVisibility(View.GONE);
            }
        }

        TextView back = view.findViewById(R.id.wv_btnBack);
        if (back != null) {
            back.setTag(BUTTON_NEGATIVE);
            if (negativeText != null && negativeText.length() > 0) {
                back.setText(negativeText);
                back.setOnClickListener(this);
            } else {
                back.setVisibility(View.GONE);
            }
        }

        showPopup();
    }

    private void showPopup() {
        //必须在所有view绘制完成后才能调用
        View rootView = ((Activity) context).getWindow().peekDecorView();
        if (rootView != null && !((Activity) context).isFinishing()) {
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in show() picks the branch. For example, a tap on the ok button has tag -1
        // and calls positiveListener.onClick(this, -1). Listeners run before dismiss(), so they
        // still see the dialog open.
        Integer tag = (Integer) v.getTag();
        switch (tag) {
            case BUTTON_POSITIVE:
                if (positiveListener != null) {
                    positiveListener.onClick(this, tag);
                }
                dismiss();
                break;
            case BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(this, tag);
                }
                dismiss();
                break;
            case 1000:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void cancel() {
        // Only dismisses; cancelListener is called only from the back-key path in handleKey.
        dismiss();
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
