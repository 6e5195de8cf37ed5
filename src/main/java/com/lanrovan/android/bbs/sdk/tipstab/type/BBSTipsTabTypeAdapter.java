/*
 * Supplies one row of question-type tabs to a multipart list adapter. It stores the type list and
 * the selected type, and hands both to the holder on every bind. The list goes in before the
 * selection so the holder can match the selection against freshly built tabs. The presenter and
 * scroll synchronizer given to the constructor are passed unchanged to each holder it creates.
 */
package com.lanrovan.android.bbs.sdk.tipstab.type;

import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.tipstab.BBSTipsTabContract;

import java.util.List;

public class BBSTipsTabTypeAdapter extends BBSMultipartAdapter.SubAdapter<BBSTipsTabTypeHolder> {

    private List<BBSQuestionType.DataBean> types;
    private BBSQuestionType.DataBean selectedType;
    private BBSTipsTabContract.BBSTipsTabPresent present;
    private BBSTipsTabTypeHolder.CoordinateSynchronizer synchronizer;

    public BBSTipsTabTypeAdapter(BBSMultipartAdapter superAdapter, BBSTipsTabContract.BBSTipsTabPresent present, BBSTipsTabTypeHolder.CoordinateSynchronizer synchronizer) {
        super(superAdapter);
        this.present = present;
        this.synchronizer = synchronizer;
    }

    @Override
    public BBSTipsTabTypeHolder createViewHolder(ViewGroup parent, int viewType) {
        return BBSTipsTabTypeHolder.create(parent, present, synchronizer);
    }

    @Override
    public void bindViewHolder(BBSTipsTabTypeHolder holder, int position) {
        // Order matters: the holder's setSelectedType checks the selection against its current
        // type list.
        holder.setTypes(types);
        holder.setSelectedType(selectedType);
    }

    @Override
    public int getItemCount2() {
        return 1;
    }

    public List<BBSQuestionType.DataBean> getTypes() {
        return types;
    }

    /**
     * Each setter only stores its value and calls notifyParentChanged; the holder receives the new
     * value only through a later bindViewHolder.
     */
    public void setTypes(List<BBSQuestionType.DataBean> data) {
        types = data;
        notifyParentChanged();
    }

    public BBSQuestionType.DataBean getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(BBSQuestionType.DataBean selectedType) {
        this.selectedType = selectedType;
        notifyParentChanged();
    }
}
