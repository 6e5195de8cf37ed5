/*
 * Builds a non-cancelable confirmation dialog with an optional title, a message and either a
 * cancel and confirm pair or a single confirm button. All views are looked up once in the
 * constructor, which then sets title and message through the public show methods and picks the
 * button row. Each button calls the matching Callback2 method when a listener is set, then always
 * dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.middleware.ex.contacts.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private LinearLayout contentLayout;
    private TextView title, content, cancelButton, confirmButton,
            confirmLonelyButton;
    private View lonelyLayout, happyLayout, divider;
    private final LayoutInflater inflater;
    private Callback2 listener;

    /**
     * titleRes and contentRes are set as text directly; a null titleRes hides the title and its
     * divider, and lonelyButton swaps the two-button row for the single confirm row.
     */
    public ConfirmDialog(Context context, String titleRes, String contentRes, boolean lonelyButton) {
        super(context, R.style.webv_CustomDialog);
        setContentView(R.layout.webv_dig_kuaidai_authority);
        title = (TextView) findViewById(R.id.webv_tvTitle);
        content = (TextView) findViewById(R.id.webv_tvContent);
        contentLayout = (LinearLayout) findViewById(R.id.webv_llContent);
        cancelButton = (TextView) findViewById(R.id.webv_tvCancel);
        confirmButton = (TextView) findViewById(R.id.webv_tvConfime);
        confirmLonelyButton = (TextView) findViewById(R.id.webv_tvConfimeLonely);
        lonelyLayout = findViewById(R.id.webv_llLonely);
        happyLayout = findViewById(R.id.webv_llHappy);
        divider = findViewById(R.id.webv_dig_divider);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmLonelyButton.setOnClickListener(this);
        // With the dialog not cancelable, the back key and outside taps do nothing, so the buttons
        // are the only way to close it.
        setCancelable(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        showTitle(titleRes);
        showContent(contentRes);
        if (lonelyButton) {
            ViewUtils.hide(happyLayout);
            ViewUtils.show(lonelyLayout);
        }
        // This runs after showTitle has made the title and divider visible, so the hiding here
        // wins whenever titleRes is null.
        if(titleRes == null) {
            ViewUtils.hide(title);
            ViewUtils.hide(divider);
        }

    }

    public void showTitle(String textId) {
        title.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        title.setText(textId);
    }

    public void showContent(String textId) {
        content.setVisibility(View.VISIBLE);
        content.setText(textId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both confirm buttons lead to onConfirm; which one the user sees depends on the
        // lonelyButton flag from the constructor.
        if (id == R.id.webv_tvCancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();

        } else if (id == R.id.webv_tvConfime) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();

        } else if (id == R.id.webv_tvConfimeLonely) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();

        }

    }

    /**
     * onCancel answers the cancel button and onConfirm either confirm button; each is called
     * before the dialog is dismissed.
     */
    public interface Callback2 {
        void onCancel();

        void onConfirm();
    }
}
