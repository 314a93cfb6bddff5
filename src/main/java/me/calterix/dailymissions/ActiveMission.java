/*
 * Tracks progress toward one mission id. Progress only grows, is capped at the goal the caller
 * passes in, and completion stays set once it is reached.
 */
package me.calterix.dailymissions;

public final class ActiveMission {
    private final String missionId;
    private int progress;
    private boolean completed;

    public ActiveMission(String missionId, int progress, boolean completed) {
        this.missionId = missionId;
        // A negative starting value is stored as 0.
        this.progress = Math.max(0, progress);
        this.completed = completed;
    }

    public String missionId() {
        return missionId;
    }

    public int progress() {
        return progress;
    }

    public boolean completed() {
        return completed;
    }

    /**
     * For example, progress 8 plus amount 5 with goal 10 gives 10 and completes the mission. Calls
     * after completion, or with an amount of zero or less, change nothing.
     */
    public void addProgress(int amount, int goal) {
        if (completed || amount <= 0) {
            return;
        }
        progress = Math.min(goal, progress + amount);
        if (progress >= goal) {
            completed = true;
        }
    }
}
