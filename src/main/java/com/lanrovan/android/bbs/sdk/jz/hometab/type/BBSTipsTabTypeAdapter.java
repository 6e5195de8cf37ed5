/*
 * Provides the single row of a multipart RecyclerView section that shows the category tab strip,
 * holding the category list and the current selection. Each setter stores its value and calls
 * notifyParentChanged, so the parent rebinds the row. Binding then pushes the list and then the
 * selection into the holder, which rebuilds its tabs and highlights the chosen one.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.type;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSJzTypeVO;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.BBSHomeTabContract;

import java.util.List;

public class BBSTipsTabTypeAdapter extends BBSMultipartAdapter.SubAdapter {
    private BBSHomeTabContract.BBSTipsTabPresent present;
    private List<BBSJzTypeVO.DataBean> types;
    private BBSTipsTabTypeHolder.CoordinateSynchronizer synchronizer;
    private BBSJzTypeVO.DataBean selectedType;

    public BBSTipsTabTypeAdapter(BBSMultipartAdapter superAdapter,
                                 BBSHomeTabContract.BBSTipsTabPresent present,
                                 BBSTipsTabTypeHolder.CoordinateSynchronizer synchronizer) {
        super(superAdapter);
        this.present = present;
        this.synchronizer = synchronizer;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BBSTipsTabTypeHolder) holder, position);
    }

    public BBSTipsTabTypeHolder createHolder(ViewGroup parent, int viewType) {
        // Every holder gets the presenter and scroll synchronizer passed to this adapter's
        // constructor.
        return BBSTipsTabTypeHolder.create(parent, present, synchronizer);
    }

    public void bindHolder(BBSTipsTabTypeHolder holder, int position) {
        // The list goes in first because the holder's setTypes recreates the tab views; the
        // selection applied next then styles those new views.
        holder.setTypes(types);
        holder.setSelectedType(selectedType);
    }

    @Override
    public int getItemCount2() {
        // Always one row, however many categories there are: every tab lives inside the one
        // holder's horizontal scroll view.
        return 1;
    }

    public List<BBSJzTypeVO.DataBean> getTypes() {
        return types;
    }

    public void setTypes(List<BBSJzTypeVO.DataBean> data) {
        // Stores the list and asks the parent to refresh, which rebinds the row and rebuilds the
        // tabs.
        this.types = data;
        notifyParentChanged();
    }

    public BBSJzTypeVO.DataBean getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(BBSJzTypeVO.DataBean selectedType) {
        this.selectedType = selectedType;
        notifyParentChanged();
    }
}
