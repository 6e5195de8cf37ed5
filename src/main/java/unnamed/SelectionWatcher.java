/*
 * Declares only the callback type that is notified with new selection start and end offsets.
 */
package unnamed;

public interface SelectionWatcher {

    interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }
}
