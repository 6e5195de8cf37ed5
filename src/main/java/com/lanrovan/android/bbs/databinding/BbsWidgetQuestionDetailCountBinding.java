/*
 * Fills a question header with an answer count and a follow count in one line of text and sets the
 * follow checkbox's caption from the followed state. Each of the three setters stores its value,
 * raises its own dirty bit and requests a rebind; executeBindings then redraws only the views
 * whose inputs changed. Bit 8, set by invalidateAll, redraws both views. No observable objects are
 * registered, so values change only through the setters or setVariable.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;

public class BbsWidgetQuestionDetailCountBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * No id-only views: all three slots of mapBindings are filled from view tags.
     */
    private static final SparseIntArray viewIdMap = null;

    public final TextView countText;
    private String followCount;
    /**
     * Boxed, so it may be null; executeBindings unboxes null as false.
     */
    private Boolean isFollowed;
    public final CheckBox followCheckBox;
    private String answerCount;
    private final RelativeLayout rootLayout;

    // Dirty bits of the bindings still to be executed
    private long pendingFlags;

    public BbsWidgetQuestionDetailCountBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed objects, so there is no registration for onFieldChange to report and it
        // always returns false.
        super(bindingComponent, root, 0);
        pendingFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        countText = (TextView) bindings[1];
        countText.setTag(null);
        followCheckBox = (CheckBox) bindings[2];
        followCheckBox.setTag(null);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is the full-refresh bit; it lies in both mask 9 and mask 14, so both views are
            // redrawn.
            pendingFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    public void setIsFollowed(Boolean IsFollowed) {
        this.isFollowed = IsFollowed;
        synchronized (this) {
            // Bits: 1 for the followed state, 2 for the follow count, 4 for the answer count.
            pendingFlags |= 1;
        }
        // Each setter notifies with the id setVariable routes to it: 4 followed state, 3 follow
        // count, 1 answer count.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public Boolean getIsFollowed() {
        return isFollowed;
    }

    public void setFollowCount(String FollowCount) {
        this.followCount = FollowCount;
        synchronized (this) {
            pendingFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setAnswerCount(String AnswerCount) {
        this.answerCount = AnswerCount;
        synchronized (this) {
            pendingFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are taken and cleared under the setters' lock, so a value set mid-pass keeps
            // its bit for the next pass.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        String detailCountText = null;
        Boolean isFollowed = this.isFollowed;
        String followButtonText = null;
        String followCount = this.followCount;
        String detailAnswerCount = this.answerCount;
        // Mask 9 is the followed bit or a full refresh; the follow caption depends on nothing
        // else.
        if ((dirtyFlags & 9) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset state shows the 关注问题 caption
            // rather than 已关注.
            boolean followed = DynamicUtil.safeUnbox(isFollowed);
            if ((dirtyFlags & 9) != 0) {
                dirtyFlags |= ((followed) ? 32 : 16);
            }
            followButtonText = ((followed) ? "已关注" : "关注问题");
        }
        // Mask 14 is either count bit or a full refresh; for example answerCount "5" and
        // followCount "12" give "回答 5 | 关注 12", and a null count is joined as the text null.
        if ((dirtyFlags & 14) != 0) {
            detailCountText = (("回答 " + detailAnswerCount) + " | 关注 ") + followCount;
        }
        if ((dirtyFlags & 14) != 0) {
            TextViewBindingAdapter.setText(countText, detailCountText);
        }
        // Only the checkbox's text is written here, and a change to the count strings alone leaves
        // it untouched.
        if ((dirtyFlags & 9) != 0) {
            TextViewBindingAdapter.setText(followCheckBox, followButtonText);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Each known id casts the value to its setter's type, so a value of another type throws
        // ClassCastException; unknown ids return false.
        switch (variableId) {
            case 1:
                setAnswerCount((String) variable);
                return true;
            case 3:
                setFollowCount((String) variable);
                return true;
            case 4:
                setIsFollowed((Boolean) variable);
                return true;
        }
        return false;
    }

    public static BbsWidgetQuestionDetailCountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BbsWidgetQuestionDetailCountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BbsWidgetQuestionDetailCountBinding)DataBindingUtil.inflate(inflater, R.layout.bbs_widget_question_detail_count, root, attachToRoot, bindingComponent);
    }

    public static BbsWidgetQuestionDetailCountBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's marker is accepted; any other tag throws before
        // the binding is built.
        if (!"layout/bbs_widget_question_detail_count_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsWidgetQuestionDetailCountBinding(bindingComponent, view);
    }
}
