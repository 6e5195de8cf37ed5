/*
 * Full-screen confirmation dialog with a title, a message and up to two buttons. The setters only
 * store values, and show() copies them into the layout's views and attaches the click listeners.
 * Setters called after show() take effect only on the next show().
 */
package unnamed;

import com.jalvotra.financessdk.utils.StrUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class ConfirmDialog2 extends Dialog {

    private String title;
    private String content;
    private String cancelText;
    private View.OnClickListener cancelListener;
    private String okText;
    private View.OnClickListener okListener;

    public ConfirmDialog2(Context context) {
        super(context, R.style.fin_sdk_Dialog_Fullscreen);
        setContentView(R.layout.fin_sdk_custom_dialog_2);
    }

    /**
     * Overloads Dialog.setTitle with a String parameter and only stores the text for the tvTitle
     * view; it does not set the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        okText = text;
        okListener = listener;
    }

    @Override
    public void show() {
        ((TextView)findViewById(R.id.tvTitle)).setText(title);
        ((TextView)findViewById(R.id.tvContent)).setText(content);
        TextView btnCancel = (TextView)findViewById(R.id.btnCancel);
        // With no cancel text the cancel button is hidden, while the OK button is always shown.
        if(StrUtils.isEmpty(cancelText)) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(cancelListener);
        }
        TextView btnOk = (TextView)findViewById(R.id.btnOk);
        btnOk.setText(okText);
        btnOk.setOnClickListener(okListener);
        super.show();
    }
}
