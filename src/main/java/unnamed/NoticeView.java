/*
 * Wraps an inflated banner layout holding an icon and a message, and slides its root in from above
 * or back out. The setters return the same instance so calls can be chained. getView() hands out
 * the inflated view for the caller to add to a layout, and setShown drives the animated
 * visibility.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class NoticeView {

    private Context context;
    private View view;
    private LinearLayout root;
    private ImageView icon;
    private TextView messageView;
    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;

    public NoticeView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.fin_sdk_notice_view, null);
        root = (LinearLayout) view.findViewById(R.id.fin_sdk_ll_root);
        icon = (ImageView) view.findViewById(R.id.fin_sdk_iv_notice);
        messageView = (TextView) view.findViewById(R.id.fin_sdk_tv_message);

        // Y values are relative to the view's own height: the in animation starts one height above
        // the final position and slides down over 800 ms, and the out animation below reverses
        // that.
        inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        inAnim.setDuration(800);

        outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        outAnim.setDuration(800);
    }

    public NoticeView setMessage(String message) {
        messageView.setText(message);
        setMessageVisible(!TextUtils.isEmpty(message));
        return this;
    }

    public NoticeView setIcon(int iconId) {
        icon.setImageResource(iconId);
        // An id of zero or below hides the icon view.
        setIconVisible(iconId > 0);
        return this;
    }

    public NoticeView setMessageVisible(boolean isVisible) {
        messageView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        return this;
    }

    public NoticeView setIconVisible(boolean isVisible) {
        icon.setVisibility(isVisible?View.VISIBLE:View.GONE);
        return this;
    }

    public View getView() {
        return view;
    }

    public NoticeView setShown(boolean shown) {
        // Animates only when the requested state differs from the current one; INVISIBLE and GONE
        // both count as hidden, so repeated calls with the same value do nothing.
        boolean notify = shown != (root.getVisibility() == View.VISIBLE);
        if(notify) {
            root.clearAnimation();
            root.startAnimation(shown?inAnim:outAnim);
            root.setVisibility(shown?View.VISIBLE:View.GONE);
        }
        return this;
    }
}
