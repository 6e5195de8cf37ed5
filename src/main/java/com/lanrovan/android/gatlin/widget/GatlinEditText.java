/*
 * A borderless EditText used as one text block in the editor's column of blocks. It forwards
 * selection changes to one optional listener. When the delete key is pressed at the start of the
 * block and an image block comes before it, it asks the editor to delete that image. It also
 * writes its link spans out as [url=...] markup and inserts link text at the cursor.
 */
package com.lanrovan.android.gatlin.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.gatlin.GatlinEditor;

import java.io.File;

import unnamed.EditTextKeyListener;
import unnamed.SelectionWatcher;

/**
 * A text block of the editor.
 */
public class GatlinEditText extends AppCompatEditText {

    /**
     * Holds a single listener: setting another replaces it, and null stops forwarding.
     */
    private SelectionWatcher.OnSelectionChangedListener selectionListener;

    public GatlinEditText(Context context) {
        super(context);
        // Removes the default EditText background drawable, and with it the underline.
        setBackground(null);
        setOnKeyListener(EditTextKeyListener.create(this));
    }

    public void setOnSelectionChangedListener(SelectionWatcher.OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // super runs first, so the view's own selection handling is done before the listener sees
        // the new range.
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * The delete key at the start of a block that follows an image asks to delete the image.
     */
    public static boolean onEditTextKey(GatlinEditText editText, View v, int keyCode, KeyEvent event) {
        // Only a DEL press, not its release, with the cursor at offset 0 qualifies; any other key
        // returns false and keeps the default handling.
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN
                || editText.getSelectionEnd() != 0) {
            return false;
        }
        // The block's parent must be the column and the column's parent the GatlinEditor; an image
        // block is recognised by its File tag.
        ViewGroup blocks = (ViewGroup) editText.getParent();
        int index = blocks.indexOfChild(editText);
        if (index > 0 && blocks.getChildAt(index - 1).getTag() instanceof File) {
            ((GatlinEditor) blocks.getParent()).showImageDeleteDialog((File) blocks.getChildAt(index - 1).getTag());
            // Returning true consumes the key, so the default delete does not run.
            return true;
        }
        return false;
    }

    /**
     * The block's text as forum markup: each link span becomes [url=...]...[/url].
     */
    public String toMarkup() {
        Editable text = getText();
        StringBuilder markup = new StringBuilder();
        int position = 0;
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // Sorting by start lets the loop copy the text left to right. Example: "see docs" with a
        // link to u on "docs" gives "see [url=u]docs[/url]".
        java.util.Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (URLSpan link : links) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            markup.append(text, position, start)
                    .append("[url=").append(link.getURL()).append("]")
                    .append(text, start, end).append("[/url]");
            position = end;
        }
        // Appends the tail after the last link, or the whole text when there are no links.
        markup.append(text, position, text.length());
        return markup.toString();
    }

    public void insertLink(String display, String url) {
        Editable text = getText();
        // getSelectionStart is -1 when there is no selection, so it is clamped to 0 and the text
        // goes in at the start.
        int start = Math.max(getSelectionStart(), 0);
        text.insert(start, display);
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the link.
        text.setSpan(new URLSpan(url), start, start + display.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Puts the cursor just after the inserted text.
        setSelection(start + display.length());
    }
}
