package com.lanrovan.android.bbs.sdk.jz.hometab.button;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;

import java.util.ArrayList;

/**
 * Sub-adapter that always contributes exactly one row holding every tips button; it keeps a
 * reference to the last holder it created so later state changes can reach it.
 */
public class BBSTipsTabButtonAdapter extends BBSMultipartAdapter.SubAdapter {

    /**
     * Stays null until createHolder runs; it is replaced each time a new holder is created.
     */
    private BBSTipsTabButtonHolder holder;

    /**
     * Static, so it is shared by every adapter instance; the holder sets it when the "问答" button
     * is clicked.
     */
    public static boolean qaClicked = false;
    private ArrayList<ButtonTypeData> buttonTypes;

    /**
     * Static and shared; while true, bindHolder leaves the train camp new icon untouched.
     */
    public static boolean newIconDismissed = false;

    private boolean sdkModeTipsVisible;
    private boolean sdkModeTraincampVisible;

    private int unreadCount = 0;

    private View tabView;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BBSTipsTabButtonHolder) holder, position);
    }

    public BBSTipsTabButtonAdapter(BBSMultipartAdapter parent, ArrayList<ButtonTypeData> buttonTypeList) {
        super(parent);
        buttonTypes = buttonTypeList;
    }

    public BBSTipsTabButtonHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        tabView = inflater.inflate(R.layout.bbs_tips_tab_button_item, parent, false);

        holder = new BBSTipsTabButtonHolder(tabView);
        holder.setButtonTypes(buttonTypes);
        holder.bindItems(parent);

        return holder;
    }

    public void bindHolder(BBSTipsTabButtonHolder holder, int position) {

        // -1 means no message button is in the list, so there is no unread badge to draw.
        int addNumIndex = holder.buttonView.indexOfMessage(buttonTypes);
        if (addNumIndex != -1) {
            holder.buttonView.buttons.get(addNumIndex).unreadView.setBackground(holder.buttonView.getRoundTextDrawable());
            holder.buttonView.setUnreadCount(holder.buttonView.buttons.get(addNumIndex).unreadView, unreadCount, tabView.getContext());
        }

        // Relies on at least two buttons existing, since indices 1 and 0 are used directly.
        holder.buttonView.buttons.get(1).newIconView.setVisibility(isButtonShown(1) ? View.VISIBLE : View.GONE);
        if (!newIconDismissed) {
            holder.buttonView.
                    setTrainCampNewIconVisible(holder.buttonView.buttons.get(0).newIconView, sdkModeTraincampVisible);
        }
    }

    @Override
    public int getItemCount2() {
        return 1;
    }

    public boolean isButtonShown(int index) {
        return holder.buttonView.hasRoomForText(index);
    }

    /**
     * Stores the count and asks the parent to rebind, so the badge is redrawn in bindHolder.
     */
    public void setUnreadCount(int unreadCountInSdkMode) {
        this.unreadCount = unreadCountInSdkMode;
        notifyParentChanged();
    }


    public void setSigned(boolean isSigned) {
        // Calls made before any holder exists are dropped; nothing is replayed later.
        if (this.holder == null) {
            return;
        }
        this.holder.setSignState(isSigned);
    }

    /**
     * Stored for the next bindHolder, which the parent change notification triggers.
     */
    public void setSdkModeTraincampVisible(boolean SDKModeTraincampVisible) {
        this.sdkModeTraincampVisible = SDKModeTraincampVisible;
        notifyParentChanged();
    }

    public void setSdkModeTipsVisible(boolean SDKModeTipsVisible) {
        this.sdkModeTipsVisible = SDKModeTipsVisible;
        notifyParentChanged();
    }


}
