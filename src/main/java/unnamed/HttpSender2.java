package unnamed;

import java.io.File;

/**
 * Sends position syncs and image uploads. Each call returns a handle that can cancel it.
 */
public interface HttpSender2 {
    void cancelAll();
    CancellableRequest requestPosition(ResultCallback3 callback);
    CancellableRequest uploadImage(String url, String authToken, File source, ResultCallback3 callback);

}
