/*
 * Binds a followed tag's icon, name and unread-count label into a list item. setData stores the
 * tag item, sets dirty bit 0x1 and requests a rebind. executeBindings then takes and clears the
 * bits under the lock, reads the item's fields directly, turns the unread count into a label
 * capped at "999+", and applies the icon, name and label together.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.sdk.widget.BBSBindingAdapters;

public class BbsHomeTabTagItemFollowBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    private static final SparseIntArray sparseIndices = null;

    private final SimpleDraweeView iconImage;
    private final LinearLayout rootLayout;

    private final TextView nameText;

    private final TextView unreadCountText;

    private BBSHomeTabTagData.DataBean.MyTagBean tagItem;
    /**
     * Bit 0x1 marks a new item and 0x2 a full rebind; the constructor's invalidateAll replaces the
     * -1 start.
     */
    private long dirtyFlags = -1L;

    public BbsHomeTabTagItemFollowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, sparseIndices);

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.iconImage = (SimpleDraweeView) bindings[1];
        this.iconImage.setTag(null);

        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);

        this.unreadCountText = (TextView) bindings[3];
        this.unreadCountText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 0x2 alone passes each 0x3 check.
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

    public void setData(BBSHomeTabTagData.DataBean.MyTagBean data) {
        this.tagItem = data;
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
            // Takes and clears the bits under the lock, so a concurrent setData triggers another
            // pass.
            dirtyFlags = 0;
        }
        boolean dataTagItemUnreadCountOver999 = false;
        String dataTagItemUnreadCountString = null;
        int dataTagItemUnreadCount = 0;
        String dataTagItemUnreadLabel = null;
        String dataTagItemName = null;
        String dataTagItemIcon = null;
        BBSHomeTabTagData.DataBean.MyTagBean dataTagItem = tagItem;
        if ((dirtyFlagsLocal & 0x3L) != 0) {

            if (dataTagItem != null) {
                // Fields are read directly, not through getters. A null item leaves count 0 and
                // name and icon null, so the label becomes "0" plus the suffix.
                dataTagItemUnreadCount = dataTagItem.unreadCount;
                dataTagItemName = dataTagItem.name;
                dataTagItemIcon = dataTagItem.icon;
            }

            // Example: 1500 is over 999 and shows "999+"; exactly 999 is not, so it shows "999";
            // 42 shows "42".
            dataTagItemUnreadCountOver999 = dataTagItemUnreadCount > 999;
            if ((dirtyFlagsLocal & 0x3L) != 0) {
                if (dataTagItemUnreadCountOver999) {
                    dirtyFlagsLocal |= 0x8L;
                } else {
                    dirtyFlagsLocal |= 0x4L;
                }
            }
        }
        // Bit 0x4 is set only when the count is 999 or less, so the number is turned into text
        // only when it will be shown.
        if ((dirtyFlagsLocal & 0x4L) != 0) {
            dataTagItemUnreadCountString = String.valueOf(dataTagItemUnreadCount);
        }
        if ((dirtyFlagsLocal & 0x3L) != 0) {
            // counts above 999 are shown as "999+"
            String dataTagItemShownCount;
            if (dataTagItemUnreadCountOver999) {
                dataTagItemShownCount = "999+";
            } else {
                dataTagItemShownCount = dataTagItemUnreadCountString;
            }
            // A fixed suffix with a leading space is appended to whichever count text was chosen.
            dataTagItemUnreadLabel = dataTagItemShownCount + " 更新";
        }
        if ((dirtyFlagsLocal & 0x3L) != 0) {
            // The icon, name and label are applied together from one snapshot of the item.
            BBSBindingAdapters.setImageUrl(this.iconImage, dataTagItemIcon);
            TextViewBindingAdapter.setText(this.nameText, dataTagItemName);
            TextViewBindingAdapter.setText(this.unreadCountText, dataTagItemUnreadLabel);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 2:
                setData((BBSHomeTabTagData.DataBean.MyTagBean) variable);
                return true;
        }
        return false;
    }

    public static BbsHomeTabTagItemFollowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    public static BbsHomeTabTagItemFollowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate resolves the binding class for this layout and attaches to root
        // only when attachToRoot is true.
        return (BbsHomeTabTagItemFollowBinding) DataBindingUtil.inflate(inflater, R.layout.bbs_home_tab_tag_item_follow, root, attachToRoot, bindingComponent);
    }

    public static BbsHomeTabTagItemFollowBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the view's tag names this layout, so a view from another layout cannot be
        // bound.
        if (!"layout/bbs_home_tab_tag_item_follow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsHomeTabTagItemFollowBinding(bindingComponent, view);
    }
}
