/*
 * Stand-in for the lock type of the outside library that task.LockedTask comes from (sync.Monitor,
 * as the app's shrunk build named it; no served package has it): LockedTask only holds one and
 * synchronizes on it, so it has no members.
 */
package sync;

public interface Monitor<T> {}
