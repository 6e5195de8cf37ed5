/*
 * Holds only an empty nested interface with no methods.
 */
package com.jalvotra.caimibbssdk.utils;

public final class BBSUriParser {
	public interface IParseResultHandler {
		
	}
}
