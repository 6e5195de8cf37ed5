/*
 * Parses an HTML body into blocks with BBSLabelUtils and builds one view per block, reusing a
 * recycled wrapper when one of the matching kind exists. setContent must run before getView. It
 * rebuilds both the block list and the image URL list that an image click hands to the ImagePicker
 * gallery. Text style is applied only when a view is created, but padding, content and listeners
 * are set on every bind, so a reused view takes the padding of its new position. Mention clicks
 * open the link through BBSLibLaunchUtils.
 */
package com.lanrovan.android.bbs.lib.profession.widget.imagetext;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.lib.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Turns parsed HTML blocks into views. Text blocks become an AtTextView and image blocks a
 * SimpleDraweeView, each the single child of its own RelativeLayout.
 */
public class ImageTextViewImpl implements ImageTextContract.BBSImageTextView {
    /**
     * Replaced wholesale by every setContent, and read by position in getView, the bind methods
     * and onImageClick.
     */
    private List<BBSLabelUtils.ImageTextVo> blocks;
    /**
     * Used to create views, resolve the text colour, convert dp values and launch links and the
     * gallery.
     */
    private Activity activity;
    // 预览条目项样式
    private int textColor;
    private float textSize;
    private float lineSpacing;
    /**
     * Starts as a dp-converted value and can be replaced by setSpacing. All paddings are cast to
     * int when applied, so any fraction is dropped.
     */
    private float topPadding;
    private float sidePadding;
    private float bottomPadding;

    /**
     * Image URLs of the current blocks in block order. The gallery receives this same list object.
     */
    private List<String> texts;

    public ImageTextViewImpl(Activity activity) {
        this.activity = activity;
        // Resolved once, so every text view this instance creates shares this colour.
        this.textColor = activity.getResources().getColor(R.color.bbs_global_text_color2);
        // 18 goes to setTextSize without a unit, while spacing and paddings are dp converted to
        // pixels once here.
        this.textSize = 18F;
        this.lineSpacing = BBSDensityUtil.dip2px(activity, 6.0F);
        this.topPadding = BBSDensityUtil.dip2px(activity, 20.0F);
        this.sidePadding = BBSDensityUtil.dip2px(activity, 16.0F);
        this.bottomPadding = BBSDensityUtil.dip2px(activity, 30.0F);
    }

    /**
     * The gap above each block, in pixels.
     */
    public void setSpacing(int spacing) {
        // Takes pixels with no dp conversion. It only affects views bound after the call, because
        // padding is applied at bind time.
        this.topPadding = spacing;
    }

    @Override
    public void setContent(String bodyData) {
        // Blocks and the image URL list are rebuilt together, so the gallery list always matches
        // the current blocks.
        this.blocks = BBSLabelUtils.parseImageText(bodyData);
        // Created on the first call and cleared on later ones, so one list object is kept for the
        // instance's life.
        if (null == texts) {
            texts = new ArrayList<>();
        } else {
            texts.clear();
        }
        // Every block with an image URL is collected here, even a block that getView draws as text
        // because it also has text.
        for (BBSLabelUtils.ImageTextVo block : blocks) {
            // Image URLs are collected in block order and duplicates are kept. The indexOf lookup
            // on click therefore finds the first occurrence.
            if (!TextUtils.isEmpty(block.getImageUrl())) {
                texts.add(block.getImageUrl());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Before setContent is called the count is zero.
        return blocks == null ? 0 : blocks.size();
    }

    @Override
    public View getView(int position, Set<View> recycledViews, int maxWidth) {

        // setContent must have run and position must be in range. Text wins over an image when a
        // block has both, and a block with neither returns null.
        if (!TextUtils.isEmpty(blocks.get(position).getText())) {
            // Stays null when no recycled wrapper fits; bindTextView then creates a new view.
            AtTextView old = null;
            // 从回收的视图中查找可复用的 AtTextView
            for (View view : recycledViews) {
                // Only the wrapper shape built below qualifies: a RelativeLayout with one child of
                // the matching type. The first match is taken.
                if (view instanceof RelativeLayout
                        && ((RelativeLayout) view).getChildCount() == 1
                        && ((RelativeLayout) view).getChildAt(0) instanceof AtTextView) {
                    // The matching wrapper is left in recycledViews, so if the caller offers the
                    // same set again, another position can receive the same view.
                    old = (AtTextView) ((RelativeLayout) view).getChildAt(0);
                    break;
                }
            }
            // With a valid position the result is never null, because blocks is non-null and the
            // position is in range once get has succeeded.
            AtTextView atTextView = bindTextView(position, old);
            // A freshly created view has no parent and gets a new wrapper. A reused view is
            // returned inside its existing wrapper.
            if (atTextView.getParent() == null) {
                // Only a new view gets a wrapper here. A reused view keeps its old wrapper and
                // that wrapper's layout params unchanged.
                RelativeLayout layout = new RelativeLayout(atTextView.getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(atTextView);
            }
            // Returns the wrapper rather than the text view, which is the shape the recycled-view
            // search looks for on later calls.
            return (View) atTextView.getParent();
        } else if (!TextUtils.isEmpty(blocks.get(position).getImageUrl())) {
            // Follows the same search, bind and wrap steps as the text branch, and passes maxWidth
            // on for loading the image.
            SimpleDraweeView old = null;
            // 从回收的视图中查找可复用的 SimpleDraweeView
            for (View view : recycledViews) {
                if (view instanceof RelativeLayout
                        && ((RelativeLayout) view).getChildCount() == 1
                        && ((RelativeLayout) view).getChildAt(0) instanceof SimpleDraweeView) {
                    old = (SimpleDraweeView) ((RelativeLayout) view).getChildAt(0);
                    break;
                }
            }
            SimpleDraweeView imageView = bindImageView(position, maxWidth, old);
            if (imageView.getParent() == null) {
                RelativeLayout layout = new RelativeLayout(imageView.getContext());
                layout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(imageView);
            }
            return (View) imageView.getParent();
        }
        // Reached when a block has neither text nor an image URL, so callers must handle a null
        // view.
        return null;
    }

    /**
     * Creates the view when none is given, then applies padding, text and the mention listener for
     * this block. Colour, size and spacing are set only on creation, so a reused view keeps the
     * style it was made with.
     */
    private AtTextView bindTextView(int position, AtTextView view) {
        // With no blocks or an out-of-range position, the passed view is returned unbound,
        // possibly null.
        if (blocks != null && position < blocks.size()) {
            if (view == null) {
                view = new AtTextView(activity);
                // 字体颜色
                view.setTextColor(textColor);
                // 字号
                view.setTextSize(textSize);
                // Keeps the view's current multiplier and adds lineSpacing pixels as extra space
                // between lines.
                view.setLineSpacing(this.lineSpacing, view.getLineSpacingMultiplier());
            }
            // Only the last block gets bottom padding. The others stack with topPadding as the gap
            // between them.
            if (position == blocks.size() - 1) {
                // Example: with 3 blocks, position 2 gets bottomPadding while positions 0 and 1
                // get a bottom padding of 0.
                view.setPadding((int) sidePadding, (int) topPadding, (int) sidePadding, (int) bottomPadding);
            } else {
                view.setPadding((int) sidePadding, (int) topPadding, (int) sidePadding, 0);
            }
            // Overwrites any earlier text, so a reused view shows only this block.
            view.setText(blocks.get(position).getText());
            // Replaced on every bind, so a reused view never reports clicks for its old block.
            view.setAtClickListener((uid) -> {
                handleAtClick(uid);
            });
        }
        return view;
    }

    final void handleAtClick(String uid) {
        // Passes the mention's value straight to launchUrl as the link argument; no lookup happens
        // here.
        BBSLibLaunchUtils.launchUrl(activity, uid);
    }

    /**
     * Mirrors bindTextView for images: it creates the view if needed, applies the same padding
     * rule and loads the block's URL through BBSFrescoUtils with imageMaxWidth.
     */
    private SimpleDraweeView bindImageView(int position, int imageMaxWidth, SimpleDraweeView view) {
        if (blocks != null && position < blocks.size()) {

            if (view == null) {
                view = new SimpleDraweeView(activity);
            }

            if (position == blocks.size() - 1) {
                view.setPadding((int) sidePadding, (int) topPadding, (int) sidePadding, (int) bottomPadding);
            } else {
                view.setPadding((int) sidePadding, (int) topPadding, (int) sidePadding, 0);
            }

            BBSFrescoUtils.loadImage(view, blocks.get(position).getImageUrl(), imageMaxWidth);
        }
        // The click listener captures this position, so a reused view opens the image of the block
        // it was last bound to.
        view.setOnClickListener((v) -> {
            onImageClick(position, v);
        });
        return view;
    }

    /**
     * With the position in range, the lookup does not return -1, since setContent collected every
     * non-empty image URL. Example: with URLs a, b, a, a click on the third image starts the
     * gallery at index 0.
     */
    private void onImageClick(int position, View v) {
        // The browser gets every image URL and starts at this block's image.
        ImagePicker.startExhibitionFromContext(activity, texts, texts.indexOf(blocks.get(position).getImageUrl()));
    }
}
