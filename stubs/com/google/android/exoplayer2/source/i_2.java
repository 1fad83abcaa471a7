/*
 * Stand-in for an interface that the app's shrunk build placed under ExoPlayer's source package
 * (com.google.android.exoplayer2.source.i_2; ExoPlayer itself has no such type): the merged media
 * helper class (app.media.util.MediaUtils) lists it and implements no member of it.
 */
package com.google.android.exoplayer2.source;

public interface i_2 {}
