// Stand-in of the server API's recipe choices: an exact stack or a material.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Each choice in this stub holds a single stack or material, while Bukkit's choices accept several
 * and match any one of them.
 */
public interface RecipeChoice {
    boolean test(ItemStack item);

    class ExactChoice implements RecipeChoice {
        private final ItemStack stack;

        public ExactChoice(ItemStack stack) { this.stack = stack.clone(); }

        @Override
        public boolean test(ItemStack item) { return stack.isSimilar(item); }
    }

    class MaterialChoice implements RecipeChoice {
        private final Material material;

        public MaterialChoice(Material material) { this.material = material; }

        @Override
        public boolean test(ItemStack item) { return item != null && item.getType() == material; }
    }
}
