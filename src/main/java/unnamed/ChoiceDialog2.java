/*
 * Shows a list of strings as a full-window popup over an activity and reports which row the user
 * picks. The static show methods turn resource ids into a title and an item array, build the
 * dialog, keep it in a static field and show it. The constructor wires the layout, the list and
 * each way of closing, and show() puts the popup on screen. Picking a row calls the listener with
 * this dialog and the row position, then dismisses. The back key, a click reaching the root view
 * and the cancel icon only dismiss.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class ChoiceDialog2 implements DialogInterface {

    private PopupWindow popup;
    private Context context;
    private OnClickListener listener;

    /**
     * Holds the most recently built dialog; each showChoice call replaces it, and nothing here
     * clears it after dismissal.
     */
    private static ChoiceDialog2 current;

    public static void showChoiceRes(Context context, int itemsResId, OnClickListener listener) {
        showChoiceWithTitleRes(context, -1, itemsResId, -1, listener);
    }

    public static void showChoiceWithTitleRes(Context context, int titleResId, int itemsResId, int selectedPosition, OnClickListener listener) {
        // A titleResId of zero or below, as showChoiceRes passes, gives a null title, which the
        // constructor replaces with the fin_sdk_chooseOperate string.
        CharSequence title = titleResId > 0 ? context.getString(titleResId) : null;
        showChoice(context, title, context.getResources().getStringArray(itemsResId), selectedPosition, listener);
    }

    public static void showChoice(Context context, CharSequence title, String[] items, int selectedPosition, OnClickListener listener) {
        current = new ChoiceDialog2(context, title, items, selectedPosition, listener);
        current.show();
    }

    public ChoiceDialog2(Context context, CharSequence title, String[] items, int selectedPosition, OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.fin_sdk_single_choose_list, null);
        // The root must be focusable in touch mode to receive key events, so the key listener
        // below can catch the back key.
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleView = (TextView) root.findViewById(R.id.title);
        if(title != null && title.length() > 0) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.fin_sdk_chooseOperate);
        }
        root.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView items1 = (ListView)root.findViewById(R.id.itemList);
        ChoiceAdapter2 adapter = new ChoiceAdapter2(context, R.layout.fin_sdk_list_item_pop, items, selectedPosition);
        items1.setAdapter(adapter);
        items1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ChoiceDialog2.this.listener != null) {
                    ChoiceDialog2.this.listener.onClick(ChoiceDialog2.this, position);
                }
                dismiss();
            }
        });
        // Fills the whole window; with focus enabled the popup takes key input, which the root's
        // back-key listener relies on.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void show() {
        // The context must be an Activity or this cast throws; if its decor view has not been
        // created yet, nothing is shown and no error is reported.
        View v = ((Activity)context).getWindow().peekDecorView();
        if(v != null) {
            popup.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        if(popup != null) {
            popup.dismiss();
        }
    }
}
