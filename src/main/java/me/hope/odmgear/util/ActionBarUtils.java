/*
 * Sends one-off text to a player's action bar, either as legacy-formatted text or as a single
 * component coloured by a hex code.
 */
package me.hope.odmgear.util;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Puts text on a player's action bar.
 */
public class ActionBarUtils {
    public static void displayActionBar(Player player, String text) {
        // fromLegacy turns section-sign colour codes inside the text into formatting.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacy(text));
    }

    /**
     * @param hexColour colour of the whole text, such as "#b71900"
     */
    public static void displayColoredActionBar(Player player, String text, String hexColour) {
        TextComponent component = new TextComponent(text);
        // ChatColor.of parses the hex string, so the colour applies to the whole component.
        component.setColor(ChatColor.of(hexColour));
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, component);
    }
}
