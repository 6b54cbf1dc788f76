/*
 * Publishes network-delay history to observers through one shared Observable. postSpeedDetail sets
 * the changed flag first, because notifyObservers otherwise does nothing.
 */
package app.bet;

import com.brasaren.newfiveseven.integration.ui.activity.NetSpeedDetialActivity;

import java.util.Observable;

public class NetSpeedNotifier extends Observable{

    private static NetSpeedNotifier instance=new NetSpeedNotifier();

    public static NetSpeedNotifier getInstance() {
        return instance;
    }

    public void postSpeedDetail(NetSpeedDetialActivity.DelayHistory delayHistory) {
        setChanged();
        notifyObservers(delayHistory);
    }
}
