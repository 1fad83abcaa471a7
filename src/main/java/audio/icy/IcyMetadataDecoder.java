/*
 * Decodes one ICY metadata block into an IcyInfo that keeps the raw bytes plus the stream title
 * and stream URL, when they can be found. The bytes are decoded as UTF-8 first, then as ISO-8859-1
 * if UTF-8 rejects them. The decoded text is scanned for key='value'; pairs. The two decoders are
 * reused across calls, so every path resets them and rewinds the buffer before the raw bytes are
 * copied.
 */
package audio.icy;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.icy.IcyInfo;

import com.google.common.base.Ascii;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the stream title and stream URL from ICY metadata.
 */
public final class IcyMetadataDecoder extends SimpleMetadataDecoder {

  /**
   * Lazy groups end each value at the first "';". For example, StreamTitle='A';StreamUrl='b';
   * gives two matches. DOTALL lets keys and values span line breaks.
   */
  private static final Pattern STREAM_INFO_PATTERN =
      Pattern.compile("(.+?)='(.*?)';", Pattern.DOTALL);
  private final CharsetDecoder utf8Decoder;
  private final CharsetDecoder latin1Decoder;

  public IcyMetadataDecoder() {
    utf8Decoder = StandardCharsets.UTF_8.newDecoder();
    latin1Decoder = StandardCharsets.ISO_8859_1.newDecoder();
  }

  @Override
  protected final Metadata decode(final MetadataInputBuffer inputBuffer, final ByteBuffer mirrorText) {
    String metadata;

    try {
      metadata = utf8Decoder.decode(mirrorText).toString();
    } catch (CharacterCodingException firstException) {
      // The failed decode left the buffer position advanced and the decoder mid-state, so both are
      // restored before the second attempt.
      utf8Decoder.reset();
      mirrorText.rewind();
      try {
        metadata = latin1Decoder.decode(mirrorText).toString();
      } catch (CharacterCodingException secondException) {
        metadata = null;
      } finally {
        latin1Decoder.reset();
        mirrorText.rewind();
      }
    } finally {
      // This runs on every path, so the copy below always starts from position zero.
      utf8Decoder.reset();
      mirrorText.rewind();
    }

    final byte[] data = new byte[mirrorText.limit()];
    mirrorText.get(data);

    // If the text could not be decoded, only the raw bytes are kept.
    if (metadata == null) return new Metadata(new IcyInfo(data, null, null));

    String mirrorName = null;
    String url = null;
    final Matcher matcher = STREAM_INFO_PATTERN.matcher(metadata);

    int index = 0;
    while (matcher.find(index)) {
      final String key = matcher.group(1);
      final String value = matcher.group(2);

      if (key != null) {
        // Keys are compared after lower-casing. Unknown keys are ignored, and a
        // repeated key keeps its last value.
        switch (Ascii.toLowerCase(key)) {
          case "streamtitle":
            mirrorName = value;
            break;
          case "streamurl":
            url = value;
            break;
          default:
        }
      }

      // The next search starts where this match ended, so the pairs are read in order without
      // overlap.
      index = matcher.end();
    }

    return new Metadata(new IcyInfo(data, mirrorName, url));
  }
}
