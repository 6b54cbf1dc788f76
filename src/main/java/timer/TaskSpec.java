package timer;

/**
 * What a TaskTimer runs: every periodMs milliseconds the tick count grows by step.
 */
public class TaskSpec {
    final int step;
    final int periodMs;

    public TaskSpec(int step, int periodMs) {
        this.step = step;
        this.periodMs = periodMs;
    }
}
