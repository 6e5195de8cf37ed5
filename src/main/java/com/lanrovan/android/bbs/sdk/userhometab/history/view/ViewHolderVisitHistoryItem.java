/*
 * A RecyclerView view holder for one entry in a visit-history list. create inflates the
 * data-binding layout and builds the holder, whose constructor wires the row's click listener
 * once. bind stores the entry and its list index and pushes the entry into the binding. On click,
 * if an entry has been bound, the holder records two analytics events carrying the index, then
 * opens a thread, question or answer screen chosen by the entry's type (0, 1 or 2).
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.databinding.BbsVisitHistoryViewItemBinding;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.nano.tips.answer.AnswerDetailActivity;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.userhometab.history.IVisitHistoryContract;
import com.lanrovan.android.bbs.sdk.userhometab.history.model.VisitHistoryData;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewHolder of an item in the user home tab's visit history list
 */

class ViewHolderVisitHistoryItem extends RecyclerView.ViewHolder{

    private static final String logTag = ViewHolderVisitHistoryItem.class.getSimpleName();

    private BbsVisitHistoryViewItemBinding binding;
    IVisitHistoryContract.VisitHistoryPresenter presenter;
    private VisitHistoryData.DataBean data;
    private int position;

    static ViewHolderVisitHistoryItem create(ViewGroup itemParent, IVisitHistoryContract.VisitHistoryPresenter presenter){

        // attachToRoot is false because RecyclerView attaches the item view to the list itself.
        BbsVisitHistoryViewItemBinding binding = BbsVisitHistoryViewItemBinding.inflate(
                LayoutInflater.from(itemParent.getContext()), itemParent, false
        );
        return new ViewHolderVisitHistoryItem(binding, itemParent.getContext(), presenter);
    }

    private ViewHolderVisitHistoryItem(
            BbsVisitHistoryViewItemBinding binding,
            Context context,
            IVisitHistoryContract.VisitHistoryPresenter presenter
    ) {

        super(binding.getRoot());
        this.binding = binding;
        this.presenter = presenter;

        // The listener is set once per holder and reads data and position only when clicked, so a
        // recycled holder opens whatever entry bind stored last.
        binding.getRoot().setOnClickListener(
                view -> onItemClick(context, view)
        );
    }

    private void onItemClick(Context context, View view){

        // data stays null until bind first runs, so a click before that does nothing, not even
        // tracking.
        if (data != null) {

            Map<String, String> indexMap = new HashMap<>();
            indexMap.put("view_order", String.valueOf(position));
            PointSDK.track("my_recentview_click", indexMap);
            BBSPointUtils.trackEventWithParams
                    ("my_recent_history_item_click",
                            "bbs_index", String.valueOf(position)
                    );

            // Types other than 0, 1 and 2 are still tracked but open no screen.
            if (data.getType() == 0) {
                try {
                    // The cast needs the parent view's context to be an Activity. The id is a
                    // string, so an id such as "abc" throws, is only logged, and no screen opens.
                    BBSNeutronLaunchUtils.launchThreadDetail(
                            (Activity) context, Integer.parseInt(data.getId())
                    );
                } catch (NumberFormatException e) {
                    BBSLogUtils.logDebug(logTag, e.toString());
                }

            } else  if (1 == data.getType()) {

                Intent intent = QuestionDetailActivity.createIntent(context, data.getId(), null);
                context.startActivity(intent);

            } else if (2 == data.getType()){

                // Answers need the parent id from getPid as well as their own id; questions pass
                // null there.
                Intent intent = AnswerDetailActivity.createIntent(context, data.getId(), data.getPid());
                context.startActivity(intent);
            }
        }
    }

    void bind(VisitHistoryData.DataBean data, int index){

        // index is the adapter position and is reported as view_order and bbs_index on the next
        // click.
        this.position = index;
        this.data = data;
        binding.setData(this.data);
        // Applies the binding at once rather than on the next frame, so a recycled row does not
        // briefly show the previous entry.
        binding.executePendingBindings();
    }


}
