// Stand-in of the server API's smithing transform recipe: template, base and addition give the result.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public class SmithingTransformRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final RecipeChoice template, base, addition;

    public SmithingTransformRecipe(NamespacedKey key, ItemStack result, RecipeChoice template, RecipeChoice base,
                                   RecipeChoice addition) {
        this.key = key;
        this.result = result.clone();
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    /**
     * This stub alone has this method, while Bukkit's recipe only exposes the three choices
     * through getters and leaves matching to the server.
     */
    public boolean matches(ItemStack templateItem, ItemStack baseItem, ItemStack additionItem) {
        return template.test(templateItem) && base.test(baseItem) && addition.test(additionItem);
    }

    @Override
    public ItemStack getResult() { return result.clone(); }

    @Override
    public NamespacedKey getKey() { return key; }
}
