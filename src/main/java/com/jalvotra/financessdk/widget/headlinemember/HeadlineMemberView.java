/*
 * Builds a header row with rotating headline titles and a member-entrance image, and reports which
 * parts have content to an OnRefreshListener. bindHeadline copies the titles into the NoticeView
 * and refreshes at once. As the titles rotate, the current index is stored in the container's tag
 * for container clicks. bindMember loads the image asynchronously and refreshes only when that
 * load succeeds or fails. notifyRefresh applies the member visibility and passes both flags on,
 * which is how HeadlineMemberManager decides whether to show the header.
 */
package com.jalvotra.financessdk.widget.headlinemember;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.jalvotra.financessdk.FinanceWebViewSDK;
import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.utils.ImageUtil;
import com.sdk.finances.http.model.HeadlineMemberEntranceBean;
import com.jalvotra.financessdk.widget.SquareImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadlineMemberView extends LinearLayout {

	LinearLayout headlineContainer;
	private ImageView headlineImage;
	private NoticeView headlineNotice;
	private SquareImageView memberEntrance;
	private View space1;
	private View space2;
	private View space3;
	private OnRefreshListener refreshListener;
	private List<String> headlineTexts = new ArrayList<>();
	/**
	 * Both flags start true. headlineLoaded turns false when bindHeadline gets no titles, and
	 * memberLoaded follows the outcome of the image load.
	 */
	private boolean headlineLoaded = true;
	boolean memberLoaded = true;

	public HeadlineMemberView(Context context) {
		this(context, null);
	}

	public HeadlineMemberView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeadlineMemberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.fin_sdk_recommend_headline_usercenter_view, this, true);
		headlineContainer = (LinearLayout) findViewById(R.id.ll_headline);
		headlineImage = (ImageView) findViewById(R.id.iv_headline);
		headlineNotice = (NoticeView) findViewById(R.id.nv_headline);
		memberEntrance = (SquareImageView) findViewById(R.id.iv_member_entrance);
		space1 = findViewById(R.id.space1);
		space2 = findViewById(R.id.space2);
		space3 = findViewById(R.id.space3);

		// Each title stays 3000 ms before rotating. The line limit must be set before
		// setNoticeList, because it only reaches TextViews created after the call.
		headlineNotice.setNoticeDuration(3000);
		headlineNotice.setMaxLines(2);
	}

	/**
	 * Rotates the headlines' titles; a click on one, or on the container, opens its page.
	 */
	public void bindHeadline(final HeadlineMemberEntranceBean.HeaderLineVoBean headerLine) {
		final HeadlineMemberView memberView = this;
		// Cleared so a rebind replaces the titles instead of appending. A null list leaves it
		// empty, which makes headlineLoaded false.
		headlineTexts.clear();
		if (headerLine.getList() != null) {
			for (HeadlineMemberEntranceBean.HeaderLineBean line : headerLine.getList()) {
				headlineTexts.add(line.getTitle());
			}
		}
		headlineLoaded = !headlineTexts.isEmpty();
		ImageUtil.loadImage(getContext(), headerLine.getIconSrc(), headlineImage);
		headlineNotice.setOnItemClickListener(new NoticeView.OnItemClickListener() {
			@Override
			public void onItemClick(TextView childView, int position) {
				// The position indexes headerLine's list directly, which lines up with the notice
				// order because titles were copied one per entry in list order.
				String contentUrl = headerLine.getList().get(position).getContentUrl();
				FinanceWebViewSDK.start(memberView.getContext(), contentUrl);
				// 头条位点击
				Map<String, String> params = new HashMap<>();
				params.put("ThreadUrl", contentUrl);
				// Logs the index of the clicked notice.
				params.put("ThreadposId", String.valueOf(position));
				JalvotraFundEnv.getActionRecord().record("50402", params);
			}
		});
		headlineNotice.setOnItemChangeListener(new NoticeView.OnItemChangeListener() {
			@Override
			public void onItemChange(int position) {
				// 切换子项时记录当前位置，点击的时候就使用这个当前位置发送模块点击打点
				memberView.headlineContainer.setTag(position);
			}
		});
		headlineContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is only written when the notice rotates, so until the first rotation a
				// click on the container is ignored.
				if (memberView.headlineContainer.getTag() == null) {
					return;
				}
				if (headerLine.getList() == null || headerLine.getList().size() <= 0) {
					return;
				}
				// The tag holds the Integer passed to onItemChange. The bounds check drops a stale
				// index, e.g. tag 3 against a two-entry list.
				int position = (int) memberView.headlineContainer.getTag();
				if (position < headerLine.getList().size()) {
					String contentUrl = headerLine.getList().get(position).getContentUrl();
					FinanceWebViewSDK.start(memberView.getContext(), contentUrl);
					// 头条位点击
					Map<String, String> params = new HashMap<>();
					params.put("ThreadUrl", contentUrl);
					params.put("ThreadposId", memberView.headlineContainer.getTag().toString());
					JalvotraFundEnv.getActionRecord().record("50402", params);
				}
			}
		});
		headlineNotice.setNoticeList(headlineTexts);
		// Reports the headline state right away, while the member flag keeps whatever value it
		// last had.
		notifyRefresh();
	}

	/**
	 * Shows the member entrance image once it has loaded; a click opens url.
	 */
	public void bindMember(final HeadlineMemberEntranceBean.EntranceVoBean entrance) {
		final HeadlineMemberView memberView = this;
		final String url = entrance.getUrl();
		// The flag and the refresh happen only in onLoaded or onError, so nothing about the member
		// is reported until the load finishes.
		ImageUtil.loadSquareImage(getContext(), entrance.getIconSrc(), memberEntrance, new ImageUtil.ImageLoadingListener() {
			@Override
			public void onLoadStarted(Drawable drawable) {
			}

			@Override
			public void onLoadCleared(Drawable drawable) {
			}

			@Override
			public void onLoaded(Bitmap resource, GlideAnimation glideAnimation) {
				memberView.memberLoaded = true;
				memberView.notifyRefresh();
			}

			@Override
			public void onError(Exception e, Drawable drawable) {
				memberView.memberLoaded = false;
				memberView.notifyRefresh();
			}
		});
		memberEntrance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinanceWebViewSDK.start(memberView.getContext(), url);
				// 会员位点击
				JalvotraFundEnv.getActionRecord().record(50401);
			}
		});
	}

	final void notifyRefresh() {
		// A missing image collapses the entrance and space3 but leaves space1 as it was, while a
		// loaded one shows space1, the entrance and space3.
		if (!memberLoaded) {
			memberEntrance.setVisibility(GONE);
			space3.setVisibility(GONE);
		} else {
			space1.setVisibility(VISIBLE);
			memberEntrance.setVisibility(VISIBLE);
			space3.setVisibility(VISIBLE);
		}
		// The listener may still be null if the view refreshes before a manager subscribes.
		if (refreshListener != null) {
			refreshListener.onRefresh(headlineLoaded, memberLoaded);
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		void onRefresh(final boolean headlineLoaded, final boolean memberLoaded);
	}
}
