/*
 * Serves the compatTakePhoto event with a new ImagePickHandler and reports that no delay is
 * needed.
 */
package unnamed;

public class TakePhotoAction extends DelayedJsHandler {
    @Override
    public JsHandler getHandler() {
        return new ImagePickHandler();
    }

    @Override
    public String getEventName() {
        return "compatTakePhoto";
    }

    @Override
    public boolean needsDelay() {
        return false;
    }
}
