/*
 * Turns each arm swing into an ODM action in a fixed order: first it primes or detaches the
 * swinging player's thrown thunder spears within 60 blocks, then it retracts other players' hooks
 * within 2 blocks and stops there, and only otherwise does it run combat. Combat depends on the
 * offhand gear: blade gear slashes on every qualifying swing and, on a quick second swing,
 * launches spears or throws blades, while AP gear fires a shot. The static leftclickcooldown map
 * holds each player's last blade swing time, and that is what makes the double-swing timing work.
 */
package me.hope.odmgear.listeners;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.hope.odmgear.ODMGear;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.util.BladeState;
import me.hope.odmgear.util.FightingUtils;
import me.hope.odmgear.util.ODMItems;
import me.hope.odmgear.util.ODMUtils;
import me.hope.odmgear.util.Sounds;
import me.hope.odmgear.util.ThunderSpears;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.scheduler.BukkitRunnable;

public class ArmSwingListener implements Listener {

    /**
     * Player UUID to the millisecond time of the last swing that reached the blade branch; entries
     * are only ever put here, never removed.
     */
    public final static HashMap<UUID, Long> leftclickcooldown = new HashMap<>();

    @EventHandler
    public void onArmSwing(PlayerAnimationEvent e) {
        if (e.getAnimationType() != PlayerAnimationType.ARM_SWING) {
            return;
        }

        Player player = e.getPlayer();
        World world = player.getWorld();
        Location location = player.getLocation();

        //get thrown spears
        List<Entity> spears = (List<Entity>) world.getNearbyEntities(location, 60, 60, 60, p -> (p instanceof ItemDisplay || p instanceof Bat) && p.getCustomName() != null && p.getCustomName().contains(String.valueOf(player.getUniqueId())));

        //prime thrown spears to explode or unhook, detach, remove spear
        if (!spears.isEmpty()) {
            // Spears are matched by the owner's UUID appearing anywhere in the custom name;
            // displays already tagged primed_spear are skipped, and a bat is removed only when its
            // name also carries the _spear_wire marker.
            for (Entity spear : spears) {
                if (spear instanceof ItemDisplay && !spear.getScoreboardTags().contains("primed_spear")) {
                    ThunderSpears.thunderSpearPrime((ItemDisplay) spear);
                } else if (spear instanceof Bat) {
                    String spearScoreboardName = spear.getCustomName();
                    if (spearScoreboardName != null && spearScoreboardName.contains("_spear_wire")) {
                        spear.remove();
                        world.playSound(location, "odm.thunder_spear.wire", 0.8f, 1);
                        world.playSound(spear.getLocation(), "odm.thunder_spear.detach", 3f, 1);
                    }
                }
            }
        }

        //get nearby hooks that belong to other players
        List<Entity> entities = (List<Entity>) world.getNearbyEntities(location, 2d, 2d, 2d, p -> p instanceof Bat && p.getCustomName() != null
                && !p.getCustomName().equalsIgnoreCase(String.valueOf(player.getUniqueId())));

        //retract the hooks of their owners if the owners are online
        if (!entities.isEmpty()) {
            // Any bat near the player whose name isn't exactly the player's UUID lands here; names
            // that don't parse as a UUID throw IllegalArgumentException and are skipped, and
            // owners who are offline are skipped too.
            for (Entity entity : entities) {
                if (entity.getCustomName() != null) {
                    String customName = entity.getCustomName();
                    try {
                        UUID ownerUuid = UUID.fromString(customName);
                        Player hookOwner = Bukkit.getPlayer(ownerUuid);
                        if (hookOwner != null) {
                            ODMUtils.retractHooks(hookOwner, 150);
                            world.playSound(location, "odm.thunder_spear.wire", 1f, 1.45f);
                        }
                    } catch (IllegalArgumentException ignored) {}
                }
            }
            // The swing is consumed whenever at least one such bat was nearby, even if no hook was
            // retracted, so no blade or gun action follows.
            return;
        }

        //fighting with blades
        long qTimeElapsed = System.currentTimeMillis() - QListener.actioncooldown.get(player.getUniqueId());

        // Swings within 100 ms of the last Q action are ignored; e.g. Q at 5000 ms and a swing at
        // 5080 ms gives 80, so the method returns.
        if (qTimeElapsed <= 100) {
            return;
        }

        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();

        if (ODMUtils.gearEquipped(player, mainhandItem, offhandItem) && (ODMItems.hasItemIdentifier(offhandItem, "gear") ||
                ODMItems.hasItemIdentifier(offhandItem, "assaultgear"))) {

            //throwing swords
            if (leftclickcooldown.containsKey(player.getUniqueId())) {
                // A second swing 86 to 199 ms after the previous one counts as a double swing;
                // e.g. swings at 1000 and 1150 ms give 150. Because of short-circuiting, spears
                // are tried only inside that window, and the blade state is checked only when no
                // spear was launched.
                long timeElapsed = System.currentTimeMillis() - leftclickcooldown.get(player.getUniqueId());
                //launch thunder spears, otherwise throw swords
                if (timeElapsed > 85 && timeElapsed < 200
                        && !ThunderSpears.tryLaunchingSpears(player, mainhandItem, offhandItem)
                        && (ODMUtils.stateOfBlades(offhandItem) == BladeState.FULL
                        || ODMUtils.stateOfBlades(offhandItem) == BladeState.BLOODY)) {

                    PersistentDataContainer pdc = player.getPersistentDataContainer();
                    // Returning here also skips the cooldown update below, so the stored time
                    // still refers to the earlier swing.
                    if (Training.uncompletedTutorialStep(16, pdc)) {
                        return;
                    }

                    FightingUtils.throwSwordAttack(player, mainhandItem, offhandItem);
                }
            }

            //set cooldown and melee attack nearest entities
            leftclickcooldown.put(player.getUniqueId(), System.currentTimeMillis());

            // The timestamp was stored before this check, so swings with blades in any state other
            // than FULL or BLOODY still reset the double-swing window.
            if (ODMUtils.stateOfBlades(offhandItem) != BladeState.FULL
                    && ODMUtils.stateOfBlades(offhandItem) != BladeState.BLOODY) {
                return;
            }

            //sword swing
            FightingUtils.slashAtTitan(player);

            FightingUtils.slashAtSncTitan(player);

            FightingUtils.sweepSwordAttack(player);
        } else if (ODMUtils.gearEquipped(player, mainhandItem, offhandItem) && ODMItems.hasItemIdentifier(offhandItem, "apgear")) {
            //if AP gear equipped, attempt shooting
            FightingUtils.attemptAPGunShoot(player, mainhandItem);
        }
    }

    /**
     * Plays the blood fall sound at the given location 18 ticks later, through the Bukkit
     * scheduler on the plugin's behalf.
     */
    public static void bloodFallSoundLater(Location location) {
        new BukkitRunnable() {
            @Override
            public void run() {
                Sounds.bloodFallSound(location);
            }
        }.runTaskLater(ODMGear.getPlugin(), 18);
    }
}
