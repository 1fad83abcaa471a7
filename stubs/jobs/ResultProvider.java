/*
 * Stand-in for the store work that Firebase datatransport runs under its synchronization guard
 * (K4.b_2.a_2), under the name the app's build gave it: the section returns what provide gives.
 */
package jobs;

public interface ResultProvider {
  Object provide();
}
