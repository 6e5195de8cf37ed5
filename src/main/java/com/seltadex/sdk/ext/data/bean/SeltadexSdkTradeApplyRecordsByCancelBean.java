package com.seltadex.sdk.ext.data.bean;

import java.util.List;

import unnamed.JsonKey;

public class SeltadexSdkTradeApplyRecordsByCancelBean extends SeltadexSdkTradeBaseBean {
	public static class Item extends SeltadexSdkTradeApplyRecordItemBean {
		
	}
	
	@JsonKey(value="datatable")
	public List<Item> Items;
	
	public List<Item> getItems() {
		return this.Items;
	}

}
