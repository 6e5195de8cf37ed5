package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.R;

public class LoadingDialog extends Dialog {
    private TextView loadingText;
    private boolean cancelable = true;

    public LoadingDialog(Context ctx) {
        super(ctx, R.style.Lr_Dialog);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        onWindowAttributesChanged(lp);
    }

    public LoadingDialog(Context ctx, boolean cancelable) {
        super(ctx, R.style.Lr_Dialog);
        setCanceledOnTouchOutside(false);
        this.cancelable = cancelable;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        onWindowAttributesChanged(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_lay_dialog_loading);
        loadingText = (TextView) findViewById(R.id.tvLoadText);
    }

    public LoadingDialog setMessage(String msg) {
        loadingText.setText(msg);
        return LoadingDialog.this;
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            super.onBackPressed();
        }
    }
}
