/*
 * Describes one login field of a bank as a Parcelable: an id, a type code, a required flag, and
 * name, hint and label strings. TDNbkBank reads its list of these through this class's CREATOR.
 * The Parcel constructor reads the long, the int, the byte and the three strings back in exactly
 * the order writeToParcel writes them.
 */
package com.lanrovan.lib.link.vo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TDNbkBankLoginType implements Parcelable {

  public long id;
  public int loginType;
  public boolean required;
  public String name;
  public String hint;
  public String label;

  public TDNbkBankLoginType() {}

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeInt(this.loginType);
    dest.writeByte(this.required ? (byte) 1 : (byte) 0);
    dest.writeString(this.name);
    dest.writeString(this.hint);
    dest.writeString(this.label);
  }

  /**
   * Reading a long where an int was written, or the other way round, shifts every later field. Any
   * new field must therefore be added at the same position here and in writeToParcel.
   */
  protected TDNbkBankLoginType(Parcel in) {
    this.id = in.readLong();
    this.loginType = in.readInt();
    this.required = in.readByte() != 0;
    this.name = in.readString();
    this.hint = in.readString();
    this.label = in.readString();
  }

  public static final Parcelable.Creator<TDNbkBankLoginType> CREATOR =
      new Parcelable.Creator() {
        public TDNbkBankLoginType parseParcel(Parcel source) {
          return new TDNbkBankLoginType(source);
        }

        public TDNbkBankLoginType[] createArray(int size) {
          return new TDNbkBankLoginType[size];
        }

        @Override public Object createFromParcel(Parcel source) {
          return parseParcel(source);
        }

        @Override public Object[] newArray(int size) {
          return createArray(size);
        }
    };
}
