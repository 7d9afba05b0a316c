// Stand-in of the server API's firework meta: its effects.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
    /**
     * Only effects are kept in this stub, while Bukkit's firework meta also holds a flight power.
     */
    private List<FireworkEffect> effects = new ArrayList<>();

    public void addEffect(FireworkEffect effect) { effects.add(effect); }
    public List<FireworkEffect> getEffects() { return new ArrayList<>(effects); }

    @Override
    public FireworkMeta clone() {
        FireworkMeta copy = (FireworkMeta) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }

    @Override
    public boolean equals(Object o) { return super.equals(o) && ((FireworkMeta) o).effects.equals(effects); }

    @Override
    public int hashCode() { return super.hashCode(); }
}
