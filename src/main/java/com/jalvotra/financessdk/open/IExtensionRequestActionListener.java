/*
 * Adds no methods to IRequestActionListener; it only gives it a separate type.
 */
package com.jalvotra.financessdk.open;

public interface IExtensionRequestActionListener extends IRequestActionListener{
}
