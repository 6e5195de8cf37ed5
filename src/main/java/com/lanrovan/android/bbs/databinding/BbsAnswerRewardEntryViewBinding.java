/*
 * Binds a reward-list value to an inflated layout and switches between a title text and a flexbox
 * reward list, depending on whether any awards exist. A caller gets the binding from one of the
 * static factories, then calls setData or setVariable with id 2. That call stores the value, sets
 * dirty bit 0x1 and requests a rebind. executeBindings later takes the dirty bits and clears them
 * under the lock, derives the two visibilities from the stored value and applies them. The dirty
 * field is shared between the setter and the rebind pass, so each read and write of it is
 * synchronized on the binding.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;

public class BbsAnswerRewardEntryViewBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    /**
     * Maps view ids that carry no binding expression to slots in the bindings array. Here only the
     * reward button lands in slot 3, which the constructor reads as rewardCountText.
     */
    private static final SparseIntArray sparseIndices = new SparseIntArray();

    static {
        sparseIndices.put(R.id.reward_btn, 3);
    }

    public final LinearLayout container;
    public final AppCompatTextView rewardCountText;

    public final FlexboxLayout rewardListLayout;
    public final AppCompatTextView rewardTitleText;

    private BBSRewardList rewardList;
    /**
     * Bit 0x1 marks new data and 0x2 marks a full rebind; executeBindings acts when either is set
     * (mask 0x3). The starting value -1 is replaced by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1L;

    public BbsAnswerRewardEntryViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 2 come from tagged views in the layout and slot 3 comes from sparseIndices,
        // for four slots in all.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, sparseIndices);

        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);

        this.rewardTitleText = (AppCompatTextView) bindings[1];
        this.rewardTitleText.setTag(null);

        this.rewardCountText = (AppCompatTextView) bindings[3];

        this.rewardListLayout = (FlexboxLayout) bindings[2];
        this.rewardListLayout.setTag(null);

        setRootTag(root);
        // Queues a first pass even if setData is never called; with no data, noAwards is true, so
        // the title shows and the list is hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x2 alone already passes every 0x3 check in
            // executeBindings.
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

    public void setData(BBSRewardList data) {
        // The field is written outside the lock; only the dirty bit update is synchronized.
        this.rewardList = data;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero observable fields, so no field change can trigger a
        // rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal = 0;
        synchronized (this) {
            // Takes and clears the bits under the lock, so a setData that races this pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
        }
        BBSRewardList.DataBean dataRewardList = null;
        int rewardListVisibility = 0;
        int dataRewardListAwards = 0;
        BBSRewardList data = rewardList;
        boolean dataRewardListAwardsZero = false;
        boolean dataRewardListNull = false;
        int rewardTitleVisibility = 0;
        if ((dirtyFlagsLocal & 0x3L) != 0) {

            if (data != null) {
                dataRewardList = data.getData();
            }

            // Null data and data whose getData() returns null take the same path.
            dataRewardListNull = dataRewardList == null;
            if ((dirtyFlagsLocal & 0x3L) != 0) {
                if (dataRewardListNull) {
                    dirtyFlagsLocal |= 0x8L;
                } else {
                    dirtyFlagsLocal |= 0x4L;
                }
            }
        }
        // Bit 0x4 is set only when the inner data is non-null, so awards are read only then;
        // otherwise the count stays 0.
        if ((dirtyFlagsLocal & 0x4L) != 0) {

            if (dataRewardList != null) {
                dataRewardListAwards = dataRewardList.getAwards();
            }

            dataRewardListAwardsZero = dataRewardListAwards == 0;
        }
        if ((dirtyFlagsLocal & 0x3L) != 0) {
            // no data or no awards: show the title, hide the reward list
            boolean noAwards;
            // Example: awards 3 gives noAwards false, so the list is VISIBLE and the title GONE;
            // awards 0 or a null inner value gives the reverse. A negative count counts as having
            // awards, since only exactly 0 is checked.
            if (dataRewardListNull) {
                noAwards = true;
            } else {
                noAwards = dataRewardListAwardsZero;
            }
            if ((dirtyFlagsLocal & 0x3L) != 0) {
                if (noAwards) {
                    dirtyFlagsLocal = dirtyFlagsLocal | 0x20L | 0x80L;
                } else {
                    dirtyFlagsLocal = dirtyFlagsLocal | 0x10L | 0x40L;
                }
            }
            rewardListVisibility = noAwards ? View.GONE : View.VISIBLE;
            rewardTitleVisibility = noAwards ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlagsLocal & 0x3L) != 0) {
            // Only these two views change visibility; the container is left as it is.
            this.rewardTitleText.setVisibility(rewardTitleVisibility);
            this.rewardListLayout.setVisibility(rewardListVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 2:
                setData((BBSRewardList) variable);
                return true;
        }
        // Any id other than 2 returns false, telling the caller this layout does not declare that
        // variable.
        return false;
    }

    public static BbsAnswerRewardEntryViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    public static BbsAnswerRewardEntryViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BbsAnswerRewardEntryViewBinding) DataBindingUtil.inflate(inflater, R.layout.bbs_answer_reward_entry_view, root, attachToRoot, bindingComponent);
    }

    public static BbsAnswerRewardEntryViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag does not name this layout, so a view inflated from another
        // layout cannot be bound here.
        if (!"layout/bbs_answer_reward_entry_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsAnswerRewardEntryViewBinding(bindingComponent, view);
    }
}
