/*
 * Builds a seek map from a VBRI header. create reads the frame count and a table of byte sizes,
 * and turns them into parallel arrays of evenly spaced times and the byte positions where those
 * times start. getSeekPoints and getTimeUs look up these arrays by binary search, and getDataEnd
 * reports the byte just past the last table entry.
 */
package audio.seek;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.MpegAudioUtil;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

final class VbriSeeker implements SeekMap {

    private final long[] timesUs;

    private final long[] positions;

    private final long durationUs;

    private final long dataEndPosition;

    private VbriSeeker(long[] timesUs, long[] positions, long durationUs, long dataEndPosition) {
        this.timesUs = timesUs;
        this.positions = positions;
        this.durationUs = durationUs;
        this.dataEndPosition = dataEndPosition;
    }

    public static VbriSeeker create(long inputLength, long position, MpegAudioUtil.Header header, ParsableByteArray frame) {
        frame.skipBytes(10);
        int numFrames = frame.readInt();
        if (numFrames <= 0) {
            return null;
        }
        int sampleRate = header.sampleRate;
        // Uses 1152 samples per frame at 32000 Hz and above, else 576; e.g. 1000 frames at 44100
        // Hz give 1000 × 1152 × 1000000 / 44100 ≈ 26.12 s.
        long durationUs = Util.scaleLargeTimestamp(numFrames, 1000000 * ((long) (sampleRate >= 32000 ? 1152 : 576)), sampleRate);
        int entryCount = frame.readUnsignedShort();
        int scale = frame.readUnsignedShort();
        int entrySize = frame.readUnsignedShort();
        frame.skipBytes(2);
        // Early positions are raised to the end of the header frame, so a seek never lands inside
        // that frame.
        long minPosition = position + ((long) header.frameSize);
        long[] timesUs = new long[entryCount];
        long[] positions = new long[entryCount];
        for (int i2 = 0; i2 < entryCount; i2++) {
            // Entry i marks i/entryCount of the duration; with 4 entries over 8 s the times are 0,
            // 2, 4 and 6 s.
            timesUs[i2] = (((long) i2) * durationUs) / ((long) entryCount);
            // Recorded before the entry is added, so each position is where its time slice starts.
            positions[i2] = Math.max(position, minPosition);
            int entry;
            // The size of each table entry in bytes selects how it is read
            switch (entrySize) {
                case 1:
                    entry = frame.readUnsignedByte();
                    break;
                case 2:
                    entry = frame.readUnsignedShort();
                    break;
                case 3:
                    entry = frame.readUnsignedInt24();
                    break;
                case 4:
                    entry = frame.readUnsignedIntToInt();
                    break;
                default:
                    // An entry size outside 1 to 4 bytes rejects the whole header.
                    return null;
            }
            // Each entry counts scaled bytes; after the loop position is the end of the described
            // data.
            position += ((long) entry) * ((long) scale);
        }
        // A mismatch with the input length is only logged, and the table is kept.
        if (inputLength != -1 && inputLength != position) {
            Log.w("VbriSeeker", "VBRI data size mismatch: " + inputLength + ", " + position);
        }
        return new VbriSeeker(timesUs, positions, durationUs, position);
    }

    @Override
    public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Finds the last entry at or before timeUs, staying in bounds for times before the first
        // entry.
        int index = Util.binarySearchFloor(this.timesUs, timeUs, true, true);
        SeekPoint seekPoint = new SeekPoint(this.timesUs[index], this.positions[index]);
        // When timeUs falls strictly between two entries, the next entry is returned too, so the
        // caller can choose either side.
        if (this.timesUs[index] < timeUs && index != this.timesUs.length - 1) {
            return new SeekMap.SeekPoints(seekPoint, new SeekPoint(this.timesUs[index + 1], this.positions[index + 1]));
        }
        return new SeekMap.SeekPoints(seekPoint, seekPoint);
    }

    public final long getTimeUs(long position) {
        // Maps a byte position back to the time of the last entry that starts at or before it.
        return this.timesUs[Util.binarySearchFloor(this.positions, position, true, true)];
    }

    public final long getDataEnd() {
        return this.dataEndPosition;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }
}
