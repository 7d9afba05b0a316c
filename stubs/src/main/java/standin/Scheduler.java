// Stand-in server: the tick clock's task list. A task runs once its tick comes, then again every period.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.scheduler.BukkitRunnable;

public class Scheduler {
    private static final class Task {
        final BukkitRunnable runnable;
        final long period;
        long nextRun;

        Task(BukkitRunnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + delay, period));
    }

    public int pendingTasks() { return tasks.size(); }

    /** Moves the clock one tick and runs the tasks that are due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.runnable.isCancelled()) {
                tasks.remove(task);
                continue;
            }
            if (task.nextRun > currentTick) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                StandInServer.get().report("Task " + task.runnable.getClass().getName() + " generated an exception", e);
            }
            // A zero period ends the task after one run here, whereas Bukkit's scheduler treats a
            // zero period as one tick and keeps repeating the task.
            if (task.period <= 0 || task.runnable.isCancelled()) tasks.remove(task);
            else task.nextRun = currentTick + task.period;
        }
    }

    public void clear() { tasks.clear(); }
}
