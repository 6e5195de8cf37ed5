/*
 * Adapts selection change events to GatlinEditor.onSelectionChanged, passing the editor and edit
 * text bound at creation along with the new selection start and end offsets. Instances come only
 * from create, which returns the interface type.
 */
package unnamed;

import com.lanrovan.android.gatlin.GatlinEditor;
import com.lanrovan.android.gatlin.widget.GatlinEditText;

public final class SelectionListener implements SelectionWatcher.OnSelectionChangedListener {

    private final GatlinEditor editor;
    private final GatlinEditText text;

    private SelectionListener(GatlinEditor editor, GatlinEditText text) {
        this.editor = editor;
        this.text = text;
    }

    public static SelectionWatcher.OnSelectionChangedListener create(GatlinEditor editor, GatlinEditText text) {
        return new SelectionListener(editor, text);
    }

    @Override
    public void onSelectionChanged(int start, int end) {
        GatlinEditor.onSelectionChanged(editor, text, start, end);
    }
}
