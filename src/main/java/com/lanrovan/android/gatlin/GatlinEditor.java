/*
 * Keeps the content as an ordered column of blocks: text blocks (GatlinEditText) and image blocks,
 * each image block tagged with its File so later calls can find it. The field target records where
 * inserts go. Focus, selection changes, inserts and image deletion update it, and getTarget falls
 * back to the last block when target is unset or no longer attached. Style setters store their
 * value and apply it to the existing text blocks; createTextBlock reads the same fields, so later
 * blocks match. getText walks the blocks in order to produce the markup.
 */
package com.lanrovan.android.gatlin;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.lanrovan.android.gatlin.utils.GatlinDensityUtil;
import com.lanrovan.android.gatlin.utils.GatlinViewUtils;
import com.lanrovan.android.gatlin.widget.GatlinEditText;
import com.lanrovan.android.gatlin.widget.GatlinLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDeleteDialogListener;
import unnamed.ReUploadClickListener;
import unnamed.SelectionListener;

/**
 * The rich-text editor: a scrolling column of text blocks (GatlinEditText) and image blocks.
 * Images go in at the cursor of the focused block, which is split around them.
 */
public class GatlinEditor extends ScrollView implements IGatlinEditor {

    /**
     * The first and last children are always text blocks. The constructor starts with one,
     * insertImages always adds a text block after new images, and a delete removes the text block
     * after an image only when it joins it into the one before.
     */
    private final GatlinLinearLayout blocks;
    private AtInputListener atInputListener;
    private ImageDeleteListener imageDeleteListener;
    private OnFocusChangeListener focusChangeListener;
    private int hintColor = Color.GRAY;
    private int textColor = Color.BLACK;
    private float textSize = 16;
    private float lineSpacing;
    /**
     * 0 means none chosen, and new blocks then keep the platform cursor.
     */
    private int cursorDrawable;
    /**
     * May point at a block that was removed; go through getTarget, which checks.
     */
    private GatlinEditText target;

    public GatlinEditor(Context context) {
        this(context, null);
    }

    public GatlinEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        blocks = new GatlinLinearLayout(context);
        addView(blocks, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        blocks.addView(createTextBlock(""));
    }

    private GatlinEditText createTextBlock(CharSequence text) {
        final GatlinEditText editText = new GatlinEditText(getContext());
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        editText.setLineSpacing(lineSpacing, 1f);
        if (cursorDrawable != 0) {
            GatlinViewUtils.setCursorDrawable(editText, cursorDrawable);
        }
        editText.setText(text);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // target is set before the outside listener runs, so that listener already sees
                // the focused block as the insert point.
                target = editText;
            }
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
        editText.setOnSelectionChangedListener(SelectionListener.create(this, editText));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 limits this to a single typed character. Typing '@' at offset 4 calls
                // onAtInput(4, block), while pasting "@abc" inserts four characters and calls
                // nothing.
                if (count == 1 && s.charAt(start) == '@' && atInputListener != null) {
                    atInputListener.onAtInput(start, editText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return editText;
    }

    private View createImageBlock(File file) {
        FrameLayout block = new FrameLayout(getContext());
        // The File tag is how delete, re-upload, getAllImageFile and getText find this block.
        // findViewWithTag compares with equals, so the File paths must match.
        block.setTag(file);
        int pad = GatlinDensityUtil.dip2px(getContext(), 6);
        block.setPadding(0, pad, 0, pad);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_START);
        image.setImageBitmap(decode(file));
        block.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Child order matters: image 0, status 1, delete 2; setReUploadByFile reads the status as
        // child 1.
        TextView status = new TextView(getContext());
        status.setBackgroundColor(0x99000000);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        status.setVisibility(GONE);
        block.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0x99000000);
        delete.setPadding(pad, pad / 2, pad, pad / 2);
        // The lambda keeps the file, so the dialog removes this block even after other blocks
        // move.
        delete.setOnClickListener(v -> showImageDeleteDialog(file));
        block.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return block;
    }

    private Bitmap decode(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass reads only the size; no pixels are decoded.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // At least 1, so the loop below always ends once the quotient reaches 0.
        int maxWidth = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more still leaves the width at or above the
        // screen's. Example: 4000px on a 1080px screen: 4000/2 = 2000 qualifies, giving 2; 4000/4
        // = 1000 does not, so it decodes at 2000px.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Asks before the image's block is removed (its delete button, or the delete key at the start
     * of the text block after it).
     */
    public void showImageDeleteDialog(File file) {
        new AlertDialog.Builder(getContext())
                .setMessage("确定删除这张图片吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", ImageDeleteDialogListener.create(this, file))
                .show();
    }

    /**
     * The block is removed and the text blocks around it are joined.
     */
    public static void onImageDeleteClick(GatlinEditor editor, File file, DialogInterface dialog, int which) {
        GatlinLinearLayout blocks = editor.blocks;
        View block = blocks.findViewWithTag(file);
        // Taken before removal, so afterwards index-1 and index are the block's former neighbours.
        int index = blocks.indexOfChild(block);
        blocks.removeView(block);
        // Example: [T0 "ab", image, T1 "cd"] becomes T0 "abcd" with the cursor at 2, and T1 is
        // removed. Two images side by side leave an image as a neighbour, so nothing is joined.
        if (index > 0 && index < blocks.getChildCount()
                && blocks.getChildAt(index - 1) instanceof GatlinEditText
                && blocks.getChildAt(index) instanceof GatlinEditText) {
            GatlinEditText before = (GatlinEditText) blocks.getChildAt(index - 1);
            GatlinEditText after = (GatlinEditText) blocks.getChildAt(index);
            int join = before.length();
            before.getText().append(after.getText());
            blocks.removeView(after);
            before.setSelection(join);
            // The merged block takes over as insert point, since the removed block may have been
            // target.
            editor.target = before;
        }
        // Notified whether or not a join happened.
        if (editor.imageDeleteListener != null) {
            editor.imageDeleteListener.onImageDelete(file);
        }
    }

    /**
     * The upload listener of a failed image, kept on its status line.
     */
    public static void onReUploadClick(GatlinEditor editor, File file, View v) {
        ((OnClickListener) v.getTag()).onClick(v);
    }

    /**
     * The cursor moved in a text block: inserts go there.
     */
    public static void onSelectionChanged(GatlinEditor editor, GatlinEditText text, int start, int end) {
        // Any cursor move makes this block the insert point, whatever the selection.
        editor.target = text;
    }

    private GatlinEditText getTarget() {
        if (target == null || blocks.indexOfChild(target) < 0) {
            // The last block is always a text block, so the cast holds.
            target = (GatlinEditText) blocks.getChildAt(blocks.getChildCount() - 1);
        }
        return target;
    }

    private List<GatlinEditText> textBlocks() {
        // A fresh list on each call; changes to it don't touch the editor.
        List<GatlinEditText> texts = new ArrayList<>();
        for (int i = 0; i < blocks.getChildCount(); i++) {
            if (blocks.getChildAt(i) instanceof GatlinEditText) {
                texts.add((GatlinEditText) blocks.getChildAt(i));
            }
        }
        return texts;
    }

    @Override
    public void setAtInputListener(AtInputListener listener) {
        atInputListener = listener;
    }

    @Override
    public void setImageDeleteListener(ImageDeleteListener listener) {
        imageDeleteListener = listener;
    }

    @Override
    public void setOnEditFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Only the first block shows the hint, and it is always a text block.
     */
    @Override
    public void setHint(String hint) {
        ((GatlinEditText) blocks.getChildAt(0)).setHint(hint);
    }

    @Override
    public void setHintColor(int color) {
        // Stored first so that blocks created later get it too; the loop updates the existing
        // ones.
        hintColor = color;
        for (GatlinEditText text : textBlocks()) {
            text.setHintTextColor(color);
        }
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        for (GatlinEditText text : textBlocks()) {
            text.setTextColor(color);
        }
    }

    @Override
    public void setTextSize(float size) {
        textSize = size;
        for (GatlinEditText text : textBlocks()) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
        for (GatlinEditText text : textBlocks()) {
            text.setLineSpacing(spacing, 1f);
        }
    }

    @Override
    public void setCursorDrawable(int drawableRes) {
        cursorDrawable = drawableRes;
        for (GatlinEditText text : textBlocks()) {
            GatlinViewUtils.setCursorDrawable(text, drawableRes);
        }
    }

    @Override
    public void setEditorPadding(int left, int top, int right, int bottom) {
        blocks.setPadding(left, top, right, bottom);
    }

    @Override
    public void setFocuse() {
        // Focuses the insert point, or the last block when there is none, with the cursor at its
        // end.
        GatlinEditText text = getTarget();
        text.requestFocus();
        text.setSelection(text.length());
    }

    @Override
    public void insertEditText(int index, EditText editText) {
        // Ignored unless the block belongs to this editor.
        if (!(editText instanceof GatlinEditText) || blocks.indexOfChild(editText) < 0) {
            return;
        }
        Editable text = editText.getText();
        // Clamped to the text: -2 becomes 0, and 10 on a 4-character text becomes 4.
        int position = Math.max(0, Math.min(index, text.length()));
        // Example: after '@' is typed at 3 in "hi @", calling with 3 deletes it and leaves the
        // cursor at 3, ready for insertText or insertLink.
        if (position < text.length() && text.charAt(position) == '@') {
            text.delete(position, position + 1);
        }
        editText.requestFocus();
        editText.setSelection(position);
        target = (GatlinEditText) editText;
    }

    @Override
    public void insertText(String text) {
        GatlinEditText editText = getTarget();
        // getSelectionStart is -1 without a selection, so the text then goes at the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, text);
    }

    @Override
    public void insertLink(String display, String url) {
        getTarget().insertLink(display, url);
    }

    @Override
    public void insertImages(List<File> imageFiles) {
        GatlinEditText editText = getTarget();
        int cursor = Math.max(editText.getSelectionStart(), 0);
        Editable text = editText.getText();
        // The tail is copied before it is deleted; the order of these two lines matters.
        CharSequence rest = text.subSequence(cursor, text.length());
        // Example: "abcdef" with the cursor at 2 and two files keeps "ab", adds the two image
        // blocks, then adds a new block holding "cdef", focused at offset 0.
        text.delete(cursor, text.length());
        int index = blocks.indexOfChild(editText) + 1;
        for (File file : imageFiles) {
            // index++ keeps the images in list order.
            blocks.addView(createImageBlock(file), index++);
        }
        GatlinEditText after = createTextBlock(rest);
        blocks.addView(after, index);
        after.requestFocus();
        after.setSelection(0);
        target = after;
    }

    @Override
    public void setReUploadByFile(File imageFile, boolean showBottomLoading, OnClickListener reUploadListener) {
        View block = blocks.findViewWithTag(imageFile);
        // Returns quietly when no block carries this file.
        if (!(block instanceof FrameLayout)) {
            return;
        }
        TextView status = (TextView) ((FrameLayout) block).getChildAt(1);
        // Three states. Loading shows "上传中..." with no click action. A failure with a listener
        // shows the retry text and keeps the listener for a tap. Anything else hides the line.
        if (showBottomLoading) {
            status.setText("上传中...");
            // Cleared so that a tap during upload does nothing.
            status.setOnClickListener(null);
            status.setVisibility(VISIBLE);
        } else if (reUploadListener != null) {
            status.setText("上传失败，点击重试");
            // The tag holds the listener that onReUploadClick runs.
            status.setTag(reUploadListener);
            status.setOnClickListener(ReUploadClickListener.create(this, imageFile));
            status.setVisibility(VISIBLE);
        } else {
            status.setVisibility(GONE);
        }
    }

    @Override
    public List<File> getAllImageFile() {
        List<File> files = new ArrayList<>();
        // Files come back in the order their blocks appear.
        for (int i = 0; i < blocks.getChildCount(); i++) {
            if (blocks.getChildAt(i).getTag() instanceof File) {
                files.add((File) blocks.getChildAt(i).getTag());
            }
        }
        return files;
    }

    @Override
    public String getText() {
        StringBuilder markup = new StringBuilder();
        for (int i = 0; i < blocks.getChildCount(); i++) {
            View block = blocks.getChildAt(i);
            if (block instanceof GatlinEditText) {
                markup.append(((GatlinEditText) block).toMarkup());
            } else if (block.getTag() instanceof File) {
                // Each image becomes its absolute path between [img] and [/img] on its own line;
                // text blocks add their own toMarkup() output.
                markup.append("\n[img]").append(((File) block.getTag()).getAbsolutePath()).append("[/img]\n");
            }
        }
        return markup.toString();
    }

    @Override
    public String getTextForBackup() {
        return getText();
    }
}
