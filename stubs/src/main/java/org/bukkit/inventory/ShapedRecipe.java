// Stand-in of the server API's shaped crafting recipe: shape rows and ingredients by letter; the stand-in
// crafts nothing, so it only checks that each letter stands in the shape.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows;

    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result.clone(); }

    /**
     * Any rows are kept here; the server API allows only one to three rows of one to three
     * characters each.
     */
    public ShapedRecipe shape(String... shape) { rows = shape.clone(); return this; }

    public ShapedRecipe setIngredient(char letter, Material material) {
        return setIngredient(letter, new RecipeChoice.MaterialChoice(material));
    }

    public ShapedRecipe setIngredient(char letter, RecipeChoice choice) {
        if (rows == null || String.join("", rows).indexOf(letter) < 0)
            throw new IllegalArgumentException("Symbol " + letter + " does not appear in the shape");
        return this;
    }

    @Override
    public ItemStack getResult() { return result.clone(); }

    @Override
    public NamespacedKey getKey() { return key; }
}
