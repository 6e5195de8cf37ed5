/*
 * Adapter for a list of PicFolderInfo entries. Position 0 is drawn as an "all pictures" row with a
 * fixed sdcard path label, the first entry's picture count and the first entry's cover. Other rows
 * show their folder's name, path, picture count and cover. One selected position, starting at 0,
 * shows a check icon. Views are recycled through a FolderViewHolder kept in each view's tag.
 */
package com.lanrovan.lib.imagepicker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.lib.imagepicker.ImagePicker;
import com.lanrovan.lib.imagepicker.R;
import com.lanrovan.lib.imagepicker.model.PicFolderInfo;

import java.util.ArrayList;
import java.util.List;

public class PicFolderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty, so getCount is 0 until setFolders supplies data.
     */
    private List<PicFolderInfo> folders = new ArrayList<PicFolderInfo>();
    /**
     * Defaults to 0, the "all pictures" row.
     */
    int selectedPosition = 0;

    public PicFolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so clearing on null or empty
     * input also empties a list passed earlier. No refresh is triggered here, so the caller must
     * call notifyDataSetChanged.
     */
    public void setFolders(List<PicFolderInfo> folders) {
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    public PicFolderInfo getFolder(int i) {
        return folders.get(i);
    }

    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
        FolderViewHolder holder;
        // A new view gets a holder stored in its tag; a recycled view reuses the holder from its
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.p_folder_selector_item,
                    viewGroup, false);
            holder = new FolderViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder)view.getTag();
        }

        // A recycled view with no holder tag is returned unchanged.
        if (holder != null) {
            if (postion == 0) {//第一个为全部图片item
                holder.nameView.setText(R.string.p_all_pic);
                holder.pathView.setText(context.getString(R.string.p_path_sdcard));
                // The count comes from the first entry's getPicCount, not from the size of its
                // picture list; "%d%s" gives, for example, 12 followed by the unit string.
                holder.sizeView.
                        setText(String.format("%d%s",
                                folders.get(postion).getPicCount(),
                                context.getResources().getString(R.string.p_sheet)));

                if (folders.size() > 0) {
                    PicFolderInfo f = folders.get(0);
                    if (f != null) {
                        holder.coverView.setImageURI(Uri.parse("file://" + f.getCover().getPath()));
                    }
                }
            } else {
                holder.bind(getFolder(postion));
            }

            // Every row sets the check's visibility, because recycled views would otherwise keep a
            // stale check. INVISIBLE keeps the icon's space, so rows stay aligned.
            if (selectedPosition == postion) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    public void setSelectedPosition(int i) {
        // Skips a redraw when the same position is chosen again.
        if (selectedPosition != i) {
            selectedPosition = i;
            // Redrawing hides the check on the old row and shows it on the new one.
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    class FolderViewHolder {
        private SimpleDraweeView coverView;
        private TextView nameView, pathView, sizeView;
        private ImageView checkView;

        public FolderViewHolder(View view) {
            bindViews(view);
        }

        //绑定控件
        private void bindViews(View view) {
            coverView = (SimpleDraweeView)view.findViewById(R.id.iv_folder_cover);
            nameView = (TextView)view.findViewById(R.id.tv_folder_name);
            pathView = (TextView)view.findViewById(R.id.tv_folder_path);
            sizeView = (TextView)view.findViewById(R.id.tv_folder_pic_size);
            checkView = (ImageView)view.findViewById(R.id.iv_folder_check);
        }

        private void bind(PicFolderInfo data) {
            // With null data the row keeps whatever a recycled view showed before.
            if (data != null) {
                nameView.setText(data.getName());
                pathView.setText(data.getFolderPath());
                // With a picture list, the size is shown, e.g. 5 pictures give 5 followed by the
                // unit string; without a list, "*" takes the number's place.
                if (data.getPics() != null) {
                    sizeView.setText(String.format("%d%s",
                            data.getPics().size(),
                            context.getResources().getString(R.string.p_sheet)));
                } else {
                    //没有图片集合的情况，待处理
                    sizeView.setText("*" + context.getResources().getString(R.string.p_sheet));
                }

                //显示图片
                if (data.getCover() != null) {
                    // Loads the cover from its file path through a file URI.
                    coverView.setImageURI(Uri.parse("file://" + data.getCover().getPath()));

                } else {
                    coverView.setImageURI(Uri.parse("res://"
                            + context.getPackageName() + "/"
                            + ImagePicker.getConfig().getPlaceholderRes()));
                }
            }
        }
    }

}
