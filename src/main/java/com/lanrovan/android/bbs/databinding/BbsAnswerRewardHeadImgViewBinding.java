/*
 * Binds one award entry's avatar URL into a single image view. setData stores the entry, sets
 * dirty bit 0x1 and requests a rebind. executeBindings then takes the dirty bits under the lock,
 * reads the head-image URL when either low bit is set, and passes it to
 * BBSBindingAdapters.setImageUrl. Unlike the other layouts here, inflate builds the view with no
 * parent and then checks its tag through bind.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;
import com.lanrovan.android.bbs.sdk.widget.BBSBindingAdapters;

public class BbsAnswerRewardHeadImgViewBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    /**
     * No views are looked up by id, so the two binding slots are filled only from tagged views.
     */
    private static final SparseIntArray sparseIndices = null;

    public final SimpleDraweeView avatarImage;
    private final RelativeLayout rootLayout0;

    private BBSRewardList.DataBean.AwardListBean awardItem;
    /**
     * Bit 0x1 marks a new entry and 0x2 a full rebind; the constructor replaces the -1 start
     * through invalidateAll.
     */
    private long dirtyFlags = -1L;

    public BbsAnswerRewardHeadImgViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, sparseIndices);

        this.rootLayout0 = (RelativeLayout) bindings[0];
        this.rootLayout0.setTag(null);

        this.avatarImage = (SimpleDraweeView) bindings[1];
        this.avatarImage.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 0x2 alone passes the 0x3 checks in executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void setData(BBSRewardList.DataBean.AwardListBean data) {
        this.awardItem = data;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal = 0;
        synchronized (this) {
            dirtyFlagsLocal = dirtyFlags;
            // Takes and clears the bits under the lock, so a concurrent setData schedules a
            // further pass.
            dirtyFlags = 0;
        }
        BBSRewardList.DataBean.AwardListBean dataAwardItem = awardItem;
        String dataAwardItemAvatar = null;
        // With a null entry the URL stays null, and the adapter below is still called with that
        // null.
        if ((dirtyFlagsLocal & 0x3L) != 0 && dataAwardItem != null) {
            dataAwardItemAvatar = dataAwardItem.getHeadImgUrl();
        }
        if ((dirtyFlagsLocal & 0x3L) != 0) {
            BBSBindingAdapters.setImageUrl(this.avatarImage, dataAwardItemAvatar);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 2:
                setData((BBSRewardList.DataBean.AwardListBean) variable);
                return true;
        }
        return false;
    }

    public static BbsAnswerRewardHeadImgViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    public static BbsAnswerRewardHeadImgViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the layout root gets no parent layout
        // params. bind then checks the root's tag before the binding is built.
        return bind(inflater.inflate(R.layout.bbs_answer_reward_head_img_view, null, false), bindingComponent);
    }

    public static BbsAnswerRewardHeadImgViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws when the view was not inflated from this layout's tagged root.
        if (!"layout/bbs_answer_reward_head_img_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsAnswerRewardHeadImgViewBinding(bindingComponent, view);
    }
}
