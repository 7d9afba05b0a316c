// Stand-in of the server API's listener marker.
package org.bukkit.event;

public interface Listener { }
