/*
 * One constant per value family the format distinguishes, dates included.
 */
package com.lanrovan.idl.msgpacklite;

/**
 * The kinds of value in the message format.
 */
public enum ValueType {
    NIL, BOOLEAN, INTEGER, FLOAT, RAW, ARRAY, MAP, DATE
}
