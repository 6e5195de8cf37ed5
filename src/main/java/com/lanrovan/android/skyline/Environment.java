/*
 * Two constants only; no other target can be chosen.
 */
package com.lanrovan.android.skyline;

/**
 * Where Skyline's events go: the production server (per project) or the staging server.
 */
public enum Environment {
    PRODUCTION,
    TEST
}
