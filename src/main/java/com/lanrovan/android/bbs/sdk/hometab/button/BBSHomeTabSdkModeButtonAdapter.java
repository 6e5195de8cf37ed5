/*
 * Adapts the SDK-mode button row as a sub-adapter of a multipart list. It adds one row only when
 * SDK mode is on and grey mode is off. createViewHolder builds a BBSHomeTabSdkModeButton from the
 * button type list and keeps it. Each bind sets the message button's unread count, shows or hides
 * "new" icons by whether a button has room for text, and applies the tips and class badge flags.
 * The setters store state and call notifyParentChanged so the row is bound again.
 */
package com.lanrovan.android.bbs.sdk.hometab.button;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.button.BBSTipsTabButtonHolder;

import java.util.ArrayList;

public class BBSHomeTabSdkModeButtonAdapter extends BBSMultipartAdapter.SubAdapter<BBSTipsTabButtonHolder> {

    private ArrayList<ButtonTypeData> buttonTypeList;

    /**
     * Stays 0 until setUnreadCount is called.
     */
    private int unreadCount = 0;

    /**
     * Static, so one click flag is shared by every adapter instance; once true, bind stops
     * touching the tips badge.
     */
    public static boolean tipsClicked;

    public static boolean classClicked;

    private boolean tipsVisible;

    private boolean classVisible;

    /**
     * Holder from the latest createViewHolder; isItemVisible reads it, so it must be created
     * before any bind.
     */
    private BBSTipsTabButtonHolder tipsHolder;

    /**
     * View from the latest inflate, used at bind time only for its context.
     */
    private View itemView;

    public BBSHomeTabSdkModeButtonAdapter(BBSMultipartAdapter superAdapter, ArrayList<ButtonTypeData> buttonTypeList) {
        super(superAdapter);
        this.buttonTypeList = buttonTypeList;
    }

    @Override
    public BBSTipsTabButtonHolder createViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        itemView = inflater.inflate(R.layout.bbs_tips_tab_button_item, parent, false);
        tipsHolder = new BBSHomeTabSdkModeButton(itemView);
        tipsHolder.setButtonTypes(buttonTypeList);
        tipsHolder.bindItems(itemView);
        return tipsHolder;
    }

    @Override
    public void bindViewHolder(BBSTipsTabButtonHolder holder, int position) {
        // -1 means the type list has no message button, and then no unread count is shown.
        int addNumIndex = holder.buttonView.indexOfMessage(buttonTypeList);
        if (addNumIndex != -1) {
            holder.buttonView.buttons.get(addNumIndex).unreadView.setBackground(holder.buttonView.getRoundTextDrawable());
            holder.buttonView.setUnreadCount(holder.buttonView.buttons.get(addNumIndex).unreadView, unreadCount, itemView.getContext());
        }
        // A null array skips this step. Only entries equal to 1 get their "new" icon set, shown
        // when hasRoomForText is true for that index.
        int[] index = holder.buttonView.getVisibleIndexes(buttonTypeList);
        if (index != null) {
            for (int i = 0; i < index.length; i++) {
                if (index[i] == 1) {
                    holder.buttonView.buttons.get(i).newIconView.setVisibility(isItemVisible(i) ? View.VISIBLE : View.GONE);
                }
            }
        }
        // Assumes the tips button is at index 0 and the class button at index 1. This step runs
        // after the loop, so it can override the visibility set there.
        if (!tipsClicked) {
            holder.buttonView.setTipsNewIconVisible(holder.buttonView.buttons.get(0).newIconView, tipsVisible);
        }
        if (!classClicked) {
            holder.buttonView.setClassNewIconVisible(holder.buttonView.buttons.get(1).newIconView, classVisible);
        }
    }

    @Override
    public int getItemCount2() {
        // With SDK mode on and grey mode off this gives 1; otherwise 0, so no holder is created or
        // bound.
        return BBSLibConfig.isSdkMode() && !BBSLibConfig.isGreyMode() ? 1 : 0;
    }

    public void setUnreadCount(int unreadCountInSdkMode) {
        this.unreadCount = unreadCountInSdkMode;
        notifyParentChanged();
    }

    public void setTipsVisible(boolean SDKModeTipsVisible) {
        this.tipsVisible = SDKModeTipsVisible;
        notifyParentChanged();
    }

    public void setClassVisible(boolean SDKModeClassVisible) {
        this.classVisible = SDKModeClassVisible;
        notifyParentChanged();
    }

    public boolean isItemVisible(int position) {
        // Goes through the stored holder, so this call needs createViewHolder to have run.
        return tipsHolder.buttonView.hasRoomForText(position);
    }
}
