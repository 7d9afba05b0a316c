// Stand-in of the server API's player: name, operator flag, game mode, inventory, persistent data kept across quit
// and join, sneaking, sprinting, gliding, exp, titles, chat, sounds and discovered recipes. What the person at the
// console would notice is printed, led by the player's name.
package org.bukkit.entity;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.projectiles.ProjectileSource;

import standin.StandInServer;

public class Player extends HumanEntity implements CommandSender, ProjectileSource {
    private final String name;
    private final Set<NamespacedKey> discoveredRecipes = new LinkedHashSet<>();
    private final Spigot spigot = new Spigot();
    private boolean op, online, sneaking, sprinting;
    private GameMode gameMode = GameMode.SURVIVAL;
    private float exp;
    private int level;

    public Player(String name) {
        // Builds the server's offline-mode UUID, though the name bytes follow the platform charset
        // here rather than UTF-8.
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    public String getDisplayName() { return name; }
    public String getPlayerListName() { return name; }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }

    /**
     * An operator holds every permission here and attachments play no part; on the server an
     * operator lacks permissions that default to non-operators.
     */
    @Override
    public boolean hasPermission(String permission) { return op || StandInServer.get().isDefaultPermission(permission); }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) StandInServer.print(name + " chat: " + StandInServer.plain(line));
    }

    /**
     * Fade timings are ignored; only the text is printed.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        StandInServer.print(name + " title: \"" + StandInServer.plain(title) + "\" / \""
                + StandInServer.plain(subtitle) + "\"");
    }

    public void resetTitle() { StandInServer.print(name + " title reset"); }

    /**
     * Location, volume and pitch are ignored here.
     */
    public void playSound(Location location, String sound, float volume, float pitch) {
        StandInServer.print(name + " hears " + sound);
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        playSound(location, sound, volume, pitch);
    }

    /**
     * Both overloads do nothing here; the server sends the particles to the player.
     */
    public void spawnParticle(org.bukkit.Particle particle, Location location, int count) { }

    public <T> void spawnParticle(org.bukkit.Particle particle, Location location, int count, double dx, double dy,
                                  double dz, double extra, T data, boolean force) { }

    public void swingMainHand() { StandInServer.print(name + " swings the main hand"); }

    public int discoverRecipes(Collection<NamespacedKey> recipes) {
        int before = discoveredRecipes.size();
        discoveredRecipes.addAll(recipes);
        return discoveredRecipes.size() - before;
    }

    public Set<NamespacedKey> getDiscoveredRecipes() { return new LinkedHashSet<>(discoveredRecipes); }

    public Spigot spigot() { return spigot; }

    /** A dead player fires the death event, stays in the world, and keeps the inventory until respawn. */
    @Override
    protected void die() {
        setDead(true);
        PlayerDeathEvent event = new PlayerDeathEvent(this, new java.util.ArrayList<>(), name + " died");
        Bukkit.getPluginManager().callEvent(event);
        if (event.getDeathMessage() != null) Bukkit.broadcastMessage(event.getDeathMessage());
    }

    /** Brings a dead player back with full health. */
    public void revive() {
        setDead(false);
        setHealth(20);
        setFallDistance(0);
        setLastDamageCause(null);
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            String colour = "";
            for (BaseComponent component : components) {
                text.append(component.toPlainText());
                if (component.getColorRaw() != null) colour = " (" + component.getColorRaw().getName() + ")";
            }
            String where = position == ChatMessageType.ACTION_BAR ? " actionbar" : " chat";
            StandInServer.print(name + where + colour + ": " + StandInServer.plain(text.toString()));
        }
    }

    @Override
    public String toString() { return "PLAYER #" + getEntityId() + " \"" + name + "\""; }
}
