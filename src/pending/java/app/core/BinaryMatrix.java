/*
 * Bit matrix over GF(2) whose rows are packed into int words, with a byte encoding: a 4-byte row
 * count, a 4-byte column count, then for each row its whole 32-column words as 4 bytes each,
 * followed by one byte per remaining 8 columns. The byte constructor parses this layout and
 * toBytes writes it back, so the two must stay in step. equals, hashCode and toString read the
 * same packed words.
 */
package app.core;

public final class BinaryMatrix {
    /**
     * data[row][w] holds columns 32w to 32w+31, with column c at bit (c & 31). toString prints bit
     * 0 first.
     */
    public int[][] data;
    public int cols;
    public int rows;
    public int wordsPerRow;

    public BinaryMatrix() {
    }

    public BinaryMatrix(byte[] matrix) {
        // The header alone is 8 bytes, so a valid encoding needs at least one row byte. With zero
        // columns the length would be exactly 8, which is rejected here.
        if (matrix.length < 9) {
            throw new ArithmeticException("given array is not an encoded matrix over GF(2)");
        }
        int index = 0;
        rows = DialogHelpers.readInt(index, matrix);
        index += 4;
        cols = DialogHelpers.readInt(index, matrix);
        index += 4;
        // Rows occupy whole bytes, rounded up. For cols = 37 that is 5 bytes a row, stored as 2
        // words: 1 full word read as 4 bytes plus 5 leftover columns read as 1 byte.
        int nBytesPerRow = (cols + 7) >>> 3;
        // The payload must be exactly rows times bytes per row. Any extra or missing byte is
        // rejected, as is a row count of 0 or less.
        if (rows <= 0 || nBytesPerRow * rows != matrix.length - 8) {
            throw new ArithmeticException("given array is not an encoded matrix over GF(2)");
        }
        wordsPerRow = (cols + 31) >>> 5;
        data = new int[rows][wordsPerRow];
        int nIntegralColumns = cols >> 5;
        int nRemainderColumns = cols & 31;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < nIntegralColumns; col++) {
                data[row][col] = DialogHelpers.readInt(index, matrix);
                index += 4;
            }
            for (int col = 0; col < nRemainderColumns; col += 8) {
                // XOR into the zeroed last word places leftover byte k at bits 8k to 8k+7. For 41
                // columns, bytes go to bits 0 to 7 and 8 to 15.
                data[row][nIntegralColumns] ^= (matrix[index++] & 0xff) << col;
            }
        }
    }

    /**
     * Output length is 8 + rows * ceil(cols / 8), the same size the constructor accepts.
     */
    public final byte[] toBytes() {
        int index = 8;
        int colBytes = (cols + 7) >>> 3;
        byte[] result = new byte[8 + colBytes * rows];
        DialogHelpers.writeInt(result, rows, 0);
        DialogHelpers.writeInt(result, cols, 4);
        int nIntegralColumns = cols >>> 5;
        int nRemainderColumns = cols & 31;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < nIntegralColumns; col++) {
                DialogHelpers.writeInt(result, data[row][col], index);
                index += 4;
            }
            for (int col = 0; col < nRemainderColumns; col += 8) {
                // Writes the low 8 bits of each 8-column slice. Any bits in the last byte beyond
                // cols are written as stored.
                result[index++] = (byte) ((data[row][nIntegralColumns] >>> col) & 0xff);
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BinaryMatrix)) {
            return false;
        }
        BinaryMatrix m = (BinaryMatrix) other;
        // Shape is checked first, so matrices of different sizes never reach the row comparison.
        if (m.rows != rows || m.cols != cols || m.wordsPerRow != wordsPerRow) {
            return false;
        }
        for (int i = 0; i < rows; i++) {
            if (!AccessibilityUtils.arraysEqual(data[i], m.data[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the shape. Each row hash is seeded with its word count + 1 and folded from
        // the last word to the first as hash * 257 XOR word. A null row adds 0.
        int hash = (rows * 31 + cols) * 31 + wordsPerRow;
        for (int i = 0; i < rows; i++) {
            int[] rowWords = data[i];
            int rowHash;
            if (rowWords == null) {
                rowHash = 0;
            } else {
                int length = rowWords.length;
                rowHash = length + 1;
                while (--length >= 0) {
                    rowHash = rowHash * 257 ^ rowWords[length];
                }
            }
            hash = 31 * hash + rowHash;
        }
        return hash;
    }

    @Override
    public final String toString() {
        int nRemainderColumns = cols & 31;
        // When cols is a multiple of 32, every word prints in full and the leftover loop prints
        // nothing. Otherwise the last word prints only its low cols & 31 bits.
        int nIntegralColumns = (nRemainderColumns == 0) ? wordsPerRow : wordsPerRow - 1;
        final StringBuffer sb = new StringBuffer();
        for (int row = 0; row < rows; row++) {
            sb.append(row + ": ");
            for (int col = 0; col < nIntegralColumns; col++) {
                for (int nBit = 0; nBit < 32; nBit++) {
                    if (((data[row][col] >>> nBit) & 1) == 0) {
                        sb.append('0');
                    } else {
                        sb.append('1');
                    }
                }
                sb.append(' ');
            }
            int lastWord = data[row][wordsPerRow - 1];
            for (int col = 0; col < nRemainderColumns; col++) {
                if (((lastWord >>> col) & 1) == 0) {
                    sb.append('0');
                } else {
                    sb.append('1');
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
