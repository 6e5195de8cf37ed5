/*
 * Carries the device fields sent to finance services as a Marshal object, each public field packed
 * under its @FieldId; decode fills the same fields back when one is unpacked, so the ids in the
 * annotations and in the switch must stay equal.
 */
package com.lanrovan.finance.protocol.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

/**
 * The device data the finance services receive with a request.
 */
public final class DeviceInfo implements Marshal {
    @FieldId(1)
    public String routerMac;
    @FieldId(2)
    public Integer netType;
    @FieldId(3)
    public String imei;
    @FieldId(4)
    public String mc;
    @FieldId(5)
    public String mac;
    @FieldId(6)
    public String imsi;
    @FieldId(7)
    public String serialNumber;
    @FieldId(8)
    public String aid;

    /**
     * An id with no case is skipped, so a field unknown here does not break reading; a value of
     * another Java type than the field throws ClassCastException, e.g. netType must arrive as an
     * Integer.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                routerMac = (String) value;
                break;
            case 2:
                netType = (Integer) value;
                break;
            case 3:
                imei = (String) value;
                break;
            case 4:
                mc = (String) value;
                break;
            case 5:
                mac = (String) value;
                break;
            case 6:
                imsi = (String) value;
                break;
            case 7:
                serialNumber = (String) value;
                break;
            case 8:
                aid = (String) value;
                break;
            default:
                break;
        }
    }
}
