/*
 * Shows or hides a native bottom bar under the web detail page, depending on the detail type held
 * in the context's data store, and keeps its like icon, like animation and reply texts in step
 * with the presenter. The bar is inflated into the container's bottomBar view on the first show;
 * later shows and hides only change its visibility. The like ImageView is put in the data store,
 * and an animator built on the copy view is stored under the icon's hash code, so that
 * playLikeAnimation can find both later. Like and reply clicks go to the presenter, which loads
 * the thread detail once, right after inflation.
 */
package com.lanrovan.android.bbs.sdk.webview.detail.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lanrovan.webview.WacWebViewContext;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLikeIconAnimator;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.sdk.webview.detail.BBSDetailBottomBar;
import com.lanrovan.android.bbs.sdk.webview.detail.BBSDetailPresenter;

public class BBSDetailDetailBottomBarImpl implements BBSDetailBottomBar {
    private BBSDetailPresenter presenter;

    public BBSDetailDetailBottomBarImpl(BBSDetailPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void updateBottomBar(WacWebViewContext context) {
        // A missing key yields "", which falls to the hide branch; only the thread and weibo types
        // show the bar.
        String detailType = context.getDataStore().getString("DETAIL_TYPE_KEY", "");
        if(TextUtils.equals(detailType, "DETAIL_TYPE_THREAD") || TextUtils.equals(detailType, "DETAIL_TYPE_WEIBO")) {
            showBottomBar(context);
        } else {
            hideBottomBar(context);
        }
    }

    public void showBottomBar(WacWebViewContext context) {
        ViewGroup bottomBarParent = (ViewGroup) context.getHost().getContainerView();

        //判断是否已经添加过底部导航栏
        if(bottomBarParent.findViewById(R.id.bbs_detail_bottom_bar) != null)
            bottomBarParent.findViewById(R.id.bbs_detail_bottom_bar).setVisibility(View.VISIBLE);
        else {
            //初始化原生底部导航栏
            LayoutInflater.from(bottomBarParent.getContext())
                    .inflate(R.layout.bbs_thread_detail_bottom_bar, (ViewGroup) bottomBarParent.findViewById(R.id.bottomBar)); //load bottom bar

            //点赞
            ImageView iconImageView = (ImageView) bottomBarParent.findViewById(R.id.detail_bottom_bar_like);
            ImageView copyiconImageView = (ImageView) bottomBarParent.findViewById(R.id.detail_bottom_bar_like_copy);
            context.getDataStore().put("LIKE_ICON_KEY", iconImageView);
            String codeKey = iconImageView == null ? "null" :String.valueOf(iconImageView.hashCode());
            // The animator is created only when none is stored under this icon's key, so an
            // existing animator for the same icon is kept rather than replaced.
            if(context.getDataStore().get(codeKey) == null) {
                BBSLikeIconAnimator bbsLikeIconAnimator = new BBSLikeIconAnimator(copyiconImageView);
                context.getDataStore().put(codeKey, bbsLikeIconAnimator);
            }

            iconImageView.setOnClickListener(v -> onLikeClicked(context, v));

            //回复
            bottomBarParent.findViewById(R.id.detail_bottom_bar_reply).setOnClickListener(v -> onReplyClicked(context, v));

            // Runs only on the inflating path, so the detail is loaded once per container; showing
            // the bar again only makes it visible.
            presenter.loadThreadDetail(context);
        }
    }

    final void onLikeClicked(WacWebViewContext context, View v) {
        presenter.onLikeClick(context);
    }

    private void onReplyClicked(WacWebViewContext context, View v) {
        presenter.onReplyClick(context);
    }

    public void hideBottomBar(WacWebViewContext context) {
        ViewGroup bottomBarParent = (ViewGroup) context.getHost().getContainerView();

        // Before the bar has been inflated there is nothing to hide, and this does nothing.
        if(bottomBarParent.findViewById(R.id.bbs_detail_bottom_bar) != null)
            bottomBarParent.findViewById(R.id.bbs_detail_bottom_bar).setVisibility(View.GONE);
    }

    @Override
    public void setLikeState(WacWebViewContext context, boolean isLiked) {
        // Does nothing until showBottomBar has inflated the bar.
        if(context.getHost().getContainerView().findViewById(R.id.detail_bottom_bar_like) != null) {
            ImageView imageView = (ImageView) context.getHost().getContainerView().findViewById(R.id.detail_bottom_bar_like);
            ImageView imageViewCopy = (ImageView) context.getHost().getContainerView().findViewById(R.id.detail_bottom_bar_like_copy);

            imageView.setImageResource(isLiked ? R.mipmap.bbs_icon_like: R.mipmap.bbs_icon_unlike);
            // The copy view, which the like animator runs on, gets the same image so the animation
            // matches the new state.
            imageViewCopy.setImageResource(isLiked ? R.mipmap.bbs_icon_like: R.mipmap.bbs_icon_unlike);
            // Records the state in the data store for other readers of DETAIL_LIKE_KEY.
            context.getDataStore().put("DETAIL_LIKE_KEY", isLiked);
        }
    }

    @Override
    public void setReplyCount(WacWebViewContext context,int count) {
        // When replying is forbidden, both texts are left as they are.
        if(!presenter.isReplyForbidden(context)) {
            View parent = context.getHost().getContainerView();
            TextView textView = (TextView) parent.findViewById(R.id.reply_count);
            TextView text2 = (TextView) parent.findViewById(R.id.reply_button_message);
            // For example, a count of 12 shows "共" + formatCount(12) + "条回复"; zero or a negative
            // count clears the count text and uses the longer prompt.
            if(count > 0) {
                textView.setText("共" + BBSUnitUtils.formatCount(count) + "条回复");
                text2.setText("我来说几句");
            } else {
                textView.setText("");
                text2.setText("我来说几句, 抢个头条");
            }
        }
    }

    @Override
    public void playLikeAnimation(WacWebViewContext context) {
        //有iconImageView, 执行点赞动画
        Object iconImageView = context.getDataStore().get("LIKE_ICON_KEY");
        // Derives the key the same way showBottomBar did, so it finds the animator stored for that
        // icon.
        String codeKey = iconImageView == null ? "null" :String.valueOf(iconImageView.hashCode());
        // Does nothing if the bar was never inflated, since neither entry is then in the data
        // store.
        if(iconImageView != null && iconImageView instanceof ImageView
                && context.getDataStore().get(codeKey) != null && context.getDataStore().get(codeKey) instanceof BBSLikeIconAnimator) {
            BBSLikeIconAnimator bbsLikeIconAnimator = (BBSLikeIconAnimator) context.getDataStore().get(codeKey);
            bbsLikeIconAnimator.start();
        }
    }
}
