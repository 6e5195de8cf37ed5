/*
 * Binds an editor and an image file to a dialog click listener. Each click is forwarded to the
 * static GatlinEditor.onImageDeleteClick along with the dialog and its which value, which
 * identifies the button.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrovan.android.gatlin.GatlinEditor;

import java.io.File;

public final class ImageDeleteDialogListener implements DialogInterface.OnClickListener {

    private final GatlinEditor editor;
    private final File file;

    private ImageDeleteDialogListener(GatlinEditor editor, File file) {
        this.editor = editor;
        this.file = file;
    }

    public static DialogInterface.OnClickListener create(GatlinEditor editor, File file) {
        return new ImageDeleteDialogListener(editor, file);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GatlinEditor.onImageDeleteClick(editor, file, dialog, which);
    }
}
