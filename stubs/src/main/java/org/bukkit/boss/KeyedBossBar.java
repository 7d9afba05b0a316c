// Stand-in of the server API's keyed boss bar: a title shown to a set of players, printed when it changes for them.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import standin.StandInServer;

public class KeyedBossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;

    public KeyedBossBar(String title) { this.title = title; }

    public void setTitle(String title) {
        this.title = title;
        for (Player player : players) show(player);
    }

    public void addPlayer(Player player) {
        if (players.contains(player)) return;
        players.add(player);
        show(player);
    }

    public void removePlayer(Player player) {
        if (players.remove(player)) StandInServer.print(player.getName() + " bossbar removed");
    }

    public void removeAll() {
        for (Player player : new ArrayList<>(players)) removePlayer(player);
    }

    private void show(Player player) {
        // Showing only prints the title for that player, whereas the server API sends the bar to
        // the player's client.
        StandInServer.print(player.getName() + " bossbar: " + StandInServer.plain(title));
    }
}
