// Stand-in of ProtocolLib's protocol manager: it makes packets and prints each one sent, with its values.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

import standin.StandInServer;

public class ProtocolManager {
    public PacketContainer createPacket(PacketType type) { return new PacketContainer(type); }

    /**
     * This prints the packet; ProtocolLib sends it to the client.
     */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        StandInServer.print(receiver.getName() + " packet: " + packet);
    }
}
