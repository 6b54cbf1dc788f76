/*
 * Hands the timer task's bets to the fragment's showBestOdds with an empty string.
 */
package app.bet2;

class RefreshRunnable implements Runnable
{
    final BetTimerTask task;

    RefreshRunnable(BetTimerTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.fragment.showBestOdds(task.bets, "");
    }
}
