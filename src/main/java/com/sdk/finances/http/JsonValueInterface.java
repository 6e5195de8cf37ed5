/*
 * Contract for objects that can serialize themselves to JSON as a byte array.
 */
package com.sdk.finances.http;

public abstract interface JsonValueInterface {
	public byte[] toJsonBytes();
    
}
