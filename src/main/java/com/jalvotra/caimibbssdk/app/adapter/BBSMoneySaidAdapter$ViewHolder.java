package com.jalvotra.caimibbssdk.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.widget.AtTextView;
import com.jalvotra.caimibbssdk.widget.NetWorkRoundedImageView;

/**
 * One holder class serves both row types, so the fields that are filled depend on holderType.
 */
public class BBSMoneySaidAdapter$ViewHolder extends RecyclerView.ViewHolder {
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

	/**
	 * holderType 1 is a post row and looks up every view. Any other type is the footer, where only
	 * name is set (to its textView) and every other field stays null. Binding must therefore skip
	 * footer positions, as bindHolder does.
	 */
	public BBSMoneySaidAdapter$ViewHolder(View itemView, int holderType) {
		super(itemView);
		if (holderType == 1) {
			// The IDs must exist in the inflated post layout, or the fields stay null and binding
			// fails on first use.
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
