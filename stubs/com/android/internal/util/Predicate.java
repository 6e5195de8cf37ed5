package com.android.internal.util;

/**
 * Stand-in for the platform's hidden Predicate interface, which Android dropped after API 25 and
 * Fresco 1.3's image pipeline still names (cache eviction filters).
 */
public interface Predicate<T> {
    boolean apply(T t);
}
