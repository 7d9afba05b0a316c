// Stand-in of the server API's fluid collision modes for ray traces.
package org.bukkit;

public enum FluidCollisionMode { NEVER, SOURCE_ONLY, ALWAYS }
