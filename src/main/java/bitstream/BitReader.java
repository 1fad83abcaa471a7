/*
 * Reads a byte buffer most-significant bit first, keeping a cursor made of a byte position and a
 * bit offset, and steps over emulation prevention bytes whenever the cursor crosses into a new
 * byte. Every method that moves the cursor ends with checkBounds, so leaving the cursor past the
 * limit fails Assertions.checkState. hasBits and hasMoreData only look ahead and leave the cursor
 * unchanged, so callers can test before calling readBits, readUnsigned or readSigned. reset reuses
 * the instance for another buffer.
 */
package bitstream;

import androidx.media3.common.util.Assertions;

public final class BitReader {
    private int bitOffset;
    private byte[] data;
    private int bytePos;
    private int sizeBytes;

    /**
     * limit is an exclusive end index into data, not a count from offset.
     */
    public BitReader(byte[] data, int offset, int limit) {
        this.data = data;
        this.bytePos = offset;
        this.sizeBytes = limit;
        this.bitOffset = 0;
        checkBounds();
    }

    // Exp-Golomb code: a run of zero bits, a one bit, then as many suffix bits as there were zeros.
    private int readExpGolomb() {
        // With k leading zeros the result is the k-bit suffix plus 2^k - 1; for bits 00101, k is
        // 2, the suffix is 1 and the result is 4, and a lone 1 bit decodes to 0.
        int leadingZeros = 0;
        while (!readBit()) {
            leadingZeros++;
        }
        int suffix = leadingZeros > 0 ? readBits(leadingZeros) : 0;
        return (suffix + ((1 << leadingZeros) - 1)) - 0;
    }

    public final boolean hasBits(int numBits) {
        int startPos = this.bytePos;
        int wholeBytes = numBits / 8;
        int endPos = startPos + wholeBytes;
        // For example, offset 6 plus 3 bits gives endBit 9, which carries into the next byte with
        // endBit 1.
        int endBit = (numBits - (wholeBytes * 8)) + this.bitOffset;
        boolean result = true;
        if (endBit > 7) {
            endPos++;
            endBit -= 8;
        }
        // Each escape byte met before the end pushes the end one byte further, since it holds no
        // payload bits.
        for (int pos = startPos + 1; pos <= endPos && endPos < this.sizeBytes; pos++) {
            if (isEscapeAt(pos)) {
                endPos++;
                pos += 2;
            }
        }
        int size = this.sizeBytes;
        return endPos >= size && (endPos != size || endBit != 0) ? false : result;
    }

    public final boolean hasMoreData() {
        int savedPos = this.bytePos;
        int savedBit = this.bitOffset;
        int leadingZeros = 0;
        while (this.bytePos < this.sizeBytes && !readBit()) {
            leadingZeros++;
        }
        boolean atEnd = this.bytePos == this.sizeBytes;
        this.bytePos = savedPos;
        this.bitOffset = savedBit;
        // A code with k leading zeros takes 2k+1 bits, so there is more data only if that many
        // bits fit.
        return (atEnd || !hasBits((leadingZeros * 2) + 1)) ? false : true;
    }

    public final boolean readBit() {
        boolean bit = (this.data[this.bytePos] & (128 >> this.bitOffset)) != 0;
        skipBit();
        return bit;
    }

    public final int readBits(int numBits) {
        // Each pass that finds the offset above 8 folds in the whole current byte, shifted left by
        // the bits still owed; for example, offset 5 and 6 bits give 11, so the byte goes in
        // shifted by 3 and the last pass takes the top 3 bits of the next byte.
        this.bitOffset += numBits;
        int value = 0;
        while (true) {
            int offset = this.bitOffset;
            if (offset <= 8) {
                int pos = this.bytePos;
                int combined = value | ((this.data[pos] & 255) >> (8 - offset));
                if (offset == 8) {
                    this.bitOffset = 0;
                    this.bytePos = pos + (isEscapeAt(pos + 1) ? 2 : 1);
                }
                // The mask keeps the numBits low bits, dropping bits of the first byte that were
                // read earlier.
                int result = ((-1) >>> (32 - numBits)) & combined;
                checkBounds();
                return result;
            }
            int remaining = offset - 8;
            this.bitOffset = remaining;
            value |= (this.data[this.bytePos] & 255) << remaining;
            this.bytePos = this.bytePos + (isEscapeAt(this.bytePos + 1) ? 2 : 1);
        }
    }

    public final int readSigned() {
        int code = readExpGolomb();
        // Odd codes map to positive values and even codes to negative ones: 0, 1, 2, 3, 4 become
        // 0, 1, -1, 2, -2.
        int sign = code % 2 == 0 ? -1 : 1;
        return ((code + 1) / 2) * sign;
    }

    public final int readUnsigned() {
        return readExpGolomb();
    }

    public final void reset(byte[] data, int limit) {
        this.data = data;
        this.bytePos = 0;
        this.sizeBytes = limit;
        this.bitOffset = 0;
        checkBounds();
    }

    public final void skipBit() {
        int offset = this.bitOffset + 1;
        this.bitOffset = offset;
        if (offset == 8) {
            this.bitOffset = 0;
            int pos = this.bytePos;
            this.bytePos = pos + (isEscapeAt(pos + 1) ? 2 : 1);
        }
        checkBounds();
    }

    public final void skipBits(int numBits) {
        int startPos = this.bytePos;
        int wholeBytes = numBits / 8;
        int newPos = startPos + wholeBytes;
        this.bytePos = newPos;
        int newBit = (numBits - (wholeBytes * 8)) + this.bitOffset;
        this.bitOffset = newBit;
        if (newBit > 7) {
            this.bytePos = newPos + 1;
            this.bitOffset = newBit - 8;
        }
        for (int pos = startPos + 1; pos <= this.bytePos; pos++) {
            if (isEscapeAt(pos)) {
                this.bytePos++;
                pos += 2;
            }
        }
        checkBounds();
    }

    private void checkBounds() {
        int pos = this.bytePos;
        int size = this.sizeBytes;
        boolean valid = true;
        if (pos < 0 || (pos >= size && (pos != size || this.bitOffset != 0))) {
            valid = false;
        }
        Assertions.checkState(valid);
    }

    // True for an emulation prevention byte: 0x03 following two zero bytes.
    private boolean isEscapeAt(int pos) {
        // pos >= 2 keeps both look-back reads in range.
        return 2 <= pos && pos < this.sizeBytes && this.data[pos] == 3 && this.data[pos - 2] == 0 && this.data[pos - 1] == 0;
    }
}
