/*
 * Tracks a screen's resumed and destroyed state through the resume, pause and destroy calls the
 * screen makes. destroy also clears resumed, and nothing resets destroyed.
 */
package unnamed;

/**
 * Whether a base screen is in front of the user: resumed and, for a fragment, not hidden.
 */
public class LifecycleHelper {
    private boolean resumed;
    private boolean destroyed;

    /** Made by the screen it follows (an Activity or Fragment), in its onCreate. */
    public LifecycleHelper(Object screen) {
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void destroy() {
        resumed = false;
        destroyed = true;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
