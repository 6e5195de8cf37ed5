/*
 * Maps the twelve bbs layout resource ids to the binding classes that bind them, and maps the root
 * tag "layout/<name>_0" of each of those layouts back to its id, so an id from getLayoutId is
 * always one that getDataBinder accepts. convertBrIdToString turns a binding variable id into its
 * name by indexing the fixed array in InnerBrLookup. Any id or tag outside these sets gets null or
 * 0, not an exception.
 */
package android.databinding;

import android.view.View;

import com.lanrovan.android.bbs.databinding.BbsAnswerDetailCommentBinding;
import com.lanrovan.android.bbs.databinding.BbsAnswerDetailCommentDividerBinding;
import com.lanrovan.android.bbs.databinding.BbsAnswerRewardEntryViewBinding;
import com.lanrovan.android.bbs.databinding.BbsAnswerRewardHeadImgViewBinding;
import com.lanrovan.android.bbs.databinding.BbsAnswerRewardViewBinding;
import com.lanrovan.android.bbs.databinding.BbsHomeTabTagItemFollowBinding;
import com.lanrovan.android.bbs.databinding.BbsRewardSumbitViewBinding;
import com.lanrovan.android.bbs.databinding.BbsSimpleRecyclerViewBinding;
import com.lanrovan.android.bbs.databinding.BbsVisitHistoryViewItemBinding;
import com.lanrovan.android.bbs.databinding.BbsWidgetAnswerDetailHeadBinding;
import com.lanrovan.android.bbs.databinding.BbsWidgetQuestionDetailAnswerContentBinding;
import com.lanrovan.android.bbs.databinding.BbsWidgetQuestionDetailCountBinding;
import com.lanrovan.community.R;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;
    
    public DataBinderMapper() {
    }
    
    /**
     * Picks the binding by exact layout id and lets that class's static bind attach to the given
     * root view with the supplied component; an id outside the twelve falls past the switch to
     * null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
                case R.layout.bbs_answer_detail_comment:
                    return BbsAnswerDetailCommentBinding.bind(view, bindingComponent);
                case R.layout.bbs_answer_detail_comment_divider:
                    return BbsAnswerDetailCommentDividerBinding.bind(view, bindingComponent);
                case R.layout.bbs_answer_reward_entry_view:
                    return BbsAnswerRewardEntryViewBinding.bind(view, bindingComponent);
                case R.layout.bbs_answer_reward_head_img_view:
                    return BbsAnswerRewardHeadImgViewBinding.bind(view, bindingComponent);
                case R.layout.bbs_answer_reward_view:
                    return BbsAnswerRewardViewBinding.bind(view, bindingComponent);
                case R.layout.bbs_home_tab_tag_item_follow:
                    return BbsHomeTabTagItemFollowBinding.bind(view, bindingComponent);
                case R.layout.bbs_reward_sumbit_view:
                    return BbsRewardSumbitViewBinding.bind(view, bindingComponent);
                case R.layout.bbs_simple_recycler_view:
                    return BbsSimpleRecyclerViewBinding.bind(view, bindingComponent);
                case R.layout.bbs_visit_history_view_item:
                    return BbsVisitHistoryViewItemBinding.bind(view, bindingComponent);
                case R.layout.bbs_widget_answer_detail_head:
                    return BbsWidgetAnswerDetailHeadBinding.bind(view, bindingComponent);
                case R.layout.bbs_widget_question_detail_answer_content:
                    return BbsWidgetQuestionDetailAnswerContentBinding.bind(view, bindingComponent);
                case R.layout.bbs_widget_question_detail_count:
                    return BbsWidgetQuestionDetailCountBinding.bind(view, bindingComponent);
        }
        return null;
    }
    
    /**
     * No layout here is bound from several root views, so this overload returns null for every id
     * and array.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, final View[] views, int layoutId) {
        return null;
    }
    
    /**
     * The layout whose root carries this tag ("layout/<name>_0"); 0 for any other tag.
     */
    int getLayoutId(String tag) {
        // Guards null first because a switch on a null String throws NullPointerException; null
        // and unknown tags share the result 0.
        if (tag == null) {
            return 0;
        }
        // Matching is on the whole tag, suffix included: "layout/bbs_simple_recycler_view_0" gives
        // R.layout.bbs_simple_recycler_view, while the same name ending "_1" falls through to 0.
        switch (tag) {
            case "layout/bbs_answer_detail_comment_0":
                return R.layout.bbs_answer_detail_comment;
            case "layout/bbs_answer_detail_comment_divider_0":
                return R.layout.bbs_answer_detail_comment_divider;
            case "layout/bbs_answer_reward_entry_view_0":
                return R.layout.bbs_answer_reward_entry_view;
            case "layout/bbs_answer_reward_head_img_view_0":
                return R.layout.bbs_answer_reward_head_img_view;
            case "layout/bbs_answer_reward_view_0":
                return R.layout.bbs_answer_reward_view;
            case "layout/bbs_home_tab_tag_item_follow_0":
                return R.layout.bbs_home_tab_tag_item_follow;
            case "layout/bbs_reward_sumbit_view_0":
                return R.layout.bbs_reward_sumbit_view;
            case "layout/bbs_simple_recycler_view_0":
                return R.layout.bbs_simple_recycler_view;
            case "layout/bbs_visit_history_view_item_0":
                return R.layout.bbs_visit_history_view_item;
            case "layout/bbs_widget_answer_detail_head_0":
                return R.layout.bbs_widget_answer_detail_head;
            case "layout/bbs_widget_question_detail_answer_content_0":
                return R.layout.bbs_widget_question_detail_answer_content;
            case "layout/bbs_widget_question_detail_count_0":
                return R.layout.bbs_widget_question_detail_count;
        }
        return 0;
    }

    /**
     * The name of a binding variable id; null for an unknown id.
     */
    String convertBrIdToString(int id) {
        // With six names, only ids 0 to 5 are valid; -1 or 6 return null, and 2 returns "data".
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    static class InnerBrLookup {
        /**
         * Position is the variable id, so reordering or inserting names changes what every id
         * resolves to; index 0 is "_all".
         */
        static String[] sKeys = new String[]{"_all", "answerCount", "data", "followCount", "isFollowed", "state"};
        
        private InnerBrLookup() {
        }
    }
}
