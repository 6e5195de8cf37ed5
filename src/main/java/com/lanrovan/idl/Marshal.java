/*
 * decode receives an id and its unpacked value; the shown models ignore ids they have no field
 * for.
 */
package com.lanrovan.idl;

/**
 * An object that travels as a msgpack map of its @FieldId fields (field id -> value). decode sets
 * the field of an id when the object is read.
 */
public interface Marshal {
    void decode(int id, Object value);
}
