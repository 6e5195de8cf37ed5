/*
 * Supplies a single-item section to a multipart list. createViewHolder inflates the button row,
 * hands it the shared button types, and binds each button's click to a switch on its visible
 * label. bindViewHolder finds the button labelled 最新提问 and sets its unread badge. Both setters
 * store their value and ask the parent adapter to redraw, so a change of grey mode or count
 * reaches the badge on the next bind.
 */
package com.lanrovan.android.bbs.sdk.tipstab.button;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.hometab.button.BBSHomeTabSdkModeButton;
import com.lanrovan.android.bbs.sdk.jz.hometab.button.BBSTipsTabButtonHolder;
import com.lanrovan.android.bbs.sdk.widget.RecyclerButtonView;

import java.util.ArrayList;

/**
 * The tips tab's button row, one row: 最新提问/消息/我的/更多精彩 on the grey home, 公开课/红人馆/
 * 最新提问 otherwise. On the grey home, 最新提问 carries the count of new questions.
 */
public class BBSTipsTabButtonAdapter extends BBSMultipartAdapter.SubAdapter<BBSTipsTabButtonHolder> {

    /**
     * The list is kept by reference, not copied, so the caller's later changes are visible to
     * holders created afterwards.
     */
    private final ArrayList<ButtonTypeData> buttonTypes;
    private boolean grey;
    /**
     * This is the number shown on the 最新提问 badge, used only while grey is true.
     */
    private int buttonCount;

    public BBSTipsTabButtonAdapter(BBSMultipartAdapter parent, ArrayList<ButtonTypeData> buttonTypes) {
        super(parent);
        this.buttonTypes = buttonTypes;
    }

    public void setGrey(boolean grey) {
        this.grey = grey;
        notifyParentChanged();
    }

    public void setButtonCount(int count) {
        this.buttonCount = count;
        notifyParentChanged();
    }

    @Override
    public BBSTipsTabButtonHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bbs_tips_tab_button_item, parent, false);
        BBSTipsTabButtonHolder holder = new BBSTipsTabButtonHolder(itemView) {
            @Override
            protected void setClickListener(View view, int position) {
                // buttonView is the holder's row; position picks which of its buttons receives
                // this listener.
                RecyclerButtonView.Item item = buttonView.buttons.get(position);
                // The view's context is cast to Activity, so the row has to be inflated with an
                // Activity context.
                item.setOnclickListener(v -> onButtonClick((Activity) view.getContext(), item));
            }
        };
        holder.setButtonTypes(buttonTypes);
        holder.bindItems(itemView);
        return holder;
    }

    @Override
    public void bindViewHolder(BBSTipsTabButtonHolder holder, int position) {
        for (RecyclerButtonView.Item item : holder.buttonView.buttons) {
            if ("最新提问".equals(String.valueOf(item.nameView.getText()))) {
                // The badge background is set again on every bind.
                item.unreadView.setBackground(holder.buttonView.getRoundTextDrawable());
                // For example, grey with buttonCount 3 passes 3, while not grey passes 0 whatever
                // the count.
                holder.buttonView.setUnreadCount(item.unreadView, grey ? buttonCount : 0, item.root.getContext());
            }
        }
    }

    @Override
    public int getItemCount2() {
        // The whole row is a single list item.
        return 1;
    }

    private void onButtonClick(Activity activity, RecyclerButtonView.Item item) {
        String name = String.valueOf(item.nameView.getText());
        // Actions are chosen by the button's text, not its position, so labels must match these
        // cases exactly; any other label falls to default and does nothing.
        switch (name) {
            case "最新提问":
                // Saves the click time before opening the page and hides the badge at once instead
                // of waiting for the next bind.
                BBSHomeTabSdkModeButton.saveTipsClickTime(System.currentTimeMillis());
                item.unreadView.setVisibility(View.GONE);
                BBSTipsLaunchUtils.openLatestQuestion(activity);
                break;
            case "消息":
                BBSNeutronLaunchUtils.launchMessage(activity);
                break;
            case "我的":
                BBSLaunchUtils.launchUserHomeTab(activity);
                break;
            case "更多精彩":
                BBSLaunchUtils.launchHomeTab(activity);
                break;
            case "公开课":
                BBSNeutronLaunchUtils.launchLesson(activity);
                break;
            case "红人馆":
                BBSNeutronLaunchUtils.launchHongren(activity);
                break;
            default:
                break;
        }
    }
}
