/*
 * Starts the next test for a url on the UI thread, using the model the last result returned, or
 * the scheduled url's own model when that is null.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

class UiSpeedRetry implements Runnable {

    final SpeedCheckTask speedCheckTask;

    UiSpeedRetry(SpeedCheckTask speedCheckTask) {
        this.speedCheckTask = speedCheckTask;
    }

    @Override
    public void run() {
        if (speedCheckTask.usingSpeedModel == null) {
            speedCheckTask.activity.runSpeedTest(speedCheckTask.speedModel,
                    speedCheckTask.account);
        } else {
            speedCheckTask.activity.runSpeedTest(speedCheckTask.usingSpeedModel,
                    speedCheckTask.account);
        }
    }
}
