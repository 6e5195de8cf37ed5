/*
 * Builds a drawable that paints the given colors as equal side-by-side segments of one horizontal
 * line, returning null for a null or empty color array.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class ColorBarDrawables {

    private ColorBarDrawables() {
    }

    public static Drawable createColorBar(int[] colors, float lineWidth) {
        if (colors == null || colors.length == 0) {
            return null;
        } else {
            return new ShapeDrawable(new ColorBarShape(lineWidth, colors));
        }
    }
}
