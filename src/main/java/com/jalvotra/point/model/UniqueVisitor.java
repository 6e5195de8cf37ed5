/*
 * A plain holder with public fields and no behaviour; callers set both fields directly.
 */
package com.jalvotra.point.model;

/**
 * One visit (fk or bk) as it is uploaded.
 */
public class UniqueVisitor {

    public String key;

    public long time;
}
