/*
 * Parcelable subtype that adds no fields, so its parcel layout is exactly the superclass's, read
 * by the super(in) constructor.
 */
package com.lanrovan.lib.link.vo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A broker's login type: the same fields as a bank's, read and written in the same order.
 */
public class TDBrokerLoginType extends TDNbkBankLoginType {

  public TDBrokerLoginType() {}

  protected TDBrokerLoginType(Parcel in) {
    super(in);
  }

  /**
   * Its own CREATOR lets unparceling rebuild a TDBrokerLoginType rather than the superclass.
   */
  public static final Parcelable.Creator<TDBrokerLoginType> CREATOR =
      new Parcelable.Creator<TDBrokerLoginType>() {
        @Override public TDBrokerLoginType createFromParcel(Parcel source) {
          return new TDBrokerLoginType(source);
        }

        @Override public TDBrokerLoginType[] newArray(int size) {
          return new TDBrokerLoginType[size];
        }
      };
}
