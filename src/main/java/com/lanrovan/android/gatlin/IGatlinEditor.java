package com.lanrovan.android.gatlin;

import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.List;

/**
 * A rich-text editor of forum markup: text fields with links, and images (each identified by its
 * file) between them. getText() gives the markup: links as [url=...]...[/url], images as
 * [img]path[/img] on their own lines.
 */
public interface IGatlinEditor {

    interface ImageDeleteListener {
        void onImageDelete(File imageFile);
    }

    /**
     * "@" was typed at start of the given field.
     */
    interface AtInputListener {
        void onAtInput(int start, EditText editText);
    }

    void setAtInputListener(AtInputListener listener);

    void setImageDeleteListener(ImageDeleteListener listener);

    void setOnEditFocusChangeListener(View.OnFocusChangeListener listener);

    void setHint(String hint);

    void setHintColor(int color);

    void setTextColor(int color);

    void setTextSize(float size);

    void setLineSpacing(float spacing);

    void setCursorDrawable(int drawableRes);

    void setEditorPadding(int left, int top, int right, int bottom);

    void setFocuse();

    /**
     * The next insertion goes into this field at index; an "@" typed there is replaced.
     */
    void insertEditText(int index, EditText editText);

    void insertText(String text);

    void insertLink(String display, String url);

    void insertImages(List<File> imageFiles);

    /**
     * Marks the image: uploading (showBottomLoading), failed (a listener to retry with) or done.
     */
    void setReUploadByFile(File imageFile, boolean showBottomLoading, View.OnClickListener reUploadListener);

    List<File> getAllImageFile();

    String getText();

    String getTextForBackup();
}
