/* Stand-in for JPush's bundled protobuf runtime, i: the builder that generated message builders extend; c copies. */
package com.google.protobuf.jpush;

public abstract class i extends b {
    public abstract i c();
}
