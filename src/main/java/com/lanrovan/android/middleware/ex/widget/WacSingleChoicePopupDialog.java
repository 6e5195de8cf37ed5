/*
 * Shows a full-screen popup with a title, a cancel icon and a list of strings in which one row may
 * be marked as preselected, and reports the tapped row through a standard
 * DialogInterface.OnClickListener. It wraps a PopupWindow instead of a Dialog. The back key, a tap
 * on the content background, the cancel icon and any item tap all call dismiss. The two static
 * factories build the same object, and createFromResources reads the title and the items from
 * resources first.
 */
package com.lanrovan.android.middleware.ex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrovan.android.middleware.ex.gallery.R;

/**
 * 单选弹出菜单
 */
public class WacSingleChoicePopupDialog implements DialogInterface {

    public static WacSingleChoicePopupDialog createFromResources(Context ctx, int titleResourceId, int itemArrayResourceId,
                                                                 int checkedItem, DialogInterface.OnClickListener listener) {
        String title = null;
        // A title resource id of 0 or less leaves the title null, and the constructor then shows
        // the webv_chooseOperate string instead.
        if (titleResourceId > 0) {
            title = ctx.getString(titleResourceId);
        }
        String[] data = ctx.getResources().getStringArray(itemArrayResourceId);
        return create(ctx, title, data, checkedItem, listener);
    }

    public static WacSingleChoicePopupDialog create(Context ctx, CharSequence title, String[] data, int checkedItem, DialogInterface.OnClickListener listener) {
        return new WacSingleChoicePopupDialog(ctx, title, data, checkedItem, listener);
    }

    private Context context;

    private PopupWindow popupWindow;

    private DialogInterface.OnClickListener listener;

    public WacSingleChoicePopupDialog(Context ctx, CharSequence title, String[] data, int checkedItem, DialogInterface.OnClickListener listener) {
        this.context = ctx;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View popupContent = inflater.inflate(R.layout.webv_single_choose_list, null);
        // 设置为可获取焦点，以便接收返回键
        popupContent.setFocusable(true);
        popupContent.setFocusableInTouchMode(true);

        // Returns true only for the back key, so other keys keep their normal handling; the
        // listener sees both key down and key up, so dismiss runs for each.
        popupContent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        // Clicks that land on the root view itself, outside the list and the cancel icon, close
        // the popup.
        popupContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvTitle = (TextView) popupContent.findViewById(R.id.webv_title);
        // A null or empty title falls back to the default resource string.
        if (title != null && title.length() > 0) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(R.string.webv_chooseOperate);
        }
        popupContent.findViewById(R.id.webv_ivCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView lv = (ListView) popupContent.findViewById(R.id.webv_itemList);
        // checkedItem is passed through unchanged; a negative value leaves every row's checkbox
        // background as the layout gives it.
        WacSingleChooseListAdapter adapter = new WacSingleChooseListAdapter(ctx, R.layout.webv_list_item_pop, data,
                checkedItem);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup object itself is passed as the DialogInterface, together with the
                // index into data; the listener runs before the popup is dismissed.
                if (WacSingleChoicePopupDialog.this.listener != null) {
                    WacSingleChoicePopupDialog.this.listener.onClick(WacSingleChoicePopupDialog.this, position);
                }
                dismiss();
            }
        });

        // Filling the parent in both directions makes the popup cover the whole window, so the
        // root view acts as the backdrop that receives taps outside the list.
        popupWindow = new PopupWindow(popupContent, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        popupWindow.setFocusable(true);
        // 外层触摸事件交给内容视图处理
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event goes to the content view first; when the content view consumes it, the
                // interceptor returns true and the popup's own handling of that event is skipped.
                return popupContent.dispatchTouchEvent(event);
            }
        });
    }

    public void show() {
        // The context must be an Activity or this cast throws; if the activity has no decor view
        // yet, peekDecorView returns null and nothing is shown.
        Activity ac = (Activity) context;
        View parent = ac.getWindow().peekDecorView();
        if (parent != null) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Cancel and dismiss behave the same here; no separate cancel callback exists.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    /**
     * Dismiss the dialog. If the dialog is no longer being shown, this has no
     * effect.
     *
     * @see DialogInterface#dismiss()
     */
    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
