/*
 * Builds minimal Xing and VBRI tables by hand and feeds each, with one fixed MP3 frame header, to
 * XingSeeker or VbriSeeker. Each test then checks that duration, position-to-time and
 * time-to-position agree with each other.
 */
package audio.seek;

import static org.junit.Assert.assertEquals;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.MpegAudioUtil;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MP3 seek tables: a byte position gives its time, and that time seeks back to the position. */
@RunWith(RobolectricTestRunner.class)
public class SeekersTest {
    private static MpegAudioUtil.Header header() {
        MpegAudioUtil.Header header = new MpegAudioUtil.Header();
        header.setForHeaderData(0xFFFB9064); // MPEG-1 layer III, 128 kbit/s, 44.1 kHz: 417-byte frames
        return header;
    }

    @Test
    public void xingTableMapsPositionToTimeAndBack() {
        // Flags, frame count and byte count take 4 bytes each, then comes the 100-entry table: 12
        // + 100 = 112.
        ByteBuffer frame = ByteBuffer.allocate(112);
        frame.putInt(7).putInt(1000).putInt(100_000); // flags: frames, bytes and table present
        for (int i = 0; i < 100; i++) {
            // Entries rise evenly from 0 to 253, so bytes are spread linearly over time, and byte
            // 50,000 of 100,000 lands at half the duration.
            frame.put((byte) (i * 256 / 100));
        }
        XingSeeker seeker = XingSeeker.create(100_000, 0, header(), new ParsableByteArray(frame.array()));
        long durationUs = seeker.getDurationUs();
        // 1000 frames × 1152 samples / 44,100 Hz, truncated to 26,122,448 µs.
        assertEquals(1000L * 1152 * 1_000_000 / 44_100, durationUs);
        long timeUs = seeker.getTimeUs(50_000);
        assertEquals(durationUs / 2, timeUs);
        assertEquals(50_000, seeker.getSeekPoints(timeUs).first.position);
    }

    @Test
    public void vbriTableMapsPositionToTimeAndBack() {
        ByteBuffer frame = ByteBuffer.allocate(30);
        frame.position(10);
        frame.putInt(1000).putShort((short) 4).putShort((short) 1).putShort((short) 2).putShort((short) 0);
        for (int i = 0; i < 4; i++) {
            // Four equal 10,000-byte entries, which add up to the 40,000 that getDataEnd must
            // return.
            frame.putShort((short) 10_000);
        }
        VbriSeeker seeker = VbriSeeker.create(40_000, 0, header(), new ParsableByteArray(frame.array()));
        long durationUs = seeker.getDurationUs();
        assertEquals(durationUs / 2, seeker.getTimeUs(25_000));
        assertEquals(20_000, seeker.getSeekPoints(durationUs / 2).first.position);
        assertEquals(40_000, seeker.getDataEnd());
    }
}
