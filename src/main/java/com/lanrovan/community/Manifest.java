/*
 * Holds only an empty permission class, so it declares no permissions.
 */
package com.lanrovan.community;

/**
 * Permission declarations.
 */
public final class Manifest {
    public static final class permission {
    }
}
