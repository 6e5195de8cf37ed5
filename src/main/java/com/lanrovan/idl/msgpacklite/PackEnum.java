/*
 * valueOf gives the int written in place of the enum constant.
 */
package com.lanrovan.idl.msgpacklite;

/**
 * An enum that travels as its int value; the enum's static get(int) turns it back.
 */
public interface PackEnum {
    int valueOf();
}
