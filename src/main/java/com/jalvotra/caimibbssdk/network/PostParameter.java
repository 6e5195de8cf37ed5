/*
 * Name and value pair for a multipart text field. Pairs are ordered by name, then by value, and
 * are equal when both match.
 */
package com.jalvotra.caimibbssdk.network;

public class PostParameter implements Comparable{
	public String name;
    public String value;

    @Override
    public int compareTo(Object o) {
        // Comparing with any other type throws ClassCastException.
        PostParameter that = (PostParameter) o;
        return this.compareWith(that);
    }

    public PostParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public int compareWith(PostParameter that) {
        // Example: (a, 2) sorts before (b, 1), and (a, 1) before (a, 2). Both names must be
        // non-null.
        int keyResult = this.name.compareTo(that.name);
        if (keyResult == 0) {
            return this.value.compareTo(that.value);
        }
        return keyResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return obj instanceof PostParameter && name.equals(((PostParameter)obj).name) && value.equals(((PostParameter)obj).value);
    }
}
