/*
 * Binds a reward-submit layout to a single SumbitState value. The constructor maps the inflated
 * views and marks everything dirty. setSumbitState, or setVariable with id 5, stores a new state
 * and schedules a rebind. executeBindings later reads and clears the dirty flags, then writes the
 * button label and the progress bar visibility. The dirty flags are a bit mask guarded by
 * synchronized(this), so a setter on one thread and the rebind pass do not lose each other's bits.
 * inflate and bind are the entry points, and bind only accepts a view whose tag matches this
 * layout.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.nano.reward.views.RewardSumbitView;

public class BbsRewardSumbitViewBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the header container is found by id, and it lands in slot 3 of the array that
        // mapBindings fills.
        sViewsWithIds.put(R.id.answer_head_root_view, 3);
    }

    public final LinearLayout answerHeadRootView;
    private long mDirtyFlags = -1L;
    public final RelativeLayout contentLayout;
    public final ProgressBar progressBar;
    private RewardSumbitView.SumbitState sumbitState;
    public final AppCompatTextView submitText;

    public BbsRewardSumbitViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills a 4-slot array: slots 0 to 2 come from the layout's tagged views and
        // slot 3 from the id table above, so the casts below depend on that layout.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.answerHeadRootView = (LinearLayout) bindings[3];
        this.submitText = (AppCompatTextView) bindings[2];
        // Clearing the tag frees the view's tag once mapping has consumed it; the same is done for
        // each tagged view.
        this.submitText.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it again for that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 means everything is dirty; it is assigned, not OR-ed, and it still matches the
            // mask 3 that executeBindings tests.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean z = true;
        synchronized (this) {
            // Any nonzero bit counts as pending, whether set by invalidateAll or by the setter.
            if (this.mDirtyFlags == 0) {
                z = false;
            }
        }
        return z;
    }

    public void setSumbitState(RewardSumbitView.SumbitState sumbitState) {
        // The field is written outside the lock; the dirty bit set under the lock is what makes
        // the next executeBindings pick it up.
        this.sumbitState = sumbitState;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Property id 5 is the same id that setVariable routes to this setter.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The state is not an observable field, so no field change ever triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Flags are copied and reset under the lock, so a setter that runs during this pass
            // sets fresh bits and schedules its own rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String submitTextValue = null;
        RewardSumbitView.SumbitState sumbitState = this.sumbitState;
        int progressBarAndroidVisibility = 0;
        // Mask 3 covers bit 1 (state set) and bit 2 (invalidateAll); either one recomputes both
        // outputs.
        if ((dirtyFlags & 3L) != 0) {
            // A null state is not LOADING. Example: LOADING gives the loading label and
            // View.VISIBLE, while null or any other state gives the confirm label and View.GONE.
            boolean isLoading = RewardSumbitView.SumbitState.LOADING == sumbitState;
            if ((dirtyFlags & 3L) != 0) {
                if (isLoading) {
                    dirtyFlags |= 8L | 32L;
                } else {
                    dirtyFlags |= 4L | 16L;
                }
            }
            if (isLoading) {
                submitTextValue = "赞赏中";
            } else {
                submitTextValue = "确认赞赏";
            }
            if (isLoading) {
                progressBarAndroidVisibility = View.VISIBLE;
            } else {
                progressBarAndroidVisibility = View.GONE;
            }
        }
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.submitText, submitTextValue);
            this.progressBar.setVisibility(progressBarAndroidVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 5 is accepted; other ids return false. A value of the wrong type throws
        // ClassCastException.
        switch (variableId) {
            case 5:
                setSumbitState((RewardSumbitView.SumbitState) variable);
                return true;
        }
        return false;
    }

    public static BbsRewardSumbitViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BbsRewardSumbitViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BbsRewardSumbitViewBinding) DataBindingUtil.inflate(inflater, R.layout.bbs_reward_sumbit_view, root, attachToRoot, bindingComponent);
    }

    public static BbsRewardSumbitViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must equal this layout's tag string exactly; a null tag or another layout's tag
        // ends in the RuntimeException below.
        if ("layout/bbs_reward_sumbit_view_0".equals(view.getTag())) {
            return new BbsRewardSumbitViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
