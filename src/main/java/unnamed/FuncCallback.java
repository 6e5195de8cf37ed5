/*
 * Callbacks for selecting, failing, toggling on or off, and removing a FuncItem.
 */
package unnamed;

public interface FuncCallback {
    void onFuncSelected(FuncItem selected);
    void onFuncFailed(FuncItem selected, int status, String error);
    void onFuncToggled(FuncItem item, boolean on, boolean manually);
    void onFuncRemoved(FuncItem item);
}
