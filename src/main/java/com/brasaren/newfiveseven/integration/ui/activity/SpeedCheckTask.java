/*
 * Fires one second after a speed result and reruns that url's test while its round is still
 * current. It reads the activity's testStamp from the Timer thread. On a changed stamp it cancels
 * its own timer, which ends that timer's thread; otherwise it hands the restart to UiSpeedRetry,
 * because runSpeedTest updates views.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.UrlSpeedModel;

import java.util.Timer;
import java.util.TimerTask;

import app.media.AppLogger;

// Restarts a url speed test on the UI thread unless a newer test round has started
class SpeedCheckTask extends TimerTask {

    final NetSpeedDetialActivity activity;

    SpeedCheckTask(NetSpeedDetialActivity netSpeedDetialActivity, long stamp,
            Timer timer, UrlSpeedModel usingSpeedModel, 
            UrlSpeedModel urlSpeed, NetAccountModel account) {
        activity = netSpeedDetialActivity;
        this.stamp = stamp;
        this.timer = timer;
        this.usingSpeedModel = usingSpeedModel;
        this.speedModel = urlSpeed;
        this.account = account;
    }

    final long stamp;
    final Timer timer;
    final UrlSpeedModel usingSpeedModel;
    final UrlSpeedModel speedModel;
    final NetAccountModel account;

    @Override
    public void run() {
        if (stamp != activity.testStamp) {
            AppLogger.log("NetSpeedDetialActivity", "on the other thread");
            timer.cancel();
            return;
        }
        activity.runOnUiThread(new UiSpeedRetry(this));
    }
}
