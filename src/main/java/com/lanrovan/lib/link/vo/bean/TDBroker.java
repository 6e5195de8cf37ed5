/*
 * Holds a broker's name, code, login types, sort position and enabled flag as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor restores them in
 * that same order. Nested login types are written and read back through TDBrokerLoginType.CREATOR.
 */
package com.lanrovan.lib.link.vo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TDBroker implements Parcelable {

  public String name;
  public String code;
  public List<TDBrokerLoginType> loginTypes;
  public int sortOrder;
  public boolean enabled;

  public TDBroker() {}

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.code);
    // A null list is written as a marker that createTypedArrayList turns back into null, so a
    // missing list stays null rather than becoming an empty list.
    dest.writeTypedList(this.loginTypes);
    dest.writeInt(this.sortOrder);
    dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
  }

  protected TDBroker(Parcel in) {
    this.name = in.readString();
    this.code = in.readString();
    this.loginTypes = in.createTypedArrayList(TDBrokerLoginType.CREATOR);
    this.sortOrder = in.readInt();
    this.enabled = in.readByte() != 0;
  }

  public static final Parcelable.Creator<TDBroker> CREATOR = new Parcelable.Creator() {
    public TDBroker parseParcel(Parcel source) {
      return new TDBroker(source);
    }

    public TDBroker[] createArray(int size) {
      return new TDBroker[size];
    }

    @Override public Object createFromParcel(Parcel source) {
      return parseParcel(source);
    }

    @Override public Object[] newArray(int size) {
      return createArray(size);
    }
  };
}
