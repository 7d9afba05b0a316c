// Stand-in of the server API's block data, which the plug-in only hands to particles that the stand-in draws nowhere.
package org.bukkit.block.data;

public class BlockData { }
