/*
 * Holds the same record items as the apply-records bean, but read from a JSON "datatable" array
 * and with no total field.
 */
package com.seltadex.sdk.ext.data.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SeltadexSdkTradeApplyRecordsByCancelBean extends SeltadexSdkTradeBaseBean {
	public static class Item extends SeltadexSdkTradeApplyRecordItemBean {
		
	}
	
	@SerializedName("datatable")
	public List<Item> Items;
	
	public List<Item> getItems() {
		return this.Items;
	}

}
