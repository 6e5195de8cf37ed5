package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public class XWalkNavigationHistory {
    public enum Direction {
        BACKWARD, FORWARD
    }

    private final List<String> urls = new ArrayList<>();
    private int index = -1;

    void add(String url) {
        while (urls.size() > index + 1) {
            urls.remove(urls.size() - 1);
        }
        urls.add(url);
        index = urls.size() - 1;
    }

    String current() {
        return index < 0 ? null : urls.get(index);
    }

    public boolean canGoBack() {
        return index > 0;
    }

    public void navigate(Direction direction, int steps) {
        int target = direction == Direction.BACKWARD ? index - steps : index + steps;
        if (target >= 0 && target < urls.size()) {
            // Only the index moves and nothing loads, unlike Crosswalk, whose navigate loads the
            // chosen entry.
            index = target;
        }
    }

    public void clear() {
        String current = current();
        urls.clear();
        index = -1;
        if (current != null) {
            add(current);
        }
    }
}
