/*
 * Stand-in for the Firebase messaging Flutter plugin (not served) as the app's shrunk build named
 * it (io.flutter.plugins.firebase.messaging.d_2); CallbackO answers its method calls.
 */
package io.flutter.plugins.firebase.messaging;

public class d_2 {}
