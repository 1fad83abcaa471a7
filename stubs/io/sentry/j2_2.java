/*
 * Stand-in for Sentry's tracer (a transaction) as the app's shrunk build named it
 * (io.sentry.j2_2).
 */
package io.sentry;

public class j2_2 implements U_2 {}
