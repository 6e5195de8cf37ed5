/*
 * Carries a phone number and a flag saying whether it was verified, in a form Android can pass
 * through a Parcel. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order. CREATOR is what the framework calls to rebuild instances.
 */
package com.lanrovan.lib.link.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class TDVerifyPhoneData implements Parcelable {

  public boolean verified;
  public String phone;

  public TDVerifyPhoneData() {}

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // The flag is sent as one byte, 1 for true and 0 for false. The reader treats any nonzero byte
    // as true.
    dest.writeByte(verified ? (byte) 1 : (byte) 0);
    dest.writeString(phone);
  }

  protected TDVerifyPhoneData(Parcel in) {
    this.verified = in.readByte() != 0;
    this.phone = in.readString();
  }

  public static final Parcelable.Creator<TDVerifyPhoneData> CREATOR =
      new Parcelable.Creator() {
        public TDVerifyPhoneData parseParcel(Parcel source) {
          return new TDVerifyPhoneData(source);
        }

        public TDVerifyPhoneData[] createArray(int size) {
          return new TDVerifyPhoneData[size];
        }

      @Override
      public Object createFromParcel(Parcel source) {
        return parseParcel(source);
      }

      @Override
      public Object[] newArray(int size) {
        return createArray(size);
      }
    };
}
