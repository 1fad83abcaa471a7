package task;

import sync.Monitor;

public abstract class LockedTask<T> implements Runnable {

    private Monitor<T> target;

    /**
     * Call before run; synchronizing on a null target throws NullPointerException.
     */
    public final void setTarget(Monitor<T> target)
    {
        this.target = target;
    }

    public abstract void execute();

    // Runs the task while holding the target's lock.
    @Override
    public final void run() {
        synchronized (target)
        {
            execute();
        }
    }
}
