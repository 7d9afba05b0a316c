// Stand-in of the server API's material list: the materials that the plug-in and the stand-in world name.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR(false, 0), WATER(false, 0),
    STONE(true, 64), DIRT(true, 64), GRASS_BLOCK(true, 64), IRON_BLOCK(true, 64), NETHERRACK(true, 64),
    RED_NETHER_BRICKS(true, 64), NETHER_WART_BLOCK(true, 64), MUD(true, 64), BLUE_STAINED_GLASS(true, 64),
    TNT(true, 64), DISPENSER(true, 64), HOPPER(true, 64),
    CHAIN(false, 64), TORCH(false, 64), LEVER(false, 64), TRIPWIRE_HOOK(false, 64), STONE_BUTTON(false, 64),
    LIGHT_GRAY_STAINED_GLASS_PANE(false, 64), ARROW(false, 64), BUCKET(false, 16), COPPER_INGOT(false, 64),
    FLOW_BANNER_PATTERN(false, 1), GUNPOWDER(false, 64), HEART_OF_THE_SEA(false, 64), IRON_INGOT(false, 64),
    IRON_NUGGET(false, 64), LEATHER(false, 64), NETHERITE_INGOT(false, 64),
    NETHERITE_UPGRADE_SMITHING_TEMPLATE(false, 64), NETHER_WART(false, 64), ROTTEN_FLESH(false, 64),
    STICK(false, 64), STRING(false, 64), STONE_PICKAXE(false, 1), STONE_SHOVEL(false, 1),
    WOODEN_PICKAXE(false, 1), WRITTEN_BOOK(false, 16), FIREWORK_ROCKET(false, 64), EGG(false, 16),
    SNOWBALL(false, 16);

    private final boolean solid;
    private final int maxStackSize;

    Material(boolean solid, int maxStackSize) { this.solid = solid; this.maxStackSize = maxStackSize; }

    public boolean isAir() { return this == AIR; }
    public boolean isSolid() { return solid; }
    public boolean isItem() { return maxStackSize > 0; }
    public int getMaxStackSize() { return maxStackSize; }
    /**
     * Returns plain block data for any material, where Bukkit rejects materials that aren't
     * blocks.
     */
    public BlockData createBlockData() { return new BlockData(); }
}
