/*
 * Declares a rich editor whose content is a sequence of text fields and images, each image keyed
 * by its File. Callers set its look (text size, colours, hint, padding, line spacing and cursor)
 * and insert text, links, images and extra EditTexts. They can register listeners for image
 * deletion and for '@' input. They read the result back as text, as a backup form of the text, or
 * as the list of image Files.
 */
package com.lanrovan.android.gatlin;

import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.List;

/**
 * Editor that mixes text fields and images, where each image is identified by its File.
 */
public interface IGatlinEditor {

    /**
     * Receives the File of the image the user chose to remove.
     */
    interface ImageDeleteListener {
        void onImageDelete(File imageInfo);
    }

    /**
     * Receives the start offset where '@' was typed and the text field that received it.
     */
    interface AtInputListener {
        void onAtInput(int start, EditText editText);
    }

    /**
     * 设置文本size
     */
    void setTextSize(float size);

    /**
     * 设置指定图片的重新上传
     */
    void setReUploadByFile(File imageFile, boolean showBottomLoading, View.OnClickListener uplistener);

    void setEditorPadding(int size, int top, int right, int bottom);

    /**
     * 设置文本color
     *
     * @param color 字体颜色值
     */
    void setTextColor(int color);

    /**
     * 设置提示文字颜色
     */
    void setHintColor(int color);

    void setFocuse();

    /**
     * 追加文本
     */
    void insertText(String text);

    void insertEditText(int index, EditText atEditText);

    /**
     * 设置提示文字
     */
    void setHint(String hint);

    /**
     * 调整编辑行距
     */
    void setLineSpacing(float size);

    void setOnEditFocusChangeListener(View.OnFocusChangeListener l);

    void setCursorDrawable(int id);

    /**
     * 设置图片删除监听
     */
    void setImageDeleteListener(ImageDeleteListener l);

    /**
     * 添加@的输入监听
     */
    void setAtInputListener(AtInputListener l);

    /**
     * 编辑器的文本
     */
    String getText();

    /**
     * 用于备份的编辑器文本
     */
    String getTextForBackup();

    /**
     * 添加图片
     */
    void insertImages(List<File> path);

    /**
     * 编辑器当前的所有图片
     */
    List<File> getAllImageFile();

    /**
     * Inserts the display text so that it carries url as a link.
     */
    void insertLink(String display, String url);
}
