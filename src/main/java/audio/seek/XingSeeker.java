/*
 * Builds a seek map from a Xing header, whose 100-entry table gives, for each whole percent of
 * playing time, the byte offset in 256ths of the data size. create reads the flags, frame count,
 * data size and table. getSeekPoints turns a time into a byte position and getTimeUs does the
 * reverse, each by interpolating linearly between adjacent table entries. Without the table the
 * map is not seekable and both methods fall back to the start of the audio data.
 */
package audio.seek;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.MpegAudioUtil;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

final class XingSeeker implements SeekMap {

    private final long dataStartPosition;

    private final int xingFrameSize;

    private final long durationUs;

    private final long dataSize;

    private final long[] tableOfContents;

    /**
     * Set to -1 when the data size is not known.
     */
    private final long dataEndPosition;

    private XingSeeker(long dataStartPosition, int xingFrameSize, long durationUs, long dataSize, long[] tableOfContents) {
        this.dataStartPosition = dataStartPosition;
        this.xingFrameSize = xingFrameSize;
        this.durationUs = durationUs;
        this.tableOfContents = tableOfContents;
        this.dataSize = dataSize;
        this.dataEndPosition = dataSize != -1 ? dataStartPosition + dataSize : -1L;
    }

    public static XingSeeker create(long inputLength, long position, MpegAudioUtil.Header header, ParsableByteArray frame) {
        int frameCount;
        int samplesPerFrame = header.samplesPerFrame;
        int sampleRate = header.sampleRate;
        int flags = frame.readInt();
        // Bit 0 must be set and the frame count must be nonzero, or no seeker is made.
        if ((flags & 1) != 1 || (frameCount = frame.readUnsignedIntToInt()) == 0) {
            return null;
        }
        long durationUs = Util.scaleLargeTimestamp(frameCount, samplesPerFrame * 1000000L, sampleRate);
        // The data size and table are present only when bits 1 and 2 are both set; without them
        // the duration is still usable but seeking is not.
        if ((flags & 6) != 6) {
            return new XingSeeker(position, header.frameSize, durationUs, -1L, null);
        }
        long dataSize = frame.readUnsignedInt();
        long[] tableOfContents = new long[100];
        for (int i4 = 0; i4 < 100; i4++) {
            tableOfContents[i4] = (long) frame.readUnsignedByte();
        }
        // A mismatch is only logged; the header's data size still drives the mapping.
        if (inputLength != -1) {
            long dataEnd = position + dataSize;
            if (inputLength != dataEnd) {
                Log.w("XingSeeker", "XING data size mismatch: " + inputLength + ", " + dataEnd);
            }
        }
        return new XingSeeker(position, header.frameSize, durationUs, dataSize, tableOfContents);
    }

    public final long getTimeUs(long position) {
        long upperValue;
        double fraction;
        long offset = position - this.dataStartPosition;
        // Positions inside the Xing frame itself, and any position when there is no table, map to
        // time 0.
        if (!isSeekable() || offset <= this.xingFrameSize) {
            return 0L;
        }
        long[] tableOfContents = this.tableOfContents;
        Assertions.checkNotNull(tableOfContents);
        // E.g. 500000 bytes into 1000000 gives 128; with table[49] = 125 and table[50] = 130, the
        // lower index is 49, the fraction is (128 - 125) / 5 = 0.6, and the time is 49.6% of the
        // duration.
        double scaledPosition = (((double) offset) * 256.0d) / ((double) this.dataSize);
        int lowerIndex = Util.binarySearchFloor(tableOfContents, (long) scaledPosition, true, true);
        long durationUs = this.durationUs;
        long lowerTimeUs = (((long) lowerIndex) * durationUs) / 100;
        long lowerValue = tableOfContents[lowerIndex];
        int upperIndex = lowerIndex + 1;
        long upperTimeUs = (durationUs * ((long) upperIndex)) / 100;
        // The entry past the last one is taken as 256, the full data size.
        if (lowerIndex == 99) {
            upperValue = 256;
        } else {
            upperValue = tableOfContents[upperIndex];
        }
        // Equal neighbours would divide by zero, so the lower time is used.
        if (lowerValue == upperValue) {
            fraction = 0.0d;
        } else {
            fraction = (scaledPosition - lowerValue) / (upperValue - lowerValue);
        }
        return Math.round(fraction * (upperTimeUs - lowerTimeUs)) + lowerTimeUs;
    }

    @Override
    public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
        double scaledPosition;
        if (!isSeekable()) {
            // Without a table the only seek point is the first byte after the Xing frame, at time
            // 0.
            SeekPoint seekPoint = new SeekPoint(0L, this.dataStartPosition + ((long) this.xingFrameSize));
            return new SeekMap.SeekPoints(seekPoint, seekPoint);
        }
        long clampedTimeUs = Util.constrainValue(timeUs, 0L, this.durationUs);
        double percent = (((double) clampedTimeUs) * 100.0d) / ((double) this.durationUs);
        if (percent <= 0.0d) {
            scaledPosition = 0.0d;
        } else if (percent >= 100.0d) {
            scaledPosition = 256.0d;
        } else {
            // E.g. 25.5 percent with table[25] = 60 and table[26] = 64 gives 60 + 4 × 0.5 = 62
            // 256ths of the data size.
            int i = (int) percent;
            long[] tableOfContents = this.tableOfContents;
            Assertions.checkNotNull(tableOfContents);
            double lower = (double) tableOfContents[i];
            double upper = i == 99 ? 256.0d : (double) tableOfContents[i + 1];
            scaledPosition = ((upper - lower) * (percent - ((double) i))) + lower;
        }
        // The byte offset is clamped to lie after the Xing frame and inside the data before the
        // start position is added.
        SeekPoint seekPoint = new SeekPoint(clampedTimeUs, Util.constrainValue(Math.round((scaledPosition / 256.0d) * ((double) this.dataSize)), (long) this.xingFrameSize, this.dataSize - 1) + this.dataStartPosition);
        return new SeekMap.SeekPoints(seekPoint, seekPoint);
    }

    public final long getDataEnd() {
        return this.dataEndPosition;
    }

    @Override
    public final boolean isSeekable() {
        return this.tableOfContents != null;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }
}
