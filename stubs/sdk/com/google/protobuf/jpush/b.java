/* Stand-in for JPush's bundled protobuf runtime, b: the abstract builder; a merges fields read from a d, d copies. */
package com.google.protobuf.jpush;

public abstract class b implements l {
    public abstract b a(d input, g registry);

    public abstract b d();
}
