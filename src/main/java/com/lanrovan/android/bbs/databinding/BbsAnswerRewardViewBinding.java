/*
 * Binds the reward dialog's user info, showing the user's copper count in a label and their
 * head-image URL in an image view. The nine binding slots come from three tagged views (root, head
 * image, copper label) and six ids in sparseIndices. executeBindings writes only the head image
 * and the copper label. Of the id-mapped views, the close button, submit view, input, error hint,
 * item container and head row are public fields for the caller to wire up. setData stores the
 * user, sets dirty bit 0x1 and requests a rebind, which reads and clears the bits under the lock
 * before applying values.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.clearabletext.ClearableEditText;
import com.lanrovan.android.bbs.nano.reward.model.RewardUserInfoEntity;
import com.lanrovan.android.bbs.nano.reward.views.RewardSumbitView;
import com.lanrovan.android.bbs.sdk.widget.BBSBindingAdapters;

public class BbsAnswerRewardViewBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    /**
     * Ids without binding expressions fill slots 3 to 8, matching the casts in the constructor.
     */
    private static final SparseIntArray sparseIndices = new SparseIntArray();

    static {
        sparseIndices.put(R.id.answer_head_root_view, 3);
        sparseIndices.put(R.id.bbs_reward_item_container, 4);
        sparseIndices.put(R.id.bbs_reward_num_et, 5);
        sparseIndices.put(R.id.bbs_reward_error_hint_tv, 6);
        sparseIndices.put(R.id.reward_sumbit_view, 7);
        sparseIndices.put(R.id.reward_close_img, 8);
    }

    public final LinearLayout headRootLayout;
    public final AppCompatTextView errorHintText;
    public final SimpleDraweeView headImage;

    public final ImageView closeButton;

    public final FlexboxLayout rewardItemContainer;

    public final ClearableEditText rewardNumInput;

    public final RewardSumbitView submitView;
    private final LinearLayout rootLayout0;
    private final AppCompatTextView copperText;

    private RewardUserInfoEntity.DataBean rewardUser;
    /**
     * Bit 0x1 marks a new user and 0x2 a full rebind; either bit makes executeBindings apply both
     * values.
     */
    private long dirtyFlags = -1L;

    public BbsAnswerRewardViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, sparseIndices);

        this.headRootLayout = (LinearLayout) bindings[3];

        this.errorHintText = (AppCompatTextView) bindings[6];

        this.rewardItemContainer = (FlexboxLayout) bindings[4];

        this.rewardNumInput = (ClearableEditText) bindings[5];

        this.rootLayout0 = (LinearLayout) bindings[0];
        this.rootLayout0.setTag(null);

        this.copperText = (AppCompatTextView) bindings[2];
        this.copperText.setTag(null);

        this.closeButton = (ImageView) bindings[8];

        this.submitView = (RewardSumbitView) bindings[7];

        this.headImage = (SimpleDraweeView) bindings[1];
        this.headImage.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 0x2 alone passes every 0x3 check.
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

    public void setData(RewardUserInfoEntity.DataBean data) {
        this.rewardUser = data;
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
            // Takes and clears the bits under the lock, so a concurrent setData schedules another
            // pass rather than being lost.
            dirtyFlags = 0;
        }
        String dataRewardUserCopperLabel = null;
        int dataRewardUserMyCopper = 0;
        RewardUserInfoEntity.DataBean dataRewardUser = rewardUser;
        String dataRewardUserHeadImgUrlWithProtocol = null;
        String dataRewardUserHeadImgUrl = null;
        if ((dirtyFlagsLocal & 0x3L) != 0) {

            if (dataRewardUser != null) {
                // A null user leaves the count at 0 and the URL null, so the label still shows the
                // prefix followed by "0".
                dataRewardUserMyCopper = dataRewardUser.getMyCopper();
                dataRewardUserHeadImgUrl = dataRewardUser.getHeadImgUrl();
            }

            String dataRewardUserMyCopperText = String.valueOf(dataRewardUserMyCopper);
            // The URL goes through BBSUrlUtils.normalizeUrl before reaching the image adapter,
            // even when it is null.
            dataRewardUserHeadImgUrlWithProtocol = BBSUrlUtils.normalizeUrl(dataRewardUserHeadImgUrl);
            // Example: myCopper 250 gives the fixed prefix followed by "250".
            dataRewardUserCopperLabel = "我的铜钱：" + dataRewardUserMyCopperText;
        }
        if ((dirtyFlagsLocal & 0x3L) != 0) {
            // Both views are updated in the same pass, from the same snapshot of the user.
            TextViewBindingAdapter.setText(this.copperText, dataRewardUserCopperLabel);
            BBSBindingAdapters.setImageUrl(this.headImage, dataRewardUserHeadImgUrlWithProtocol);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 2:
                setData((RewardUserInfoEntity.DataBean) variable);
                return true;
        }
        return false;
    }

    public static BbsAnswerRewardViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    public static BbsAnswerRewardViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate looks up the binding for this layout and attaches the view to
        // root only when attachToRoot is true.
        return (BbsAnswerRewardViewBinding) DataBindingUtil.inflate(inflater, R.layout.bbs_answer_reward_view, root, attachToRoot, bindingComponent);
    }

    public static BbsAnswerRewardViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws when the view's tag does not name this layout, so a view from another layout
        // cannot be bound.
        if (!"layout/bbs_answer_reward_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsAnswerRewardViewBinding(bindingComponent, view);
    }
}
