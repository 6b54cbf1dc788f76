package timer;

import java.util.Timer;
import java.util.TimerTask;

import app.callback.MessageCallback;

/**
 * Repeats a TaskSpec on a background thread and hands the callback the count of elapsed steps
 * (0 on the first tick). resume() starts the count again from 0.
 */
public class TaskTimer {
    private Timer timer;
    private int count;

    public void start(TaskSpec spec, MessageCallback cb) {
        schedule(spec, cb, 0);
    }

    public synchronized void schedule(final TaskSpec spec, final MessageCallback cb, long delayMs) {
        stop();
        count = 0;
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int tick;
                synchronized (TaskTimer.this) {
                    tick = count;
                    count += spec.step;
                }
                cb.onTick(tick);
            }
        }, delayMs, spec.periodMs);
    }

    public synchronized void resume() {
        count = 0;
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
