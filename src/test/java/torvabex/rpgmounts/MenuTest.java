/*
 * Tests the mount menu through simulated keys, clicks, scrolling and typing, reading which mount
 * the player ends up riding, which buttons are visible and which colours a drawn frame holds; the
 * last test checks MountFilter alone. The click positions follow the layout in the class comment,
 * so a layout change must update them.
 */
package torvabex.rpgmounts;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import torvabex.rpgmounts.UI.MountFilter;
import torvabex.rpgmounts.UI.UIMenu;
import torvabex.rpgmounts.network.PacketMountListResponse.MountInfo;

/** The menu as the player sees it: 640x360 GUI, classic slots at x 128..512 from y 40, 68 px apart, Ride buttons at x 410..506. */
class MenuTest extends GameTest {

    static Screen screen() { return Minecraft.getInstance().gui.screen(); }

    static List<String> visibleButtons() {
        // Each child is cast to AbstractWidget and only visible ones are kept, so hidden filter
        // buttons are left out.
        return screen().children().stream().map(AbstractWidget.class::cast).filter(w -> w.visible).map(w -> w.getMessage().getString()).toList();
    }

    static String riding() {
        // Names the ridden mount by the RpgMounts_ConfigName value on the vehicle, or null when
        // not riding.
        return player().getVehicle() == null ? null : player().getVehicle().getPersistentData().getString("RpgMounts_ConfigName").orElse(null);
    }

    static void addMounts() {
        // Porky is disabled, leaving Blaze 1.5, Flip 1.0, Spirit 2.0 and Wings 2.5 to list.
        run("/rpgmounts addmount Steve minecraft:horse Blaze 1.5 ground", "/rpgmounts addmount Steve minecraft:phantom Wings 2.5 flying",
                "/rpgmounts addmount Steve minecraft:dolphin Flip 1.0 aquatic", "/rpgmounts addmount Steve minecraft:horse Spirit 2.0 ground",
                "/rpgmounts addmount Steve minecraft:pig Porky 0.5 ground", "/rpgmounts setenabled Steve Porky false");
    }

    @Test
    void openKeyShowsTheEnabledMountsAndRideSummonsAndCloses() {
        addMounts();
        run("key m");
        assertInstanceOf(UIMenu.class, screen());
        assertEquals(List.of("Filters & Sort", "X", "Ride", "Ride", "Ride"), visibleButtons().subList(1, 6));
        assertEquals(4, visibleButtons().stream().filter("Ride"::equals).count() + 1, "4 enabled mounts, 3 slots shown");
        // y 138 lies in the second slot, which spans 108 to 176, and x 450 is on its Ride button.
        run("click 450 138");
        assertEquals("Flip", riding(), "second slot by name: Blaze, Flip, Spirit, Wings");
        assertNull(screen());
    }

    @Test
    void wheelAndScrollbarScrollTheList() {
        addMounts();
        // With Porky enabled the list is Blaze, Flip, Porky, Spirit, Wings; one wheel step down
        // puts Flip in the first slot, which y 70 hits.
        run("/rpgmounts setenabled Steve Porky true", "key open_menu", "scroll 300 100 -1", "click 450 70");
        assertEquals("Flip", riding(), "one step down: Flip, Porky, Spirit shown");
        // x 520 is right of the slots, on the scrollbar; dragging it to y 236 reaches the end of
        // the list.
        run("key open_menu", "click 520 100", "drag 520 236", "release 520 236", "click 450 70");
        assertEquals("Porky", riding(), "dragged to the end: Porky, Spirit, Wings shown");
    }

    @Test
    void searchFiltersAndSortChangeTheList() {
        addMounts();
        run("key open_menu", "click 400 25", "type I", "click 450 70");
        assertEquals("Flip", riding(), "names containing 'i': Flip, Spirit, Wings");
        run("key open_menu", "scroll 300 100 -1", "click 400 25", "type I", "click 450 70");
        assertEquals("Flip", riding(), "a search after scrolling lists from the top, Ride buttons too");
        run("key open_menu", "click 170 25");
        assertTrue(visibleButtons().containsAll(List.of("Ground: ON", "Aquatic: ON", "Flying: ON", "Sort: Name")), visibleButtons().toString());
        // The clicks at y 47 and 107 hit the Ground and Sort buttons of the open panel.
        run("click 170 47", "click 170 107");
        assertTrue(visibleButtons().containsAll(List.of("Ground: OFF", "Aquatic: ON", "Flying: ON", "Sort: Speed")), visibleButtons().toString());
        run("click 600 300");
        assertFalse(visibleButtons().contains("Sort: Speed"), "a click outside closes the panel");
        run("click 450 70");
        // With ground hidden and Porky disabled, Wings 2.5 comes before Flip 1.0.
        assertEquals("Wings", riding(), "ground hidden, fastest first");
    }

    @Test
    void modernLayoutSelectsByClickAndSaysWhenEmpty() {
        config("[UI.General]", "enableModernUi = true", "[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0");
        run("key open_menu");
        // The last two arguments of Screen.draw place the mouse, as the hover check below shows.
        BufferedImage empty = Screen.draw(screen(), 0, 0);
        assertTrue(hasColour(empty, 300, 165, 440, 185, 0xFF808080), "Select a mount...");
        assertFalse(visibleButtons().contains("Ride"));
        addMounts();
        // In this layout a click on the list selects a mount and a second click, on Ride, summons
        // it.
        run("key open_menu", "click 250 123", "click 370 272");
        assertEquals("Spirit", riding());
    }

    @Test
    void buttonAndBackgroundStylesDrawTheirTexturesOrColours() {
        addMounts();
        config("[UI.Button_Styles]", "rideButtonStyle = \"CUSTOM\"", "closeButtonStyle = \"VANILLA\"", "filterButtonStyle = \"CUSTOM\"", "filterSubButtonStyle = \"VANILLA\"",
                "[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0");
        run("key open_menu");
        BufferedImage image = Screen.draw(screen(), 0, 0);
        assertEquals(0xFF285A28, image.getRGB(412, 62), "ride_normal.png");
        assertEquals(0xFF323250, image.getRGB(130, 17), "filter_normal.png");
        // Under the mouse the hovered texture is drawn, expected as the normal colour with each
        // channel raised by 0x32, i.e. 0xFF5A8C5A.
        assertEquals(0xFF285A28 + 0x323232, Screen.draw(screen(), 412, 62).getRGB(412, 62), "ride_hovered.png under the mouse");
        config("[UI.General]", "menuBackgroundStyle = \"PROCEDURAL\"", "[Mounts.Mechanics]", "mountSummonCooldownSeconds = 0");
        run("key open_menu");
        assertNotEquals(image.getRGB(5, 5), Screen.draw(screen(), 0, 0).getRGB(5, 5), "procedural background leaves the margin");
        run("click 615 25");
        assertNull(screen(), "close button");
    }

    static boolean hasColour(BufferedImage image, int x1, int y1, int x2, int y2, int argb) {
        // Scans the rectangle with exclusive upper bounds and stops at the first exact ARGB match.
        for (int x = x1; x < x2; x++) for (int y = y1; y < y2; y++) if (image.getRGB(x, y) == argb) return true;
        return false;
    }

    @Test
    void mountFilterRules() {
        MountInfo blaze = info("Blaze", 1.5, "GROUND"), wings = info("Wings", 2.5, "FLYING"), flip = info("flip", 1.0, "AQUATIC"), old = info("Old", 2.5, null);
        List<MountInfo> all = List.of(wings, blaze, old, flip);
        MountFilter filter = new MountFilter();
        // Sorted by name ignoring case: Blaze, flip, Old, Wings.
        assertEquals(List.of(blaze, flip, old, wings), filter.applyFiltersAndSort(all, ""));
        assertEquals(List.of(flip, wings), filter.applyFiltersAndSort(all, "I"));
        filter.toggleSortType();
        // A blank query keeps all; by speed Old and Wings tie at 2.5 and fall back to name, then
        // Blaze 1.5 and flip 1.0.
        assertEquals(List.of(old, wings, blaze, flip), filter.applyFiltersAndSort(all, " "));
        filter.toggleFilterGround();
        // Old has a null type and counts as ground, so it is hidden with Blaze.
        assertEquals(List.of(wings, flip), filter.applyFiltersAndSort(all, ""));
        filter.toggleFilterFlying();
        filter.toggleFilterAquatic();
        assertEquals(List.of(), filter.applyFiltersAndSort(all, ""));
        assertEquals(List.of(false, false, false, MountFilter.SortType.BY_SPEED),
                List.of(filter.isFilterGround(), filter.isFilterAquatic(), filter.isFilterFlying(), filter.getSortType()));
    }

    /**
     * Only name, speed and type vary; the entity id is fixed and the other components are empty or
     * zero.
     */
    static MountInfo info(String name, double speed, String type) { return new MountInfo(name, "minecraft:horse", "", speed, type, "", "", 0); }
}
