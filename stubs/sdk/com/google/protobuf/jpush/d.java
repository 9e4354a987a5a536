/* Stand-in for JPush's bundled protobuf runtime, d: reads the protobuf wire format from a byte array. Truncated
   input throws IndexOutOfBoundsException, an unknown wire type or unmatched group IllegalArgumentException. */
package com.google.protobuf.jpush;

public final class d {
    private final byte[] buf;
    private int pos;

    public d(byte[] buf) {
        this.buf = buf;
    }

    /** The next tag, or 0 at the end of the input. */
    public int a() {
        return pos == buf.length ? 0 : (int) b();
    }

    /** A varint, as int64. */
    public long b() {
        long result = 0;
        int shift = 0;
        byte x;
        do {
            x = buf[pos++];
            result |= (long) (x & 0x7f) << shift;
            shift += 7;
        } while (x < 0);
        return result;
    }

    /** A length-delimited field. */
    public c d() {
        return c.a(raw((int) b()));
    }

    /** Skips the field that tag starts; false for an end-group tag. */
    public boolean b(int tag) {
        switch (tag & 7) {
            case 0: b(); return true;
            case 1: raw(8); return true;
            case 2: d(); return true;
            case 3:
                int t;
                while ((t = a()) != 0 && b(t)) {
                }
                if (t != ((tag & ~7) | 4)) {
                    throw new IllegalArgumentException("unmatched group");
                }
                return true;
            case 4: return false;
            case 5: raw(4); return true;
            default: throw new IllegalArgumentException("invalid wire type");
        }
    }

    private byte[] raw(int n) {
        byte[] out = new byte[n];
        System.arraycopy(buf, pos, out, 0, n);
        pos += n;
        return out;
    }
}
