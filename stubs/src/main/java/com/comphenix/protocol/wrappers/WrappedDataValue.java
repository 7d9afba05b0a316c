// Stand-in of ProtocolLib's entity data value: index, serializer and value.
package com.comphenix.protocol.wrappers;

public class WrappedDataValue {
    private final int index;
    private final Object value;

    /**
     * The serializer is dropped here; ProtocolLib keeps it with the value.
     */
    public WrappedDataValue(int index, WrappedDataWatcher.Serializer serializer, Object value) {
        this.index = index;
        this.value = value;
    }

    public Object getValue() { return value; }

    @Override
    public String toString() { return index + ":" + value; }
}
