// Stand-in of ProtocolLib's structure modifier: the fields of one type in a packet, written by index.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

public class StructureModifier<T> {
    private final List<T> fields = new ArrayList<>();

    /**
     * Pads with nulls up to any index, where ProtocolLib throws for an index past the packet's
     * fields.
     */
    public StructureModifier<T> write(int index, T value) {
        while (fields.size() <= index) fields.add(null);
        fields.set(index, value);
        return this;
    }

    public boolean isEmpty() { return fields.isEmpty(); }

    @Override
    public String toString() { return fields.toString(); }
}
