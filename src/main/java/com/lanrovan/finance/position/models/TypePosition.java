/*
 * Names one group of Position rows: decode sets typeName from id 1 and the positions list from id
 * 2 and ignores other ids. UserPositions holds a list of these.
 */
package com.lanrovan.finance.position.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class TypePosition implements Marshal {

    @FieldId(1)
    public String typeName;

    @FieldId(2)
    public List<Position> positions;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                typeName = (String) value;
                break;
            case 2:
                positions = (List<Position>) value;
                break;
            default:
                break;
        }
    }
}
