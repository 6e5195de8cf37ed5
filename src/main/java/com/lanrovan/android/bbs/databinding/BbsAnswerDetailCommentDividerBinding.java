/*
 * Binds a ViewHolderCommentDivider to a divider row whose title reads "财友评论", with the formatted
 * comment count in parentheses when the count is above zero. Besides setData() and
 * invalidateAll(), the count itself is observed. executeBindings() registers the current
 * ObservableInt under local id 0, and a change to it comes back through onFieldChange() to
 * onChangeDataCommentCount(), which sets bit 1 so the next pass rebuilds the title. Flags are set
 * and taken under synchronized(this), and executeBindings() writes only the title view.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.nano.tips.answer.ViewHolderCommentDivider;

public class BbsAnswerDetailCommentDividerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the logo id to slot 2; the logo itself is exposed but never bound.
     */
    private static final SparseIntArray viewsWithIds;
    public final View logo;
    private final LinearLayout container;
    private final TextView title;
    private ViewHolderCommentDivider data;
    /**
     * Bit 1: commentCount changed. Bit 2: data set. Bit 4: full rebind. Bits 8 and 0x10 record
     * during executeBindings() whether the count is positive.
     */
    private long dirtyFlags;


    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.answer_detail_comment_divider_logo, 2);
    }

    public BbsAnswerDetailCommentDividerBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument 1 reserves one observable slot, local id 0, which executeBindings()
        // fills with the comment count.
        super(bindingComponent, root, 1);
        dirtyFlags = -1L;

        // Three slots: 0 is the root LinearLayout, 1 the title, 2 the logo.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes,
                viewsWithIds);

        this.logo = (View) bindings[2];
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);

        this.title = (TextView) bindings[1];
        this.title.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 lies inside the mask 7 used by executeBindings(), so a full rebind recomputes
            // and sets the title.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void setData(ViewHolderCommentDivider Data) {
        this.data = Data;
        synchronized (this) {
            // Bit 2 makes the next executeBindings() refetch commentCount from the new data.
            dirtyFlags |= 2;
        }
        // Property id 2 matches the id that setVariable() routes to setData().
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only registration this binding makes, so every other id returns false.
        switch(localFieldId) {
            case 0 :
                return onChangeDataCommentCount((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataCommentCount(ObservableInt DataCommentCount, int fieldId) {
        // Only fieldId 0 marks the count dirty; returning true reports that the change concerns
        // this binding.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 1;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags under the lock, so a count change during this pass sets bit
        // 1 again and is bound on the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean dataCommentCountBGreaterThan = false;
        String stringFormatDataCommentCount = null;
        ViewHolderCommentDivider data = this.data;
        String titleText = null;
        ObservableInt dataCommentCount = null;
        int dataCommentCountB = 0;

        // Mask 7 covers a count change, new data and a full rebind; any of them makes the pass
        // re-read the count.
        if ((dirtyFlags & 7) != 0) {

            if (data != null) {
                // read data.commentCount
                dataCommentCount = data.getCount();
            }
            // Passes the current count, or null when data or its count is null, under local id 0,
            // the same id handled in onFieldChange(int, Object, int).
            updateRegistration(0, dataCommentCount);

            // Null data or a null count leaves the count at 0, so the title falls back to the
            // plain text.
            if (dataCommentCount != null) {
                // read data.commentCount.get()
                dataCommentCountB = dataCommentCount.get();
            }
            // read data.commentCount.get() > 0
            dataCommentCountBGreaterThan = (dataCommentCountB) > (0);

            // This check always passes inside the outer test; it stores the count test as bit 0x10
            // or 8 for the block that follows.
            if ((dirtyFlags & 7) != 0) {
                if(dataCommentCountBGreaterThan) {
                    dirtyFlags |= 0x10;
                }
                else {
                    dirtyFlags |= 8;
                }
            }
        }

        // Bit 0x10 was set just above only when the count is above 0, so the formatted string is
        // built only then. For count 3 the title is "财友评论(" + formatCount(3) + ")". Zero or a
        // negative count gives the plain "财友评论".
        if ((dirtyFlags & 0x10) != 0) {

            // read BBSUnitUtils.formatCount(data.commentCount.get())
            String stringFormatDataCommentCountB = BBSUnitUtils.formatCount(dataCommentCountB);

            // read "财友评论(" + BBSUnitUtils.formatCount(data.commentCount.get())
            String commentCountPrefix = "财友评论(" + stringFormatDataCommentCountB;
            // read "财友评论(" + BBSUnitUtils.formatCount(data.commentCount.get()) + ")"
            stringFormatDataCommentCount = commentCountPrefix + ")";
        }
        // stringFormatDataCommentCount is non-null only on the positive branch, which is the only
        // branch that picks it.
        if ((dirtyFlags & 7) != 0) {

            // read data.commentCount.get() > 0 ? "财友评论(" + BBSUnitUtils.formatCount(data.commentCount.get()) + ")" : "财友评论"
            titleText = dataCommentCountBGreaterThan ? stringFormatDataCommentCount : "财友评论";
        }
        // Only the title is written, so the container and logo keep whatever callers set on them.
        if ((dirtyFlags & 7) != 0) {
            TextViewBindingAdapter.setText(this.title, titleText);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Id 2 is the only variable this layout takes; any other id returns false.
            case 2:
                setData((ViewHolderCommentDivider) variable);
                return true;
        }
        return false;
    }

    public static BbsAnswerDetailCommentDividerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static BbsAnswerDetailCommentDividerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BbsAnswerDetailCommentDividerBinding)DataBindingUtil.inflate(inflater, R.layout.bbs_answer_detail_comment_divider, root, attachToRoot, bindingComponent);
    }
    public static BbsAnswerDetailCommentDividerBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/bbs_answer_detail_comment_divider_0", or a
        // RuntimeException naming the actual tag is thrown.
        if (!"layout/bbs_answer_detail_comment_divider_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsAnswerDetailCommentDividerBinding(bindingComponent, view);
    }
}
