// Stand-in of the server API's entity types, each with its class and the plain box size the stand-in gives it.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(Player.class, 0.6, 1.8), ZOMBIE(Zombie.class, 0.6, 1.95), ZOMBIE_VILLAGER(ZombieVillager.class, 0.6, 1.95),
    GIANT(Giant.class, 3.6, 12), SLIME(Slime.class, 1.04, 1.04), BAT(Bat.class, 0.5, 0.9),
    ARMOR_STAND(ArmorStand.class, 0.5, 1.975), ARROW(Arrow.class, 0.5, 0.5), EGG(Egg.class, 0.25, 0.25),
    SNOWBALL(Snowball.class, 0.25, 0.25), FIREWORK_ROCKET(Firework.class, 0.25, 0.25), ITEM(Item.class, 0.25, 0.25),
    ITEM_DISPLAY(ItemDisplay.class, 0, 0), INTERACTION(Interaction.class, 1, 1);

    private final Class<? extends Entity> entityClass;
    private final double width, height;

    EntityType(Class<? extends Entity> entityClass, double width, double height) {
        this.entityClass = entityClass;
        this.width = width;
        this.height = height;
    }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
    double width() { return width; }
    double height() { return height; }

    /**
     * Only an exact class match counts, so any entity class without an entry of its own makes
     * getType throw, whereas the server API gives every entity a type.
     */
    static EntityType of(Class<?> type) {
        for (EntityType entityType : values()) if (entityType.entityClass == type) return entityType;
        throw new IllegalArgumentException("No entity type for " + type);
    }
}
