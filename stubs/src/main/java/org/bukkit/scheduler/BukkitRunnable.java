// Stand-in of the server API's runnable: later and timer tasks on the stand-in server's tick clock.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable, BukkitTask {
    private boolean cancelled;
    private boolean scheduled;

    public BukkitTask runTaskLater(Plugin plugin, long delay) { return schedule(delay, -1); }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return schedule(delay, period); }

    private BukkitTask schedule(long delay, long period) {
        if (scheduled) throw new IllegalStateException("Already scheduled");
        scheduled = true;
        StandInServer.get().getScheduler().schedule(this, Math.max(1, delay), period);
        return this;
    }

    /**
     * This only sets a flag, even when unscheduled; a server's runnable throws
     * IllegalStateException when it was never scheduled.
     */
    @Override
    public void cancel() { cancelled = true; }

    @Override
    public boolean isCancelled() { return cancelled; }
}
