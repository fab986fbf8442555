// Stand-in for the upload library's in-memory part buffer.
package uploads;

import java.io.ByteArrayOutputStream;

/**
 * The bytes of a part kept in memory.
 */
public final class ByteStore extends ByteArrayOutputStream {
    /** A copy of the bytes written so far. */
    public byte[] getBytes() {
        return toByteArray();
    }
}
