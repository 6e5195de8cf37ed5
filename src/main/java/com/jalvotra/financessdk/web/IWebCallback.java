/*
 * Declares an interface with no methods; it adds no behavior here.
 */
package com.jalvotra.financessdk.web;

public interface IWebCallback {
}
