/*
 * Checks the mod's items in the shared game: the namer and mounter act on the entity in sight, the
 * speed treats raise the ridden summoned mount's speed, the unlocker adds a mount from its stored
 * data, and the creative tab lists the items in order.
 */
package torvabex.rpgmounts;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import torvabex.rpgmounts.network.PacketUiMountRequest;

class ItemsTest extends GameTest {

    @Test
    void namerTellsTheEntityTypeId() {
        run("give rpgmounts:namer_item", "spawn minecraft:horse", "look 0 20", "useon");
        assertEquals("[RpgMounts] Entity ID: minecraft:horse", lastChat());
    }

    @Test
    void mounterRidesAnyEntityButNotWhileRiding() {
        run("give rpgmounts:mounter_item", "spawn minecraft:pig", "look 0 20", "useon");
        assertEquals("minecraft:pig", BuiltInRegistries.ENTITY_TYPE.getKey(player().getVehicle().getType()).toString());
        // With the player already on the pig, a second use of the mounter is refused.
        run("spawn minecraft:horse 0.5 0 1", "look 180 20", "useon");
        assertEquals("[RpgMounts] You are already riding an entity.", lastChat());
    }

    /** Summons the named mount as the menu's Ride button does. */
    static void summon(String name) {
        PacketUiMountRequest.send(name);
    }

    @Test
    void boostFoodRaisesTheRiddenMountsSpeedByTheConfiguredValue() throws Exception {
        // config rewrites the whole file, so the zero cooldown is listed again beside the treat
        // values 0.25 and 2.0.
        config("[Mounts.Stats]", "mountSpeedBoostValue = 0.25", "mountSuperBoostValue = 2.0", "[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0");
        run("/rpgmounts addmount Steve minecraft:horse Blaze 1.5", "give rpgmounts:mount_boost_item 2", "give rpgmounts:mount_super_boost_item");
        summon("Blaze");
        // Waits until the save records the summon before eating starts.
        savedFile("lastSummonedMount");
        // After 31 ticks the speed is still 1.5; one more tick finishes the 32-tick eating and
        // adds 0.25, giving 1.75 and leaving one of the two treats.
        run("use", "tick 31");
        assertEquals(1.5, mount("Blaze").speedModifier, "eating lasts 32 ticks");
        run("tick");
        assertEquals(1.75, mount("Blaze").speedModifier);
        // The new speed is also stored on the ridden entity under RpgMounts_SpeedMod.
        assertEquals(1.75, player().getVehicle().getPersistentData().getDouble("RpgMounts_SpeedMod").orElseThrow());
        assertEquals("[RpgMounts] Mount 'Blaze' speed boosted from 1.50 to 1.75!", lastChat());
        assertEquals(1, player().getInventory().getItem(0).getCount());
        assertTrue(savedFile("1.75").contains("\"speedModifier\": 1.75"));

        // The super treat would give 1.75 + 2.0 = 3.75, which is expected to be held at 3.0.
        run("select 1", "use", "tick 32");
        assertEquals(3.0, mount("Blaze").speedModifier, "capped by mountMaxSpeed");
        assertTrue(player().getInventory().getItem(1).isEmpty());
    }

    @Test
    void boostFoodIsRefusedWhenNotRidingOnesSummonedMount() {
        run("give rpgmounts:mount_boost_item", "use");
        assertEquals("[RpgMounts] You must be riding your active mount to use this!", lastChat());
        // Riding a pig through the mounter is not riding the summoned mount, so eating is refused
        // and the treat stays.
        run("give rpgmounts:mounter_item", "select 1", "spawn minecraft:pig", "look 0 20", "useon", "select 0", "use", "tick 32");
        assertEquals("[RpgMounts] You must be riding your active mount to use this!", lastChat());
        assertEquals(1, player().getInventory().getItem(0).getCount());
    }

    @Test
    void unlockerAddsItsMountWithSanitizedDataAndIsUsedUp() {
        // Speed 9 is stored as 3.0 and aquatic as AQUATIC, while the NBT is kept as given.
        run("/rpgmounts giveunlocker Steve minecraft:dolphin Flip 9 aquatic {Variant:2}", "use", "tick 32");
        assertEquals("[RpgMounts] You have unlocked a new mount: 'Flip'!", lastChat());
        assertEquals(List.of("minecraft:dolphin", "AQUATIC", 3.0, "{Variant:2}"), List.of(mount("Flip").idMonture, mount("Flip").mountType, mount("Flip").speedModifier, mount("Flip").nbtData));
        assertTrue(player().getInventory().getItem(0).isEmpty());
    }

    @Test
    void unlockerRefusals() {
        run("give rpgmounts:mount_unlock_item", "use", "tick 32");
        assertEquals("This unlocker item has no data.", lastChat());

        config("[Mounts.Mechanics]", "mountBlacklist = [\"minecraft:pig\"]", "mountSummonCooldownSeconds = 0");
        // Both cases use slot 1: the pig is blacklisted, and Blaze already exists because addmount
        // runs first; the repeated addmount of Blaze is refused too, but the unlocker's reply
        // comes last.
        for (String[] c : new String[][]{{"minecraft:pig Porky", "This entity is blacklisted: minecraft:pig"},
                {"minecraft:horse Blaze", "[RpgMounts] You have already unlocked a mount named 'Blaze'."}}) {
            run("/rpgmounts addmount Steve minecraft:horse Blaze", "select 1", "/rpgmounts giveunlocker Steve " + c[0], "use", "tick 32");
            assertEquals(c[1], lastChat());
            assertEquals(1, player().getInventory().getItem(1).getCount(), "kept after a refusal");
            player().getInventory().setItem(1, ItemStack.EMPTY);
        }
        ItemStack unknown = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("rpgmounts:mount_unlock_item")));
        // Builds an unlocker by hand with an unknown entity id and broken NBT, which the item must
        // check when used.
        net.minecraft.nbt.CompoundTag data = new net.minecraft.nbt.CompoundTag(), root = new net.minecraft.nbt.CompoundTag();
        data.putString("entity_id", "minecraft:unicorn");
        data.putString("customName", "Uni");
        data.putString("nbt", "{broken");
        root.put("MountData", data);
        unknown.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(root));
        player().getInventory().setItem(1, unknown);
        run("use", "tick 32");
        assertEquals("Entity ID not found: minecraft:unicorn", lastChat());
        // An upper-case namespace is not a valid identifier, so it is reported as not found.
        data.putString("entity_id", "Minecraft:Pig");
        // The component is set again after each change so the stack holds the edited tag.
        unknown.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(root));
        run("use", "tick 32");
        assertEquals("Entity ID not found: Minecraft:Pig", lastChat(), "not an identifier");
        data.putString("entity_id", "minecraft:pig");
        // This config drops the pig from the blacklist, leaving only the broken NBT: the mount is
        // added with a warning and empty NBT.
        config("[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0");
        unknown.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(root));
        run("use", "tick 32");
        assertTrue(chat().contains("Warning: Invalid NBT data in unlocker, mount will be default."));
        assertEquals("", mount("Uni").nbtData);
    }

    @Test
    void creativeTabHasItsLangTitleAndFiveItems() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse("rpgmounts:rpgmounts_tab"));
        assertEquals("RPG Mounts", tab.getDisplayName().getString());
        // The names are expected in this order; the second item shares its name with the tab
        // title.
        assertEquals(List.of("Entity Namer", "RPG Mounts", "Mounter", "Mount Speed Treat", "Mount Super Speed Treat"),
                tab.getDisplayItems().stream().map(s -> s.getHoverName().getString()).toList());
    }
}
