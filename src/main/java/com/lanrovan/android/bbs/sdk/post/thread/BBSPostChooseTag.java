/*
 * Bottom-bar button for the post editor that shows the chosen group name and opens the group
 * picker. createView inflates the view once and caches it, so setTagName can later update its
 * text. A tap launches the picker with the current name and id and records analytics. setTagId
 * only stores the id and leaves the view unchanged.
 */
package com.lanrovan.android.bbs.sdk.post.thread;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;

public class BBSPostChooseTag implements BBSPostContract.BBSPostBottomButton {

    private String tagId;
    private String tagName;

    private Activity activity;
    private View itemView;

    public BBSPostChooseTag(Activity activity, String tagName, String tagId) {
        this.activity = activity;
        this.tagName = tagName;
        this.tagId = tagId;
    }

    @Override
    public Direction getDirection() {
        return Direction.LEFT;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // Inflated only on the first call; later calls return the same view, which keeps its click
        // listener and text.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.bbs_post_choose_tag, parent, false);
            itemView.setOnClickListener(this::onTagClick);
            // Applies the name passed to the constructor now that the view exists to show it.
            setTagName(tagName);
        }
        return itemView;
    }

    private void onTagClick(View v) {
        openGroupChooser();
    }

    public void openGroupChooser() {
        BBSNeutronLaunchUtils.launchSelectTag(activity, getTagName(), getTagId());
        PointSDK.track("post_select_group");
        BBSPointUtils.trackEvent("post_thread_choose_group_click");
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
        // Before createView has run, only the field changes; a null or empty name shows the
        // default prompt instead.
        if (itemView != null) {
            TextView name = (TextView) itemView.findViewById(R.id.bbs_post_tag_name);
            name.setText(TextUtils.isEmpty(tagName) ? "选择小组" : tagName);
        }
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
