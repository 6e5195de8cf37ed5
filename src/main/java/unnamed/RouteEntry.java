/*
 * Immutable record of one registered route: its name, a type class and the RouteHandler2 that
 * RouteRegistry returns for it.
 */
package unnamed;

public class RouteEntry {

    private final String name;
    private final Class type;
    private final RouteHandler2 handler;

    public RouteEntry(String name, Class type, RouteHandler2 handler) {
        this.name = name;
        this.type = type;
        this.handler = handler;
    }

    public Class getType() {
        return type;
    }

    public RouteHandler2 getHandler() {
        return handler;
    }
}
