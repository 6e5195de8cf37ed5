/*
 * Decodes MessagePack-style bytes from an Input into plain Java values: Boolean, boxed integers,
 * Float or Double, byte[] for raw data, Object[] for arrays, HashMap for maps, and Date for one
 * extra marker. getNextValue reads a marker byte and getNextType classifies it. The matching read
 * method then consumes any length and payload, calling getNextValue again for array elements and
 * map entries. Integer widths are kept as read, so callers such as Converter convert the Number to
 * the type they need.
 */
package com.lanrovan.idl;

import com.lanrovan.idl.msgpacklite.ValueType;
import com.lanrovan.idl.msgpacklite.unpacker.Input;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageReader {

    /**
     * Raw values longer than this are read in chunks of this size instead of being allocated at
     * full length up front. A length larger than the remaining input then fails at ensureMore once
     * input runs out.
     */
    private static final int RAW_CHUNK_SIZE = 8192;

    private final Input in;

    public MessageReader(Input in) {
        this.in = in;
    }

    /**
     * Returns null for any byte other than the two boolean markers. getNextValue calls it only
     * after getNextType has classified the byte as BOOLEAN.
     */
    protected Boolean readBoolean(int b) {
        Boolean result = null;
        if ((b & 0xFF) == 0xc2) {
            result = false;
        } else if ((b & 0xFF) == 0xc3) {
            result = true;
        }
        return result;
    }

    public boolean hasMore() {
        return this.in.hasMore();
    }

    /**
     * Returns null both when input is exhausted and for the nil marker 0xc0. The switch has no NIL
     * case, so nothing after that marker is consumed.
     */
    public Object getNextValue() throws IOException {
        Object o = null;

        if (hasMore()) {
            byte b = this.in.readByte();
            ValueType vt = getNextType(b);
            switch (vt) {
            case BOOLEAN:
                o = readBoolean(b);
                break;
            case INTEGER:
                o = readInteger(b);
                break;
            case FLOAT:
                o = readFloat(b);
                break;
            case DATE:
                o = readDate(b);
                break;
            case RAW:
                o = readRaw(b);
                break;
            case ARRAY:
                o = readArray(b);
                break;
            case MAP:
                o = readMap(b);
                break;
            }
        }
        return o;
    }

    /**
     * The 16-bit count is unsigned on the wire but read as a signed short, so negative results are
     * shifted up. For example, bytes FF FF read as -1 and become 65535.
     */
    private int readShortCount() throws IOException {
        int count = readShort();
        if (count < 0) {
            count = count + (1 << 16);
        }
        return count;
    }

    /**
     * A 32-bit count of 2^31 or more reads as negative and is rejected rather than widened to a
     * long.
     */
    private int readIntCount() throws IOException {
        int count = readInt();
        if (count < 0) {
            throw new IOException("Invalid count: " + count);
        }
        return count;
    }

    /**
     * Called before each array element, map entry and raw chunk, so truncated input fails with an
     * IOException at the first missing item.
     */
    private void ensureMore() throws IOException {
        if (!hasMore()) {
            throw new IOException("Unexpected end of input");
        }
    }

    /**
     * Short raws take their length from the marker's low five bits (0xA5 gives 5). Longer ones
     * read a following 16-bit count (0xda) or 32-bit count (0xdb).
     */
    private Object readRaw(int b) throws IOException {
        int count = 0;
        if ((b & 0xE0) == 0xA0) {
            count = b & 0x1F;
        } else if ((b & 0xFF) == 0xda) {
            count = readShortCount();
        } else if ((b & 0xFF) == 0xdb) {
            count = readIntCount();
        } else {
            throw new IOException("Invalid Array count: " + b);
        }

        byte[] binary;
        if (count == 0) {
            binary = new byte[0];
        } else if (count <= RAW_CHUNK_SIZE) {
            binary = new byte[count];
            this.in.read(binary, 0, count);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream(RAW_CHUNK_SIZE);
            byte[] chunk = new byte[RAW_CHUNK_SIZE];
            int remaining = count;
            while (remaining > 0) {
                ensureMore();
                int n = Math.min(remaining, chunk.length);
                this.in.read(chunk, 0, n);
                out.write(chunk, 0, n);
                remaining -= n;
            }
            binary = out.toByteArray();
        }
        return binary;
    }

    private byte readByte() throws IOException {
        byte v = this.in.readByte();
        this.in.advance();
        return v;
    }

    private short readShort() throws IOException {
        short v = this.in.getShort();
        this.in.advance();
        return v;
    }

    private int readInt() throws IOException {
        int v = this.in.getInt();
        this.in.advance();
        return v;
    }

    private long readLong() throws IOException {
        long v = this.in.getLong();
        this.in.advance();
        return v;
    }

    private float readFloat() throws IOException {
        float v = this.in.getFloat();
        this.in.advance();
        return v;
    }

    private double readDouble() throws IOException {
        double v = this.in.getDouble();
        this.in.advance();
        return v;
    }

    /**
     * A fixed map carries up to 15 entries in the marker's low nibble (0x83 gives 3). A larger map
     * uses a 16-bit count (0xde) or a 32-bit count (0xdf).
     */
    private Object readMap(int b) throws IOException {
        int count = 0;
        if ((b & 0xF0) == 0x80) {
            count = (b & 0x0F);
        } else if ((b & 0xFF) == 0xde) {
            count = readShortCount();
        } else if ((b & 0xFF) == 0xdf) {
            count = readIntCount();
        } else {
            throw new IOException("Invalid Array count: " + b);
        }

        Map<Object, Object> a = new HashMap<Object, Object>();
        for (int i = 0; i < count; i++) {
            ensureMore();
            // Java evaluates arguments left to right, so the key is read before its value. If a
            // key repeats, the later value replaces the earlier one.
            a.put(getNextValue(), getNextValue());
        }
        return a;
    }

    private Object readArray(int b) throws IOException {

        int count = 0;
        if ((b & 0xF0) == 0x90) {
            count = b & 0x0F;
        } else if ((b & 0xFF) == 0xdc) {
            count = readShortCount();
        } else if ((b & 0xFF) == 0xdd) {
            count = readIntCount();
        } else {
            throw new IOException("Invalid Array count: " + b);
        }

        List<Object> a = new ArrayList<Object>();
        for (int i = 0; i < count; i++) {
            ensureMore();
            a.add(getNextValue());
        }
        // Arrays are returned as Object[], which Converter.asList and asArray accept as array
        // input.
        return a.toArray();
    }

    /**
     * 0xca yields a Float and 0xcb a Double; neither value is widened.
     */
    private Object readFloat(int b) throws IOException {
        Number v;
        switch (b & 0xFF) {
        case 0xca:
            v = readFloat();
            break;
        case 0xcb:
            v = readDouble();
            break;
        default:
            throw new IOException("Invalid Float: " + b);
        }
        return v;
    }

    private Object readInteger(int b) throws IOException {

        Number v;
        // b is the marker byte sign-extended to int. A positive fixint is the marker itself (0 to
        // 127), and a negative fixint is already negative here, so 0xFF gives -1 and 0xE0 gives
        // -32.
        if ((b & 0x80)==0){
            v = b;
        }else if ((b & 0xE0) == 0xE0) { //negative fixint
            v = b;
        } else {
            switch (b & 0xFF) {
            case 0xcc: // unsigned int 8
                b = readByte();
                // Values from 128 to 255 arrive as a negative byte and are shifted. For example,
                // byte 0xC8 reads as -56, plus 256 gives Integer 200. Smaller values stay a Byte.
                if (b < 0) {
                    v = 256 + b;
                } else{
                    v = (byte) b;
                }
                break;
            case 0xcd: // unsigned int 16
                // The same applies at 16 bits: 0xFFFF reads as -1 and becomes Integer 65535, while
                // values below 32768 stay a Short.
                int bs = readShort();
                if (bs < 0) {
                    v = 65536 + bs;
                } else {
                    v = (short) bs;
                }
                break;
            case 0xce: // unsigned int 32
                // Values of 2^31 and above become a Long, so -1 becomes 4294967295L. Smaller
                // values stay an Integer.
                int bi = readInt();
                if (bi < 0) {
                    v = 4294967296L + (long) bi;
                } else {
                    v = bi;
                }

                break;
            case 0xcf: // unsigned int 64
                v = readLong();
                break;
            case 0xd3:// signed int 64
                v = readLong();
                break;
            case 0xd0: // signed int 8
                v = readByte();
                break;
            case 0xd1: // signed int 16
                v = readShort();
                break;
            case 0xd2: // signed int 32
                v = readInt();
                break;
            default:
                throw new IOException("Invalid byte: " + b);
            }
        }

        return v;
    }


    /**
     * The marker carries no data; the date is the following 8-byte long, taken as epoch
     * milliseconds.
     */
    private Object readDate(int b) throws IOException {
        long l = readLong();
        return new Date(l);
    }

    /**
     * The fixed ranges are tested first: 0x00 to 0x7F and 0xE0 to 0xFF are integers, 0xA0 to 0xBF
     * raw, 0x90 to 0x9F arrays and 0x80 to 0x8F maps. The remaining bytes 0xC0 to 0xDF are matched
     * exactly, with 0xc1 classed as DATE, and any unlisted byte throws.
     */
    public ValueType getNextType(int b) throws IOException {
        ValueType vt;
        if ((b & 0x80)==0){
            vt = ValueType.INTEGER;
        } else if ((b & 0xE0) == 0xE0) {
            vt = ValueType.INTEGER;
        } else if ((b & 0xE0) == 0xA0) {
            vt = ValueType.RAW;
        } else if ((b & 0xF0) == 0x90) {
            vt = ValueType.ARRAY;
        } else if ((b & 0xF0) == 0x80) {
            vt = ValueType.MAP;
        } else {
            switch (b & 0xFF) {
            case 0xc0:
                vt = ValueType.NIL;
                break;
            case 0xc2:
            case 0xc3:
                vt = ValueType.BOOLEAN;
                break;
            case 0xc1:
                vt = ValueType.DATE;
                break;
            case 0xcc: // unsigned int 8
            case 0xcd: // unsigned int 16
            case 0xce: // unsigned int 32
            case 0xcf: // unsigned int 64
            case 0xd0: // signed int 8
            case 0xd1: // signed int 16
            case 0xd2: // signed int 32
            case 0xd3: // signed int 64
                vt = ValueType.INTEGER;
                break;
            case 0xca:
            case 0xcb:
                vt = ValueType.FLOAT;
                break;
            case 0xdb:
            case 0xda:
                vt = ValueType.RAW;
                break;
            case 0xdd:
            case 0xdc:
                vt = ValueType.ARRAY;
                break;
            case 0xdf:
            case 0xde:
                vt = ValueType.MAP;
                break;
            default:
                throw new IOException("Invalid byte: " + b);
            }
        }
        return vt;
    }

}
