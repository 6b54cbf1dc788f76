/*
 * Abstract callback that subclasses implement to receive a named event with its extras.
 */
package app.track;

import android.content.Context;
import android.os.Bundle;

public abstract class EventHandler {
    public abstract void handleEvent(Context context, String name, Bundle extras);
}
