/*
 * Extends the fund record with a list of trade orders and parcels both, the parent's fields first
 * and then the list as an array of FundTradeData.
 */
package com.jalvotra.financessdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FundTradeDatas extends FundData {

	private ArrayList<FundTradeData> tradeList = new ArrayList<FundTradeData>();

	public FundTradeDatas(){
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelableArray(tradeList.toArray(new FundTradeData[tradeList.size()]),flags);
	}

	protected FundTradeDatas(Parcel p){
		super(p);
		// Each element is rebuilt with FundTradeData's class loader; an empty list comes back as
		// an empty array, so the loop adds nothing.
		Parcelable[] items = p.readParcelableArray(FundTradeData.class.getClassLoader());
		tradeList.clear();
		for(Parcelable tv : items){
			tradeList.add((FundTradeData) tv);
		}
	}

	public static final Parcelable.Creator<FundTradeDatas> CREATOR = new Parcelable.Creator() {
		public FundTradeDatas createFromParcel(Parcel in) {
			return new FundTradeDatas(in);
		}

		public FundTradeDatas[] newArray(int size) {
			return new FundTradeDatas[size];
		}
	};

}
