/*
 * Runs a subclass's execute() directly from run(), without taking any lock.
 */
package task;

public abstract class SimpleTask implements Runnable {
    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
