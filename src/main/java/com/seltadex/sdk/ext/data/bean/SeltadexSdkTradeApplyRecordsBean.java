package com.seltadex.sdk.ext.data.bean;

import java.util.List;

import unnamed.JsonKey;

public class SeltadexSdkTradeApplyRecordsBean extends SeltadexSdkTradeBaseBean {
	public static class Item extends SeltadexSdkTradeApplyRecordItemBean {

	}
	
	@JsonKey(value="Items")
	public List<Item> Items;
	
	public List<Item> getItems() {
		return this.Items;
	}
	
	@JsonKey(value="Total")
	public Integer Total;
}
