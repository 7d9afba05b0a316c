// Stand-in of ProtocolLib's data watcher registry: a serializer per value class.
package com.comphenix.protocol.wrappers;

public class WrappedDataWatcher {
    public static class Serializer {
        private final Class<?> type;

        Serializer(Class<?> type) { this.type = type; }

        public Class<?> getType() { return type; }
    }

    public static class Registry {
        /**
         * Makes a serializer for any class, unlike ProtocolLib, which looks up a registered one.
         */
        public static Serializer get(Class<?> type) { return new Serializer(type); }
    }
}
