/*
 * Stand-in for the extractors-factory body of ExoPlayer's media source factory as the app's
 * shrunk build named it (com.google.android.exoplayer2.source.o_2): hands on to ExoPlayer's
 * default extractors.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;

public final class o_2 {
  private o_2() {}

  public static Extractor[] d(Format format) {
    return new DefaultExtractorsFactory().createExtractors();
  }
}
