/*
 * Imitates a dialog with a full-screen, focusable PopupWindow that implements DialogInterface. The
 * constructor inflates the layout and installs key and touch handling. The setters only store the
 * title, message, button labels and listeners. show() copies that stored state into the views and
 * then displays the popup over the activity's decor view. Button clicks are sorted by the tag on
 * each view into the matching listener, and every handled tag ends in dismiss().
 */
package com.lanrovan.wacwebview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrovan.wacwebview.R;
import com.lanrovan.lib.common.assist.Log;

/**
 * dialog弹窗 使用PopupWindow模拟
 *
 */
public class CustomPopupDialog implements DialogInterface, View.OnClickListener {


    /**
     * When set, this listener takes over all key handling, including back, whatever the value of
     * cancelable.
     */
    private OnKeyListener keyListener;

    private OnCancelListener cancelListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * show() makes the close button visible only when this is true, and it starts as false.
     */
    private boolean showCloseButton;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * When false and no key listener is set, the key handler consumes every key, so back does
     * nothing.
     */
    private boolean cancelable = true;
    private ViewGroup expansionView;
    private ViewGroup contentContainer;

    private PopupWindow popupWindow;
    private Context context;

    /**
     * 创建 dialog 弹窗
     *
     * @see Dialog
     * @param context
     */
    public CustomPopupDialog(Context context) {
        // With a null context nothing is built and popupWindow stays null, which dismiss()
        // tolerates.
        if (context != null) {
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.webv_custom_dialog, null);
            expansionView = (ViewGroup) view.findViewById(R.id.wv_expansionView);
            contentContainer = (ViewGroup) view.findViewById(R.id.wv_contentView);
            // The root view must be focusable in touch mode to receive key events, such as back,
            // through its OnKeyListener.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key handling goes in order: a custom key listener first, then back-to-cancel
                    // if cancelable, and otherwise every key is consumed.
                    boolean handle;
                    if (keyListener != null) {
                        handle = keyListener.onKey(CustomPopupDialog.this, keyCode, event);
                    } else if (cancelable) {
                        // Only the back key's down event cancels, so its up event and all other
                        // keys return false as unhandled.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            Log.d("test", "dialog key back");
                            handle = true;
                            if (cancelListener != null) {
                                cancelListener.onCancel(CustomPopupDialog.this);
                            }
                            dismiss();
                        } else {
                            handle = false;
                        }
                    } else {
                        // 不可取消时拦截所有按键
                        handle = true;
                    }
                    return handle;
                }
            });
            // Match-parent in both directions makes the popup window cover the whole anchor
            // window.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.wv_dialogWindowAnim);
            // 设置可以获取焦点
            popupWindow.setFocusable(true);
            // Every touch is dispatched to the inflated root view and that view's result is
            // returned as the intercept result.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return view.dispatchTouchEvent(event);
                }
            });
        }
    }


    public void setTitle(int resId) {
        // The text is resolved from the resource at once, so this needs the non-null context from
        // construction.
        title = context.getText(resId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        positiveText = context.getText(resId);
        positiveListener = listener;
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        negativeText = context.getText(resId);
        negativeListener = listener;
    }


    /**
     * Replaces anything already in the expansion area with the given view, and does nothing if the
     * layout has no such container.
     */
    public void setView(View view) {
        if (expansionView != null) {
            expansionView.removeAllViews();
            expansionView.addView(view);
        }
    }

    public void show() {
        // show() reapplies all the stored fields on each call, so setter calls made after showing
        // take effect only at the next show.
        final View view = popupWindow.getContentView();
        TextView titleView = (TextView) view.findViewById(R.id.wv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView messageView = (TextView) view.findViewById(R.id.wv_content);
        if (messageView != null) {
            // Any non-null message, even an empty one, is applied, while a null message keeps the
            // layout's existing text.
            if (message != null && message.length() >= 0) {
                messageView.setText(message);
            }
        }

        View btnClose = view.findViewById(R.id.wv_ivCancel);// 获取关闭按钮
        if (showCloseButton) {
            btnClose.setVisibility(View.VISIBLE);
            // 关闭按钮的标记
            btnClose.setTag(1000);
            btnClose.setOnClickListener(this);
        } else {
            btnClose.setVisibility(View.GONE);
        }

        TextView dialogBenefitProgressOk = (TextView) view.findViewById(R.id.wv_btnOk);
        if (dialogBenefitProgressOk != null) {
            // The tag is the DialogInterface constant that onClick switches on and passes as the
            // which argument, and a null or empty label hides the button instead.
            dialogBenefitProgressOk.setTag(BUTTON_POSITIVE);
            if (positiveText != null && positiveText.length() > 0) {
                dialogBenefitProgressOk.setText(positiveText);
                dialogBenefitProgressOk.setOnClickListener(this);
            } else {
                dialogBenefitProgressOk.setVisibility(View.GONE);
            }
        }

        TextView dialogBenefitProgressBack = (TextView) view.findViewById(R.id.wv_btnBack);
        if (dialogBenefitProgressBack != null) {
            dialogBenefitProgressBack.setTag(BUTTON_NEGATIVE);
            if (negativeText != null && negativeText.length() > 0) {
                dialogBenefitProgressBack.setText(negativeText);
                dialogBenefitProgressBack.setOnClickListener(this);
            } else {
                dialogBenefitProgressBack.setVisibility(View.GONE);
            }
        }
        showPopup();
    }

    private void showPopup() {
        // The context is cast to Activity, so it must be one. The popup is skipped while the decor
        // view does not exist yet or while the activity is finishing.
        final Activity activity = ((Activity) context);
        final View decordView = activity.getWindow().peekDecorView();
        if (decordView != null && !activity.isFinishing()) {
            popupWindow.showAtLocation(decordView, Gravity.CENTER, 0, 0);
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is unboxed from Integer, and tags that match no case fall through the switch
        // without dismissing.
        int key = (Integer) v.getTag();
        switch (key) {
            case BUTTON_POSITIVE:
                if (positiveListener != null) {
                    positiveListener.onClick(this, key);
                }
                dismiss();
                break;
            case BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(this, key);
                }
                dismiss();
                break;
            case 1000:
                dismiss();
                break;
        }
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
