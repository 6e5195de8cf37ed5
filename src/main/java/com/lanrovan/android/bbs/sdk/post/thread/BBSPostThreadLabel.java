/*
 * Bottom-bar button for the post editor that holds the label ids attached to a new thread and
 * shows how many there are as a badge. The constructor supplies the initial ids, and createView
 * inflates the view once. A click opens BBSChooseLabelActivity through RxActivityResult with the
 * current list, and an OK result replaces the list and refreshes the badge. The list is read back
 * through getSelectedLabels when the thread is sent.
 */
package com.lanrovan.android.bbs.sdk.post.thread;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;

import java.util.ArrayList;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class BBSPostThreadLabel implements BBSPostContract.BBSPostBottomButton {

    /**
     * Used both to launch the chooser activity and as the host that receives its result.
     */
    private Activity activity;

    private View rootView;

    private TextView countText;
    private View countView;

    /**
     * Starts empty, so a null array in the constructor leaves no labels selected;
     * setSelectedLabels replaces the whole list instead of editing it.
     */
    private ArrayList<Integer> selectedLabels = new ArrayList<>();

    public BBSPostThreadLabel(Activity activity, int[] selectedLabelList) {
        this.activity = activity;
        if (selectedLabelList != null) {
            selectedLabels.clear();
            // Unboxes each id into the list, e.g. {3, 7} becomes [3, 7] and the badge later reads
            // 2.
            for (int id : selectedLabelList) {
                selectedLabels.add(id);
            }
        }
    }

    @Override
    public BBSPostContract.BBSPostBottomButton.Direction getDirection() {
        return BBSPostContract.BBSPostBottomButton.Direction.RIGHT;
    }

    @Override
    public View createView(ViewGroup container, LayoutInflater inflater) {
        // Inflates only on the first call; later calls return the same view with its listener and
        // badge state unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbs_post_thread_label, container, false);
            countText = (TextView) rootView.findViewById(R.id.bbs_post_label_count_text);
            countView = rootView.findViewById(R.id.bbs_post_label_count_view);
            rootView.setOnClickListener((View v) -> {
                onLabelClick(v);
            });
            // Shows the count of the initial labels right away, because showCount does nothing
            // before inflation.
            showCount(getSelectedLabels().size());
        }
        return rootView;
    }

    private void onLabelClick(View v) {
        PointSDK.track("post_tag");
        BBSPointUtils.trackEvent("post_thread_tag_select_click");
        // Passes the current list to the chooser; the result arrives asynchronously in
        // onChooseResult.
        RxActivityResult.on(activity).startIntent(BBSChooseLabelActivity.createIntent(activity, getSelectedLabels()))
                .subscribe(activityResult -> {
                    onChooseResult(activityResult);
                });
    }

    private void onChooseResult(Result activityResult) {
        // Cancelled or other result codes leave the selection and badge unchanged.
        if (activityResult.resultCode() == Activity.RESULT_OK) {
            // The chooser returns the full new selection under KEY_SELECTED, which replaces the
            // old list instead of merging with it.
            ArrayList<Integer> selected = (ArrayList<Integer>) activityResult.data().getSerializableExtra("KEY_SELECTED");
            setSelectedLabels(selected);
            showCount(selected.size());
        }
    }

    public void showCount(int count) {
        // Does nothing until createView has run, because countView and countText are still null.
        if (rootView != null) {
            if (count > 0) {
                countView.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(count));
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }

    public ArrayList<Integer> getSelectedLabels() {
        // Returns the field itself, not a copy, so callers share the list this button holds.
        return selectedLabels;
    }

    public void setSelectedLabels(ArrayList<Integer> selectedLabels) {
        this.selectedLabels = selectedLabels;
    }

}
