/*
 * Extends the fund record with the details of one trade order: number, time, price, status,
 * whether it can be cancelled, usable share, bank details and a quick-redeem flag. It parcels the
 * parent's fields first and its own after them, and its Parcel constructor calls the parent's
 * constructor first so the reads line up with that order.
 */
package com.jalvotra.financessdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FundTradeData extends FundData{

	private float orderAmount;
	private float orderShare;
	private float orderPrice;
	private String orderNo;
	private String orderTime;
	private String orderStatus;
	private boolean cancelable;
	private float usableShare;
	private String bankName;
	private String bankAccount;
	private boolean quickRedeem;

	public FundTradeData(){
		super();
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public float getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(float orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public float getUsableShare() {
		return usableShare;
	}

	/**
	 * Writes usableShare, which getUsableShare returns.
	 */
	public void setUsableRemainShare(float usableShare) {
		this.usableShare = usableShare;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	/**
	 * Set from the redeem link's mode: a positive mode redeems at once (quick redemption).
	 */
	public boolean isQuickRedeemSupported() {
		return quickRedeem;
	}

	/**
	 * Writes the same flag that isQuickRedeemSupported returns.
	 */
	public void setRedeemAll(boolean quickRedeem) {
		this.quickRedeem = quickRedeem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent block must come first: FundTradeData(Parcel) lets super(p) consume it before
		// reading the fields appended below, in this same order.
		super.writeToParcel(dest, flags);
		dest.writeFloat(orderAmount);
		dest.writeFloat(orderShare);
		dest.writeFloat(orderPrice);
		dest.writeString(orderNo);
		dest.writeString(orderTime);
		dest.writeString(orderStatus);
		dest.writeInt(cancelable ? 1 : 0);
		dest.writeFloat(usableShare);
		dest.writeString(bankName);
		dest.writeString(bankAccount);
		dest.writeInt(quickRedeem ? 1 : 0);
	}

	protected FundTradeData(Parcel p){
		super(p);
		orderAmount = p.readFloat();
		orderShare = p.readFloat();
		orderPrice = p.readFloat();
		orderNo = p.readString();
		orderTime = p.readString();
		orderStatus = p.readString();
		cancelable = p.readInt() > 0 ? true : false;
		usableShare = p.readFloat();
		bankName = p.readString();
		bankAccount = p.readString();
		// Both booleans are stored as ints; any value above zero reads back as true.
		quickRedeem = p.readInt() > 0;
	}

	/**
	 * Hides FundData.CREATOR so a Parcel holding this class is rebuilt with the constructor above
	 * and keeps the trade fields.
	 */
	public static final Parcelable.Creator<FundTradeData> CREATOR = new Parcelable.Creator() {
		public FundTradeData createFromParcel(Parcel in) {
			return new FundTradeData(in);
		}

		public FundTradeData[] newArray(int size) {
			return new FundTradeData[size];
		}
	};
}
