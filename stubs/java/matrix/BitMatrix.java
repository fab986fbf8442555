// Stand-in for the QR library's bit matrix as the app reads it: the fields rowSize and bits.
package matrix;

/**
 * A two-dimensional bit matrix, row-major, 32 bits a word: bit x&amp;31 of word
 * y * rowSize + x / 32 is the pixel (x, y), set meaning black.
 */
public final class BitMatrix {
    public final int rowSize;
    public final int[] bits;

    /** A copy of zxing's matrix. */
    public BitMatrix(com.google.zxing.common.BitMatrix source) {
        int width = source.getWidth();
        int height = source.getHeight();
        rowSize = (width + 31) / 32;
        bits = new int[rowSize * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (source.get(x, y)) {
                    bits[y * rowSize + x / 32] |= 1 << (x & 31);
                }
            }
        }
    }
}
