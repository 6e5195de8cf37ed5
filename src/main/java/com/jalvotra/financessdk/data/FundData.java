/*
 * Holds one fund record (name, trade date and time, modes, code, type and risk values, amounts and
 * statuses) and carries it between Android components as a Parcelable. Setters fill fields one at
 * a time, and several setters have short names that differ from the field they write, so go by the
 * assignment. writeToParcel and the Parcel constructor form a pair that must visit fields in the
 * same order and with the same types. FundTradeData and FundTradeDatas call both first and append
 * their own fields after them.
 */
package com.jalvotra.financessdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FundData implements Parcelable {

    /**
     * The defaults below (category and holdType 0, dealStatus 2, purchaseMode "A", redeemMode "P")
     * apply only to objects built with the no-arg constructor; the Parcel constructor overwrites
     * every field with what was written.
     */
    private int category = 0;
    private int holdType = 0;
    private int pendingCount;
    private float amount;
    private float shares;

    private boolean confirmed;
    private String fundName;
    private String tradeDate;
    private String tradeTime;
    private float fee;
    private float feeRate;
    private float netValue;
    private float profit;
    private int dealStatus = 2;
    private int subStatus = 0;
    private long createTime;
    private long updateTime;
    private String purchaseMode = "A";
    private String redeemMode = "P";
    private String fundCode;
    private String buyAction;
    private String shareType;
    private String typeName;
    private int fundType;
    private int riskLevel;
    private int purchase;
    private String tradeAccount;

    public FundData() {
    }

    public String getFundName() {
        // Null becomes an empty string here, as in getTradeDate and getTradeTime, so callers can
        // use the result without a null check; the other String getters return null as stored.
        return fundName == null ? "" : fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getTradeDate() {
        return tradeDate == null ? "" : tradeDate;
    }

    public String getTradeTime() {
        return tradeTime == null ? "" : tradeTime;
    }


    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDealStatus(int dealStatus) {
        this.dealStatus = dealStatus;
    }

    public int getHoldType() {
        return holdType;
    }

    public void setHoldType(int holdType) {
        this.holdType = holdType;
    }

    public String getPurchaseMode() {
        return purchaseMode;
    }

    public void setPurchaseMode(String purchaseMode) {
        this.purchaseMode = purchaseMode;
    }

    public String getRedeemMode() {
        return redeemMode;
    }

    public void setRedeemMode(String redeemMode) {
        this.redeemMode = redeemMode;
    }

    public String getFundCode() {
        return fundCode;
    }

    /**
     * Writes fundCode, which getFundCode returns; setChas, setTpcn, setType and setLevel likewise
     * write shareType, typeName, fundType and riskLevel.
     */
    public void setCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getBuyAction() {
        return buyAction;
    }

    public void setBuyAction(String buyAction) {
        this.buyAction = buyAction;
    }

    /**
     * The fund's charge mode ("chas" of the buy link).
     */
    public String getShareType() {
        return shareType;
    }

    public void setChas(String shareType) {
        this.shareType = shareType;
    }

    public void setTpcn(String typeName) {
        this.typeName = typeName;
    }

    public String getFundType() {
        // The int is stored as is and turned into text on each call, e.g. 3 becomes "3"; an unset
        // type gives "0".
        return String.valueOf(fundType);
    }

    public void setType(int fundType) {
        this.fundType = fundType;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setPurchase(int purchase) {
        this.purchase = purchase;
    }

    public String getTradeAccount() {
        return tradeAccount;
    }

    public void setTradeAccount(String tradeAccount) {
        this.tradeAccount = tradeAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same position in the Parcel constructor;
        // adding, removing or reordering one without the other shifts every later read onto the
        // wrong field.
        dest.writeInt(category);
        dest.writeInt(holdType);
        dest.writeInt(pendingCount);
        dest.writeInt(dealStatus);
        dest.writeInt(subStatus);
        dest.writeString(redeemMode);
        dest.writeString(purchaseMode);
        dest.writeString(tradeTime);
        dest.writeString(tradeDate);
        dest.writeFloat(amount);
        dest.writeFloat(shares);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        // The flag travels as 1 or 0 and is read back as true for any value above zero.
        dest.writeInt(confirmed ? 1 : 0);
        dest.writeFloat(fee);
        dest.writeFloat(feeRate);
        dest.writeFloat(netValue);
        dest.writeFloat(profit);
        dest.writeString(fundName);
        dest.writeString(fundCode);
        dest.writeString(buyAction);
        dest.writeString(shareType);
        dest.writeString(typeName);
        dest.writeInt(fundType);
        dest.writeInt(riskLevel);
        dest.writeInt(purchase);
        dest.writeString(tradeAccount);
    }

    protected FundData(Parcel p) {
        category = p.readInt();
        holdType = p.readInt();
        pendingCount = p.readInt();
        dealStatus = p.readInt();
        subStatus = p.readInt();
        redeemMode = p.readString();
        purchaseMode = p.readString();
        tradeTime = p.readString();
        tradeDate = p.readString();
        amount = p.readFloat();
        shares = p.readFloat();
        createTime = p.readLong();
        updateTime = p.readLong();
        confirmed = p.readInt() > 0 ? true : false;
        fee = p.readFloat();
        feeRate = p.readFloat();
        netValue = p.readFloat();
        profit = p.readFloat();
        fundName = p.readString();
        fundCode = p.readString();
        buyAction = p.readString();
        shareType = p.readString();
        typeName = p.readString();
        fundType = p.readInt();
        riskLevel = p.readInt();
        purchase = p.readInt();
        tradeAccount = p.readString();
    }

    /**
     * Android looks up this static field by name to rebuild the object; subclasses declare their
     * own CREATOR so they come back as their own type.
     */
    public static final Parcelable.Creator<FundData> CREATOR = new Parcelable.Creator() {
        public FundData createFromParcel(Parcel in) {
            return new FundData(in);
        }

        public FundData[] newArray(int size) {
            return new FundData[size];
        }
    };

}
