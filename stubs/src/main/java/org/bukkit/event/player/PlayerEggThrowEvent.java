// Stand-in of the server API's egg landing event: whether it hatches.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEggThrowEvent extends PlayerEvent {
    private boolean hatching;

    public PlayerEggThrowEvent(Player player, boolean hatching) {
        super(player);
        this.hatching = hatching;
    }

    public boolean isHatching() { return hatching; }
    public void setHatching(boolean hatching) { this.hatching = hatching; }
}
