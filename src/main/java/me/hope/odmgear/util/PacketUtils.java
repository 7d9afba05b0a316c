/*
 * Sends client-side visual effects as ProtocolLib packets and schedules their timed removal; none
 * of the packet methods change the server's entity state. The metadata pair addRiptide and
 * removeRiptide goes to every online player, while the border-warning pair goes only to the target
 * player. removeElytraWithDelay and spinTransition chain through the Bukkit scheduler: the first
 * waits 30 ticks, then runs the spin and ends gliding, and the spin is cleared 5 ticks after it
 * starts.
 */
package me.hope.odmgear.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataValue;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

import static me.hope.odmgear.Constants.*;
import static me.hope.odmgear.ODMGear.getPlugin;

public class PacketUtils {
    public static void addRiptide(Player player) {
        // Only bit 0x04 is set in the byte written to metadata index 8.
        byte flag = 0;
        flag |= 0x04;

        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = pm.createPacket(PacketType.Play.Server.ENTITY_METADATA);
        packet.getIntegers().write(0, player.getEntityId());

        List<WrappedDataValue> values = List.of(
            new WrappedDataValue(
                8,
                WrappedDataWatcher.Registry.get(Byte.class),
                flag
            )
        );
        packet.getDataValueCollectionModifier().write(0, values);
        // The loop includes the player themself, so they see the same effect as onlookers.
        for (Player receiver : Bukkit.getOnlinePlayers()) {
            pm.sendServerPacket(receiver, packet);
        }
    }

    public static void removeRiptide(Player player) {
        // Zero clears every bit of that byte, not only 0x04.
        byte flag = 0;

        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = pm.createPacket(PacketType.Play.Server.ENTITY_METADATA);
        packet.getIntegers().write(0, player.getEntityId());

        List<WrappedDataValue> values = List.of(
            new WrappedDataValue(
                8,
                WrappedDataWatcher.Registry.get(Byte.class),
                flag
            )
        );
        packet.getDataValueCollectionModifier().write(0, values);
        for (Player receiver : Bukkit.getOnlinePlayers()) {
            pm.sendServerPacket(receiver, packet);
        }

    }

    public static void redFlash(Player player) {
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = pm.createPacket(PacketType.Play.Server.SET_BORDER_WARNING_DISTANCE);
        // Only the integer field is written, and only this player receives it; removeRedFlash
        // writes 10 to the same field.
        packet.getIntegers().write(0, 1000000000);
        pm.sendServerPacket(player, packet);
    }
    public static void removeRedFlash(Player player) {
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = pm.createPacket(PacketType.Play.Server.SET_BORDER_WARNING_DISTANCE);
        packet.getIntegers().write(0, 10);
        pm.sendServerPacket(player, packet);
    }

    // After a delay, stop gliding if the player has two or more hooks attached
    public static void removeElytraWithDelay(Player player) {
        // The container is captured now but read when the task runs, so the hook count checked is
        // the one 30 ticks later.
        PersistentDataContainer persistentDataContainer = player.getPersistentDataContainer();
        new BukkitRunnable() {
            @Override
            public void run() {
                if (persistentDataContainer.get(hooksKey, PersistentDataType.INTEGER) >= 2) {
                    // spinTransition only acts while the player is gliding, so it must run before
                    // setGliding(false) or no animation is shown.
                    spinTransition(player);
                    player.setGliding(false);
                }
            }
        }.runTaskLater(getPlugin(), 30L);
    }

    public static void spinTransition(Player player) {
        // When the player is not gliding, nothing is sent and no removal task is scheduled.
        if (player.isGliding()) {
            // Show the riptide spin animation for a few ticks
            addRiptide(player);
            new BukkitRunnable() {
                @Override
                public void run() {
                    removeRiptide(player);
                }
            }.runTaskLater(getPlugin(), 5L);
        }
    }

    public static void leashTwoEntities(LivingEntity holder, LivingEntity leashed) {
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = pm.createPacket(PacketType.Play.Server.ATTACH_ENTITY);
        // The leashed entity's id goes in the first integer field and the holder's id in the
        // second; every online player receives the packet, and it only changes what clients draw.
        packet.getIntegers().write(0, leashed.getEntityId());
        packet.getIntegers().write(1, holder.getEntityId());

        for (Player receiver : Bukkit.getOnlinePlayers()) {
            pm.sendServerPacket(receiver, packet);
        }
    }
}
