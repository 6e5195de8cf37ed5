/*
 * Declares the UrlPaths class, whose body holds no fields or methods.
 */
package com.jalvotra.financessdk.app.middleware;

public class UrlPaths {
}
