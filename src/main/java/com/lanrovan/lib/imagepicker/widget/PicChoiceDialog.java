/*
 * Shows a full-window popup that lists string choices and acts as a lightweight dialog
 * implementing DialogInterface. The static helpers read a title and an item array from resources,
 * build an instance, keep it in a static field and show it over the activity's decor view. The
 * back key, a tap on the background, the cancel icon and an item tap all end in dismiss(). An item
 * tap first hands the row position to the caller's listener, with this dialog as the
 * DialogInterface argument.
 */
package com.lanrovan.lib.imagepicker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrovan.lib.imagepicker.R;
import com.lanrovan.lib.imagepicker.adapter.PicChoiseListAdapter;

public class PicChoiceDialog implements DialogInterface {

    /**
     * Must be an Activity by the time show() runs, because show() casts it to reach the window.
     */
    private Context context;
    /**
     * May be null; item taps then only dismiss the popup.
     */
    private DialogInterface.OnClickListener listener;

    /**
     * Built once in the constructor; show and dismiss both act on this one popup.
     */
    private PopupWindow popupWindow;

    /**
     * Holds the most recent dialog built by showDialog; each call replaces it, and nothing in this
     * class clears it.
     */
    private static PicChoiceDialog currentDialog;

    public static void showArrayDialog(Context context,
                                       int arrayResId,
                                       OnClickListener listener) {
        // A title id of -1 fails the > 0 check below, so the default title string is shown; -1 is
        // also passed as the checked position.
        showArrayDialogWithTitle(context, -1,
                arrayResId, -1, listener);
    }

    public static void showArrayDialogWithTitle(Context context,
                                                int titleResId,
                                                int arrayResId,
                                                int checkedPos,
                                                OnClickListener listener) {
        CharSequence title = null;
        // A non-positive id means no title, and a null title makes the constructor fall back to
        // the default string.
        if (titleResId > 0)
            title = context.getString(titleResId);
        // Resources.getStringArray throws NotFoundException if arrayResId does not name a string
        // array.
        String[] items = context.getResources().getStringArray(arrayResId);
        showDialog(context, title, items, checkedPos,
                listener);
    }

    public static void showDialog(Context context,
                                  CharSequence title,
                                  String[] items,
                                  int checkedPos,
                                  OnClickListener listener) {
        currentDialog = new PicChoiceDialog(context, title, items,
                checkedPos, listener);
        currentDialog.show();
    }

    public PicChoiceDialog(Context context, CharSequence title,
                            String[] items, int checkedPos, OnClickListener listener) {
        this.context = context;
        this.listener = listener;

        final LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout width and height are not applied; the
        // popup's own size decides instead.
        View view = inflater.inflate(R.layout.p_dialog_choose_list, null);

        // 使内容view可获得焦点，以便接收返回键
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // The back key dismisses and consumes the event; any other key returns false and is
        // handled elsewhere.
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });

        // Taps that reach the root view, meaning the area around the list, close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.title);
        // A null or empty title falls back to the p_choose_operate string.
        if (title != null && title.length() > 0)
            tv.setText(title);
        else
            tv.setText(R.string.p_choose_operate);

        view.findViewById(R.id.iv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //List view
        ListView itemList = (ListView) view.findViewById(R.id.itemList);
        // checkedPos goes to the adapter unchanged; how it marks a row is decided there.
        PicChoiseListAdapter adapter = new PicChoiseListAdapter(context,
                R.layout.p_item_dialog_choose_list, items, checkedPos);
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so the callback fires while the popup is still
                // showing, with the row position as its "which" argument.
                if (PicChoiceDialog.this.listener != null)
                    PicChoiceDialog.this.listener.onClick(PicChoiceDialog.this, position);
                dismiss();
            }
        });

        // The popup covers the whole window.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup window must be focusable to receive key events, or the back-key listener above
        // never fires.
        popupWindow.setFocusable(true);
    }

    public void show() {
        // peekDecorView returns null if the window's decor has not been created yet, and show then
        // does nothing; a non-Activity context throws ClassCastException here.
        View rootView = ((Activity) context).getWindow().peekDecorView();// window的顶级view
        if (rootView != null) {
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void cancel() {
        // Cancel and dismiss behave the same way, and no separate cancel callback runs.
        dismiss();
    }

    @Override
    public void dismiss() {
        // PopupWindow.dismiss returns early when the popup is not showing, so the repeated calls
        // from the several close paths have no further effect.
        if (popupWindow != null)
            popupWindow.dismiss();
    }


}
