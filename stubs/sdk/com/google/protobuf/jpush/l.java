/* Stand-in for JPush's bundled protobuf runtime, l: the message builder interface; b merges fields read from a d. */
package com.google.protobuf.jpush;

public interface l {
    l b(d input, g registry);
}
