/*
 * Runs the /rpgmounts commands in the shared game and checks their effect on the player's mount
 * entries, the saved player file, chat replies, the inventory and tab completion. Each test types
 * command lines with run, then reads the result back through mounts(), mount(name), lastChat() or
 * savedFile(part). cleanWorld resets the world, mounts and config before each test, so no test
 * depends on another.
 */
package torvabex.rpgmounts;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import torvabex.rpgmounts.UI.UIMenu;
import torvabex.rpgmounts.json.JsonPlayer;

class CommandsTest extends GameTest {

    @Test
    void menuOpensTheMountMenuOnTheClient() {
        run("/rpgmounts menu");
        assertInstanceOf(UIMenu.class, Minecraft.getInstance().gui.screen());
    }

    @Test
    void addmountAddsTheEntryWithUpperCaseTypeAndCappedSpeed() throws Exception {
        // A speed of 7.5 is expected back as 3.0, so the command caps it, and the lower-case type
        // is stored as AQUATIC.
        run("/rpgmounts addmount Steve minecraft:dolphin Flipper 7.5 aquatic");
        JsonPlayer.MountEntry entry = mount("Flipper");
        assertEquals(List.of("minecraft:dolphin", "AQUATIC", 3.0, true), List.of(entry.idMonture, entry.mountType, entry.speedModifier, entry.enable));
        // savedFile waits for the save, so the upper-case type must reach the JSON file as well as
        // the entry.
        assertTrue(savedFile("Flipper").contains("\"mountType\": \"AQUATIC\""));
    }

    @Test
    void addmountRefusesBlacklistedUnknownDuplicateAndNonOperators() {
        // config replaces the whole toml file, so this blacklist lasts only until cleanWorld
        // rewrites it before the next test.
        config("[Mounts.Mechanics]", "mountBlacklist = [\"minecraft:pig\"]");
        run("/rpgmounts addmount Steve minecraft:pig Porky");
        assertEquals("This entity is blacklisted: minecraft:pig", lastChat());
        run("/rpgmounts addmount Steve minecraft:unicorn Uni");
        assertEquals("Entity ID not found: minecraft:unicorn", lastChat());
        // The second command reuses the name Blaze with another entity type; the name alone makes
        // it a duplicate.
        run("/rpgmounts addmount Steve minecraft:horse Blaze", "/rpgmounts addmount Steve minecraft:dolphin Blaze");
        assertEquals("[RpgMounts] A mount with the name 'Blaze' already exists for this player.", lastChat());
        // With the permission level lowered to 3 the command adds nothing, while the level 4 that
        // cleanWorld grants let the earlier commands through.
        run("op 3", "/rpgmounts addmount Steve minecraft:horse Other");
        assertNull(mount("Other"));
        assertEquals(List.of("Blaze"), List.copyOf(mounts().mounts.keySet()));
    }

    @Test
    void addbyviewCopiesTheLookedAtEntityWithSanitizedData() {
        // look 0 20 turns the player toward the horse just spawned; the trailing arguments give
        // speed 1.5 and type flying.
        run("spawn minecraft:horse {Variant:3,Tame:1b,CustomName:\"Bob\"}", "look 0 20", "/rpgmounts addbyview Steve Copy 1.5 flying");
        JsonPlayer.MountEntry entry = mount("Copy");
        assertEquals(List.of("minecraft:horse", "FLYING", 1.5), List.of(entry.idMonture, entry.mountType, entry.speedModifier));
        assertTrue(entry.nbtData.contains("Variant:3") && entry.nbtData.contains("Tame:1b") && entry.nbtData.contains("CustomName:\"Bob\""), entry.nbtData);
        // Each key is searched with a trailing colon so the check hits the tag key itself;
        // position, motion, rotation, UUID and fall state must not be copied into the entry.
        for (String removed : List.of("Pos", "Motion", "Rotation", "UUID", "OnGround", "FallDistance")) assertFalse(entry.nbtData.contains(removed + ":"), removed);
    }

    @Test
    void addbyviewRefusesNothingInSightAndBlacklisted() {
        config("[Mounts.Mechanics]", "mountBlacklist = [\"minecraft:pig\"]");
        // Facing away with look 180 leaves nothing in sight, so this attempt fails before the
        // blacklist is reached.
        run("spawn minecraft:pig", "look 180 20", "/rpgmounts addbyview Steve Copy");
        assertEquals("[RpgMounts] You must be looking at an entity to copy.", lastChat());
        run("look 0 20", "/rpgmounts addbyview Steve Copy");
        assertEquals("[RpgMounts] This entity is blacklisted: minecraft:pig", lastChat());
        assertTrue(mounts().mounts.isEmpty());
    }

    @Test
    void giveunlockerGivesTheItemOrDropsItWhenTheInventoryIsFull() {
        // Arguments are entity, name, speed 2, type and NBT; the Pos list is expected to be
        // stripped, leaving only Saddle in the stored nbt string.
        run("/rpgmounts giveunlocker Steve minecraft:pig Piggy 2 ground {Saddle:1b,Pos:[1d,2d,3d]}");
        ItemStack stack = player().getInventory().getItem(0);
        CompoundTag data = stack.get(DataComponents.CUSTOM_DATA).copyTag().getCompound("MountData").orElseThrow();
        assertEquals("{customName:\"Piggy\",entity_id:\"minecraft:pig\",nbt:\"{Saddle:1b}\",speed:2.0d,type:\"GROUND\"}", data.toString());
        assertEquals("Unlocker: Piggy", stack.getHoverName().getString());
        assertEquals("Entity: minecraft:pig", stack.get(DataComponents.LORE).lines().getFirst().getString());

        // 2304 diamonds are 36 stacks of 64, enough to leave no free slot among the 36 that
        // cleanWorld empties, so the second unlocker must land in the world as an item entity.
        run("give minecraft:diamond 2304", "/rpgmounts giveunlocker Steve minecraft:pig Dropped");
        ItemEntity dropped = (ItemEntity) GAME.server().overworld().getAllEntities().stream().filter(e -> e instanceof ItemEntity).findFirst().orElseThrow();
        assertEquals("Unlocker: Dropped", dropped.getItem().getHoverName().getString());
    }

    @Test
    void giveunlockerRefusesInvalidNbt() {
        // The NBT argument is cut off after Saddle:, so parsing fails and no item is given.
        run("/rpgmounts giveunlocker Steve minecraft:pig Piggy 2 ground {Saddle:");
        assertEquals("Invalid NBT data provided.", lastChat());
        assertTrue(player().getInventory().getItem(0).isEmpty());
    }

    @Test
    void editingCommandsChangeTheEntryAndTheSavedFile() throws Exception {
        run("/rpgmounts addmount Steve minecraft:horse Blaze", "/rpgmounts addmount Steve minecraft:pig Porky");
        // Each pair holds a command and the text its save must contain; savedFile waits for that
        // text, so every edit is checked on disk. setspeed 9 is expected to save 3.0, the same cap
        // as addmount.
        for (String[] c : new String[][]{{"setenabled Steve Blaze false", "\"enable\": false"}, {"setdesc Steve Blaze A fiery horse", "\"description\": \"A fiery horse\""},
                {"setspeed Steve Blaze 9", "\"speedModifier\": 3.0"}, {"setcost Steve Blaze minecraft:gold_ingot 3", "\"costAmount\": 3"},
                {"setparticle Steve Blaze minecraft:heart 20", "\"particleAmount\": 20"}}) {
            run("/rpgmounts " + c[0]);
            assertTrue(savedFile(c[1]).contains(c[1]), c[0]);
        }
        run("/rpgmounts cleardesc Steve Blaze");
        // This entry is read again after clearcost without fetching it anew, so the test expects
        // the commands to change this same object.
        JsonPlayer.MountEntry blaze = mount("Blaze");
        assertEquals(List.of(false, 3.0, "minecraft:gold_ingot", 3, "minecraft:heart", 20),
                List.of(blaze.enable, blaze.speedModifier, blaze.costItem, blaze.costAmount, blaze.particleType, blaze.particleAmount));
        assertNull(blaze.description);
        // delmount removes only Porky, and its reply is the last chat line.
        run("/rpgmounts clearcost Steve Blaze", "/rpgmounts delmount Steve Porky");
        assertEquals(0, blaze.costAmount);
        assertNull(blaze.costItem);
        assertEquals(List.of("Blaze"), List.copyOf(mounts().mounts.keySet()));
        assertEquals("[RpgMounts] Mount 'Porky' removed from Steve", lastChat());
    }

    @Test
    void editingCommandsRefuseUnknownMountsItemsAndParticles() {
        run("/rpgmounts addmount Steve minecraft:horse Blaze");
        // Each of these commands answers with one not-found message naming both mount and player.
        for (String command : List.of("delmount Steve Nope", "setenabled Steve Nope true", "setdesc Steve Nope hi", "cleardesc Steve Nope",
                "setspeed Steve Nope 2", "setcost Steve Nope minecraft:diamond", "clearcost Steve Nope")) {
            run("/rpgmounts " + command);
            assertEquals("[RpgMounts] Mount 'Nope' not found for Steve", lastChat(), command);
        }
        // setparticle replies with a different not-found message that leaves out the player.
        run("/rpgmounts setparticle Steve Nope minecraft:heart");
        assertEquals("[RpgMounts] Mount not found: Nope", lastChat());
        // Air is refused like an unregistered item id.
        run("/rpgmounts setcost Steve Blaze minecraft:air");
        assertEquals("Invalid item ID: minecraft:air", lastChat());
        run("/rpgmounts setcost Steve Blaze minecraft:nope");
        assertEquals("Invalid item ID: minecraft:nope", lastChat());
        run("/rpgmounts setparticle Steve Blaze minecraft:nope");
        assertEquals("[RpgMounts] Invalid particle ID: minecraft:nope", lastChat());
        assertNull(mount("Blaze").costItem);
        assertNull(mount("Blaze").particleType);
    }

    @Test
    void tabCompletionOffersEntityIdsMountNamesParticlesAndTypes() {
        run("/rpgmounts addmount Steve minecraft:horse Blaze", "/rpgmounts addmount Steve minecraft:pig Porky");
        // Suggestions are filtered by the typed text: "ho" leaves only minecraft:horse.
        assertEquals(List.of("minecraft:horse"), GAME.suggestions("rpgmounts addmount Steve ho"));
        assertEquals(List.of("Blaze", "Porky"), GAME.suggestions("rpgmounts setspeed Steve "));
        assertEquals(List.of("minecraft:flame"), GAME.suggestions("rpgmounts setparticle Steve Blaze f"));
        assertEquals(List.of("AQUATIC", "FLYING", "GROUND"), GAME.suggestions("rpgmounts addmount Steve minecraft:horse X 1 "));
        // At permission level 0 only the credits and menu subcommands are offered.
        run("op 0");
        assertEquals(List.of("credits", "menu"), GAME.suggestions("rpgmounts "));
    }
}
