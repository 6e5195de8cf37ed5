/*
 * Holds one bank entry as a Parcelable: a numeric id, an update timestamp, a name, a code, enabled
 * and login-support flags, and its login types. A Parcel is read by position, so writeToParcel and
 * the Parcel constructor must keep the same field order and types.
 */
package com.lanrovan.lib.link.vo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TDNbkBank implements Parcelable {

  public int bankId;
  public long updateTime;
  public String bankName;
  public String bankCode;
  public boolean enabled;
  public boolean supportsLogin;
  public List<TDNbkBankLoginType> loginTypes;

  public TDNbkBank() {}

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.bankId);
    dest.writeLong(this.updateTime);
    dest.writeString(this.bankName);
    dest.writeString(this.bankCode);
    // Each boolean takes a whole byte. Reading the two bytes back in swapped order would silently
    // exchange enabled and supportsLogin.
    dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    dest.writeByte(this.supportsLogin ? (byte) 1 : (byte) 0);
    dest.writeTypedList(this.loginTypes);
  }

  protected TDNbkBank(Parcel in) {
    this.bankId = in.readInt();
    this.updateTime = in.readLong();
    this.bankName = in.readString();
    this.bankCode = in.readString();
    this.enabled = in.readByte() != 0;
    this.supportsLogin = in.readByte() != 0;
    this.loginTypes = in.createTypedArrayList(TDNbkBankLoginType.CREATOR);
  }

  public static final Parcelable.Creator<TDNbkBank> CREATOR =
      new Parcelable.Creator() {
        public TDNbkBank parseParcel(Parcel source) {
          return new TDNbkBank(source);
        }

        public TDNbkBank[] createArray(int size) {
          return new TDNbkBank[size];
        }

        // The framework calls this raw-typed override. It forwards to parseParcel, which calls the
        // protected Parcel constructor.
        @Override public Object createFromParcel(Parcel source) {
          return parseParcel(source);
        }

        @Override public Object[] newArray(int size) {
          return createArray(size);
        }
    };
}
