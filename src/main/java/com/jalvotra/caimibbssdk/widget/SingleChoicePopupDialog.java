/*
 * A full-screen popup that lists choices from a caller's adapter under a title and reports the
 * tapped row's position to a DialogInterface.OnClickListener. The constructor inflates the layout,
 * wires the back key, backdrop taps, the cancel icon and row clicks, and wraps it all in a
 * focusable PopupWindow. Each of those paths ends in dismiss(), which drops the window so later
 * calls do nothing. show() needs the context to be an Activity.
 */
package com.jalvotra.caimibbssdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.R;

public class SingleChoicePopupDialog implements DialogInterface {

    private Context context;

    private PopupWindow popupWindow;

    private OnClickListener listener;

    /**
     * Builds the dialog and shows it at once; the caller gets no handle, so the dialog can only be
     * closed from its own controls.
     */
    public static void showChoiceDialog(final Context ctx, CharSequence title, final BaseAdapter adapter,
            final OnClickListener listener) {
        SingleChoicePopupDialog dialog = new SingleChoicePopupDialog(ctx, title, adapter, listener);
        dialog.show();
    }

    public SingleChoicePopupDialog(final Context ctx, CharSequence title, final BaseAdapter adapter,
            final OnClickListener listener) {
        this.context = ctx;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View content = inflater.inflate(R.layout.bbs_single_choose_list, null);

        // The content view must take focus for its key listener to receive the back key while the
        // popup is up.
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener fires for both the down and the up event of the back key, so
                // dismiss runs twice; the null check in dismiss makes the second call do nothing.
                boolean isKeyBackPressed = false;
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    SingleChoicePopupDialog.this.dismiss();
                    isKeyBackPressed = true;

                }
                return isKeyBackPressed;
            }
        });

        // The content fills the whole window, so a tap outside the inner controls reaches this
        // listener and closes the dialog.
        content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SingleChoicePopupDialog.this.dismiss();
            }
        });

        TextView tv = (TextView) content.findViewById(R.id.title);
        // A null or empty title falls back to the default string resource.
        if (title != null && title.length() > 0) {
            tv.setText(title);
        } else {
            tv.setText(R.string.bbs_txtChooseOperate);
        }

        content.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SingleChoicePopupDialog.this.dismiss();
            }
        });

        ListView list = (ListView) content.findViewById(R.id.itemList);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so it sees the dialog still showing, and it
                // gets the row position in the adapter, not an item id.
                if (listener != null) {
                    listener.onClick(SingleChoicePopupDialog.this, position);
                }

                SingleChoicePopupDialog.this.dismiss();
            }
        });

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // Every touch goes through the content's own dispatch first, and its result is returned as
        // whether the event was consumed.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return content.dispatchTouchEvent(event);
            }
        });

    }

    public void show() {
        // The cast requires an Activity context. While the decor view is not yet created,
        // peekDecorView gives null and nothing is shown.
        Activity activity = (Activity) context;
        View parent = activity.getWindow().peekDecorView();
        if (parent != null) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void cancel() {

        dismiss();
    }

    @Override
    public void dismiss() {

        // Clearing the field makes repeated calls from the back key, cancel or a row click
        // harmless.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
