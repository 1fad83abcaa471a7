/*
 * Parses a metadata section whose first byte is 116 into AppInfoTable entries. After the header
 * fields, it walks each application entry's descriptor loop. It keeps the text of a tag-2
 * descriptor with sub-type 3 as a prefix and the bytes of a tag-21 descriptor as a suffix. An
 * entry becomes an AppInfoTable of its 8-bit id and prefix plus suffix only when both were found.
 * A section with no such entry yields null rather than empty Metadata.
 */
package media.dvb.metadata;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class AppInfoTableDecoder extends SimpleMetadataDecoder {
    @Override
    protected final Metadata decode(MetadataInputBuffer input, ByteBuffer byteBuffer) {
        // get() consumes that byte, but the reader below starts at the backing array's first byte.
        // So skipBits(12) passes that byte plus four more bits before the 12-bit length is read.
        if (byteBuffer.get() != 116) {
            return null;
        }
        ParsableBitArray reader = new ParsableBitArray(byteBuffer.array(), byteBuffer.limit());
        reader.skipBits(12);
        int sectionLength = reader.readBits(12);
        // The last 4 bytes of the section are left out of the entry loop. For example, a length of
        // 20 read with the reader at byte 3 gives sectionEnd 19.
        int sectionEnd = reader.getBytePosition() + sectionLength - 4;
        reader.skipBits(44);
        reader.skipBytes(reader.readBits(12));
        reader.skipBits(16);
        ArrayList arrayList = new ArrayList();
        while (reader.getBytePosition() < sectionEnd) {
            reader.skipBits(48);
            int entryId = reader.readBits(8);
            reader.skipBits(4);
            int loopLength = reader.readBits(12);
            int loopEnd = reader.getBytePosition() + loopLength;
            String prefixText = null;
            String suffixText = null;
            while (reader.getBytePosition() < loopEnd) {
                int tag = reader.readBits(8);
                int length = reader.readBits(8);
                int entryEnd = reader.getBytePosition() + length;
                if (tag == 2) {
                    int subType = reader.readBits(16);
                    reader.skipBits(8);
                    if (subType == 3) {
                        while (reader.getBytePosition() < entryEnd) {
                            int textLength = reader.readBits(8);
                            Charset charset = StandardCharsets.US_ASCII;
                            byte[] textBytes = new byte[textLength];
                            reader.readBytes(textBytes, 0, textLength);
                            // Each pass of this loop overwrites prefixText, so the last text read
                            // wins.
                            prefixText = new String(textBytes, charset);
                            int skipCount = reader.readBits(8);
                            for (int i = 0; i < skipCount; i++) {
                                reader.skipBytes(reader.readBits(8));
                            }
                        }
                    }
                } else if (tag == 21) {
                    Charset charset2 = StandardCharsets.US_ASCII;
                    byte[] textBytes2 = new byte[length];
                    reader.readBytes(textBytes2, 0, length);
                    suffixText = new String(textBytes2, charset2);
                }
                // Jumping to entryEnd realigns the reader after every descriptor, whether it was
                // fully parsed, partly read or of an unknown tag.
                reader.setPosition(entryEnd * 8);
            }
            reader.setPosition(loopEnd * 8);
            if (prefixText != null && suffixText != null) {
                arrayList.add(new AppInfoTable(entryId, prefixText + suffixText));
            }
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        return new Metadata(arrayList);
    }
}
