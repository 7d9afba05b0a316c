// Stand-in of ProtocolLib's packet container: a packet type with its integer and data-value fields.
package com.comphenix.protocol.events;

import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedDataValue;

public class PacketContainer {
    private final PacketType type;
    /**
     * These modifiers hold values on their own in this stub, while ProtocolLib's read and write
     * the fields of the packet object that the container builds.
     */
    private final StructureModifier<Integer> integers = new StructureModifier<>();
    private final StructureModifier<List<WrappedDataValue>> dataValues = new StructureModifier<>();

    public PacketContainer(PacketType type) { this.type = type; }

    public PacketType getType() { return type; }
    public StructureModifier<Integer> getIntegers() { return integers; }
    public StructureModifier<List<WrappedDataValue>> getDataValueCollectionModifier() { return dataValues; }

    @Override
    public String toString() {
        return type + " ints=" + integers + (dataValues.isEmpty() ? "" : " values=" + dataValues);
    }
}
