/*
 * End-to-end tests of summoning, riding and despawning mounts, built on the GameTest helpers. Each
 * test adds mounts with /rpgmounts commands or edits the stored entry through mount(name), then
 * changes settings with config sections. It summons through ride and checks the resulting vehicle,
 * its attributes and tags, chat replies, sent particles and saved files. Movement tests hold
 * inputs for a number of ticks through run and compare positions and velocities with worked
 * per-tick numbers. Many tests set mountSummonCooldownSeconds = 0 before summoning more than once
 * in the same test.
 */
package torvabex.rpgmounts;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import torvabex.rpgmounts.entity.MountController;
import torvabex.rpgmounts.network.PacketUiMountRequest;

class MountsTest extends GameTest {

    /**
     * Sends the menu's mount request and returns whatever the player rides right afterwards, so a
     * refused request reads as null, or as the unchanged vehicle when one is already ridden; null
     * passes through the cast as null.
     */
    static Mob ride(String name) {
        PacketUiMountRequest.send(name);
        return (Mob) player().getVehicle();
    }

    /**
     * The overworld's record of particle sends as formatted strings; the list is cleared in place
     * by one test, so it is shared and earlier sends stay in it until then.
     */
    static List<String> particles() { return GAME.server().overworld().getSentParticles(); }

    @Test
    void rideRequestSummonsTheMountWithItsDataAndRidesIt() throws Exception {
        // Speed modifier 1.5 and type ground, plus a per-mount particle override of heart with
        // count 20, which shows up in the particle string checked below.
        run("/rpgmounts addmount Steve minecraft:horse Blaze 1.5 ground", "/rpgmounts setparticle Steve Blaze minecraft:heart 20");
        // Extra NBT on the stored entry is expected back on the summoned entity's extra data,
        // printed with sorted keys (Tame before Variant).
        mount("Blaze").nbtData = "{Variant:3,Tame:1b}";
        Mob horse = ride("Blaze");
        assertSame(horse, MountController.controlledMounts.get(player().getUUID()));
        // A summoned mount has no AI, is persistent and is invulnerable; the mounter-item test at
        // the end expects a wild mob to keep its AI.
        assertEquals(List.of(true, true, true), List.of(horse.isNoAi(), horse.isPersistenceRequired(), horse.isInvulnerable()));
        // Base speed 0.225 times the modifier: 0.225 * 1.5 = 0.3375, the same step per tick the
        // walking test expects.
        assertEquals(0.225 * 1.5, horse.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        // Step height 1.0625 is more than a full block, which lets the walking test climb the
        // stone block.
        assertEquals(1.0625, horse.getAttributeValue(Attributes.STEP_HEIGHT));
        // The type is stored upper case, GROUND, although the command gave ground, and the
        // modifier is stored as a double.
        assertEquals("{RpgMounts_ConfigName:\"Blaze\",RpgMounts_OwnerUUID:\"" + player().getUUID() + "\",RpgMounts_SpeedMod:1.5d,RpgMounts_Type:\"GROUND\"}",
                horse.getPersistentData().toString());
        assertEquals("{Tame:1b,Variant:3}", horse.getExtraData().toString());
        // Spread 0.5 and speed 0.05 are the same as in the default flame case of the cost test, so
        // only type and count follow the override.
        assertEquals(List.of("minecraft:heart x20 at (0.5, 0.5, 0.5) spread 0.5 speed 0.05"), particles());
        assertTrue(savedFile("lastSummonedMount").contains("\"lastSummonedMount\": \"Blaze\""));

        // A second summon while riding replaces the mount: the earlier entity must be removed, not
        // only left behind.
        ride("Blaze");
        assertTrue(horse.isRemoved(), "the previous mount is removed");
    }

    @Test
    void quickMountKeySummonsTheLastMountOrSaysWhy() throws Exception {
        // Pressing quick mount before any summon must only explain, not summon.
        run("/rpgmounts addmount Steve minecraft:horse Blaze", "key quick_mount");
        assertEquals("[RpgMounts] You haven't summoned a mount recently.", lastChat());
        ride("Blaze");
        run("/rpgmounts setenabled Steve Blaze false");
        Thread.sleep(310);
        run("key quick_mount");
        assertEquals("[RpgMounts] Your last summoned mount ('Blaze') is no longer available.", lastChat());
        // Sneaking for one tick and then releasing all input leaves the player unmounted, as the
        // next assertion checks.
        run("/rpgmounts setenabled Steve Blaze true", "input sneak", "tick", "input");
        assertNull(player().getVehicle());
        Thread.sleep(310);
        // Key b is expected to act as quick mount, and the summoned mount is identified by its
        // config-name tag.
        run("key b");
        assertEquals("Blaze", player().getVehicle().getPersistentData().getString("RpgMounts_ConfigName").orElseThrow());
    }

    @Test
    void summonRulesCooldownIndoorsDisabledBlacklistUnknownId() {
        run("/rpgmounts addmount Steve minecraft:horse Blaze", "/rpgmounts addmount Steve minecraft:pig Porky");
        assertNotNull(ride("Blaze"));
        // With a 5 second cooldown the second request is ignored and the player keeps the current
        // mount.
        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 5");
        assertSame(player().getVehicle(), ride("Blaze"), "cooldown: nothing happens");

        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0", "enableSummonIndoors = false", "mountBlacklist = [\"minecraft:pig\"]");
        // The stone placed at 0 5 0 is what makes the spot count as indoors here, according to the
        // chat message checked next.
        run("setblock 0 5 0 stone");
        assertNull(ride("Blaze"));
        assertEquals("[RpgMounts] You cannot summon your mount indoors!", lastChat());
        run("setblock 0 5 0 air", "/rpgmounts setenabled Steve Blaze false");
        assertNull(ride("Blaze"));
        assertNull(ride("Porky"), "blacklisted");
        // An unknown entity id with no mount type must be refused without throwing.
        mount("Porky").idMonture = "minecraft:unicorn";
        mount("Porky").mountType = null;
        assertNull(ride("Porky"), "unknown id");
        // A name with no stored entry summons nothing.
        assertNull(ride("Nobody"));
    }

    @Test
    void costIsCountedAndTakenAndDefaultParticlesFollowTheConfig() {
        // The cost is 2 diamonds but the first give supplies fewer, so the first request is
        // refused with the need message.
        run("/rpgmounts addmount Steve minecraft:horse Blaze", "/rpgmounts setcost Steve Blaze minecraft:diamond 2", "give minecraft:diamond");
        assertNull(ride("Blaze"));
        assertEquals("[RpgMounts] You need 2x Diamond", lastChat());
        run("give minecraft:diamond 2");
        assertNotNull(ride("Blaze"));
        // One plus two diamonds given makes 3; the summon takes 2, leaving 1.
        assertEquals(1, player().getInventory().countItem(net.minecraft.world.item.Items.DIAMOND));
        // With no particle set on the mount, the default flame is sent with count 100.
        assertEquals(List.of("minecraft:flame x100 at (0.5, 0.5, 0.5) spread 0.5 speed 0.05"), particles());
        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0", "mountBlacklist = [\"minecraft:horse\"]");
        run("give minecraft:diamond 2");
        // The blacklist check comes before payment: all 3 diamonds stay in the inventory.
        assertNull(ride("Blaze"));
        assertEquals(3, player().getInventory().countItem(net.minecraft.world.item.Items.DIAMOND), "blacklisted: no mount, nothing taken");

        config("[Mounts.Visuals]", "mountSpawnParticlesType = \"none\"", "[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0");
        particles().clear();
        run("/rpgmounts clearcost Steve Blaze", "/rpgmounts setparticle Steve Blaze minecraft:dust");
        assertNotNull(ride("Blaze"));
        assertEquals(List.of(), particles(), "dust needs options; NONE sends none");
    }

    @Test
    void walkingStepJumpAndJumpOnGround() {
        run("/rpgmounts addmount Steve minecraft:horse Blaze 1.5");
        Mob horse = ride("Blaze");
        // Ten forward ticks at 0.3375 per tick from z 0.5 give 3.875, with x unchanged.
        run("input forward", "tick 10");
        assertEquals(0.5 + 10 * 0.3375, horse.getZ(), 1e-6);
        assertEquals(0.5, horse.getX(), 1e-6);
        // A stone block at z 6 lies in the path; twelve more ticks should carry the horse up onto
        // it and past.
        run("setblock 0 0 6 stone", "tick 12");
        assertTrue(horse.getY() >= 1 && horse.getZ() > 6, "climbed the block: " + horse);
        // Clear the block, let the horse stand for 30 ticks, then hold jump for 2 ticks; 0.42 is
        // the lowest height accepted as a jump.
        run("input", "setblock 0 0 6 air", "tick 30", "input jump", "tick 2");
        assertTrue(horse.getY() >= 0.42, "jumped: " + horse);
        run("input", "tick 30");
        assertEquals(0, horse.getY(), 1e-9);
    }

    @Test
    void flyingMountClimbsOncePerPressGlidesAndDescendsOnSneak() {
        // With sneak dismount off, sneaking on a flying mount means descend instead.
        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0", "enableSneakDismount = false");
        run("/rpgmounts addmount Steve minecraft:phantom Wings 1.0 flying", "tp 0.5 10 0.5");
        Mob phantom = ride("Wings");
        run("input jump", "tick");
        // The first jump tick sets upward velocity 0.5, so y goes from 10 to 10.5.
        assertEquals(10.5, phantom.getY(), 1e-9);
        run("tick");
        assertEquals(10.5 + 0.46, phantom.getY(), 1e-9, "held jump glides (-0.04 a tick)");
        run("input", "tick", "input jump", "tick");
        // Releasing jump for a tick and pressing it again restores the full 0.5 climb.
        assertEquals(0.5, phantom.getDeltaMovement().y, 1e-9, "a new press climbs again");
        double before = phantom.getY();
        run("input sneak", "tick 2");
        assertSame(phantom, player().getVehicle(), "sneak dismount off: put back on");
        // Sneak sets a steady -0.5 vertical velocity while the rider stays on.
        assertEquals(-0.5, phantom.getDeltaMovement().y, 1e-9);
        assertTrue(phantom.getY() < before);
    }

    @Test
    void aquaticMountSwimsUpAndDownInWaterAndGroundMountsFall() {
        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0", "enableSneakDismount = false");
        // Fills a 3 by 3 water column from y 0 to 5 around the origin.
        for (int y = 0; y < 6; y++) for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) run("setblock " + x + " " + y + " " + z + " water");
        run("/rpgmounts addmount Steve minecraft:dolphin Flip 2.0 aquatic", "/rpgmounts addmount Steve minecraft:horse Blaze", "tp 0.5 2 0.5");
        Mob dolphin = ride("Flip");
        run("input jump", "tick");
        // In water a jump tick lifts the dolphin by 0.6, from y 2 to 2.6, and sneak gives -0.6.
        assertEquals(2.6, dolphin.getY(), 1e-9);
        run("input sneak", "tick 2");
        assertEquals(-0.6, dolphin.getDeltaMovement().y, 1e-9);

        // x 20.5 lies outside the water column, so the horse summoned here falls through air.
        run("input", "tp 20.5 5 0.5");
        Mob horse = ride("Blaze");
        run("tick 3");
        // Fall speed grows by 0.08 each tick: 0.08, 0.16 and 0.24 over three ticks from y 5,
        // ending at 4.52.
        assertEquals(5 - 0.08 - 0.16 - 0.24, horse.getY(), 1e-9, "gravity 0.08 a tick, times multiplyMountGravity");
    }

    @Test
    void lavaPowderSnowAndWaterSlowTheMount() {
        config("[Mounts.Stats]", "mountWaterSpeedFactor = 0.5", "[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0");
        run("/rpgmounts addmount Steve minecraft:pig Porky");
        Mob pig = ride("Porky");
        // Each case fills z 0 to 39 at y 0 with the block and takes one forward tick; the step is
        // 0.25 times the factor: lava 0.075, powder snow 0.1, water 0.125, air 0.25.
        for (String[] block : new String[][]{{"lava", "0.3"}, {"powder_snow", "0.4"}, {"water", "0.5"}, {"air", "1.0"}}) {
            for (int z = 0; z < 40; z++) run("setblock 0 0 " + z + " " + block[0]);
            double z = pig.getZ();
            run("input forward", "tick", "input");
            assertEquals(0.25 * Double.parseDouble(block[1]), pig.getZ() - z, 1e-9, block[0]);
        }
    }

    @Test
    void dismountKeyStopsRidingAndRemovesTheMount() {
        run("/rpgmounts addmount Steve minecraft:horse Blaze");
        Mob horse = ride("Blaze");
        // Key n is expected to dismount, remove the entity and clear the controller map entry.
        run("key n");
        assertNull(player().getVehicle());
        assertTrue(horse.isRemoved());
        assertNull(MountController.controlledMounts.get(player().getUUID()));
    }

    @Test
    void offTheMountItDespawnsInWaterLavaPowderSnowUnlessRules() {
        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0", "enableSneakDismount = false", "enableAutoDismountInPowderSnow = true");
        run("/rpgmounts addmount Steve minecraft:horse Blaze", "/rpgmounts addmount Steve minecraft:dolphin Flip 1 aquatic");
        // Rows are block, mount, expected removal: the ground mount is removed in water, lava and
        // powder snow, the aquatic mount in water is kept.
        for (String[] c : new String[][]{{"water", "Blaze", "true"}, {"lava", "Blaze", "true"}, {"powder_snow", "Blaze", "true"}, {"water", "Flip", "false"}}) {
            run("setblock 0 0 0 " + c[0], "tp 0.5 0 0.5");
            Mob mount = ride(c[1]);
            run("input sneak", "tick", "input");
            assertEquals(Boolean.parseBoolean(c[2]), mount.isRemoved(), c[0] + " " + c[1]);
            // A mount that is kept must be ridden again, since sneak dismount is off here.
            assertEquals(!mount.isRemoved(), player().getVehicle() == mount);
        }
    }

    @Test
    void sneakingOffDespawnsOnlyWhenEnabledAndDamageWhenEnabled() {
        run("/rpgmounts addmount Steve minecraft:horse Blaze");
        Mob horse = ride("Blaze");
        // With default settings, sneaking off removes the mount.
        run("input sneak", "tick", "input");
        assertTrue(horse.isRemoved());

        horse = ride("Blaze");
        // Damage of 2 leaves the mount while enableDismountOnDamage is at its default.
        run("hurt 2");
        assertFalse(horse.isRemoved());
        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0", "enableDismountOnDamage = true");
        run("hurt 2");
        assertTrue(horse.isRemoved());
        assertEquals("[RpgMounts] Your mount despawned because you took damage !", lastChat());
    }

    @Test
    void logoutDespawnsTheMount() {
        run("/rpgmounts addmount Steve minecraft:horse Blaze");
        Entity horse = ride("Blaze");
        run("logout");
        // The player cache is shut down between logout and login, as the player-file tests also
        // do.
        torvabex.rpgmounts.json.PlayerConfigCache.shutdown();
        run("login");
        assertTrue(horse.isRemoved());
        assertNull(player().getVehicle());
    }

    @Test
    void mountingAnotherPlayersOrWildMobKeepsItsAi() {
        // The mounter item used on a freshly spawned pig mounts the player on that wild mob.
        run("give rpgmounts:mounter_item", "spawn minecraft:pig", "look 0 20", "useon");
        assertFalse(((Mob) player().getVehicle()).isNoAi());
        assertInstanceOf(LivingEntity.class, player().getVehicle());
    }
}
