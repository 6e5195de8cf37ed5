/*
 * Full-screen dialog showing a fixed layout, closed by its close image.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalvotra.financessdk.R;

public class ProfitIntroDialog extends Dialog {

    public ProfitIntroDialog(Context context) {
        super(context, R.style.fin_sdk_Dialog_Fullscreen);
        setContentView(R.layout.fin_sdk_assets_profit_intro);
    }

    @Override
    public void show() {
        // The close listener is attached on every show rather than once, replacing the previous
        // listener each time.
        findViewById(R.id.iVClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfitIntroDialog.this.dismiss();
            }
        });
        super.show();
    }
}
