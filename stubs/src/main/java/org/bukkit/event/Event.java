// Stand-in of the server API's event base.
package org.bukkit.event;

/**
 * No handler list here, unlike the server.
 */
public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
