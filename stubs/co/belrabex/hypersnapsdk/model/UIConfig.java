/*
 * Stand-in for the vendor KYC SDK (not served): the UI config that Dart sends as JSON (read
 * with Gson). The stand-in's capture screens draw no UI, so it holds no settings.
 */
package co.belrabex.hypersnapsdk.model;

public class UIConfig {}
