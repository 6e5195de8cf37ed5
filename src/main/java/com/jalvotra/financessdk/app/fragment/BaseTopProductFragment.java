/*
 * Base for fragments that show one featured product card. The product arrives as a byte array
 * under the argument key "top_product" and is deserialized by MessagePackCache in onViewCreated.
 * It is kept in the product field for the click handler. The view shows the product name, its tags
 * as styled labels, and a security note hidden when empty. Clicks on the button or the card record
 * analytics events and open the product's detail URL in WebBaseActivity.
 */
package com.jalvotra.financessdk.app.fragment;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.lanrovan.finance.product.models.ProductTag;
import com.lanrovan.finance.toprecomm.models.WacbaoTopPro;

import java.util.List;

import unnamed.DefaultValues;
import unnamed.DeviceUtils;
import unnamed.IntentUtils2;
import unnamed.MessagePackCache;

/**
 * 置顶产品基类
 */
public abstract class BaseTopProductFragment extends BaseFragment implements View.OnClickListener {
	protected WacbaoTopPro product;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViewById(R.id.btnOK).setOnClickListener(this);
		findViewById(R.id.rlContent).setOnClickListener(this);
		// Requires arguments holding a "top_product" byte array that deserializes to a product,
		// since every line below reads its fields.
		product = MessagePackCache.deserialize(getArguments().getByteArray("top_product"), WacbaoTopPro.class);
		((TextView) findViewById(R.id.tvProductTitle)).setText(product.name);
		LinearLayout llLabel = (LinearLayout) findViewById(R.id.llLabel);
		addTagViews(product.fundTags, llLabel);
		((TextView) findViewById(R.id.tvSecurity)).setText(product.safeDesc);
		findViewById(R.id.tvSecurity).setVisibility(TextUtils.isEmpty(product.safeDesc) ? View.GONE : View.VISIBLE);
	}

	private void addTagViews(List<ProductTag> tags, LinearLayout parent) {
		// No tags leave the layout unchanged; otherwise one label per tag is appended after any
		// views already in parent.
		if (tags == null || tags.size() == 0) {
			return;
		}
		for (ProductTag tag : tags) {
			TextView label = new TextView(getActivity());
			label.setText(tag.tagName);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			label.setBackgroundResource(R.drawable.fin_sdk_label);
			label.setPadding(getResources().getDimensionPixelSize(R.dimen.fin_sdk_size4), getResources().getDimensionPixelSize(R.dimen.fin_sdk_size1),
					getResources().getDimensionPixelSize(R.dimen.fin_sdk_size4), 0);
			// The dimension is already in pixels, so COMPLEX_UNIT_PX sets it without scaling it
			// again.
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fin_sdk_txtSizeF1));
			label.setGravity(Gravity.CENTER_HORIZONTAL);
			label.setTextColor(getResources().getColor(R.color.fin_sdk_productLabelName));
			label.setLayoutParams(params);
			parent.addView(label);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A missing trade type or code falls back to DefaultValues, and both go into the event
		// payload as "type;code".
		String tradeType = String.valueOf(DefaultValues.intOrDefault(product.tradeType));
		String tradeCode = DefaultValues.stringOrEmpty(product.tradeCode);
		if (id == R.id.btnOK) {
			Intent intent = IntentUtils2.createIntent(getActivity(), WebBaseActivity.class);
			// Both branches open the same detail URL and differ only in the events recorded.
			// Example: tradeType 4 with saleState 0 records 5324 and client_main_detail_btn;
			// anything else records 5325 and client_main_buy_btn.
			if (isRegularProduct(product) && isOnSale(product)) {
				JalvotraFundEnv.getActionRecord().record(5324, tradeType + ";" + tradeCode);
				JalvotraFundEnv.getActionRecord().record("client_main_detail_btn", DeviceUtils.buildTypeIdMap(tradeType, tradeCode));
				intent.putExtra("from_url", product.detailUrl);
			} else {
				JalvotraFundEnv.getActionRecord().record(5325, tradeType + ";" + tradeCode);
				JalvotraFundEnv.getActionRecord().record("client_main_buy_btn", DeviceUtils.buildTypeIdMap(tradeType, tradeCode));
				intent.putExtra("from_url", product.detailUrl);
			}
			startActivity(intent);
		} else if (id == R.id.rlContent) {
			JalvotraFundEnv.getActionRecord().record(5323, tradeType + ";" + tradeCode);
			JalvotraFundEnv.getActionRecord().record("client_recommend_btn", DeviceUtils.buildTypeIdMap(tradeType, tradeCode));
			// Unlike the button, the card opens the page only when detailUrl is not empty, though
			// its events are recorded either way.
			if (!TextUtils.isEmpty(product.detailUrl)) {
				Intent intent = IntentUtils2.createIntent(getActivity(), WebBaseActivity.class);
				intent.putExtra("from_url", product.detailUrl);
				startActivity(intent);
			}
		}
	}

	// 销售状态为0表示在售
	protected boolean isOnSale(WacbaoTopPro product) {
		return DefaultValues.intOrDefault(product.saleState) == 0;
	}

	// 交易类型为4表示定期产品
	protected boolean isRegularProduct(WacbaoTopPro product) {
		return DefaultValues.intOrDefault(product.tradeType) == 4;
	}
}
