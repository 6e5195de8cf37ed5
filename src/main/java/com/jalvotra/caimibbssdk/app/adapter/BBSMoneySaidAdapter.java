/*
 * Binds a list of BBSViewFeed posts to RecyclerView rows, followed by one extra footer row. Each
 * post row shows the author, a verification badge, title, text with tappable mentions and links, a
 * thumbnail, share, reply and praise counts, and for forwarded posts the original post's content.
 * Taps on the avatar, name, body and links go through openUrl, which picks between a stock detail
 * jump and BBSBrowseActivity. A praise tap updates the item in place and reports it through
 * OnPraiseClick, and the static accessors let outside listener classes reach private members.
 */
package com.jalvotra.caimibbssdk.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.activity.BBSBrowseActivity;
import com.jalvotra.caimibbssdk.data.BBSViewFeed;
import com.jalvotra.caimibbssdk.data.ViewFeedForward;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.jalvotra.caimibbssdk.widget.AtTextView;
import com.jalvotra.caimibbssdk.widget.NetWorkRoundedImageView;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.quick.JumpLink;
import com.lanrovan.lib.link.vo.TDStockData;
import com.lanrovan.lib.wacvolley.cache.WacImageCache;

import java.util.ArrayList;

public class BBSMoneySaidAdapter extends RecyclerView.Adapter<BBSMoneySaidAdapter.ViewHolder> {

	/**
	 * Value of getIsForward that marks a post as forwarded; it is public and static, so a change
	 * applies to every adapter.
	 */
	public static int shareType = 1;
	private ImageLoader userImageLoader;
	private ImageLoader imageLoader;
	/**
	 * Kept by reference from the constructor, so the caller's later changes to the list show here
	 * once the adapter is notified.
	 */
	private ArrayList<BBSViewFeed> items;
	private Context context;
	private OnPraiseClick listener;

	// Accessors used by the item listeners.
	public static Context getContext(BBSMoneySaidAdapter adapter) {
		return adapter.context;
	}

	public static void callOpenUrl(BBSMoneySaidAdapter adapter, String url) {
		adapter.openUrl(url);
	}

	public static ArrayList getItems(BBSMoneySaidAdapter adapter) {
		return adapter.items;
	}

	public static OnPraiseClick getListener(BBSMoneySaidAdapter adapter) {
		return adapter.listener;
	}

	public BBSMoneySaidAdapter(Context context, ArrayList<BBSViewFeed> aItems, RequestQueue requestQueue) {
		this.context = context;
		this.items = aItems;

		imageLoader = new ImageLoader(requestQueue, WacImageCache.getInstance());
		// Both fields end up as the same ImageLoader over WacImageCache, so avatars and thumbnails
		// share one cache.
		userImageLoader = imageLoader;
	}

	@Override
	public int getItemCount() {
		// One more than the posts for the footer; an empty list still yields one row.
		return items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer sits just past the last post: with 5 posts, positions 0 to 4 are type 1 and
		// position 5 is type 2.
		if (position == items.size()) {
			return 2;
		}
		return 1;
	}

	public ViewHolder createHolder(ViewGroup parent, int viewType) {
		View v = null;
		// Type 1 inflates the post layout and type 2 the footer text; the holder looks up views to
		// match the same type.
		if (viewType == 1) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bbs_money_said, parent, false);
		} else if (viewType == 2) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bbs_refresh_textview, parent, false);
		}
		ViewHolder vh = new ViewHolder(v, viewType);
		return vh;
	}

	public void bindHolder(ViewHolder holder, final int position) {
		// Only post rows are bound; the footer keeps its inflated content.
		if (position != items.size()) {
			
			holder.headPic.setDefaultImageResId(R.drawable.bbs_user_photo);
			holder.headPic.setErrorImageResId(R.drawable.bbs_user_photo);
			holder.headPic.setImageUrl(items.get(position).getAuthorAvatar(), userImageLoader);
			// The lambdas capture the bind-time position and read the item again when tapped.
			holder.headPic.setOnClickListener(v -> openUrl(items.get(position).getAuthorUrl()));
			// Verify 1 or 2 shows the first badge, 4 and 5 their own, anything else including -1
			// hides it; each branch sets visibility because a recycled holder keeps the previous
			// row's state.
			if(items.get(position).getVerify()!=-1){
				if(items.get(position).getVerify() == 1 || items.get(position).getVerify() == 2){
					holder.verifyPic.setImageResource(R.drawable.bbs_vetify_1);
					holder.verifyPic.setVisibility(View.VISIBLE);
				}else if(items.get(position).getVerify() == 4){
					holder.verifyPic.setImageResource(R.drawable.bbs_vetify_4);
					holder.verifyPic.setVisibility(View.VISIBLE);
				}else if(items.get(position).getVerify() == 5){
					holder.verifyPic.setImageResource(R.drawable.bbs_vetify_5);
					holder.verifyPic.setVisibility(View.VISIBLE);
				}else{
					holder.verifyPic.setVisibility(View.GONE);
				}
			}else{
				holder.verifyPic.setVisibility(View.GONE);
			}

			holder.moneySaidLayout.setOnClickListener(v -> openUrl(items.get(position).getFeedUrl()));
			if (!TextUtils.isEmpty(items.get(position).getTitle())) {
				holder.title.setText(items.get(position).getTitle());
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(items.get(position).getContent())) {
				holder.content.setText(items.get(position).getContent());
				// Mentions are linkified after the text is set; the listener opens this post's URL
				// on a tap, or the tapped link's URL.
				holder.content.linkifyAts();
				holder.content.setAtListener(new ItemAtListener(position));
				holder.content.setVisibility(View.VISIBLE);
			} else {
				holder.content.setVisibility(View.GONE);
			}

			// A thumbnail shows only if the trimmed URL is non-empty and is not the literal word
			// null in any letter case.
			String url_pic = items.get(position).getThumbUrl().trim();
			if (!TextUtils.isEmpty(url_pic) && !"null".equalsIgnoreCase(url_pic)) {
				holder.contentPic.setVisibility(View.VISIBLE);
				holder.contentPic.setDefaultImageResId(R.drawable.bbs_weibo_default);
				holder.contentPic.setErrorImageResId(R.drawable.bbs_no_data);
				holder.contentPic.setImageUrl(url_pic, imageLoader);
			} else {
				holder.contentPic.setVisibility(View.GONE);
			}
			
			holder.name.setText(items.get(position).getAuthor());
			holder.name.setOnClickListener(v -> openUrl(items.get(position).getAuthorUrl()));
			holder.time.setText(items.get(position).getPostTime());
			holder.time.setText(items.get(position).getPostTime());
			// The source label is the localized prefix followed by the post's from value.
			String fromStr = context.getResources().getString(R.string.bbs_From) + items.get(position).getFrom();
			holder.fromText.setText(fromStr);

			// context must be an Activity, since it is cast here for the forward and reply
			// screens, each opened with the post id.
			holder.shareLayout.setOnClickListener(v -> BBSUIHelper.openWeiboForward((Activity) context, items.get(position).getFeedId(), 0));
			holder.replayLayout.setOnClickListener(v -> BBSUIHelper.openWeiboPost((Activity) context, items.get(position).getFeedId(), 0));

			// A like value of 1 marks the post as already praised and shows the red icon.
			if (items.get(position).getLike() == 1) {
				holder.praiseIcon.setImageResource(R.drawable.bbs_ico_praise_red);
			} else {
				holder.praiseIcon.setImageResource(R.drawable.bbs_ico_praise);
			}
			holder.praiseLayout.setOnClickListener(v -> onPraiseClick(position));
			if (items.get(position).getLikes() != 0) {
				// A positive count shows as a number; zero or a negative value shows the praise
				// label instead, e.g. 12 shows "12" and -1 shows the label.
				String praiseCount = items.get(position).getLikes() > 0 ? String.valueOf(items.get(position).getLikes()): context.getResources().getString(R.string.bbs_txtPraise);
				holder.praiseCount.setText(praiseCount);
			} else {
				holder.praiseCount.setText(context.getResources().getString(R.string.bbs_txtPraise));
			}
			// Replies and forwards show their count when non-zero and a label otherwise.
			if (items.get(position).getReplies() != 0) {
				holder.replayCount.setText(String.valueOf(items.get(position).getReplies()));
			} else {
				holder.replayCount.setText(context.getResources().getString(R.string.bbs_txtReplay));
			}
			if (items.get(position).getRelay() != 0) {
				holder.shareCount.setText(String.valueOf(items.get(position).getRelay()));
			} else {
				holder.shareCount.setText(context.getResources().getString(R.string.bbs_txtShare));
			}
			// Forwarded posts fill the nested block from getForward(); other posts hide it so a
			// recycled row does not keep an old original.
			if (items.get(position).getIsForward() == shareType) {
				ViewFeedForward shareChild = items.get(position).getForward();
				holder.primaryLayout.setVisibility(View.VISIBLE);
				holder.primaryName.setText(shareChild.getAuthor());

				if (!TextUtils.isEmpty(shareChild.getTitle())) {
					holder.primaryTitle.setVisibility(View.VISIBLE);
					holder.primaryTitle.setText(shareChild.getTitle());
				} else {
					holder.primaryTitle.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(items.get(position).getForward().getContent())) {
					holder.primaryContent.setText(items.get(position).getForward().getContent());
					// Long forwarded text is cut to six lines: getLineEnd(5) is the end offset of
					// the sixth line and the three characters before it give way to an ellipsis,
					// e.g. an end of 140 keeps the first 137 characters plus "...".
					if (holder.primaryContent.getLineCount() > 6) {
						int index = holder.primaryContent.getLayout().getLineEnd(5);
						String str = holder.primaryContent.getText().subSequence(0, index - 3) + "...";
						holder.primaryContent.setText(str);
					}
					
					holder.primaryContent.linkifyAts();
					// The nested text's listener also opens the outer post's URL on a tap, since
					// it reads items at the same position.
					holder.primaryContent.setAtListener(new ItemAtListener(position));
					holder.primaryContent.setVisibility(View.VISIBLE);
				} else {
					holder.primaryContent.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(shareChild.getThumbUrl())) {
					holder.primaryContentPic.setVisibility(View.VISIBLE);
					holder.primaryContentPic.setDefaultImageResId(R.drawable.bbs_weibo_default);
					holder.primaryContentPic.setErrorImageResId(R.drawable.bbs_no_data);
					holder.primaryContentPic.setImageUrl(shareChild.getThumbUrl(), imageLoader);
				} else {
					holder.primaryContentPic.setVisibility(View.GONE);
				}
				
				// Same badge mapping as the author's, applied to the original post's author.
				if(shareChild.getVerify()!=-1){
					if(shareChild.getVerify() == 1 || shareChild.getVerify() == 2){
						holder.primaryVerifyPic.setImageResource(R.drawable.bbs_vetify_1);
						holder.primaryVerifyPic.setVisibility(View.VISIBLE);
					}else if(shareChild.getVerify() == 4){
						holder.primaryVerifyPic.setImageResource(R.drawable.bbs_vetify_4);
						holder.primaryVerifyPic.setVisibility(View.VISIBLE);
					}else if(shareChild.getVerify() == 5){
						holder.primaryVerifyPic.setImageResource(R.drawable.bbs_vetify_5);
						holder.primaryVerifyPic.setVisibility(View.VISIBLE);
					}else{
						holder.primaryVerifyPic.setVisibility(View.GONE);
					}
				}else{
					holder.primaryVerifyPic.setVisibility(View.GONE);
				}
			} else {
				holder.primaryLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder = createHolder(parent, viewType);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	/**
	 * The stock detail route is taken only when name, code, mc and imc are all present and debug
	 * mode is off. Otherwise the URL opens in BBSBrowseActivity under "from_url".
	 */
	private void openUrl(String url) {
		// Missing query parameters come back null, which TextUtils.isEmpty counts as empty, so a
		// URL with name, code and mc but no imc opens in the browser screen.
		Uri uri = Uri.parse(url);
		TDStockData info = new TDStockData();
		info.name = uri.getQueryParameter("name");
		info.code = uri.getQueryParameter("code");
		info.mc = uri.getQueryParameter("mc");
		info.imc = uri.getQueryParameter("imc");
		if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.code) && !TextUtils.isEmpty(info.mc) && !TextUtils.isEmpty(info.imc) && !SDKManager.getInstance().getExtractor().isTestEnv()) {
			JumpLink.openLinkDefault(context, "lanrovan://stockdetail", info);
		} else {
			Intent intent = new Intent(context, BBSBrowseActivity.class);
			intent.putExtra("from_url", url);
			context.startActivity(intent);
		}
	}

	/**
	 * A post not yet praised is praised at once on screen, then reported to the listener; a
	 * praised post stays as it is.
	 */
	private void onPraiseClick(int position) {
		// Math.max treats a negative count as 0, so -1 becomes 1 and 7 becomes 8;
		// notifyItemChanged rebinds the row so icon and count refresh before the listener is told.
		BBSViewFeed feed = items.get(position);
		if (feed.getLike() != 1) {
			feed.setLike(1);
			feed.setLikes(Math.max(feed.getLikes(), 0) + 1);
			notifyItemChanged(position);
			if (listener != null) {
				listener.onPraiseClick(feed.getFeedId(), true);
			}
		}
	}

	/**
	 * Replaces any earlier listener; null is allowed, as onPraiseClick checks for it.
	 */
	public void setOnPraiseClick(OnPraiseClick listener) {
		this.listener = listener;
	}

	/**
	 * Receives the post id and the new praise state; this adapter only reports true.
	 */
	public interface OnPraiseClick {
		void onPraiseClick(String feedId, boolean praised);
	}

	/**
	 * A tap on the text opens the post; a tapped link opens its page.
	 */
	private class ItemAtListener implements AtTextView.AtTextListener {
		/**
		 * Fixed at creation, so taps use the index the row had when it was bound.
		 */
		private final int position;

		ItemAtListener(int position) {
			this.position = position;
		}

		@Override
		public void onAtClick() {
			openUrl(items.get(position).getFeedUrl());
		}

		@Override
		public void onLinkClick(String url) {
			openUrl(url);
		}
	}

	/**
	 * Post-layout fields are set only for type 1; a footer holder sets only name, to its text
	 * view, and leaves the rest null, and bindHolder never reads them at the footer position.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		NetWorkRoundedImageView headPic;
		TextView name;
		TextView time;
		TextView fromText;
		AtTextView content;
		NetworkImageView contentPic;
		LinearLayout shareLayout;
		TextView shareCount;
		LinearLayout praiseLayout;
		public TextView praiseCount;
		public ImageView praiseIcon;
		LinearLayout replayLayout;
		TextView replayCount;
		LinearLayout moneySaidLayout;

		TextView title;
		RelativeLayout primaryLayout;
		TextView primaryName;
		TextView primaryTitle;
		AtTextView primaryContent;
		NetworkImageView primaryContentPic;
		ImageView verifyPic;
		ImageView primaryVerifyPic;

		public ViewHolder(View itemView, int holderType) {
			super(itemView);
			if (holderType == 1) {
				headPic = ((NetWorkRoundedImageView) itemView.findViewById(R.id.headPic));
				name = ((TextView) itemView.findViewById(R.id.name));
				time = ((TextView) itemView.findViewById(R.id.time));
				verifyPic = (ImageView) itemView.findViewById(R.id.verifyPic);
				fromText = (TextView) itemView.findViewById(R.id.from_text);
				content = ((AtTextView) itemView.findViewById(R.id.content));
				contentPic = ((NetworkImageView) itemView.findViewById(R.id.contentPic));

				primaryName = ((TextView) itemView.findViewById(R.id.primaryName));
				primaryTitle = ((TextView) itemView.findViewById(R.id.primaryTitle));
				primaryVerifyPic = ((ImageView)itemView.findViewById(R.id.primaryVerifyPic));
				primaryContent = ((AtTextView) itemView.findViewById(R.id.primaryContent));
				primaryContentPic = ((NetworkImageView) itemView.findViewById(R.id.primaryContentPic));

				primaryLayout = ((RelativeLayout) itemView.findViewById(R.id.primaryLayout));

				title = (TextView) itemView.findViewById(R.id.title);
				shareLayout = (LinearLayout) itemView.findViewById(R.id.llShare);
				shareCount = (TextView) itemView.findViewById(R.id.tvShare);
				praiseLayout = (LinearLayout) itemView.findViewById(R.id.llPraise);
				praiseCount = (TextView) itemView.findViewById(R.id.tvPraise);
				replayLayout = (LinearLayout) itemView.findViewById(R.id.llReplay);
				replayCount = (TextView) itemView.findViewById(R.id.tvReplay);
				praiseIcon = (ImageView) itemView.findViewById(R.id.ivPraise);
				moneySaidLayout = ((LinearLayout) itemView.findViewById(R.id.llmoneySaid));
			} else {
				name = ((TextView) itemView.findViewById(R.id.textView));
			}
		}


	}
}
