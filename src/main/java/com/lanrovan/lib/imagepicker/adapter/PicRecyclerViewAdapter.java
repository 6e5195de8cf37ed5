/*
 * RecyclerView adapter for a grid of image thumbnails where the user picks up to maxSelectCount
 * paths. Selected paths live in one ordered list shared by every holder; list order is selection
 * order and drives the number badge on each tile. Each holder created is remembered in
 * viewHolders, so a check click can redraw the check state of all of them, since removing one pick
 * renumbers the rest. Image taps and count changes go to the OnPicSelectListener, while a full
 * selection shows a tip dialog instead of adding.
 */
package com.lanrovan.lib.imagepicker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanrovan.lib.imagepicker.ImagePicker;
import com.lanrovan.lib.imagepicker.R;
import com.lanrovan.lib.imagepicker.model.PicInfo;
import com.lanrovan.lib.imagepicker.utils.DialogUtils;
import com.lanrovan.lib.imagepicker.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.PicActionClickListener;
import unnamed.PicAltActionClickListener;

public class PicRecyclerViewAdapter extends RecyclerView.Adapter {

    private List<PicInfo> images;
    /**
     * Paths in the order they were picked; a tile's badge is its index plus one, e.g. the second
     * pick shows 2.
     */
    private List<String> selectedPaths;
    private LayoutInflater inflater;
    private OnPicSelectListener listener;
    /**
     * The 4 is overwritten by the constructor.
     */
    private int maxSelectCount = 4;
    private int screenWidth;
    private Dialog maxSelectDialog;
    /**
     * Every holder ever created, kept for the redraw after each check click; entries are only
     * added.
     */
    private List<PicViewHolder> viewHolders;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindPicViewHolder((PicViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPicViewHolder(viewGroup, i);
    }

    public PicRecyclerViewAdapter(Context context, int maxSelectCount, int screenWidth) {
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = screenWidth;
        this.selectedPaths = new ArrayList<>();
        this.viewHolders = new ArrayList<>();

        this.maxSelectCount = maxSelectCount;
        // Built once with the limit so it can be shown when a pick would exceed it.
        maxSelectDialog = DialogUtils.createTipDialog(context, maxSelectCount);
    }

    public void setImages(List<PicInfo> images) {
        this.images = images;
    }

    /**
     * Returns the live list, not a copy, so later clicks show up in it.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * null is ignored; otherwise the given list itself is kept, so clicks change the caller's list
     * too, and all rows rebind.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        if (selectedPaths != null) {
            this.selectedPaths = selectedPaths;
            notifyDataSetChanged();
        }
    }

    public void updateSelectedPaths(List<String> selectedPaths) {
        if (selectedPaths != null) {
            this.selectedPaths = selectedPaths;
            notifyDataSetChanged();
        }
    }

    public void setListener(OnPicSelectListener listener) {
        this.listener = listener;
    }

    public PicViewHolder createPicViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.p_pic_selector_item, null);
        PicViewHolder picViewHolder = new PicViewHolder(itemView);
        viewHolders.add(picViewHolder);
        return picViewHolder;
    }

    public void bindPicViewHolder(PicViewHolder viewHolder, int i) {
        viewHolder.bindItem(images.get(i));
    }

    @Override
    public int getItemCount() {
        // No images set yet gives an empty grid.
        return images == null ? 0 : images.size();
    }

    public interface OnPicSelectListener {

        void onSelectedCountChanged(int currentSelectCount);

        void onImageClick(int pos);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {

        private PicInfo item;
        /**
         * Built from this holder at field init, before the constructor body wires them in
         * bindListeners.
         */
        private View.OnClickListener imageClickListener = PicAltActionClickListener.create(this);
        private View.OnClickListener checkClickListener = PicActionClickListener.create(this);

        PicViewHolder(View itemView) {
            super(itemView);
            bindListeners();
        }

        private void onImageClick(View view) {
            if (listener != null) {
                listener.onImageClick(getAdapterPosition());
            }
        }

        private void onCheckBoxClick(View view) {
            if (item != null) {
                int pos = getAdapterPosition();
                // The path comes from the adapter position, while add and remove use the bound
                // item's path; both agree when the row is bound to that position.
                String path = images.get(pos).getPath();
                if (!selectedPaths.contains(path)) {
                    // At the limit, e.g. four picks with maxSelectCount 4, the tap shows the
                    // dialog and the list stays as it is.
                    if (selectedPaths.size() < maxSelectCount) {
                        selectedPaths.add(item.getPath());
                    } else {
                        maxSelectDialog.show();
                    }
                } else {
                    selectedPaths.remove(item.getPath());
                }
                // Runs after a blocked pick too, reporting the unchanged count.
                listener.onSelectedCountChanged(selectedPaths.size());
                // All holders redraw, not just this one: removing the first of three picks makes
                // the other two read 1 and 2.
                for (PicViewHolder holder : viewHolders) {
                    holder.refreshCheckState();
                }
            }
        }

        private void bindListeners() {
            // Row height is a quarter of the screen width, e.g. 270 pixels on a 1080-pixel screen.
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 4));
            itemView.findViewById(R.id.cb_check_pic_root).setOnClickListener(checkClickListener);

            itemView.findViewById(R.id.cb_check_pic_root).setOnClickListener(checkClickListener);
            itemView.findViewById(R.id.iv_pic).setOnClickListener(imageClickListener);
        }

        void bindItem(PicInfo item) {
            this.item = item;
            SimpleDraweeView draweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            draweeView.getHierarchy().setPlaceholderImage(ImagePicker.getConfig().getPlaceholderRes());

            // Thumbnails decode at an eighth of the screen width, e.g. 135 pixels for 1080.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtils.toUri(this.item.getPath()))
                    .setResizeOptions(new ResizeOptions(screenWidth / 8, screenWidth / 8)).build();

            // Reusing the old controller matters here since recycled holders rebind to new images.
            DraweeController controller = Fresco.newDraweeControllerBuilder().
                    setOldController(draweeView.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            draweeView.setController(controller);

            refreshCheckState();
        }

        private void refreshCheckState() {
            if (this.item != null) {
                boolean selected = PicRecyclerViewAdapter.this.selectedPaths.contains(this.item.getPath());
                boolean checkPointEnabled = ImagePicker.getConfig().isShowCountPoint();
                CheckBox cbCheckPic = (CheckBox) itemView.findViewById(R.id.cb_check_pic);
                TextView cpCheckPoint = (TextView) itemView.findViewById(R.id.cb_check_point);
                cbCheckPic.setChecked(selected);
                // With the count point enabled a picked tile shows its number and hides the check
                // box; otherwise the check box shows checked.
                if (selected) {
                    cpCheckPoint.setText(String.valueOf(getSelectedIndex() + 1));
                    cpCheckPoint.setVisibility(checkPointEnabled ? View.VISIBLE : View.INVISIBLE);
                    cbCheckPic.setVisibility(checkPointEnabled ? View.INVISIBLE : View.VISIBLE);
                } else {
                    // Unpicked tiles always show the check box, unchecked, and hide the badge.
                    cpCheckPoint.setVisibility(View.INVISIBLE);
                    cbCheckPic.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Linear scan with null-safe TextUtils.equals; gives -1 when nothing is bound or the path
         * is not picked, though refreshCheckState only calls it for picked items.
         */
        private int getSelectedIndex() {
            if (this.item != null) {
                if (PicRecyclerViewAdapter.this.selectedPaths.contains(item.getPath())) {
                    for (int index = 0; index < PicRecyclerViewAdapter.this.selectedPaths.size(); index++) {
                        if (TextUtils.equals(PicRecyclerViewAdapter.this.selectedPaths.get(index), this.item.getPath())) {
                            return index;
                        }
                    }
                }
            }
            return -1;
        }

        /**
         * Static entry points that take the holder explicitly and route a view click to its
         * private handlers.
         */
        public static void dispatchCheckClick(PicViewHolder holder, View view) {
            holder.onCheckBoxClick(view);
        }

        public static void dispatchImageClick(PicViewHolder holder, View view) {
            holder.onImageClick(view);
        }
    }

}
