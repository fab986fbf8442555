// Stand-in for Play Billing's log entry transformer: encodes a billing log entry for transport.
package a4;

import com.google.android.gms.internal.play_billing.i2_2;

import java.io.ByteArrayOutputStream;

/**
 * v encodes an i2_2 entry in the protobuf wire format: field 1 the reason, 2 the operation, 3 the
 * response code, each a varint.
 */
public final class a_2 {
    public static final a_2 v = new a_2();

    public final byte[] a(Object payload) {
        i2_2 entry = (i2_2) payload;
        int[] values = {entry.reason, entry.operation, entry.result.b};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++) {
            out.write((i + 1) << 3);
            long value = values[i];
            while ((value & ~0x7FL) != 0) {
                out.write((int) (value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.write((int) value);
        }
        return out.toByteArray();
    }
}
