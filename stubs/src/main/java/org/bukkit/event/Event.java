// Stand-in for the Paper server API: the base of every event. The cancelled flag lives here and
// only events that implement Cancellable expose it to handlers.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
