/*
 * Empty class with no fields or methods.
 */
package com.jalvotra.financessdk.utils;

public class DeviceInfo {
}
