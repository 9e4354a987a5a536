/* Stand-in for JPush's bundled protobuf runtime, g: the extension registry handed to a builder's merge (holds none). */
package com.google.protobuf.jpush;

public final class g {
}
