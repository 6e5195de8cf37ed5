/*
 * Shows a rating-style dialog built from an inflated layout whose buttons all route to one click
 * handler. Disliking sends a logged-out user to the login link and leaves the dialog open; for a
 * logged-in user it opens a new post in a fixed group and closes. Liking opens the store listing
 * for this app's package and closes, and cancel only closes.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrovan.community.R;

public class FavoriteDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View view;

    public FavoriteDialog(Activity activity) {
        super(activity, R.style.FavoriteDialog);
        this.activity = activity;
        // Inflates with no parent because the view is handed to setContentView afterwards.
        // Listeners can be bound first because lookups go through the inflated view, not the
        // window.
        this.view = LayoutInflater.from(activity).inflate(R.layout.dialog_favorite, null);
        bindClickListeners();
        setContentView(view);
    }

    private void bindClickListeners() {
        view.findViewById(com.jalvotra.point.R.id.content).setOnClickListener(this);
        view.findViewById(R.id.not_like).setOnClickListener(this);
        view.findViewById(com.jalvotra.point.R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.like).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 残忍拒绝
        if (id == R.id.not_like) {
            // Reads login state from the SdkManager singleton's config, so init must already have
            // run; before that, getConfig returns null.
            if (!SdkManager.getInstance().getConfig().isLogin()) {
                ToastHelper.show("您还没登录，请先登录");
                LegacyLinkOpener.open(activity, "lanrovan://login", null);
            } else {
                NtRouter.openNewPostInGroup(activity, "社区版务", "16830");
                dismiss();
            }
        } else if (id == com.jalvotra.point.R.id.cancel) {
            dismiss();
        } else if (id == R.id.like) {
            String url = "market://details?id=" + activity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                // When no app handles market links the exception is swallowed, and the dialog
                // still closes below.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app can handle the market link
            }
            dismiss();
        }

    }


}
