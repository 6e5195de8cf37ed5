/*
 * Click listener that forwards each click, with the clicked view, to the static
 * GatlinEditor.onReUploadClick together with the editor and file bound at creation.
 */
package unnamed;

import android.view.View;

import com.lanrovan.android.gatlin.GatlinEditor;

import java.io.File;

public final class ReUploadClickListener implements View.OnClickListener {

    private final GatlinEditor editor;
    private final File file;

    private ReUploadClickListener(GatlinEditor editor, File file) {
        this.editor = editor;
        this.file = file;
    }

    public static View.OnClickListener create(GatlinEditor editor, File file) {
        return new ReUploadClickListener(editor, file);
    }

    @Override
    public void onClick(View v) {
        GatlinEditor.onReUploadClick(editor, file, v);
    }
}
