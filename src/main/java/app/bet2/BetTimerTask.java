/*
 * A timer task that, when bets are waiting, flags the fragment's odds as pending, shows those bets
 * through RefreshRunnable on the UI thread and cancels every listed HTTP client. state[0] tells
 * the creator how far the last run got: 1 when there were no bets, 2 otherwise.
 */
package app.bet2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

import app.net.SgHttpClient;

class BetTimerTask extends TimerTask
{
    final BetFragment fragment;
    /**
     * One-element array shared with the creator so it can read the task's progress.
     */
    final int[] state;
    final ArrayList bets;
    final ArrayList clients;

    BetTimerTask(BetFragment fragment, int[] state, ArrayList bets, ArrayList clients)
    {
        this.fragment = fragment;
        this.state = state;
        this.bets = bets;
        this.clients = clients;
    }

    @Override
    public void run()
    {
        state[0] = 1;
        if (bets.isEmpty())
        {
            return;
        }
        state[0] = 2;
        fragment.oddsPending = true;
        // A fragment that has left its activity gets no refresh; the clients are still cancelled.
        Activity activity = fragment.getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(new RefreshRunnable(this));
        }
        Iterator i = clients.iterator();
        while (i.hasNext())
        {
            SgHttpClient client = (SgHttpClient) i.next();
            client.cancel();
        }

    }
}
