/*
 * Builds ViewGroup.LayoutParams for three common size pairs: wrap both, match both, and match the
 * width with a wrapped height. Each call returns a new object, so callers may change the result
 * without affecting other views.
 */
package unnamed;

import android.view.ViewGroup;

public class LayoutParamsFactory {

    public static ViewGroup.LayoutParams wrapContent() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

    public static ViewGroup.LayoutParams matchParent() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return layoutParams;
    }

    public static ViewGroup.LayoutParams matchWidthWrapContent(){
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

}
