/*
 * Stops every egg thrown by a player from hatching chicks, whatever the hatch roll.
 */
package me.hope.odmgear.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEggThrowEvent;

public class EggThrowListener implements Listener {

    @EventHandler
    public void onEggThrow(PlayerEggThrowEvent e) {
        e.setHatching(false);
    }
}
