/*
 * A plain enum with no fields; each constant only selects a branch where it is read.
 */
package com.jalvotra.point.model;

/**
 * How PointSkylineEvent turns an event's parameter map into Skyline properties: keys prefixed
 * with "_" (Transform), as they are (None), or the whole map as one JSON text (Jsonify).
 */
public enum CompatibleMode {
    Transform,
    None,
    Jsonify
}
