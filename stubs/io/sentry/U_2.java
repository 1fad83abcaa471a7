/*
 * Stand-in for Sentry's transaction interface as the app's shrunk build named it (io.sentry.U_2).
 */
package io.sentry;

public interface U_2 {}
