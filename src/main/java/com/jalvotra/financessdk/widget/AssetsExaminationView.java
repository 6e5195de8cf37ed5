/*
 * Shows either an assessment result, with a type and a score, or a placeholder for no result, by
 * switching between two frames inflated from its layout. The inflate call attaches the layout to
 * this view, so the lookups after it find the frames and texts inside; each show method hides one
 * frame and shows the other.
 */
package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;

public class AssetsExaminationView extends LinearLayout {

	private View assetsFrame;
	private View noAssetsFrame;
	private TextView assetsTypeText;
	private TextView assetsScoreText;

	/**
	 * Uses only the parent's context; the view is not added to the parent.
	 */
	public AssetsExaminationView(ViewGroup parent) {
		this(parent.getContext(), null);
	}

	public AssetsExaminationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AssetsExaminationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.fin_sdk_assets_examination_view, this, true);

		assetsFrame = findViewById(R.id.llAssetsExaminationFrame);
		noAssetsFrame = findViewById(R.id.llNoAssetsExaminationFrame);
		assetsTypeText = (TextView)findViewById(R.id.tvAssetsType);
		assetsScoreText = (TextView)findViewById(R.id.tvAssetsScore);
	}

	//显示测试结果
	public void showAssets(String assetsType, String score) {
		noAssetsFrame.setVisibility(GONE);
		assetsFrame.setVisibility(VISIBLE);

		assetsTypeText.setText(assetsType);
		assetsScoreText.setText(score);
	}

	//显示没测试过的状态
	public void showNoAssets() {
		assetsFrame.setVisibility(GONE);
		noAssetsFrame.setVisibility(VISIBLE);
	}
}
