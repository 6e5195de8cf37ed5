package com.jalvotra.financessdk.widget.headlinemember;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rotating headline notice and the member entrance image, and reports their load state
 * to a listener.
 */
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
	 * Both flags start true, so the header stays shown until a load reports failure.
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

		// Each headline stays 3000 ms before rotating, instead of NoticeView's 3600 ms default.
		headlineNotice.setNoticeDuration(3000);
		// Must come before setNoticeList, because NoticeView applies maxLines only when it creates
		// its TextViews.
		headlineNotice.setMaxLines(2);
	}

	final void notifyRefresh() {
		// space1 is made visible here but never hidden.
		if (!memberLoaded) {
			memberEntrance.setVisibility(GONE);
			space3.setVisibility(GONE);
		} else {
			space1.setVisibility(VISIBLE);
			memberEntrance.setVisibility(VISIBLE);
			space3.setVisibility(VISIBLE);
		}
		// The listener is called on every refresh, even when the flags did not change.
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
