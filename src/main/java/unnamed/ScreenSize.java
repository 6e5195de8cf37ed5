/*
 * Serializable holder for a screen's width and height as two public ints.
 */
package unnamed;

import java.io.Serializable;

public class ScreenSize implements Serializable {
    public int width;
    public int height;
}
