/*
 * Process-wide map from route names to RouteEntry objects, created lazily on the first getInstance
 * call.
 */
package unnamed;

import java.util.DuplicateFormatFlagsException;
import java.util.HashMap;
import java.util.Map;

public class RouteRegistry {

    private static RouteRegistry instance = null;

    private Map<String, RouteEntry> routes;

    private RouteRegistry() {
        this.routes = new HashMap<>();
    }

    public static synchronized RouteRegistry getInstance() {
        if (instance == null) {
            instance = new RouteRegistry();
        }
        return instance;
    }


    public void register(String route, Class type, RouteHandler2 handler) {

        // A name can be registered only once. A second attempt throws
        // DuplicateFormatFlagsException naming the route, and the first entry is kept.
        if (routes.containsKey(route)) {
            throw new DuplicateFormatFlagsException("注册名称冲突：" + route);
        }
        routes.put(route, new RouteEntry(route, type, handler));
    }

    /**
     * Returns null for an unknown name.
     */
    public RouteEntry getRoute(String name) {
        return routes.get(name);
    }
}
