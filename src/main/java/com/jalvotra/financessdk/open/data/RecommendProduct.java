/*
 * Empty data class with no fields or methods.
 */
package com.jalvotra.financessdk.open.data;

public class RecommendProduct{
}
