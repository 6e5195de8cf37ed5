/*
 * One shared instance from getInstance, created at class load, lets callers test for it by
 * identity or by class.
 */
package com.lanrovan.lib.link.result;

/**
 * The result EventResult substitutes for null. Openers return 0 for it when handled.
 */
public class NilResultData implements ResultData
{
	private static final NilResultData instance = new NilResultData();

	public static NilResultData getInstance()
	{
		return instance;
	}
}
