/*
 * Binds a row of labeled icon buttons in a RecyclerButtonView from a list of ButtonTypeData and
 * routes each button's click by its name string. setButtonTypes must be called before bindItems,
 * because bindItems reads that list for the button count, each label and each icon. A click sends
 * a tracking event and opens a page through BBSNeutronLaunchUtils or BBSTipsLaunchUtils. The
 * lesson and Q&A buttons also clear a badge by hiding it and storing the current day count under
 * the button's name, and the Q&A click sets a static flag on BBSTipsTabButtonAdapter.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.button;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.widget.RecyclerButtonView;

import java.util.ArrayList;

public class BBSTipsTabButtonHolder extends RecyclerView.ViewHolder {

    public RecyclerButtonView buttonView;

    /**
     * Null until setButtonTypes runs. The caller's list reference is kept as is, and it is read
     * again at every bind and every click.
     */
    private ArrayList<ButtonTypeData> buttonTypes;

    public BBSTipsTabButtonHolder(View itemView) {
        super(itemView);

        buttonView = (RecyclerButtonView) itemView.findViewById(R.id.recyclerbuttonview);
    }

    /**
     * Sets the count, then calls addButtons. The loop reads buttonView.buttons with the same index
     * as buttonTypes, so button i always shows entry i, and the click handler depends on that
     * pairing.
     */
    public void bindItems(View itemView) {
        buttonView.setItemCount(buttonTypes.size());
        buttonView.addButtons();

        for (int i = 0; i < buttonTypes.size(); i++) {
            buttonView.buttons.get(i).nameView.setText(buttonTypes.get(i).getName());
            buttonView.buttons.get(i).iconView.setImageResource(buttonTypes.get(i).getIconResId());
            setClickListener(itemView, i);
        }
    }

    public void setButtonTypes(ArrayList<ButtonTypeData> buttonTypeList) {
        this.buttonTypes = buttonTypeList;
    }


    /**
     * The name is looked up when the button is tapped, not when it is bound, so dispatch follows
     * whatever entry sits at this position at that moment. A name matching no case does nothing.
     */
    protected void setClickListener(final View itemView, final int position) {
        buttonView.buttons.get(position).setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For the message, sign-in and Q&A launches, the context is cast straight to
                // Activity. The lesson and group launches go through helpers that check the type
                // first.
                Activity activity = (Activity) itemView.getContext();
                switch (buttonTypes.get(position).getName()) {
                    case "课程":
                        launchLessonPage();
                        BBSPointUtils.trackEvent("jizhangsdk_home_lesson_click");
                        RecyclerButtonView.saveLessonClickTime(System.currentTimeMillis());
                        clearBadge(position);
                        break;
                    case "小组":
                        BBSPointUtils.trackEvent("jizhangsdk_home_group_click");
                        launchGroupPage();
                        break;
                    case "消息":
                        BBSPointUtils.trackEvent("jizhangsdk_home_message_click");
                        BBSNeutronLaunchUtils.launchMessage(activity);
                        // Only the unread marker is hidden here, and unlike the lesson and Q&A
                        // buttons, no day count is stored.
                        if (buttonView.buttons.get(position).unreadView.getVisibility() == View.VISIBLE) {
                            buttonView.buttons.get(position).unreadView.setVisibility(View.GONE);
                        }
                        break;
                    case "签到":
                        BBSPointUtils.trackEvent("jizhangsdk_home_sign_click");
                        BBSNeutronLaunchUtils.launchSign(activity);
                        break;
                    case "问答":
                        BBSPointUtils.trackEvent("jizhangsdk_home_qa_click");
                        // The flag is static, so it is shared by every holder rather than kept per
                        // item.
                        BBSTipsTabButtonAdapter.qaClicked = true;
                        BBSTipsLaunchUtils.openLatestQuestionWithTitle(activity, "问答");
                        clearBadge(position);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void launchGroupPage() {
        if (getItemContext() instanceof Activity) {
            BBSNeutronLaunchUtils.launchFinanceGroups((Activity) getItemContext());
        }
    }

    private void launchLessonPage() {
        if (getItemContext() instanceof Activity) {
            BBSNeutronLaunchUtils.launchLesson((Activity) getItemContext());
        }
    }

    private Context getItemContext() {
        return itemView.getContext();
    }


    /**
     * Acts only while the new-icon badge is visible, so a second click stores nothing. The day
     * count from BBSUnitUtils.getDaysSinceEpoch is saved under the button's name string.
     */
    private void clearBadge(int position) {
        if (buttonView.buttons.get(position).newIconView.getVisibility() == View.VISIBLE) {
            buttonView.setStoredDays(buttonTypes.get(position).getName(), (long) BBSUnitUtils.getDaysSinceEpoch());
            buttonView.buttons.get(position).newIconView.setVisibility(View.GONE);
        }
    }


    /**
     * Rewrites the label and icon of the fifth button (index 4). This needs bindItems to have
     * created at least five buttons, with the sign-in entry at that index.
     */
    public void setSignState(boolean isSigned) {
        buttonView.buttons.get(4).nameView.setText(isSigned ? "已签到" : "签到");
        buttonView.buttons.get(4).iconView.setImageResource(isSigned ? R.mipmap.signed : R.mipmap.sign);
    }


}
