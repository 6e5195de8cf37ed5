/*
 * Binds the answer-detail header layout to a BBSAnswerDetail.DataBean and renders the question
 * subject, author info, bio and follow button. The constructor locates the views, setDataBean
 * stores the bean and marks it dirty, and executeBindings later reads the bean and writes every
 * view. One long of dirty bits, guarded by synchronized(this), is shared by invalidateAll,
 * setDataBean, onChangeDataBean and executeBindings, and it decides whether a rebind has work to
 * do. Property changes reported by the observed bean come back through onFieldChange and set the
 * same bit as setDataBean. The static inflate and bind methods create an instance from the layout
 * resource or from an already inflated root view.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.sdk.widget.BBSBindingAdapters;

public class BbsWidgetAnswerDetailHeadBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 7 to 9 of the bindings array for views that have ids but no bound
     * expressions; slots 0 to 6 are located through the layout's tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.answer_head_go_question, 7);
        sViewsWithIds.put(R.id.answer_head_card_view, 8);
        sViewsWithIds.put(R.id.answer_head_user_info, 9);
    }

    // views
    public final CardView answerCardView;
    public final AppCompatTextView bioView;
    public final AppCompatTextView followButton;
    public final SimpleDraweeView avatarView;
    public final AppCompatTextView goQuestionView;
    public final RelativeLayout rootLayout;
    public final AppCompatTextView subjectView;
    public final AppCompatImageView verifyIconView;
    public final RelativeLayout userInfoLayout;
    public final AppCompatTextView nicknameView;
    // variables
    private BBSAnswerDetail.DataBean dataBean;

    /**
     * Starts with all bits set, so hasPendingBindings reports true even before invalidateAll runs.
     * Bit 0x1 means the bean was set or changed, and bit 0x2 means a full invalidation.
     */
    private long dirtyFlags = -1;
    public BbsWidgetAnswerDetailHeadBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; dataBean is local field 0, the index used
        // by updateRegistration and onFieldChange.
        super(bindingComponent, root, 1);
        // Ten slots, indices 0 to 9, matching the highest index used below and in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.answerCardView = (CardView) bindings[8];
        this.bioView = (AppCompatTextView) bindings[6];
        // Clears the tag that located this view in the layout, so the view's tag no longer carries
        // binding data.
        this.bioView.setTag(null);
        this.followButton = (AppCompatTextView) bindings[4];
        this.followButton.setTag(null);
        this.avatarView = (SimpleDraweeView) bindings[2];
        this.avatarView.setTag(null);
        this.goQuestionView = (AppCompatTextView) bindings[7];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subjectView = (AppCompatTextView) bindings[1];
        this.subjectView.setTag(null);
        this.verifyIconView = (AppCompatImageView) bindings[3];
        this.verifyIconView.setTag(null);
        this.userInfoLayout = (RelativeLayout) bindings[9];
        this.nicknameView = (AppCompatTextView) bindings[5];
        this.nicknameView.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to write every view even if no bean is ever set, which
        // renders the null-bean defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which replaces any pending bits with the
                // full-invalidation bit. That is enough because executeBindings only tests the
                // mask 0x3.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags are checked, since sIncludes is null and there are no
            // included bindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setDataBean(BBSAnswerDetail.DataBean DataBean) {
        // Registers the new bean as observed field 0, so its later property changes reach
        // onFieldChange without another setDataBean call.
        updateRegistration(0, DataBean);
        this.dataBean = DataBean;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies property id 2, the same id that setVariable routes to this setter.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDataBean((BBSAnswerDetail.DataBean) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the bean dirty; any other field id returns false and requests no
     * rebind.
     */
    private boolean onChangeDataBean(BBSAnswerDetail.DataBean DataBean, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setDataBean that arrives while the
        // views are being written sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String dataBeanBasicInfoNickname = null;
        Drawable followButtonBackground = null;
        boolean dataBeanBasicInfoBioNotEmpty = false;
        boolean dataBeanBasicInfoBioJavaLangObjectNull = false;
        String dataBeanBasicInfoAvatar = null;
        int bioViewVisibility = 0;
        String followButtonText = null;
        String dataBeanSubject = null;
        String dataBeanBasicInfoVerifyUrl = null;
        String bioViewText = null;
        BBSAnswerDetail.DataBean dataBean = this.dataBean;
        int followButtonViewColorResult = 0;
        int followButtonVisibility = 0;
        BBSAnswerDetail.DataBean.BasicInfoBean dataBeanBasicInfo = null;
        boolean dataBeanFollowed = false;
        int verifyIconViewVisibility = 0;
        boolean dataBeanBasicInfoBioEmpty = false;
        String dataBeanBasicInfoBio = null;
        boolean dataBeanShowFollowButton = false;

        // Either dirty bit triggers a full recompute. With a null bean the locals keep their
        // defaults: subject null, followed false and showFollowButton false, so the button shows
        // the unfollowed look and is GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                if (dataBean != null) {
                    // read dataBean.subject
                    dataBeanSubject = dataBean.subject;
                    // read dataBean.basicInfo
                    dataBeanBasicInfo = dataBean.basicInfo;
                    // read dataBean.followed
                    dataBeanFollowed = dataBean.followed;
                    // read dataBean.showFollowButton
                    dataBeanShowFollowButton = dataBean.showFollowButton;
                }

                // The bits above 0x3 record which side of each condition was taken. Every test of
                // dirtyFlags in this method masks with 0x3, so these branch bits do not change
                // what gets written.
                if((dirtyFlags & 0x3L) != 0) {
                    if(dataBeanFollowed) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(dataBeanShowFollowButton) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                // A null basicInfo leaves nickname, avatar, verifyUrl and bio null, which later
                // hides both the verify icon and the bio.
                if (dataBeanBasicInfo != null) {
                    // read dataBean.basicInfo.nickname
                    dataBeanBasicInfoNickname = dataBeanBasicInfo.nickname;
                    // read dataBean.basicInfo.avatarUrl
                    dataBeanBasicInfoAvatar = dataBeanBasicInfo.avatarUrl;
                    // read dataBean.basicInfo.verifyUrl
                    dataBeanBasicInfoVerifyUrl = dataBeanBasicInfo.verifyUrl;
                    // read dataBean.basicInfo.bio
                    dataBeanBasicInfoBio = dataBeanBasicInfo.bio;
                }

                // read dataBean.followed ? gray background : red hollow background
                if (dataBeanFollowed) {
                    // Drawables and colours are resolved against followButton's context.
                    followButtonBackground = getDrawableFromResource(followButton, R.drawable.bbs_bg_button_gray_round);
                } else {
                    followButtonBackground = getDrawableFromResource(followButton, R.drawable.bbs_bg_button_red_round_hollow);
                }

                // read dataBean.followed ? followed text : follow text
                if (dataBeanFollowed) {
                    // The label, background and text colour are all keyed on the same followed
                    // flag, so the button's three properties always switch together.
                    followButtonText = "\u5df2\u5173\u6ce8";
                } else {
                    followButtonText = "\u5173\u6ce8";
                }

                // read dataBean.followed ? text color 3 : primary color
                if (dataBeanFollowed) {
                    followButtonViewColorResult = getColorFromResource(followButton, R.color.bbs_global_text_color3);
                } else {
                    // The primary colour is taken from a different package's R class than the
                    // other resources.
                    followButtonViewColorResult = getColorFromResource(followButton, com.lanrovan.community.R.color.bbs_global_primary_color);
                }

                // read dataBean.showFollowButton ? VISIBLE : GONE
                if (dataBeanShowFollowButton) {
                    followButtonVisibility = View.VISIBLE;
                } else {
                    followButtonVisibility = View.GONE;
                }

                // TextUtils.isEmpty is true for both null and "", so a verifyUrl of null or ""
                // sets the verify icon to GONE and any other value shows it.
                boolean dataBeanBasicInfoVerifyUrlEmpty = TextUtils.isEmpty(dataBeanBasicInfoVerifyUrl);
                // read dataBean.basicInfo.bio == null
                dataBeanBasicInfoBioJavaLangObjectNull = (dataBeanBasicInfoBio) == (null);
                // read dataBean.basicInfo.bio.empty
                dataBeanBasicInfoBioEmpty = TextUtils.isEmpty(dataBeanBasicInfoBio);

                if((dirtyFlags & 0x3L) != 0) {
                    if(dataBeanBasicInfoVerifyUrlEmpty) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(dataBeanBasicInfoBioJavaLangObjectNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(dataBeanBasicInfoBioEmpty) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x40000L;
                    }
                }

                // read dataBean.basicInfo.verifyUrl.empty ? GONE : VISIBLE
                verifyIconViewVisibility = dataBeanBasicInfoVerifyUrlEmpty ? View.GONE : View.VISIBLE;
                // read dataBean.basicInfo.bio.empty ? false : true
                dataBeanBasicInfoBioNotEmpty = dataBeanBasicInfoBioEmpty ? false : true;
                // read dataBean.basicInfo.bio.empty ? GONE : VISIBLE
                bioViewVisibility = dataBeanBasicInfoBioEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // read dataBean.basicInfo.bio == null ? "" : dataBean.basicInfo.bio
                bioViewText = (dataBeanBasicInfoBioJavaLangObjectNull ? "" : dataBeanBasicInfoBio);
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // Every view is written in one block whenever either dirty bit is set. The code
                // does not compare against previous values per field.
                ViewBindingAdapter.setBackground(this.followButton, followButtonBackground);
                TextViewBindingAdapter.setText(this.followButton, followButtonText);
                this.followButton.setTextColor(followButtonViewColorResult);
                this.followButton.setVisibility(followButtonVisibility);
                TextViewBindingAdapter.setText(this.subjectView, dataBeanSubject);
                // The avatar URL goes through BBSBindingAdapters.setImageUrl and can be null when
                // basicInfo is missing.
                BBSBindingAdapters.setImageUrl(this.avatarView, dataBeanBasicInfoAvatar);
                TextViewBindingAdapter.setText(this.bioView, bioViewText);
                this.bioView.setVisibility(bioViewVisibility);
                // These two flags are complements of each other. A bio of "Hi" aligns the nickname
                // to the parent's top above a visible bio, and a null or "" bio centers the
                // nickname vertically while the bio is GONE.
                BBSBindingAdapters.setAlignParentTop(this.nicknameView, dataBeanBasicInfoBioNotEmpty);
                BBSBindingAdapters.setCenterVertical(this.nicknameView, dataBeanBasicInfoBioEmpty);
                TextViewBindingAdapter.setText(this.nicknameView, dataBeanBasicInfoNickname);
                this.verifyIconView.setVisibility(verifyIconViewVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only variable id 2 is accepted. The cast throws ClassCastException if the value is
            // not a DataBean, and any other id returns false to signal that it was not handled.
            case 2:
                setDataBean((BBSAnswerDetail.DataBean) variable);
                return true;
        }
        return false;
    }

    public static BbsWidgetAnswerDetailHeadBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static BbsWidgetAnswerDetailHeadBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and, through bind, ends up creating this binding
        // class for the layout's root.
        return DataBindingUtil.<BbsWidgetAnswerDetailHeadBinding>inflate(inflater, R.layout.bbs_widget_answer_detail_head, root, attachToRoot, bindingComponent);
    }
    public static BbsWidgetAnswerDetailHeadBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must be this layout's root, identified by its tag. A view with a missing or
        // different tag throws, and the tag value is included in the message.
        if (!"layout/bbs_widget_answer_detail_head_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BbsWidgetAnswerDetailHeadBinding(bindingComponent, view);
    }
}
