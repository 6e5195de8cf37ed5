package unnamed;

import java.io.Closeable;

public final class StreamUtils {
    private static final String TAG = StreamUtils.class.getSimpleName();

    private StreamUtils() {

    }

    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
