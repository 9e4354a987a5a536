/* Stand-in for JPush's bundled protobuf runtime, m: thrown by build() when a required field is missing. */
package com.google.protobuf.jpush;

public class m extends RuntimeException {
    public m() {
        super("Message was missing required fields.");
    }
}
