/*
 * Binds one visit-history row to a DataBean. setData, or setVariable with id 2, stores the bean
 * and schedules a rebind. executeBindings then turns the bean's time, title and type into the time
 * text, a plain single-line title and an icon. An extra dirty bit is chosen on each pass, so the
 * title cleanup only runs for a non-empty title. A null bean is handled like an empty one: null
 * time, empty title and type 0.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.sdk.userhometab.history.model.VisitHistoryData;
import com.lanrovan.android.bbs.sdk.userhometab.history.view.BBSVisitHistoryUtils;
import com.lanrovan.android.bbs.sdk.widget.BBSBindingAdapters;

public class BbsVisitHistoryViewItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * There are no id lookups; all four views are reached through their tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private VisitHistoryData.DataBean data;
    public final ImageView iconView;
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;
    public final TextView timeText;
    public final TextView titleText;

    public BbsVisitHistoryViewItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root layout, 1 the icon, 2 the title and 3 the time; each tag is cleared
        // after mapping.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        // The root layout is private; callers reach it through getRoot.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 forces a full recompute; mask 3 below matches it as well as bit 1 from
            // setData.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean z = true;
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                z = false;
            }
        }
        return z;
    }

    public void setData(VisitHistoryData.DataBean data) {
        this.data = data;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Id 2 is the one that setVariable maps back to setData.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock lets a setData that runs during this pass set its own bit
            // for the next rebind.
            this.mDirtyFlags = 0L;
        }
        String visitHistoryTextTime = null;
        String visitHistoryTextTitle = null;
        int visitHistoryIconRes = 0;
        String dataTitleTitle = null;
        // Read once into a local so the whole pass uses one bean.
        VisitHistoryData.DataBean data = this.data;
        boolean isTitleEmpty = false;
        if ((dirtyFlags & 3L) != 0) {
            String time;
            int types;
            // With a null bean, the time and title stay null and the type falls back to 0, and all
            // three still go through the helpers below.
            if (data != null) {
                time = data.getTime();
                visitHistoryTextTitle = data.getTitle();
                types = data.getType();
            } else {
                time = null;
                types = 0;
            }
            visitHistoryTextTime = BBSVisitHistoryUtils.formatReadTime(time);
            // TextUtils.isEmpty is true for both null and the empty string.
            isTitleEmpty = TextUtils.isEmpty(visitHistoryTextTitle);
            visitHistoryIconRes = BBSVisitHistoryUtils.getIconResId(types);
            if ((dirtyFlags & 3L) != 0) {
                // Bit 8 marks an empty title and bit 4 a non-empty one; only bit 4 is read later,
                // to decide whether to clean the text.
                if (isTitleEmpty) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
        }
        if ((dirtyFlags & 4L) != 0) {
            // The title is converted to plain text first and then has its line breaks replaced.
            // Example: a present title sets bit 4 and gets cleaned here; a null title sets bit 8,
            // skips this call and falls to the empty-string branch below.
            dataTitleTitle = BBSLabelUtils.replaceLineBreaks(BBSLabelUtils.toPlainText(visitHistoryTextTitle));
        }
        if ((dirtyFlags & 3L) != 0) {
            // An empty or null title is shown as an empty string rather than null.
            if (isTitleEmpty) {
                dataTitleTitle = "";
            }
        }
        if ((dirtyFlags & 3L) != 0) {
            // All three views are written together whenever bit 1 or bit 2 was dirty.
            TextViewBindingAdapter.setText(this.timeText, visitHistoryTextTime);
            TextViewBindingAdapter.setText(this.titleText, dataTitleTitle);
            // The icon resource id comes from the type through getIconResId and is applied by the
            // app's own binding adapter.
            BBSBindingAdapters.setImageRes(this.iconView, visitHistoryIconRes);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 2 is accepted; a value that is not a DataBean throws ClassCastException.
        switch (variableId) {
            case 2:
                setData((VisitHistoryData.DataBean) variable);
                return true;
        }
        return false;
    }

    public static BbsVisitHistoryViewItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BbsVisitHistoryViewItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BbsVisitHistoryViewItemBinding) DataBindingUtil.inflate(inflater, R.layout.bbs_visit_history_view_item, root, attachToRoot, bindingComponent);
    }

    public static BbsVisitHistoryViewItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or a tag from another layout does not match and ends in the RuntimeException
        // below.
        if ("layout/bbs_visit_history_view_item_0".equals(view.getTag())) {
            return new BbsVisitHistoryViewItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
