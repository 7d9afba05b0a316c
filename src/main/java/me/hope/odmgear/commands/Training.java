/*
 * Runs a step-by-step ODM gear tutorial for each player, with progress kept as one integer under
 * trainingStepKey in the player's persistent data. beginTraining stores 1, moveToNextStep adds one
 * only when the caller reports the step currently stored, and the value 18 marks the tutorial as
 * finished; quitTraining deletes the key. Other code can lock features behind unfinished steps
 * through uncompletedTutorialStep. displayTrainingProgress draws the 17 tasks in an 18-slot chest
 * view, and displayTrainingInstructions shows the current task as a long-lived subtitle that
 * repairTitle can send again. The ConfigManager flags training, forceTraining, teachCommands and
 * simplerRestocking decide which entry points respond and which task texts are shown.
 */
package me.hope.odmgear.commands;

import static me.hope.odmgear.ConfigManager.broadcastTrainingCompletionToAll;
import static me.hope.odmgear.ConfigManager.broadcastTrainingCompletionToOps;
import static me.hope.odmgear.ConfigManager.broadcastTrainingCompletionToSelf;
import static me.hope.odmgear.ConfigManager.simplerRestocking;
import static me.hope.odmgear.ConfigManager.teachCommands;
import static me.hope.odmgear.Constants.trainingStepKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.util.ODMItems;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * All members are static and the class keeps no fields of its own besides the constant, so
 * per-player state lives only in each player's PersistentDataContainer and behaviour switches on
 * ConfigManager flags.
 */
public class Training {
    /**
     * Stored step value that means all 17 tasks are done: moveToNextStep writes it right after
     * task 17, beginTraining reports it as already completed, and repairTitle stops showing
     * instructions once it is reached.
     */
    static final int TUTORIAL_WON_VALUE = 18;

    /**
     * Returns true while the player has not reached the given step yet, i.e. stored step < step;
     * with a stored 5, asking about step 5 or 9 gives true but step 4 gives false. With no key it
     * returns true only under forceTraining, so a forced server treats a player who never started
     * as locked out of every step. When training is off it always returns false.
     */
    public static boolean uncompletedTutorialStep(int step, PersistentDataContainer pdc) {
        if (ConfigManager.training) {
            if (pdc.has(trainingStepKey)) {
                int tutorialStep = pdc.get(trainingStepKey, PersistentDataType.INTEGER);
                if (tutorialStep < step) {
                    return true;
                }
                // Stored step is at or beyond the asked step, so that step's feature is unlocked.
                return false;
            }
            else if (ConfigManager.forceTraining) return true;
        }
        // Reached when training is disabled, or when the player has no key and training is not
        // forced.
        return false;
    }

    /**
     * Only sends chat lines and checks no config, so the help shows even when training is
     * disabled.
     */
    public static void printTrainingHelp(Player player) {
        player.sendMessage(ChatColor.of("#f5a00f")+"<< 3D Maneuver Training Help Page >>");
        player.sendMessage(ChatColor.of("#b0c71c")+"/training start"+ChatColor.of("#f5a00f")+" - begins the 3D maneuver training - this will clear your inventory");
        player.sendMessage(ChatColor.of("#b0c71c")+"/training quit"+ChatColor.of("#f5a00f")+" - quits the 3D maneuver training");
        player.sendMessage(ChatColor.of("#b0c71c")+"/training progress"+ChatColor.of("#f5a00f")+" - displays your 3D maneuver training progress");
    }

    /**
     * Refuses to start when training is off or a key is already stored. A stored 18 gets the
     * completed message and any other value gets the in-progress message, so a finished player can
     * only restart after quitTraining removes the key.
     */
    public static void beginTraining(Player player) {
        if (!ConfigManager.training) {
            printTrainingDisabledMessage(player);
            return;
        }
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        if (pdc.has(trainingStepKey)) {
            // The equality check against TUTORIAL_WON_VALUE is the only thing that tells a
            // finished player apart from one mid-course here.
            if (pdc.get(trainingStepKey, PersistentDataType.INTEGER) == TUTORIAL_WON_VALUE) player.sendMessage(ChatColor.GREEN+"You've already completed 3D maneuver training.");
            else player.sendMessage(ChatColor.DARK_RED+"You are already in 3D maneuver training.");
            return;
        }

        player.sendMessage(ChatColor.of("#ffffff")+"You've entered the 3D maneuver training");
        // Clearing comes before giving the ODM set, so the set lands in an empty inventory; the
        // help page warns players that starting wipes their inventory.
        player.getInventory().clear();
        ODMItems.giveOdmSet(player);

        // Step 1 is stored before the instructions are shown, so the subtitle always matches the
        // stored state.
        pdc.set(trainingStepKey, PersistentDataType.INTEGER, 1);
        displayTrainingInstructions(player, 1);
    }

    /**
     * Forced training blocks quitting for everyone, even players not in training, before the key
     * is ever checked.
     */
    public static void quitTraining(Player player) {
        if (!ConfigManager.training) {
            printTrainingDisabledMessage(player);
            return;
        }
        if (ConfigManager.forceTraining) {
            player.sendMessage(ChatColor.DARK_RED+"You may not quit the 3D maneuver training");
            return;
        }
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        if (pdc.has(trainingStepKey)) {
            player.sendMessage(ChatColor.of("#ffffff")+"You have quit the 3D maneuver training. All functionalities are unlocked.");
            // Clears the subtitle left by displayTrainingInstructions, which would otherwise stay
            // on screen for a very long time.
            player.resetTitle();
            // With the key gone and forceTraining off, uncompletedTutorialStep returns false for
            // every step, so all gated features unlock.
            pdc.remove(trainingStepKey);
        }
        else {
            printNotInTraining(player);
        }
    }

    public static void displayTrainingProgress(Player player) {
        if (!ConfigManager.training) {
            printTrainingDisabledMessage(player);
            return;
        }
        // Two rows of nine slots: tasks 1 to 17 fill slots 0 to 16 through createTaskButton, and
        // slot 17 stays empty. The inventory is created before the key check, so players not in
        // training never see it.
        Inventory progressGui = Bukkit.createInventory(player, 18, ChatColor.of("#ffffff")+"Your Training");

        PersistentDataContainer pdc = player.getPersistentDataContainer();
        if (!pdc.has(trainingStepKey)) {
            printNotInTraining(player);
            return;
        }

        // After completion the stored value is 18, which is above every task number, so all 17
        // buttons render as Completed.
        int currentStep = pdc.get(trainingStepKey, PersistentDataType.INTEGER);

        // Each lore list is wrapped in a new ArrayList because createTaskButton inserts a header
        // at index 0; a bare Arrays.asList or List.of list would throw
        // UnsupportedOperationException on that insert.
        createTaskButton(progressGui, 1, currentStep, "Equipping and Gas",
                new ArrayList<>(Arrays.asList(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Place the "+ChatColor.YELLOW+""+ChatColor.of("#ffffff")+""+ChatColor.YELLOW+"Offhand Slot",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Hold the "+ChatColor.YELLOW+"Grip "+ChatColor.of("#ffffff")+""+ChatColor.YELLOW+"First Hotbar Slot",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Swap Hands Key "+ChatColor.GRAY+"(default: F) "+ChatColor.of("#ffffff")+""+ChatColor.GREEN+"enable "+ChatColor.of("#ffffff")+"",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Swap Hands Key "+ChatColor.GRAY+"(default: F) "+ChatColor.of("#ffffff")+""+ChatColor.DARK_RED+"disable "+ChatColor.of("#ffffff")+""
                ))
        );

        // Task 2 has four texts: teachCommands swaps approaching a station for spawning one with
        // /odm spawn refuel, and simplerRestocking drops the tank-menu steps, refilling gas
        // directly at the station.
        if (!teachCommands) {
            if (simplerRestocking) {
                createTaskButton(progressGui, 2, currentStep, "Restocking",
                        new ArrayList<>(Arrays.asList(
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Approach a "+ChatColor.YELLOW+"Gas Refuel Station",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Right Click and hold on the "+ChatColor.YELLOW+"Gas Refuel Station "+ChatColor.of("#ffffff")+"to refill gas"
                        ))
                );
            }
            else {
                createTaskButton(progressGui, 2, currentStep, "Restocking",
                        new ArrayList<>(Arrays.asList(
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Open your survival inventory",
                                ChatColor.WHITE+""+ChatColor.YELLOW+"Right Click "+ChatColor.of("#ffffff")+"on the "+ChatColor.YELLOW+""+ChatColor.of("#ffffff")+"while it is in "+ChatColor.YELLOW+"Offhand Slot",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"In the "+ChatColor.YELLOW+""+ChatColor.of("#ffffff")+"that opens, click on "+ChatColor.YELLOW+"Gas Tanks",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Take both Tanks "+ChatColor.YELLOW+"out "+ChatColor.of("#ffffff")+"of the menu and "+ChatColor.YELLOW+"into your inventory",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Approach a "+ChatColor.YELLOW+"Gas Refuel Station",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Right Click and hold on the "+ChatColor.YELLOW+"Gas Refuel Station "+ChatColor.of("#ffffff")+"with a Tank to refill it"
                        ))
                );
            }
        }
        else {
            if (simplerRestocking) {
                createTaskButton(progressGui, 2, currentStep, "Restocking",
                        new ArrayList<>(Arrays.asList(
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Spawn a "+ChatColor.YELLOW+"Gas Refuel Station "+ChatColor.of("#ffffff")+"with "+ChatColor.YELLOW+"/odm spawn refuel",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Right Click and hold on the "+ChatColor.YELLOW+"Gas Refuel Station "+ChatColor.of("#ffffff")+"to refill gas"
                        ))
                );
            }
            else {
                // The fullest variant also mentions /odm get tank under an Information header; the
                // "\n" entry adds a spacer line in the lore.
                createTaskButton(progressGui, 2, currentStep, "Restocking",
                        new ArrayList<>(Arrays.asList(
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Open your survival inventory",
                                ChatColor.WHITE+""+ChatColor.YELLOW+"Right Click "+ChatColor.of("#ffffff")+"on the "+ChatColor.YELLOW+""+ChatColor.of("#ffffff")+"while it is in "+ChatColor.YELLOW+"Offhand Slot",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"In the "+ChatColor.YELLOW+""+ChatColor.of("#ffffff")+"that opens, click on "+ChatColor.YELLOW+"Gas Tanks",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Take both Tanks "+ChatColor.YELLOW+"out "+ChatColor.of("#ffffff")+"of the menu and "+ChatColor.YELLOW+"into your inventory",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Spawn a "+ChatColor.YELLOW+"Gas Refuel Station "+ChatColor.of("#ffffff")+"with "+ChatColor.YELLOW+"/odm spawn refuel",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Right Click and hold on the "+ChatColor.YELLOW+"Gas Refuel Station "+ChatColor.of("#ffffff")+"with a Tank to refill it",
                                "\n",
                                ChatColor.GRAY+"Information:",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Filled tanks can also be summoned with "+ChatColor.YELLOW+"/odm get tank"
                        ))
                );
            }
        }

        // Task 3 depends only on simplerRestocking. When it is set, the slot still gets a Disabled
        // button, so slot positions and task numbers stay aligned with the stored step values.
        if (!simplerRestocking) {
            createTaskButton(progressGui, 3, currentStep, "Replacing Tanks",
                    new ArrayList<>(Arrays.asList(
                            ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Open the "+ChatColor.YELLOW+"Tanks Menu "+ChatColor.of("#ffffff")+"again",
                            ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Put the "+ChatColor.YELLOW+"Tanks "+ChatColor.of("#ffffff")+"back in the menu",
                            "\n",
                            ChatColor.GRAY+"Information:",
                            ChatColor.WHITE+""+ChatColor.of("#ffffff")+"You must have "+ChatColor.YELLOW+"two full Tanks "+ChatColor.of("#ffffff")+"in the Tanks Menu to complete the task"
                    ))
            );
        }
        else {
            createTaskButton(progressGui, 3, currentStep, "Disabled",
                    new ArrayList<>(Arrays.asList(
                            ChatColor.GRAY+"Information:",
                            ChatColor.WHITE+""+ChatColor.of("#ffffff")+"This task has been disabled on this server"
                    ))
            );
        }

        // Task 4 text is fixed and warns that hotbar slots 2 to 5 become ODM controls from here
        // on.
        createTaskButton(progressGui, 4, currentStep, "Unsheathe Blades",
                new ArrayList<>(Arrays.asList(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Hotbar Slot 5 Key "+ChatColor.GRAY+"(default: 5) "+ChatColor.of("#ffffff")+"to pull out blades",
                        "\n",
                        ChatColor.GRAY+"Information:",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"From now on, "+ChatColor.YELLOW+"hotbar slots 2-5 "+ChatColor.of("#ffffff")+"will serve as ODM controls.",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Be mindful when using the hotbar keys.",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Switch to slots 6-9 to regain normal control over the hotbar."
                ))
        );

        // Task 5 uses the same four-way split as task 2: teachCommands adds /odm spawn blades, and
        // leaving simplerRestocking off adds the steps for placing three blade sets into the
        // Blades menu.
        if (!teachCommands) {
            if (simplerRestocking) {
                createTaskButton(progressGui, 5, currentStep, "Replacing Blades",
                        new ArrayList<>(Arrays.asList(
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Approach a "+ChatColor.YELLOW+"Blades Station",
                                ChatColor.WHITE+""+ChatColor.YELLOW+"Right Click "+ChatColor.of("#ffffff")+"on the "+ChatColor.YELLOW+"Blades Station "+ChatColor.of("#ffffff")+"to get new blades",
                                "\n",
                                ChatColor.GRAY+"Information:",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"You must have "+ChatColor.YELLOW+"three sets of blades "+ChatColor.of("#ffffff")+"to complete the task"
                        ))
                );
            }
            else {
                createTaskButton(progressGui, 5, currentStep, "Replacing Blades",
                        new ArrayList<>(Arrays.asList(
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Approach a "+ChatColor.YELLOW+"Blades Station",
                                ChatColor.WHITE+""+ChatColor.YELLOW+"Right Click "+ChatColor.of("#ffffff")+"on the "+ChatColor.YELLOW+"Blades Station "+ChatColor.of("#ffffff")+"to get new blades",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Open the "+ChatColor.YELLOW+"Blades section "+ChatColor.of("#ffffff")+"of the "+ChatColor.YELLOW+"",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Put the "+ChatColor.YELLOW+"blades "+ChatColor.of("#ffffff")+"in the menu",
                                "\n",
                                ChatColor.GRAY+"Information:",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"You must have "+ChatColor.YELLOW+"three Sets of Blades "+ChatColor.of("#ffffff")+"in the Blades Menu to complete the task"
                        ))
                );
            }
        }
        else {
            if (simplerRestocking) {
                createTaskButton(progressGui, 5, currentStep, "Replacing Blades",
                        new ArrayList<>(Arrays.asList(
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Spawn a "+ChatColor.YELLOW+"Blades Station "+ChatColor.of("#ffffff")+"with "+ChatColor.YELLOW+"/odm spawn blades",
                                ChatColor.WHITE+""+ChatColor.YELLOW+"Right Click "+ChatColor.of("#ffffff")+"on the "+ChatColor.YELLOW+"Blades Station "+ChatColor.of("#ffffff")+"to get new blades",
                                "\n",
                                ChatColor.GRAY+"Information:",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"You must have "+ChatColor.YELLOW+"three sets of blades "+ChatColor.of("#ffffff")+"to complete the task"
                        ))
                );
            }
            else {
                // Only this variant also names /odm get blade as another way to get blades.
                createTaskButton(progressGui, 5, currentStep, "Replacing Blades",
                        new ArrayList<>(Arrays.asList(
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Spawn a "+ChatColor.YELLOW+"Blades Station "+ChatColor.of("#ffffff")+"with "+ChatColor.YELLOW+"/odm spawn blades",
                                ChatColor.WHITE+""+ChatColor.YELLOW+"Right Click "+ChatColor.of("#ffffff")+"on the "+ChatColor.YELLOW+"Blades Station "+ChatColor.of("#ffffff")+"to get new blades",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Open the "+ChatColor.YELLOW+"Blades section "+ChatColor.of("#ffffff")+"of the "+ChatColor.YELLOW+"",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Put the "+ChatColor.YELLOW+"blades "+ChatColor.of("#ffffff")+"in the menu",
                                "\n",
                                ChatColor.GRAY+"Information:",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"You must have "+ChatColor.YELLOW+"three Sets of Blades "+ChatColor.of("#ffffff")+"in the Blades Menu to complete the task",
                                ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Blades can also be summoned with "+ChatColor.YELLOW+"/odm get blade"
                        ))
                );
            }
        }

        // From task 6 onward the texts do not depend on any config flag.
        createTaskButton(progressGui, 6, currentStep, "Eject Anchors",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.YELLOW+"Right Click "+ChatColor.of("#ffffff")+"while holding the "+ChatColor.YELLOW+"Grip "+ChatColor.of("#ffffff")+"to shoot anchors"
                ))
        );
        // List.of is still copied into an ArrayList here for the same reason as above: the header
        // insert needs a mutable list.
        createTaskButton(progressGui, 7, currentStep, "Retract Anchors",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+""+ChatColor.YELLOW+"Sneak Key "+ChatColor.GRAY+"(default: Shift) "+ChatColor.of("#ffffff")+"to retract anchors"
                ))
        );
        createTaskButton(progressGui, 8, currentStep, "Reel Wires",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Shoot anchors again",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Drop Item Key "+ChatColor.GRAY+"(default: Q) "+ChatColor.of("#ffffff")+"to reel towards the anchors",
                        "\n",
                        ChatColor.GRAY+"Information:",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"You may use the "+ChatColor.YELLOW+""+ChatColor.of("#ffffff")+"to land safely",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Remember to retract the wires afterwards"
                ))
        );
        createTaskButton(progressGui, 9, currentStep, "Left Sideways Gas",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Jump",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Hotbar Slot 2 Key "+ChatColor.GRAY+"(default: 2) "+ChatColor.of("#ffffff")+"to strafe left with gas",
                        "\n",
                        ChatColor.GRAY+"Information:",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Sideways Gas only works in the air, so you must "+ChatColor.YELLOW+"jump first"
                ))
        );
        createTaskButton(progressGui, 10, currentStep, "Disable Left Gas",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Hotbar Slot 2 Key "+ChatColor.GRAY+"(default: 2) "+ChatColor.of("#ffffff")+"again to disable left gas"
                ))
        );
        createTaskButton(progressGui, 11, currentStep, "Right Sideways Gas",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Jump",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Hotbar Slot 3 Key "+ChatColor.GRAY+"(default: 3) "+ChatColor.of("#ffffff")+"to strafe right with gas",
                        "\n",
                        ChatColor.GRAY+"Information:",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Sideways Gas only works in the air, so you must "+ChatColor.YELLOW+"jump first"
                ))
        );
        createTaskButton(progressGui, 12, currentStep, "Disable Right Gas",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Hotbar Slot 3 Key "+ChatColor.GRAY+"(default: 3) "+ChatColor.of("#ffffff")+"again to disable right gas"
                ))
        );
        createTaskButton(progressGui, 13, currentStep, "Reel Out Wires",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Get to high ground",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Shoot anchors into the high ground and hang off them",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press "+ChatColor.YELLOW+"Hotbar Slot 4 Key "+ChatColor.GRAY+"(default: 4) "+ChatColor.of("#ffffff")+"to descend down",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Press again to stop reeling out or use "+ChatColor.YELLOW+"Sneak "+ChatColor.of("#ffffff")+"to retract the anchors"
                ))
        );
        createTaskButton(progressGui, 14, currentStep, "Gliding Position",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Shoot anchors",
                        ChatColor.WHITE+""+ChatColor.YELLOW+"Sprint "+ChatColor.of("#ffffff")+"and reel to go into a gliding position"
                ))
        );
        createTaskButton(progressGui, 15, currentStep, "Quick Retract",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Shoot anchors and reel towards them",
                        ChatColor.WHITE+""+ChatColor.YELLOW+"Right Click "+ChatColor.of("#ffffff")+"to quickly retract without sneaking",
                        "\n",
                        ChatColor.GRAY+"Information:",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Quick retracting can be used to detach "+ChatColor.YELLOW+"one anchor only",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"It can also be used to retract and shoot a new anchor simultaneously"
                ))
        );
        createTaskButton(progressGui, 16, currentStep, "Throw Blades",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Make sure your blades are unsheathed",
                        ChatColor.WHITE+""+ChatColor.YELLOW+"Double Left Click "+ChatColor.of("#ffffff")+"quickly to throw the blades",
                        "\n",
                        ChatColor.GRAY+"Information:",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"Thrown blades will not kill Titans"
                ))
        );
        // Last task; completing it moves the stored step to 18 in moveToNextStep.
        createTaskButton(progressGui, 17, currentStep, "Take Down a Titan",
                new ArrayList<>(List.of(
                        ChatColor.WHITE+""+ChatColor.YELLOW+"Shoot an anchor "+ChatColor.of("#ffffff")+"into a Titan",
                        ChatColor.WHITE+""+ChatColor.YELLOW+"Reel forward "+ChatColor.of("#ffffff")+"to get behind the Titan",
                        ChatColor.WHITE+""+ChatColor.YELLOW+"Left Click "+ChatColor.of("#ffffff")+"on the back of the Titan's neck to slice it",
                        "\n",
                        ChatColor.GRAY+"Information:",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"The above listed are suggestions, not a concrete guide.",
                        ChatColor.WHITE+""+ChatColor.of("#ffffff")+"You are now free to experiment and develop your own style."
                ))
        );

        // Opened only after all 17 buttons are placed, so the player never sees a partly filled
        // view.
        player.openInventory(progressGui);
    }

    /**
     * Builds one rotten-flesh button for a task and places it in the GUI. Custom model data is
     * base plus step, with base 0 for completed, 20 for current and 40 for locked. For example,
     * with currentStep 5, task 3 gets 3, task 5 gets 25 and task 7 gets 47, so every task and
     * state pair maps to a distinct value in 1–17, 21–37 or 41–57.
     */
    private static void createTaskButton(Inventory gui, int step, int currentStep, String name, List<String> lore) {
        ItemStack button = new ItemStack(Material.ROTTEN_FLESH);
        ItemMeta buttonMeta = button.getItemMeta();
        // If no meta is available the slot is left empty rather than filled with a plain item.
        if (buttonMeta == null) return;

        // Locked is the default and covers every step above currentStep; the two branches below
        // override it for the current and earlier steps.
        String completion = ChatColor.RED+"Locked!";
        int cmdBase = 40;
        if (step == currentStep) {
            completion = ChatColor.YELLOW+"To Do Now!";
            cmdBase = 20;
        }
        else if (step < currentStep) {
            completion = ChatColor.GREEN+"Completed!";
            cmdBase = 0;
        }

        buttonMeta.setDisplayName(ChatColor.WHITE+"Task "+step+": "+ChatColor.GOLD+name + ChatColor.WHITE+" - "+completion);
        buttonMeta.setCustomModelData(cmdBase + step);

        // This changes the caller's list in place by putting the Steps header first, which is why
        // every caller passes a fresh mutable list.
        lore.add(0, ChatColor.GRAY+"Steps:");
        buttonMeta.setLore(lore);
        button.setItemMeta(buttonMeta);
        // Slot index is step minus one, so task 1 sits in slot 0 and task 17 in slot 16.
        gui.setItem(step-1, button);
    }

    private static void printTrainingDisabledMessage(Player player) {
        player.sendMessage(ChatColor.DARK_RED+"3D maneuver training is disabled.");
    }

    private static void printNotInTraining(Player player) {
        player.sendMessage(ChatColor.DARK_RED+"You are not in 3D maneuver training. Begin training with "+ChatColor.RED+"/training start");
    }

    /**
     * Advances only when currentStep equals the stored step, so repeated or out-of-order events
     * are ignored. With a stored 4, a report for step 4 moves it to 5, while a report for 3 or 6
     * changes nothing. Players without the key are ignored entirely.
     */
    public static void moveToNextStep(Player player, int currentStep) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        if (!pdc.has(trainingStepKey)) return;

        int trainingStep = pdc.get(trainingStepKey, PersistentDataType.INTEGER);
        if (currentStep != trainingStep) return;


        // The broadcast runs before the increment, so the message names the task just finished
        // rather than the next one.
        broadcastAchievement(player, trainingStep);

        trainingStep++;
        // The new value is written before any title or sound, so a failure in those calls cannot
        // leave the player on the old step.
        pdc.set(trainingStepKey, PersistentDataType.INTEGER, trainingStep);

        // After task 17 the value becomes 18. The congratulations title then replaces the
        // instruction subtitle, with 3 ticks of fade-in, 90 of stay and 3 of fade-out.
        if (trainingStep == TUTORIAL_WON_VALUE) {
            player.sendTitle(ChatColor.of("#ffffff")+"Congratulations!", ChatColor.of("#ffffff")+"3D Maneuver Training Completed", 3, 90, 3);
            // Played at volume 3 and pitch 1; the page-turn and click sounds below mark an
            // ordinary step change instead.
            player.playSound(player.getLocation(), "ui.toast.challenge_complete", 3, 1);
        }
        else {
            // Shows the task now stored, i.e. one above the task just completed.
            Training.displayTrainingInstructions(player, trainingStep);
            player.playSound(player.getLocation(), "item.book.page_turn", 1, 1);
            player.playSound(player.getLocation(), "ui.button.click", 1, 2);
        }
    }

    /**
     * Picks a char array for the step and sends it as the subtitle. Steps 2 and 5 choose among
     * four arrays using the same teachCommands and simplerRestocking split as the progress GUI,
     * and every other step from 1 to 17 has a single array.
     */
    public static void displayTrainingInstructions(Player player, int step) {
        // This starting array is kept only for a step outside 1 to 17, since every case replaces
        // it.
        char[] chars = new char[4];
        switch (step) {
            case 1 -> chars = new char[] {};
            case 2 -> {
                if (!teachCommands) {
                    if (simplerRestocking) chars = new char[] {};
                    else chars = new char[] {};
                }
                else {
                    if (simplerRestocking) chars = new char[] {};
                    else chars = new char[] {};
                }
            }
            case 3 -> chars = new char[] {};
            case 4 -> chars = new char[] {};
            case 5 -> {
                if (!teachCommands) {
                    if (simplerRestocking) chars = new char[] {};
                    else chars = new char[] {};
                }
                else {
                    if (simplerRestocking) chars = new char[] {};
                    else chars = new char[] {};
                }
            }
            case 6 -> chars = new char[] {};
            case 7 -> chars = new char[] {};
            case 8 -> chars = new char[] {};
            case 9 -> chars = new char[] {};
            case 10 -> chars = new char[] {};
            case 11 -> chars = new char[] {};
            case 12 -> chars = new char[] {};
            case 13 -> chars = new char[] {};
            case 14 -> chars = new char[] {};
            case 15 -> chars = new char[] {};
            case 16 -> chars = new char[] {};
            case 17 -> chars = new char[] {};
        }

        // merge the chars into one string
        StringBuilder sb = new StringBuilder();
        // Appends the selected chars in order to build the subtitle text.
        for (int i = 0; i < chars.length; i++) {
            sb.append(chars[i]);
            if (i < 3) sb.append("");
        }

        String display = sb.toString();
        // Empty title with the text as subtitle, 5 ticks of fade-in and fade-out and a stay of
        // 1000000 ticks (about 13.9 hours at 20 ticks per second). In practice it stays until
        // moveToNextStep replaces it or quitTraining resets it.
        player.sendTitle("", ChatColor.of("#ffffff")+display,5,1000000,5);
        // Operators on the Titan task get a reminder about the spawn-titans setting, since the
        // last task needs a Titan to exist.
        if (player.isOp() && step==17) player.sendMessage(ChatColor.GRAY+"Note: Make sure "+ChatColor.YELLOW+"spawn-titans "+ChatColor.GRAY+"is set to "+ChatColor.YELLOW+"true "+ChatColor.GRAY+"in the settings. Access them with "+ChatColor.YELLOW+"/odm config");
    }

    /**
     * The to-all flag wins and sends the message to everyone. Otherwise a list of receivers is
     * built from online operators and/or the player, and the contains check stops an operator who
     * is also the player from getting it twice. With none of the three flags set, nobody is told.
     */
    public static void broadcastAchievement(Player player, int trainingStep) {
        String message = achievementMessage(player, trainingStep);
        if (broadcastTrainingCompletionToAll) Bukkit.broadcastMessage(message);
        else {
            List<Player> receivers = new ArrayList<>();
            if (broadcastTrainingCompletionToOps) {
                for (Player receiver : Bukkit.getOnlinePlayers()) {
                    if (receiver.isOp()) receivers.add(receiver);
                }
            }
            if (broadcastTrainingCompletionToSelf) {
                // Walking the online players adds the player only while they are online, matched
                // by reference.
                for (Player receiver : Bukkit.getOnlinePlayers()) {
                    if (receiver == player && !receivers.contains(receiver)) receivers.add(receiver);
                }
            }
            for (Player receiver : receivers) {
                receiver.sendMessage(message);
            }
        }
    }

    /**
     * Sends the instructions again for a player mid-course. It skips players when training is off,
     * when there is no key, and when the stored value is 18 or higher or not positive, so finished
     * players are not shown an instruction title.
     */
    public static void repairTitle(Player player) {
        if (ConfigManager.training) {
            PersistentDataContainer pdc = player.getPersistentDataContainer();
            if (pdc.has(Constants.trainingStepKey)) {
                // The 0 fallback falls outside the step > 0 guard below, so a missing value shows
                // nothing.
                int step = pdc.getOrDefault(Constants.trainingStepKey, PersistentDataType.INTEGER, 0);
                if (step > 0 && step < TUTORIAL_WON_VALUE) displayTrainingInstructions(player, step);
            }
        }
    }

    /**
     * Uses the tab-list name, which may differ from the account name, together with the number of
     * the task just completed.
     */
    public static String achievementMessage(Player player, int trainingStep) {
        return player.getPlayerListName()+" has completed "+ChatColor.DARK_PURPLE+"[Training Task "+trainingStep+"]";
    }
}
