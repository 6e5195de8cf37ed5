/*
 * Binds one AnswerCommentList.DataBean to a comment row: author avatar, name and verify badge,
 * reply time, an optional quoted reply, and the message text. The constructor finds the views in
 * the inflated tree by slot and calls invalidateAll(). Both that call and setData() only set bits
 * in dirtyFlags and request a rebind. The later executeBindings() pass takes and clears those bits
 * under synchronized(this), reads the bean and writes all eight bound views together. The static
 * inflate() overloads and bind() create instances; bind() checks the root's layout tag first.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.sdk.widget.BBSBindingAdapters;

public class BbsAnswerDetailCommentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the comment_reply id to slot 9 of the bindings array, so mapBindings() can find that
     * view by its id.
     */
    private static final SparseIntArray viewsWithIds;
    /**
     * commentReply and container are exposed but never written by executeBindings(), so anything
     * set on them comes from callers, not from the bean.
     */
    public final ImageView commentReply;
    public final LinearLayout container;
    private final SimpleDraweeView authorVerify;
    private final TextView replyTime;
    private final LinearLayout quoteContainer;
    private final TextView quoteNickName;
    private final TextView quoteMessage;
    private final TextView message;
    public final SimpleDraweeView authorAvatar;
    public final TextView authorName;
    /**
     * Last bean given to setData(); executeBindings() copies it into a local once, so a later
     * setData() affects the next pass, not the current one.
     */
    private AnswerCommentList.DataBean data;
    /**
     * Bit 1 marks new data and bit 2 a full rebind. executeBindings() sets the higher bits but never reads them
     * back.
     */
    private long dirtyFlags;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.comment_reply, 9);
    }

    public BbsAnswerDetailCommentBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument 0 declares no observable fields, which is why onFieldChange() has
        // nothing to handle.
        super(bindingComponent, root, 0);
        // Starts with every bit set. invalidateAll() below then replaces this with the full-rebind bit alone.
        dirtyFlags = -1L;

        // Ten slots, indexes 0 to 9: slot 0 is the root LinearLayout, 1 to 8 are the bound views,
        // and 9 is the reply icon found through viewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 10, includes,
                viewsWithIds);

        this.commentReply = (ImageView) bindings[9];
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);

        this.authorVerify = (SimpleDraweeView) bindings[2];
        this.authorVerify.setTag(null);
        this.replyTime = (TextView) bindings[4];
        this.replyTime.setTag(null);
        this.quoteContainer = (LinearLayout) bindings[5];
        this.quoteContainer.setTag(null);
        this.quoteNickName = (TextView) bindings[6];
        this.quoteNickName.setTag(null);
        this.quoteMessage = (TextView) bindings[7];
        this.quoteMessage.setTag(null);
        this.message = (TextView) bindings[8];
        this.message.setTag(null);
        this.authorAvatar = (SimpleDraweeView) bindings[1];
        this.authorAvatar.setTag(null);
        this.authorName = (TextView) bindings[3];
        this.authorName.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone falls inside the mask 3 used by executeBindings(), so a full rebind
            // takes the same path as new data and rewrites every view.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True between any setData() or invalidateAll() and the next executeBindings(), which
            // resets the field to 0.
            return dirtyFlags != 0;
        }
    }

    /**
     * Marks bit 1 so the next executeBindings() rereads every field. Null data is accepted and blanks the row.
     */
    public void setData(AnswerCommentList.DataBean Data) {
        this.data = Data;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        // Property id 2 is the same id that setVariable() accepts for data.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so false is returned for every id.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A setData() that arrives while views are
        // being written then sets its bit again and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String quoteNickNameLabel = null;
        String dataGetAuthorNickName = null;
        String dataGetAuthorAvatar = null;
        String dataGetQuoteNickName = null;
        String formattedContent = null;
        String dataGetQuoteMessage = null;
        int quoteVisibility = 0;
        String formattedQuoteMessage = null;
        String dataGetAuthorVerifyUrl = null;
        int authorVerifyVisibility = 0;
        String dataGetContent = null;
        AnswerCommentList.DataBean data = this.data;
        AnswerCommentList.DataBean.AuthorBean dataGetAuthor = null;
        String dataGetReplyTime = null;
        AnswerCommentList.DataBean.QuoteBean dataGetQuote = null;

        // Mask 3 joins bit 1 (new data) and bit 2 (full rebind); when neither is set, nothing is
        // read or written.
        if ((dirtyFlags & 3) != 0) {

            // With null data the getters are skipped, so author and quote stay null and both
            // derived visibilities below become GONE.
            if (data != null) {
                // read data.message
                dataGetContent = data.getMessage();
                // read data.author
                dataGetAuthor = data.getAuthor();
                // read data.replyTime
                dataGetReplyTime = data.getReplyTime();
                // read data.quote
                dataGetQuote = data.getQuote();
            }
            // read BBSLabelUtils.toPlainText(data.message)
            formattedContent = BBSLabelUtils.toPlainText(dataGetContent);

            // read data.quote == null
            boolean quoteIsNull = dataGetQuote == null;

            // This nested check repeats the outer test, so it always passes; it records in the
            // local copy whether the quote is null (bit 8) or present (bit 4).
            if ((dirtyFlags & 3) != 0) {
                if (quoteIsNull) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }

            // A null author leaves name, avatar and verify URL null; the null URL then counts as
            // empty and hides the badge.
            if (dataGetAuthor != null) {
                // read data.author.nickName
                dataGetAuthorNickName = dataGetAuthor.getNickName();
                // read data.author.headImgUrl
                dataGetAuthorAvatar = dataGetAuthor.getHeadImgUrl();
                // read data.author.verifyUrl
                dataGetAuthorVerifyUrl = dataGetAuthor.getVerifyUrl();
            }

            // With no quote the nickname stays null and the label below becomes the string
            // "null:", but the quote container is GONE, so the label is not seen. A quote nickname
            // "abc" gives "abc:".
            if (dataGetQuote != null) {
                // read data.quote.nickName
                dataGetQuoteNickName = dataGetQuote.getNickName();
                // read data.quote.message
                dataGetQuoteMessage = dataGetQuote.getMessage();
            }

            // read data.quote == null ? View.GONE : View.VISIBLE
            quoteVisibility = quoteIsNull ? View.GONE : View.VISIBLE;

            // read TextUtils.isEmpty(data.author.verifyUrl)
            boolean verifyUrlEmpty = TextUtils.isEmpty(dataGetAuthorVerifyUrl);

            // read data.quote.nickName + ":"
            quoteNickNameLabel = dataGetQuoteNickName + ":";
            // read BBSLabelUtils.toPlainText(data.quote.message)
            formattedQuoteMessage = BBSLabelUtils.toPlainText(dataGetQuoteMessage);

            // Same always-true nesting as above: an empty or null verify URL records bit 0x20, a
            // non-empty one bit 0x10.
            if ((dirtyFlags & 3) != 0) {
                if (verifyUrlEmpty) {
                    dirtyFlags |= 0x20;
                } else {
                    dirtyFlags |= 0x10;
                }
            }

            // read TextUtils.isEmpty(data.author.verifyUrl) ? View.GONE : View.VISIBLE
            authorVerifyVisibility = verifyUrlEmpty ? View.GONE : View.VISIBLE;
        }
        // Views are written only here, so a pass with neither bit 1 nor bit 2 leaves the row
        // unchanged.
        if ((dirtyFlags & 3) != 0) {
            this.authorVerify.setVisibility(authorVerifyVisibility);
            // The verify URL is passed even when the badge is GONE.
            BBSBindingAdapters.setImageUrl(this.authorVerify, dataGetAuthorVerifyUrl);
            TextViewBindingAdapter.setText(this.replyTime, dataGetReplyTime);
            this.quoteContainer.setVisibility(quoteVisibility);
            TextViewBindingAdapter.setText(this.quoteNickName, quoteNickNameLabel);
            TextViewBindingAdapter.setText(this.quoteMessage, formattedQuoteMessage);
            TextViewBindingAdapter.setText(this.message, formattedContent);
            BBSBindingAdapters.setImageUrl(this.authorAvatar, dataGetAuthorAvatar);
            TextViewBindingAdapter.setText(this.authorName, dataGetAuthorNickName);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 2 belongs to this layout; false for any other id tells the caller the
        // variable was not taken.
        switch (variableId) {
            case 2:
                setData((AnswerCommentList.DataBean) variable);
                return true;
        }
        return false;
    }

    public static BbsAnswerDetailCommentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static BbsAnswerDetailCommentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate() builds the binding for this layout id, hence the cast.
        return (BbsAnswerDetailCommentBinding)DataBindingUtil.inflate(inflater, R.layout.bbs_answer_detail_comment, root, attachToRoot, bindingComponent);
    }
    public static BbsAnswerDetailCommentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/bbs_answer_detail_comment_0"; any other tag,
        // including none, throws with the tag found.
        if (!"layout/bbs_answer_detail_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsAnswerDetailCommentBinding(bindingComponent, view);
    }
}
