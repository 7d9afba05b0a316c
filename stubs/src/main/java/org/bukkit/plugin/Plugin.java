// Stand-in of the server API's plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
