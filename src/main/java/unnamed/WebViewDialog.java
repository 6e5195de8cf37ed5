/*
 * Presents a dialog as a full-screen PopupWindow over an inflated layout while implementing
 * DialogInterface. Setters only store titles, text and listeners; show copies them onto the views
 * and opens the popup centered over the activity's decor view. Key events reach onKeyEvent through
 * DialogKeyListener for back handling, and the touch interceptor forwards touches to the root
 * view. The context must be an Activity, since showPopup casts it.
 */
package unnamed;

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

import com.android.lanrovan.webview.R;

public class WebViewDialog implements DialogInterface, View.OnClickListener {
    private CharSequence title;
    private CharSequence message;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnKeyListener keyListener;
    private OnCancelListener cancelListener;
    /**
     * Controls only the close icon in show; defaults to false, so the icon is hidden unless set.
     */
    private boolean cancelable;
    /**
     * Lets the back key cancel and dismiss when no custom key listener is set.
     */
    private boolean backDismissable = true;
    private Context context;
    /**
     * Container that receives the custom view passed to setContent.
     */
    private ViewGroup expansionView;
    private ViewGroup contentView;
    private PopupWindow popupWindow;

    /**
     * With a null context nothing is inflated, and both the views and popupWindow stay null.
     */
    public WebViewDialog(Context context) {
        if (context != null) {
            this.context = context;
            final View view = LayoutInflater.from(context).inflate(R.layout.webv_custom_dialog, null);
            expansionView = (ViewGroup) view.findViewById(R.id.wv_expansionView);
            contentView = (ViewGroup) view.findViewById(R.id.wv_contentView);

            // The root view must be focusable to receive key events, including back, through its
            // key listener.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(DialogKeyListener.of(this));
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.
                    MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.webv_dialogWindowAnim);
            popupWindow.setFocusable(true);
            // The interceptor hands every touch to the root view's dispatchTouchEvent and returns
            // its result.
            popupWindow.setTouchInterceptor(DialogTouchListener.of(view));
        }
    }

    /**
     * A custom key listener takes over completely, and its result is returned. Otherwise, with
     * backDismissable, a back ACTION_DOWN notifies the cancel listener, dismisses and is consumed,
     * while other keys return false. With neither, ret stays true and every key is consumed.
     */
    final boolean onKeyEvent(View v, final int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyListener != null) {
            ret = keyListener.onKey(this, keyCode, event);
        } else if (backDismissable) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                }
                dismiss();
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Ignores v and dispatches the event to the given view.
     */
    static boolean dispatchTouch(View view, final View v, final MotionEvent event) {
        return view.dispatchTouchEvent(event);
    }

    /**
     * Set the title from a string resource.
     *
     * @param resId ResId to set as title
     */
    public void setTitle(int resId) {
        // Requires a non-null context; the text is applied only when show runs.
        title = this.context.getText(resId);
    }

    /**
     * Set the dialog message display string.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Set a listener to be invoked when the positive button of the dialog is pressed.
     *
     * @param textId   the resource id of text to display in the positive button
     * @param listener the {@link DialogInterface.OnClickListener} to use.
     */
    public void setPositiveButton(int textId, OnClickListener listener) {
        this.positiveText = context.getText(textId);
        this.positiveListener = listener;
    }

    /**
     * Set a listener to be invoked when the negative button of the dialog is pressed.
     *
     * @param textId   the resource id of text to display in the negative button
     * @param listener the {@link DialogInterface.OnClickListener} to use.
     */
    public void setNegativeButton(int textId, OnClickListener listener) {
        this.negativeText = context.getText(textId);
        this.negativeListener = listener;
    }

    /**
     * Replaces any earlier custom view; does nothing when the container was not found.
     */
    public void setContent(View view) {
        if (expansionView != null) {
            expansionView.removeAllViews();
            expansionView.addView(view);
        }
    }

    /**
     * Values are read at show time, so setters must be called before show to take effect.
     */
    public void show() {
        final View view = popupWindow.getContentView();

        // 设置标题
        final TextView titleTv = (TextView) view.findViewById(R.id.wv_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        // 设置内容
        final TextView contentTv = (TextView) view.findViewById(R.id.wv_content);
        // With a null message the content view keeps whatever text the layout gives it.
        if (contentTv != null && message != null && message.length() >= 0) {
            contentTv.setText(message);
        }
        // 关闭按钮
        final View ivCancel = view.findViewById(R.id.wv_ivCancel);
        if (cancelable) {
            ivCancel.setVisibility(View.VISIBLE);
            // Tag 1000 marks the close icon in onClick and is distinct from BUTTON_POSITIVE (-1)
            // and BUTTON_NEGATIVE (-2).
            ivCancel.setTag(Integer.valueOf(1000));
            ivCancel.setOnClickListener(this);
        } else {
            ivCancel.setVisibility(View.GONE);
        }
        // 确定
        final TextView btnOk = (TextView) view.findViewById(R.id.wv_btnOk);
        if (null != btnOk) {
            btnOk.setTag(Integer.valueOf(DialogInterface.BUTTON_POSITIVE));
            //设置文字为空的按钮，直接隐藏
            if (positiveText != null && positiveText.length() > 0) {
                btnOk.setText(positiveText);
                btnOk.setOnClickListener(this);
            } else {
                btnOk.setVisibility(View.GONE);
            }
        }
        // 返回
        final TextView btnBack = (TextView) view.findViewById(R.id.wv_btnBack);
        if (null != btnBack) {
            btnBack.setTag(Integer.valueOf(DialogInterface.BUTTON_NEGATIVE));
            // 设置文字为空的按钮，直接隐藏
            if (negativeText != null && negativeText.length() > 0) {
                btnBack.setText(negativeText);
                btnBack.setOnClickListener(this);
            } else {
                btnBack.setVisibility(View.GONE);
            }
        }
        showPopup();
    }

    private void showPopup() {
        // Does nothing if the decor view does not exist yet or the activity is finishing, so show
        // can return without displaying.
        final View parent = ((Activity) context).getWindow().peekDecorView();
        if (parent != null && !((Activity) context).isFinishing()) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The button tag selects the branch. Positive and negative notify their listener with the
        // button constant and then dismiss. The close icon dismisses without calling the cancel
        // listener.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (negativeListener != null) {
                    negativeListener.onClick(this, tag);
                }
                dismiss();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                if (positiveListener != null) {
                    positiveListener.onClick(this, tag);
                }
                dismiss();
                break;

            case 1000: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Cancels the dialog by dismissing it.
     */
    @Override
    public void cancel() {
        // Only dismisses, so the cancel listener runs only from the back-key path in onKeyEvent.
        dismiss();
    }

    /**
     * Dismisses the dialog.
     */
    @Override
    public void dismiss() {
        // Guards the null popup left by a null context.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
