/*
 * Builds a non-cancelable confirmation dialog from a layout with a title, a divider, content text,
 * and either a cancel/confirm button row or a single confirm button. The constructor wires all
 * three buttons to this class's onClick. That handler reports the choice to an optional Listener
 * and then dismisses. The boolean lonely picks the single-button row. A null title hides the title
 * and divider.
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

import com.android.lanrovan.webview.R;

public class AuthorityDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton, confirmButton, confirmLonelyButton;
    private TextView title, content;
    private LinearLayout contentLayout;
    private Listener listener;
    private final LayoutInflater inflater;
    private View divider;
    private View lonelyLayout;
    private View happyLayout;

    public AuthorityDialog(Context context, String title, String content, boolean lonely) {
        super(context, R.style.webv_CustomDialog);
        this.setContentView(R.layout.webv_dig_kuaidai_authority);
        this.title = (TextView) findViewById(R.id.webv_tvTitle);
        this.content = (TextView) findViewById(R.id.webv_tvContent);
        this.contentLayout = (LinearLayout) findViewById(R.id.webv_llContent);
        this.cancelButton = (TextView) findViewById(R.id.webv_tvCancel);
        this.confirmButton = (TextView) findViewById(R.id.webv_tvConfime);
        this.confirmLonelyButton = (TextView) findViewById(R.id.webv_tvConfimeLonely);
        this.lonelyLayout = findViewById(R.id.webv_llLonely);
        this.happyLayout = findViewById(R.id.webv_llHappy);
        this.divider = findViewById(R.id.webv_dig_divider);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmLonelyButton.setOnClickListener(this);

        this.setCancelable(false);
        // Copies the default display's width into the window attributes' width field.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = display.getWidth();

        // setTitle and setContent force their views visible, so they must run before the
        // null-title check below; otherwise setTitle would re-show the hidden title.
        setTitle(title);
        setContent(content);

        // Only the lonely case swaps rows; otherwise the rows keep the visibility the layout gives
        // them.
        if (lonely) {
            ViewUtils.hide(happyLayout);
            ViewUtils.show(lonelyLayout);
        }

        // Checks the constructor argument, not the field, which holds the TextView at this point.
        if (title == null) {
            ViewUtils.hide(this.title);
            ViewUtils.hide(this.divider);
        }
    }

    /**
     * Re-shows the title and divider, so a title can be added after the constructor hid them for a
     * null title.
     */
    public void setTitle(String title) {
        this.title.setVisibility(View.VISIBLE);
        this.divider.setVisibility(View.VISIBLE);
        this.title.setText(title);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        this.content.setVisibility(View.VISIBLE);
        this.content.setText(content);
    }

    public void setConfirmText(String text) {
        this.confirmButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Each of the three ids dismisses whether or not a listener is set. Both confirm buttons
        // report onConfirm, so the listener cannot tell which row was used.
        int i = v.getId();
        if (i == R.id.webv_tvCancel) {
            if (this.listener != null) {
                listener.onCancel();
            }
            dismiss();

        } else if (i == R.id.webv_tvConfime) {
            if (this.listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (i == R.id.webv_tvConfimeLonely) {
            if (this.listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    /**
     * Receives the user's choice just before the dialog dismisses itself.
     */
    public interface Listener {
        void onCancel();

        void onConfirm();
    }
}
