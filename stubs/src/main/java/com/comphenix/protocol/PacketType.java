// Stand-in of ProtocolLib's packet types: the server packets the plug-in sends.
package com.comphenix.protocol;

public final class PacketType {
    private final String name;

    private PacketType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    public static final class Play {
        /**
         * Only three server play packets exist in this stub, while ProtocolLib defines every
         * packet of each protocol and direction.
         */
        public static final class Server {
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
            public static final PacketType SET_BORDER_WARNING_DISTANCE = new PacketType("SET_BORDER_WARNING_DISTANCE");
            public static final PacketType ATTACH_ENTITY = new PacketType("ATTACH_ENTITY");
        }
    }
}
