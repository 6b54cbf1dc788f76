/*
 * Contract with three context-taking callbacks for starting, reporting a message and stopping.
 */
package app.track;

import android.content.Context;

public interface TrackerListener {
    void start(Context context);

    void report(Context context, String message);

    void stop(Context context);
}
