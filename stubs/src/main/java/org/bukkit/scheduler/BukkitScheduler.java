/*
 * Stand-in for the Bukkit API, not the real one: no thread of its own; the stand-in server calls
 * tick(). runTask runs on the next tick, runTaskTimer after its delay and then every period.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(JavaPlugin plugin, Runnable task) {
        tasks.add(new Task(task, currentTick + 1, 0));
    }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException exception) {
                Bukkit.getServer().print("[SEVERE] A scheduled task failed: " + exception);
            }
        }
    }
}
