/* Stand-in for JPush's bundled protobuf runtime, c: an immutable byte string; a is the empty one; equal by content. */
package com.google.protobuf.jpush;

import java.util.Arrays;

public final class c {
    public static final c a = new c(new byte[0]);

    private final byte[] bytes;

    private c(byte[] bytes) {
        this.bytes = bytes;
    }

    /** A byte string holding a copy of bytes. */
    public static c a(byte[] bytes) {
        return new c(bytes.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c && Arrays.equals(bytes, ((c) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
