// Stand-in for ThreadExecutor (Minecraft 1.20.1): a queue of tasks that the host runs after the current action.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class class_1255 {
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, those queued meanwhile too; true when any ran. */
    public boolean runTasks() {
        boolean any = false;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            any = true;
        }
        return any;
    }
}
