/*
 * Checks two media metadata decoders and a NAL unit bit reader on bytes built in each test.
 * buffer() copies the bytes into a MetadataInputBuffer that each decoder reads, and decode returns
 * a Metadata whose first entry is cast to the type the decoder produces.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;
import androidx.media3.extractor.metadata.icy.IcyInfo;
import audio.icy.IcyMetadataDecoder;
import bitstream.BitReader;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import media.dvb.metadata.AppInfoTableDecoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stream metadata decoders and the NAL unit bit reader, on bytes made here. */
@RunWith(RobolectricTestRunner.class)
public class DecodersTest {
    private static MetadataInputBuffer buffer(byte[] bytes) {
        MetadataInputBuffer buffer = new MetadataInputBuffer();
        buffer.ensureSpaceForWrite(bytes.length);
        buffer.data.put(bytes);
        // flip sets the limit to the bytes written and rewinds to 0; without it the decoder would
        // see no data.
        buffer.data.flip();
        return buffer;
    }

    @Test
    public void icyGivesStreamTitleAndUrl() {
        // ICY text is a series of key='value'; pairs, and the title keeps its inner " - ".
        byte[] text = "StreamTitle='Song - Artist';StreamUrl='http://127.0.0.1/s';".getBytes(StandardCharsets.UTF_8);
        Metadata metadata = new IcyMetadataDecoder().decode(buffer(text));
        IcyInfo info = (IcyInfo) metadata.get(0);
        assertEquals("Song - Artist", info.title);
        assertEquals("http://127.0.0.1/s", info.url);
    }

    @Test
    public void aitGivesApplicationUrl() {
        byte[] base = "http://127.0.0.1/".getBytes(StandardCharsets.US_ASCII);
        byte[] ext = "app.html".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream descriptors = new ByteArrayOutputStream();
        descriptors.write(2); // transport protocol descriptor, HTTP
        // The descriptor length covers the 2-byte protocol id, the 1-byte label, the URL length
        // byte, the URL and the trailing 0 byte: 5 plus the URL length.
        descriptors.write(5 + base.length);
        descriptors.writeBytes(new byte[] {0, 3, 0, (byte) base.length});
        descriptors.writeBytes(base);
        descriptors.write(0);
        descriptors.write(0x15); // simple application location
        descriptors.write(ext.length);
        descriptors.writeBytes(ext);
        byte[] loop = descriptors.toByteArray();

        ByteArrayOutputStream body = new ByteArrayOutputStream(); // after the section length
        body.writeBytes(new byte[] {0, 0x10, 1, 0, 0, (byte) 0xF0, 0, (byte) 0xF0, 0});
        body.writeBytes(new byte[] {0, 0, 0, 1, 0, 1, 1}); // organisation, application, control code 1
        // The loop length is 12 bits under four reserved high bits, split across two bytes.
        body.write(0xF0 | (loop.length >> 8));
        body.write(loop.length & 0xFF);
        body.writeBytes(loop);
        body.writeBytes(new byte[4]); // CRC
        // The section length counts everything after the length field, CRC included, and is packed
        // as 12 bits after the table id byte 0x74.
        int length = body.size();
        ByteArrayOutputStream section = new ByteArrayOutputStream();
        section.writeBytes(new byte[] {0x74, (byte) (0xB0 | (length >> 8)), (byte) length});
        section.writeBytes(body.toByteArray());

        Metadata metadata = new AppInfoTableDecoder().decode(buffer(section.toByteArray()));
        AppInfoTable table = (AppInfoTable) metadata.get(0);
        assertEquals(1, table.controlCode);
        assertEquals("http://127.0.0.1/app.html", table.url);
        // A section starting with a different table id yields null instead of a Metadata.
        assertNull(new AppInfoTableDecoder().decode(buffer(new byte[] {0x42, 0, 0})));
    }

    @Test
    public void bitReaderSkipsEmulationPreventionBytes() {
        // The 03 after two zero bytes is an emulation prevention byte and is dropped: the reader
        // sees 16 zero bits, then 01, then 0x80, whose leading single 1 bit is Exp-Golomb for 0.
        BitReader reader = new BitReader(new byte[] {0, 0, 3, 1, (byte) 0x80}, 0, 5);
        assertEquals(0, reader.readBits(16));
        assertEquals(1, reader.readBits(8));
        assertEquals(0, reader.readUnsigned()); // Exp-Golomb "1"
    }
}
