/*
 * Builds and toggles a native bottom bar with like, reply and share buttons below a web detail
 * page. renderBottomBar reads the detail type from the context store to show or hide the bar. The
 * first show inflates the layout, wires click listeners that call back into this class, and asks
 * the listener to load the like state. The like state lives in the store under DETAIL_LIKE_KEY,
 * and setLikeState keeps both like icons and that key in step.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrovan.android.bbs.sdk.R;

import java.util.HashMap;
import java.util.Map;

public class DetailBottomBarView implements LikeStateView{

    private DetailActionListener listener;
    /**
     * Animators are keyed by view instance, so a newly inflated like view gets its own animator.
     */
    private Map<ImageView, LikeAnimator> likeAnimators;

    public DetailBottomBarView(DetailActionListener listener){
        this.listener = listener;
        likeAnimators = new HashMap<ImageView, LikeAnimator>();
    }

    @Override
    public void renderBottomBar(BridgeContext context){
        String type = context.getStore().get("DETAIL_TYPE_KEY", "");

        // Only thread and weibo details get the bar; an empty or any other type hides it.
        if(TextUtils.equals(type, "DETAIL_TYPE_THREAD") || TextUtils.equals(type, "DETAIL_TYPE_WEIBO")) {
            showBottomBar(context);
        }else{
            hideBottomBar(context);
        }
    }

    public void showBottomBar(BridgeContext context){
        ViewGroup root = (ViewGroup)context.getContainer().getRootView();

        // An existing bar is simply made visible again, so listeners are wired and the like state
        // is loaded only on first inflation.
        if(root.findViewById(R.id.bbs_detail_bottom_bar) != null){
            root.findViewById(R.id.bbs_detail_bottom_bar).setVisibility(View.VISIBLE);
        }else{
            // Inflates into the container with id bottomBar; the inflated bar provides the button
            // ids looked up below.
            LayoutInflater
                    .from(root.getContext())
                    .inflate(R.layout.bbs_thread_detail_bottom_bar,
                            (ViewGroup) root.findViewById(R.id.bottomBar));

            ImageView likeView = (ImageView)root.findViewById(R.id.detail_bottom_bar_like);
            ImageView likeCopyView = (ImageView)root.findViewById(R.id.detail_bottom_bar_like_copy);
            LikeAnimator animator = likeAnimators.get(likeView);

            if(animator == null){
                animator = new LikeAnimator(likeCopyView);
                likeAnimators.put(likeView, animator);
            }

            likeView.setOnClickListener(LikeClickListener2.create(this, context, likeView));

            root.findViewById(R.id.detail_bottom_bar_reply)
                    .setOnClickListener(ReplyClickListener.create(this, context));

            root.findViewById(R.id.detail_bottom_bar_share)
                    .setOnClickListener(ShareClickListener.create(this, context));

            // The like state is requested only after the views exist, because its result goes
            // through setLikeState, which does nothing when the like view is absent.
            listener.loadLikeState(context);
        }
    }

    final void onLikeButtonClicked(BridgeContext context, ImageView likeView, View v) {
        // Toggles from the stored state, which defaults to not liked. The store is written before
        // the listener runs, so onLikeClicked reads the new value.
        boolean isLiked = context.getStore().get("DETAIL_LIKE_KEY", false);
        boolean isLikeAfter = !isLiked;

        setLikeState(context, isLikeAfter);

        listener.onLikeClicked(context);

        LikeAnimator animator = likeAnimators.get(likeView);
        // This view was registered with an animator when the bar was inflated, so the lookup uses
        // the same key.
        animator.startAnimation();
    }

    final void onReplyClicked(BridgeContext context, View v) {
        listener.onOpenDetail(context);
    }

    void onShareButtonClicked(BridgeContext context, View v) {
        listener.onShareClicked(context);
    }

    public void hideBottomBar(BridgeContext context){
        ViewGroup root = (ViewGroup)context.getContainer().getRootView();

        // Does nothing if the bar was never inflated.
        if(root.findViewById(R.id.bbs_detail_bottom_bar) != null){
            root.findViewById(R.id.bbs_detail_bottom_bar).setVisibility(View.GONE);
        }
    }

    @Override
    public void setLikeState(BridgeContext context, boolean isLiked) {
        // When the bar is not inflated, the icons are not changed and the stored like state is
        // left as it was. Otherwise the visible icon and its animation copy get the same image.
        if(context.getContainer().getRootView().findViewById(R.id.detail_bottom_bar_like) != null){
            ImageView likeView = (ImageView)context.getContainer().getRootView().findViewById(R.id.detail_bottom_bar_like);
            ImageView likeCopyView = (ImageView)context.getContainer().getRootView().findViewById(R.id.detail_bottom_bar_like_copy);

            likeView.setImageResource(isLiked ? R.mipmap.bbs_icon_like : R.mipmap.bbs_icon_unlike);
            likeCopyView.setImageResource(isLiked ? R.mipmap.bbs_icon_like : R.mipmap.bbs_icon_unlike);

            context.getStore().put("DETAIL_LIKE_KEY", isLiked);
        }
    }
}
