/*
 * Static helpers for views. They cover screen width and dp-to-pixel conversion from display
 * metrics, visibility changes that skip redundant updates, and a fade animator. They also give a
 * typed findViewById and visibility tied to whether a text is empty, optionally kept in sync with
 * an EditText as it changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class ViewUtils2 {

    /**
     * 得到屏幕宽度
     */
    public static int getScreenWidth(Context context){
        // A null context yields 0 instead of an exception.
        if(context == null){
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results: 10.3 dp at density 2.0 is 20.6,
        // plus 0.5 is 21.1, giving 21 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static void setVisibility(View view, int requiredVisibility) {
        // A null view is ignored, and setVisibility is skipped when the view already has the
        // requested value.
        if (view != null && view.getVisibility() != requiredVisibility) {
            view.setVisibility(requiredVisibility);
        }
    }

    public static ViewPropertyAnimatorCompat fadeTo(View view,
                                                    float alpha,
                                                    int durationMs) {
        // Returns the animator so callers can chain further settings such as a listener or start
        // delay.
        return ViewCompat.animate(view).alpha(alpha).setDuration(durationMs);
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void makeInvisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        // The result is cast unchecked, so asking for the wrong view type fails with
        // ClassCastException where the value is assigned, not here.
        return (T) activity.findViewById(id);
    }

    private ViewUtils2(){
    }

    /**
     * view的可见性由text是否为空决定，如果为空，则隐藏，非空，则显示
     */
    public static void setVisibleIfNotEmpty(View view, String text) {
        // Unlike hide/show, a null view is not ignored here; it goes to
        // Preconditions.requireNonNull.
        Preconditions.requireNonNull(view, "view must not be null");
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * editText文本与view的可见性联动
     * @param editText 与editText绑定
     */
    public static void linkVisibilityToText(EditText editText, final View view) {
        Preconditions.requireNonNull(editText, "editText must not be null");
        Preconditions.requireNonNull(view, "view must not be null");
        // Sets the initial visibility from the current text, then re-applies it on every text
        // change via onTextChanged.
        setVisibleIfNotEmpty(view, editText.getText().toString());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setVisibleIfNotEmpty(view, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
