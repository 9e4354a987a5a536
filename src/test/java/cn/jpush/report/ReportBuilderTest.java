/*
 * Checks Report's builder by building, merging, reading bytes and refusing incomplete reports. The
 * merge test expects later merges to replace only fields that are set. Merging r (1700, "k", "v"),
 * then partial (5, no key, "v2"), then the default instance gives 5, "k", "v2". The read tests
 * expect unknown fields to leave the three known ones unaffected. build() must throw m whenever
 * timestamp, key or value is missing, while buildPartial() still returns the partial message.
 */
package cn.jpush.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.jpush.c;
import com.google.protobuf.jpush.d;
import com.google.protobuf.jpush.g;
import com.google.protobuf.jpush.m;

import org.junit.Test;

public class ReportBuilderTest {
    /**
     * Wraps a string's default-charset bytes, so equal strings give equal values in assertEquals.
     */
    private static c bytes(String s) {
        return c.a(s.getBytes());
    }

    /**
     * Takes ints so literals above 0x7F can be written plainly; each is narrowed to a byte.
     */
    private static byte[] wire(int... b) {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) out[i] = (byte) b[i];
        return out;
    }

    @Test
    public void buildsAndMergesSetFieldsOnly() {
        Report r = Report.newBuilder().setTimestamp(1700L).setKey(bytes("k")).setValue(bytes("v")).build();
        assertEquals(1700L, r.getTimestamp());
        assertEquals(bytes("k"), r.getKey());
        assertEquals(bytes("v"), r.getValue());

        Report partial = Report.newBuilder().setTimestamp(5L).setValue(bytes("v2")).buildPartial();
        assertTrue(partial.hasTimestamp() && partial.hasValue());
        assertFalse(partial.hasKey());

        Report merged = Report.newBuilder().mergeMessage(r).mergeMessage(partial)
                .mergeMessage(Report.getDefaultInstance()).build();
        assertEquals(5L, merged.getTimestamp());
        assertEquals(bytes("k"), merged.getKey());
        assertEquals(bytes("v2"), merged.getValue());
    }

    @Test
    public void readsWireFormatSkippingUnknownFields() {
        byte[] in = wire(0x08, 0x01,                       // timestamp 1, overwritten below
                0x21, 1, 2, 3, 4, 5, 6, 7, 8,               // field 4 fixed64
                0x12, 0x03, 'k', 'e', 'y',                  // key
                0x08, 0xAC, 0x02,                           // timestamp 300
                0x2A, 0x02, 'x', 'y',                       // field 5 bytes
                0x35, 1, 2, 3, 4,                           // field 6 fixed32
                0x1A, 0x02, 'v', '1');                      // value
        ReportBuilder builder = Report.newBuilder();
        builder.b(new d(in), new g());
        Report r = builder.build();
        assertEquals(300L, r.getTimestamp());
        assertEquals(bytes("key"), r.getKey());
        assertEquals(bytes("v1"), r.getValue());
    }

    @Test
    public void refusesIncompleteReport() {
        ReportBuilder noValue = Report.newBuilder();
        noValue.a(new d(wire(0x08, 0x07, 0x12, 0x01, 'k')), new g());
        // Only timestamp and key were read, so build() must throw; buildPartial() would still
        // succeed.
        assertThrows(m.class, noValue::build);

        // an end-group tag stops reading: the value after it is not taken
        ReportBuilder stopped = Report.newBuilder();
        stopped.b(new d(wire(0x08, 0x07, 0x12, 0x01, 'k', 0x24, 0x1A, 0x01, 'v')), new g());
        assertFalse(stopped.buildPartial().hasValue());
        // Since reading stopped before the value, this builder is incomplete and build() throws
        // like the one above.
        assertThrows(m.class, stopped::build);

        ReportBuilder nullKey = Report.newBuilder().setTimestamp(1L).setValue(bytes("v"));
        // setKey rejects null with NullPointerException and leaves the key unset, so the build
        // below still fails.
        assertThrows(NullPointerException.class, () -> nullKey.setKey(null));
        assertThrows(m.class, nullKey::build);
    }
}
