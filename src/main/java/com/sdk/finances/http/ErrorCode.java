/*
 * Declares no members, so it holds no error codes or behavior.
 */
package com.sdk.finances.http;

public class ErrorCode {
}
