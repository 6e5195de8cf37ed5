/*
 * Binds one answer of a question detail onto its card. setData stores a DataBean, registers it for
 * change notifications and raises dirty bit 1; executeBindings later copies the bean's content,
 * author, time, like state and counts into the views. Bit 1 means the bean changed and bit 2 means
 * everything must be redrawn, and both lead to the same full refresh. onFieldChange and
 * onDataFieldChange route a change reported by the registered bean back into bit 1. The
 * pendingFlags field is shared by the setters and executeBindings and is only touched under the
 * object's lock.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetailContent;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.sdk.widget.BBSBindingAdapters;

public class BbsWidgetQuestionDetailAnswerContentBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Views that carry an id but no bound expression; each id maps to a slot from 10 to 14 in the
     * array mapBindings fills, after the bound views in slots 0 to 9.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.answer_card_view, 10);
        viewIdMap.put(R.id.user_info_root_view, 11);
        viewIdMap.put(R.id.like_clickable, 12);
        viewIdMap.put(R.id.image_like_status_layout, 13);
        viewIdMap.put(R.id.comment_clickable, 14);
    }

    public final CardView answerCardView;
    public final SimpleDraweeView avatar;
    public final LinearLayout commentClickable;
    /**
     * The bean last passed to setData; executeBindings reads it once per pass, so a null here
     * blanks the texts and hides the counts and the verify icon.
     */
    private BBSQuestionDetailContent.DataBean dataBean;
    private final AppCompatTextView content;
    private final AppCompatTextView createdTime;
    public final LinearLayout imageLikeStatusLayout;
    private final ImageView likeIcon;
    public final RelativeLayout likeClickable;
    public final ImageView likeStatusImage;

    private final TextView likesCount;
    private final RelativeLayout rootLayout;
    private final TextView repliesCount;
    private final AppCompatImageView verifyIcon;
    private final AppCompatTextView nickname;
    public final RelativeLayout userInfoRootView;

    // Dirty bits of the bindings still to be executed
    private long pendingFlags;

    public BbsWidgetQuestionDetailAnswerContentBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observed objects: one, the DataBean, under local id
        // 0.
        super(bindingComponent, root, 1);
        // Starts with every bit set; invalidateAll at the end of the constructor overwrites this
        // with 2.
        pendingFlags = -1;
        // Fills 15 slots: bound views by their tags into 0 to 9 and the id-only views of viewIdMap
        // into 10 to 14.
        Object[] bindings = mapBindings(bindingComponent, root, 15, includedLayouts, viewIdMap);
        answerCardView = (CardView) bindings[10];
        commentClickable = (LinearLayout) bindings[14];
        imageLikeStatusLayout = (LinearLayout) bindings[13];
        likeStatusImage = (ImageView) bindings[8];
        likeStatusImage.setTag(null);
        likeClickable = (RelativeLayout) bindings[12];
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        verifyIcon = (AppCompatImageView) bindings[2];
        verifyIcon.setTag(null);
        nickname = (AppCompatTextView) bindings[3];
        nickname.setTag(null);
        createdTime = (AppCompatTextView) bindings[4];
        createdTime.setTag(null);
        content = (AppCompatTextView) bindings[5];
        content.setTag(null);
        likeIcon = (ImageView) bindings[6];
        likeIcon.setTag(null);
        likesCount = (TextView) bindings[7];
        likesCount.setTag(null);
        repliesCount = (TextView) bindings[9];
        repliesCount.setTag(null);
        avatar = (SimpleDraweeView) bindings[1];
        avatar.setTag(null);
        userInfoRootView = (RelativeLayout) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full refresh; executeBindings tests mask 3, so it redraws exactly as
            // for a data change.
            pendingFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0;
        }
    }

    public void setData(BBSQuestionDetailContent.DataBean data) {
        // Registers the new bean under local id 0, so its property changes reach onFieldChange and
        // then onDataFieldChange.
        updateRegistration(0, data);
        this.dataBean = data;
        synchronized (this) {
            pendingFlags |= 1;
        }
        // Id 2 is the same id setVariable accepts for this bean.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onDataFieldChange((BBSQuestionDetailContent.DataBean) object, fieldId);
        }
        return false;
    }

    /**
     * Only field id 0 re-marks bit 1 and returns true to ask for a rebind; any other field id of
     * the bean returns false and changes nothing.
     */
    private boolean onDataFieldChange(BBSQuestionDetailContent.DataBean data, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    pendingFlags |= 1;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock the setters use, so a setter that
            // runs during this pass leaves its bit for the next pass instead of being lost.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        String dataContent = null;
        int likeStatusIc = 0;
        int dataReplies = 0;
        int likeStatusColor = 0;
        String likesText = null;
        String dataCreatedTime = null;
        String repliesText = null;
        boolean dataIsLike = false;
        String contentLabelRB = null;
        // The bean is read once into a local, and every value below comes from that single
        // snapshot.
        BBSQuestionDetailContent.DataBean data = dataBean;
        int repliesVisibility = 0;
        int likesVisibility = 0;
        int verifyImageVisibility = 0;
        String dataAvatar = null;
        String dataVerifyImage = null;
        int dataLikes = 0;
        String dataNickname = null;
        if ((dirtyFlags & 3) != 0) {
            // With a null bean every value keeps its default: no texts, zero counts and not liked,
            // so the unliked icon and colour are used and both counts and the verify icon are
            // hidden.
            if (data != null) {
                dataContent = data.content;
                dataReplies = data.commentCount;
                dataCreatedTime = data.createTime;
                dataIsLike = data.liked;
                dataAvatar = data.avatar;
                dataVerifyImage = data.verifyUrl;
                dataLikes = data.likeCount;
                dataNickname = data.nickname;
            }
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= ((dataIsLike) ? 8 | 32 : 4 | 16);
            }

            // replaceLineBreaks runs first, and its result then goes through toPlainText. Keep
            // that order.
            String dataContentLabelRB = BBSLabelUtils.replaceLineBreaks(dataContent);

            // A reply count of 0 hides the reply text; for example 3 replies gives formatCount(3)
            // and makes it visible.
            boolean hasReplies = dataReplies > 0;

            repliesText = BBSUnitUtils.formatCount(dataReplies);

            // The like state picks one icon that is applied to both likeStatusImage and likeIcon.
            likeStatusIc = ((dataIsLike) ? R.mipmap.bbs_question_detail_answer_content_like
                    : R.mipmap.bbs_question_detail_answer_content_unlike);

            // The liked colour comes from the com.lanrovan.community resources, the unliked one from
            // this module's own R.
            likeStatusColor = ((dataIsLike)
                    ? getColorFromResource(likesCount, com.lanrovan.community.R.color.bbs_global_primary_color)
                    : getColorFromResource(likesCount, R.color.bbs_global_text_color3));

            // A null or empty verify URL hides the verify icon and any other value shows it; the
            // URL is only tested for emptiness here.
            boolean verifyImageEmpty = TextUtils.isEmpty(dataVerifyImage);

            // Same rule as replies: 0 likes hides likesCount, while 5 likes shows formatCount(5)
            // in the colour chosen above.
            boolean hasLikes = dataLikes > 0;

            likesText = BBSUnitUtils.formatCount(dataLikes);
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= ((hasReplies) ? 128 : 64);
            }
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= ((verifyImageEmpty) ? 2048 : 1024);
            }
            if ((dirtyFlags & 3) != 0) {
                dirtyFlags |= ((hasLikes) ? 512 : 256);
            }

            contentLabelRB = BBSLabelUtils.toPlainText(dataContentLabelRB);

            repliesVisibility = ((hasReplies) ? View.VISIBLE : View.GONE);

            verifyImageVisibility = ((verifyImageEmpty) ? View.GONE : View.VISIBLE);

            likesVisibility = ((hasLikes) ? View.VISIBLE : View.GONE);
        }
        // Mask 3 covers both a new bean and a full refresh, so every bound view below is written
        // together in one pass.
        if ((dirtyFlags & 3) != 0) {
            BBSBindingAdapters.setImageRes(likeStatusImage, likeStatusIc);

            verifyIcon.setVisibility(verifyImageVisibility);
            TextViewBindingAdapter.setText(nickname, dataNickname);

            TextViewBindingAdapter.setText(createdTime, dataCreatedTime);

            TextViewBindingAdapter.setText(content, contentLabelRB);

            BBSBindingAdapters.setImageRes(likeIcon, likeStatusIc);

            TextViewBindingAdapter.setText(likesCount, likesText);
            likesCount.setTextColor(likeStatusColor);
            likesCount.setVisibility(likesVisibility);

            TextViewBindingAdapter.setText(repliesCount, repliesText);
            repliesCount.setVisibility(repliesVisibility);

            // The avatar URL goes through the module's adapter and receives null when the bean is
            // null.
            BBSBindingAdapters.setImageUrl(avatar, dataAvatar);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 2 is handled and the value is cast to DataBean; any other id is left unset and
        // returns false.
        switch (variableId) {
            case 2:
                setData((BBSQuestionDetailContent.DataBean) variable);
                return true;
        }
        return false;
    }

    public static BbsWidgetQuestionDetailAnswerContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BbsWidgetQuestionDetailAnswerContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates this layout through DataBindingUtil and casts the resulting binding to this
        // class.
        return (BbsWidgetQuestionDetailAnswerContentBinding)DataBindingUtil.inflate(inflater, R.layout.bbs_widget_question_detail_answer_content, root, attachToRoot, bindingComponent);
    }

    public static BbsWidgetQuestionDetailAnswerContentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's marker string, throwing with the tag
        // found, before any slot is read.
        if (!"layout/bbs_widget_question_detail_answer_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsWidgetQuestionDetailAnswerContentBinding(bindingComponent, view);
    }
}
