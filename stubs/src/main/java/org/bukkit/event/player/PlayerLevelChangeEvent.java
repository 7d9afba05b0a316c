// Stand-in of the server API's level change event.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * No old or new level here.
 */
public class PlayerLevelChangeEvent extends PlayerEvent {
    public PlayerLevelChangeEvent(Player player) { super(player); }
}
