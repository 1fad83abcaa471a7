/*
 * A stateless set of static helpers used independently of each other. They replace text spans, pad
 * and double 16-byte blocks, build an RTP data spec, fill MediaFormat fields, check arguments,
 * rethrow fatal errors, close data sources quietly and log under one tag. No call order is
 * required, and the four public int arrays are the class's only static data.
 */
package app.media.util;

import androidx.media3.datasource.DataSpec;

import androidx.media3.common.util.Util;

import android.media.MediaFormat;
import android.net.Uri;
import android.text.Spannable;
import android.util.Log;

import androidx.recyclerview.widget.v_2;

import com.google.android.exoplayer2.source.i_2;

import androidx.media3.datasource.DataSource;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public final class MediaUtils
    implements i_2
{

    public static final int NAME_ATTRS[] = {
        0x1010003
    };
    public static final int LABEL_ATTRS[] = {
        0x1010003
    };
    public static final int ID_ATTRS[] = {
        0x7f04035a
    };
    public static final int VALUE_ATTRS[] = {
        0x7f040168
    };

    // Replaces any span of the same type that covers exactly the same range with the same flags.
    public static void setExclusiveSpan(Spannable spannable, Object span, int start, int end)
    {
        // Spans are fetched by the new span's class, so spans of other types over the same range
        // are left alone.
        Object spans[] = spannable.getSpans(start, end, span.getClass());
        int count = spans.length;
        for (int i = 0; i < count; i++)
        {
            Object existing = spans[i];
            // Flag value 33 is used both to match and to set, so only spans set the way this
            // method sets them are removed.
            if (spannable.getSpanStart(existing) == start && spannable.getSpanEnd(existing) == end && spannable.getSpanFlags(existing) == 33)
            {
                spannable.removeSpan(existing);
            }
        }

        spannable.setSpan(span, start, end, 33);
    }

    // Pads a partial block with a single 0x80 byte followed by zeros.
    public static byte[] padBlock(byte data[])
    {
        if (data.length >= 16)
        {
            throw new IllegalArgumentException("x must be smaller than a block.");
        }
        // The copy is zero-filled up to 16 bytes. For example, 5 input bytes give byte 5 = 0x80
        // and bytes 6 to 15 = 0, and an empty input gives 0x80 followed by 15 zeros.
        byte padded[] = Arrays.copyOf(data, 16);
        padded[data.length] = -128;
        return padded;
    }

    // Shifts a 16-byte block left by one bit, folding the carry back in with the 0x87 constant.
    public static byte[] doubleBlock(byte block[])
    {
        int i;
        if (block.length != 16)
        {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte doubled[] = new byte[16];
        for (i = 0; i < 16; i++)
        {
            doubled[i] = (byte)(block[i] << 1 & 0xfe);
            if (i < 15)
            {
                // Each byte takes the top bit of the byte after it as its low bit; the last byte
                // has no successor and gets its carry below.
                doubled[i] |= (byte)(block[i + 1] >> 7 & 1);
            }
        }

        i = doubled[15];
        // Because block[0] is a sign-extended byte, the shift gives 0 or -1, so masking yields
        // 0x00 or 0x87 without a branch. For example, block[0] = 0x80 XORs 0x87 into the last
        // byte.
        doubled[15] = (byte)(((byte)(block[0] >> 7 & 0x87) ^ i) & 0xff);
        return doubled;
    }

    public static DataSpec createRtpSource(int port)
    {
        return new DataSpec(Uri.parse(Util.formatInvariant("%s:%d", new Object[] {
            "rtp://0.0.0.0", Integer.valueOf(port)
        })));
    }

    public static void setCodecSpecificData(MediaFormat mediaformat, List list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            // Each element must be a byte[] or the cast throws. ByteBuffer.wrap shares the array,
            // so later edits to it show through the format.
            mediaformat.setByteBuffer(v_2.a("csd-", i), ByteBuffer.wrap((byte[])list.get(i)));
        }

    }

    // Rethrows errors that must never be swallowed; anything else is ignored.
    public static void rethrowFatal(Throwable throwable)
    {
        if (throwable instanceof VirtualMachineError)
        {
            throw (VirtualMachineError)throwable;
        }
        if (throwable instanceof ThreadDeath)
        {
            throw (ThreadDeath)throwable;
        }
        if (throwable instanceof LinkageError)
        {
            throw (LinkageError)throwable;
        } else
        {
            // Any other throwable, null included, returns normally and is not rethrown.
            return;
        }
    }

    public static void checkArgument(boolean flag)
    {
        if (!flag)
        {
            throw new IllegalArgumentException();
        } else
        {
            return;
        }
    }

    public static void closeQuietly(DataSource stream)
    {
        if (stream != null)
        {
            try
            {
                // Only IOException is swallowed; runtime exceptions from close still propagate.
                stream.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    public static byte longToByte(long value)
    {
        // Arithmetic shift rejects negatives as well, so only 0 to 255 pass. For example, 200
        // becomes byte -56 and 256 throws.
        Preconditions.checkArgument(value >> 8 == 0L, "out of range: %s", value);
        return (byte)(int)value;
    }

    public static boolean objectsEqual(Object obj, Object other)
    {
        // Two nulls compare equal, and a null never equals a non-null.
        return obj == other || obj != null && obj.equals(other);
    }

    public static void logVerbose(String s)
    {
        if (Log.isLoggable("GSReferrerClient", 2))
        {
            Log.v("GSReferrerClient", s);
        }
    }

    public static void logWarning(String s)
    {
        if (Log.isLoggable("GSReferrerClient", 5))
        {
            Log.w("GSReferrerClient", s);
        }
    }

    public static void setOptionalInteger(MediaFormat mediaformat, String s, int value)
    {
        // -1 marks an absent value, so the key is left unset rather than written.
        if (value != -1)
        {
            mediaformat.setInteger(s, value);
        }
    }

}
