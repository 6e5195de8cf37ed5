/*
 * Shows a full-screen popup that lists string choices, highlights a preselected one and reports
 * the tapped position to a DialogInterface.OnClickListener before closing. Callers build it
 * through either create method, then call show, which needs the context to be an Activity whose
 * decor view already exists. The constructor wires the back key, a tap on the backdrop, the cancel
 * view and an item tap to dismiss, and cancel also just dismisses.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrovan.android.middleware.ex.gallery.R;

public class ChoicePopup implements DialogInterface {

    private Context context;
    private PopupWindow popup;
    private OnClickListener listener;

    /**
     * A titleRes of zero or less passes a null title, which the constructor replaces with the
     * default title string; itemsRes must name a string array resource.
     */
    public static ChoicePopup create(final Context context, final int titleRes, final int itemsRes, final int selectIndex, final OnClickListener listener) {
        return create(context, titleRes > 0 ? context.getString(titleRes) : null, context.getResources().getStringArray(itemsRes), selectIndex, listener);
    }

    public static ChoicePopup create(final Context context, final CharSequence title, final String[] items, final int selectIndex, final OnClickListener listener) {
        return new ChoicePopup(context, title, items, selectIndex, listener);
    }

    public ChoicePopup(Context context, final CharSequence title, final String[] items, final int selectIndex, OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.webv_single_choose_list, null);
        // The content view needs focus in touch mode so the key listener below receives the back
        // key while the popup is shown.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A tap on the content view that no child view handles closes the popup, so the area
        // around the list acts as a dismiss backdrop.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final TextView titleView = (TextView) contentView.findViewById(R.id.webv_title);
        // Both a null title and an empty one fall back to the default title string.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.webv_chooseOperate);
        }

        final View cancel = contentView.findViewById(R.id.webv_ivCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final ListView listView = (ListView) contentView.findViewById(R.id.webv_itemList);
        listView.setAdapter(new ChoiceAdapter(context, R.layout.webv_list_item_pop, items, selectIndex));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives this popup as the dialog and the zero-based row position,
                // and it runs before the popup closes.
                if (ChoicePopup.this.listener != null) {
                    ChoicePopup.this.listener.onClick(ChoicePopup.this, position);
                }
                dismiss();
            }
        });


        // Match-parent in both directions makes the popup cover the whole window, which is what
        // gives the backdrop tap above its area.
        popup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);

        // Every touch is handed straight to the content view and its result returned, so the
        // content view's own listeners decide whether the popup consumes it.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return contentView.dispatchTouchEvent(event);
            }
        });
    }


    public void show() {
        // The cast throws ClassCastException for a non-Activity context; when the decor view does
        // not exist yet, nothing is shown and no error is raised.
        final Activity activity = (Activity) context;
        View root = activity.getWindow().peekDecorView();
        if (root != null) {
            //위치는 화면의 중심에 위치시키도록 설정한다.
            popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }


    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // PopupWindow.dismiss returns quietly when the popup is not showing, so back, cancel and
        // item taps may each call this.
        if (popup != null) popup.dismiss();
    }
}
