/*
 * Client screen that fetches the player's mounts from the server, lets the player narrow and order
 * them, and sends a ride request for the chosen one. init resets all state and asks the server for
 * the list. onReceiveMountList stores the reply in originalMountInfos. applyFiltersAndSort then
 * derives displayedMountInfos through MountFilter and the search text. Config.enableModernUi picks
 * between two layouts. The modern layout is a centred 256x256 panel with a clickable name list, a
 * details pane and one ride button. The classic layout is a full-screen column of slots, and each
 * slot has its own ride button placed according to the scroll offset. Wheel and scrollbar input
 * change the integer scroll at once, while currentScrollVisual eases toward it each frame to move
 * the scrollbar cursor.
 */
package torvabex.rpgmounts.UI;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3x2fStack;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.network.PacketMountListRequest;
import torvabex.rpgmounts.network.PacketMountListResponse;
import torvabex.rpgmounts.network.PacketUiMountRequest;

/**
 * Main UI screen for browsing and selecting player mounts.
 * <p>
 * This screen supports both modern and classic UI modes, integrates search
 * and filtering, and manages rendering of mount slots, buttons, and details.
 */
public class UIMenu extends Screen {

    // --- CONSTANTS & TEXTURES ---
    private static final int MIN_BUTTON_WIDTH = 60;
    private static final int MIN_BUTTON_HEIGHT = 20;
    private static final int MIN_SLOT_HEIGHT = 60;
    private static final int SLOT_GAP = 8;
    /**
     * Caps the classic slot width on wide screens, so slots stop growing once 60% of the screen
     * width exceeds 400 px.
     */
    private static final int MAX_SLOT_WIDTH = 400;
    /**
     * The modern panel is centred by subtracting these sizes from the screen size and halving the
     * result. Several methods repeat that leftPos/topPos calculation.
     */
    private static final int MODERN_UI_WIDTH = 256;
    private static final int MODERN_UI_HEIGHT = 256;
    /**
     * tryParse yields null for a malformed string. The static block below reports that case once,
     * and rendering then falls back to filled rectangles.
     */
    private static final Identifier BACKGROUND_TEXTURE =
            Identifier.tryParse(Config.setGuiMenuTextureBackground);

    static {
        if (BACKGROUND_TEXTURE == null) {
            System.err.println("❌ BACKGROUND_TEXTURE invalide: " + Config.setGuiMenuTextureBackground);
        }
    }

    // --- Data & User State ---
    /** <p>This list contains ALL available mounts received from the server, used as a source of truth.</p> */
    private final List<PacketMountListResponse.MountInfo> originalMountInfos = new ArrayList<>();

    /** <p>This list contains the mounts that are currently being displayed, after filtering and sorting are applied.</p> */
    private final List<PacketMountListResponse.MountInfo> displayedMountInfos = new ArrayList<>();

    /**
     * Supplies and caches the preview entities drawn in slots. The cache is cleared whenever the
     * mount list is replaced or the screen is re-initialised.
     */
    private final MountEntityHandler entityHandler = new MountEntityHandler();
    /**
     * Holds the ground/aquatic/flying toggles and the sort type used by applyFiltersAndSort. It is
     * not recreated in init.
     */
    private final MountFilter mountFilter = new MountFilter();

    // --- Widget Management ---
    private final List<AbstractWidget> mountWidgets = new ArrayList<>();
    /**
     * The four filter sub-buttons. They are registered as renderables so they receive input, but
     * the main render loop skips them and draws them last, on top of the filter panel background.
     */
    private final List<AbstractWidget> filterWidgets = new ArrayList<>();
    /**
     * Typed as AbstractWidget because, depending on the configured style, it may be an ImageButton
     * rather than a Button.
     */
    private AbstractWidget filterButton;
    private Button filterGroundButton;
    private Button filterAquaticButton;
    private Button filterFlyingButton;
    private Button sortButton;
    private EditBox searchBox;

    /**
     * Used only by the modern layout. Rendering compares it by identity against displayed entries,
     * while applyFiltersAndSort checks membership with contains.
     */
    private PacketMountListResponse.MountInfo selectedMount = null;
    private Button modernSummonButton;
    /**
     * Index of the first displayed entry in the visible window. Every code path that changes it
     * also sets targetScroll to the same value.
     */
    private int scrollOffset = 0;

    private int buttonWidth;
    private int buttonHeight;
    private int slotWidth;
    private int slotHeight;
    /**
     * Number of rows shown at once. It is fixed at 11 in the modern layout and derived from screen
     * height in the classic layout. It also bounds scrolling and sizes the scrollbar track.
     */
    private int visibleSlots;
    /**
     * Filter panel bounds, set in createFilterSubWidgets. They drive both the panel background and
     * the click-outside-to-close test.
     */
    private int filterPanelX;
    private int filterPanelY;
    private int filterPanelWidth;
    private int filterPanelHeight;
    private boolean showFilterMenu = false;

    // --- Animation ---
    private double currentScrollVisual = 0.0;
    private int targetScroll = 0;

    /**
     * Set when a click lands on the scrollbar track and cleared on any mouse release. mouseDragged
     * only scrolls while it is true.
     */
    private boolean isDraggingScrollbar = false;

    /**
     * Constructs the UI screen with empty title component.
     */
    public UIMenu() {
        super(Component.empty());
    }

    /**
     * Initializes layout, arrays, and gameplay requests.
     * The search box is created before the static widgets, and the mount list is
     * requested from the server when none has been received yet.
     */
    @Override
    protected void init() {
        super.init();

        // init runs again whenever the screen is rebuilt, so every list and cache is emptied first
        // to avoid duplicates of old widgets and data.
        originalMountInfos.clear();
        displayedMountInfos.clear();
        entityHandler.clearCache();
        mountWidgets.clear();
        filterWidgets.clear();

        scrollOffset = 0;
        showFilterMenu = false;
        selectedMount = null;

        // Nulled before the widgets are built, so createStaticWidgets and applyFiltersAndSort see
        // no search box when it is disabled in config.
        searchBox = null;

        // Must run before any widget creation, because the search box, static widgets and ride
        // buttons all read slotWidth, buttonWidth and visibleSlots.
        calculateLayout();
        // The search box is created before the static widgets because createStaticWidgets checks
        // this.searchBox to decide whether the filter button moves to the left edge of the slot
        // area.
        if (Config.guiShowSearchBox) {
            this.createSearchWidget();
        }
        this.createStaticWidgets();

        if (Config.enableModernUi) {
            this.createModernWidgets();
        }

        // createFilterSubWidgets reads filterButton's position, so it has to follow
        // createStaticWidgets. Both are gated by the same flag, so filterButton is non-null here.
        if (Config.guiShowFilterButton) {
            this.createFilterSubWidgets();
        }

        // originalMountInfos was cleared above, so this check passes on every init and the list is
        // requested again each time the screen is built.
        if (originalMountInfos.isEmpty()) {
            PacketMountListRequest.send();
        }
    }

    /**
     * Calculates dynamic dimensions for slots, buttons, and visible counts.
     */
    private void calculateLayout() {
        // Example: a screen 427 px wide gives (int)(256.2) = 256 for slotWidth and max(60, 64) =
        // 64 for buttonWidth. At 800 px, 480 is capped to 400 and buttons become 100 px.
        slotWidth = Math.min((int) (this.width * 0.60), MAX_SLOT_WIDTH);
        buttonWidth = Math.max(MIN_BUTTON_WIDTH, (int)(slotWidth * 0.25));
        buttonHeight = MIN_BUTTON_HEIGHT;
        slotHeight = MIN_SLOT_HEIGHT;

        int startY = 40;
        // The list starts at y = 40 and leaves 100 px at the bottom. Each slot takes 60 + 8 = 68
        // px, so a height of 480 gives 340 / 68 = 5 rows. A height of 240 gives 1 row, which is
        // then raised to the minimum of 3.
        int availableHeight = this.height - startY - 100;
        int slotFullHeight = slotHeight + SLOT_GAP;

        if (Config.enableModernUi) {
            // The modern list uses fixed 18 px rows, so 11 rows fill 198 px of the 256 px panel
            // regardless of screen size.
            this.visibleSlots = 11;
        } else {
            this.visibleSlots = Math.max(3, availableHeight / slotFullHeight);
        }
    }

    /**
     * Builds the search input widget with appropriate position, size, and responder logic.
     */
    private void createSearchWidget() {
        final int boxHeight = 20;
        final int boxWidth;
        final int boxX;
        final int boxY;

        if (Config.enableModernUi) {
            int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
            int topPos = (this.height - MODERN_UI_HEIGHT) / 2;

            // A config value of -1 means "use the layout default". This applies to each search-box
            // coordinate and size below.
            boxWidth = Config.guiSearchBoxWidth == -1 ? 85 : Config.guiSearchBoxWidth;
            boxX = Config.guiSearchBoxX == -1 ? leftPos + 15 : Config.guiSearchBoxX;
            boxY = Config.guiSearchBoxY == -1 ? topPos + 10 : Config.guiSearchBoxY;
        } else {
            int startX = (this.width - slotWidth) / 2;
            final int gap = 4;
            int availableWidth = slotWidth;
            // When the filter button shares the row, the box takes half the slot width minus a 4
            // px gap. Otherwise it spans the full slot width.
            int defaultWidth = Config.guiShowFilterButton ? (availableWidth / 2) - gap : availableWidth;
            boxWidth = Config.guiSearchBoxWidth == -1 ? defaultWidth : Config.guiSearchBoxWidth;
            if (Config.guiSearchBoxX == -1) {
                // Right-aligns the box inside the slot area. Example: width 427 and slotWidth 256
                // give startX 85, boxWidth 124, and boxX 85 + 256 - 124 = 217.
                boxX = startX + availableWidth - boxWidth;
            } else {
                boxX = Config.guiSearchBoxX;
            }
            // Without an explicit Y, the box shares the filter button's configured row.
            boxY = Config.guiSearchBoxY == -1 ? Config.guiFilterButtonY : Config.guiSearchBoxY;
        }
        this.searchBox = new EditBox(this.font, boxX, boxY, boxWidth, boxHeight, Component.literal("Search"));

        this.searchBox.setMaxLength(50);
        this.searchBox.setBordered(true);
        this.searchBox.setVisible(true);
        this.searchBox.setTextColor(Config.guiSearchTextColor);

        // Every keystroke re-runs filtering and sorting on the full list, which also scrolls back
        // to the top.
        this.searchBox.setResponder(newFilter -> applyFiltersAndSort());

        this.addRenderableWidget(this.searchBox);
    }

    /**
     * Callback invoked when mount data is received from the server.
     *
     * @param infos Full list of available mount metadata.
     */
    public void onReceiveMountList(List<PacketMountListResponse.MountInfo> infos) {
        // The received list replaces the previous one entirely and becomes the source for every
        // later filter pass.
        originalMountInfos.clear();
        originalMountInfos.addAll(infos);
        entityHandler.clearCache();

        if (Config.enableModernUi && !infos.isEmpty()) {
            // In the modern layout the first mount is pre-selected. applyFiltersAndSort may
            // replace it if the current filters exclude it.
            this.selectedMount = infos.getFirst();
        }

        applyFiltersAndSort();
    }

    /**
     * Computes the filtered list according to current user filters and search,
     * creates or updates display widgets and resets scrolling.
     */
    private void applyFiltersAndSort() {

        // With no search box the query is empty, so only the toggles and the sort order affect the
        // result.
        String query = (this.searchBox != null) ? this.searchBox.getValue() : "";

        final List<PacketMountListResponse.MountInfo> filtered =
                mountFilter.applyFiltersAndSort(originalMountInfos, query);

        displayedMountInfos.clear();
        displayedMountInfos.addAll(filtered);

        if (Config.enableModernUi) {

            if (this.selectedMount != null) {
                // If filtering removed the selected mount, selection moves to the first remaining
                // entry, or to nothing when the list is empty.
                if (!displayedMountInfos.contains(selectedMount)) {
                    this.selectedMount = displayedMountInfos.isEmpty() ? null : displayedMountInfos.getFirst();
                }
            } else if (!displayedMountInfos.isEmpty()) {
                this.selectedMount = displayedMountInfos.getFirst();
            }
        }

        // Any filter, search or sort change jumps back to the top. currentScrollVisual is left
        // alone, so the scrollbar cursor slides back instead of snapping.
        this.scrollOffset = 0;
        this.targetScroll = 0;

        // Classic ride buttons capture their own entry in their press handler, so they are
        // discarded and rebuilt for each new displayed list, then placed for the current scroll.
        if (!Config.enableModernUi) {
            this.clearMountWidgets();
            this.createMountWidgets();
            this.updateMountWidgetPositions();
        }
    }

    /**
     * Creates static/permanent widgets such as the filter button and close button.
     */
    private void createStaticWidgets() {
        // These stay 0 when the filter button is disabled. They are read again only when the
        // filter button exists, to place the modern close button beside it.
        int filterX = 0;
        int filterY = 0;
        final int filterWidth = 100;
        final int filterHeight = 20;

        if (Config.guiShowFilterButton) {
            if (Config.enableModernUi) {
                int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
                int topPos = (this.height - MODERN_UI_HEIGHT) / 2;
                // leftPos + 178 is the horizontal centre of the modern right pane, also used for
                // the ride button and the details. Example: width 427 gives leftPos 85 and filterX
                // 85 + 178 - 50 = 213.
                filterX = leftPos + 178 - (filterWidth / 2);
                filterY = topPos + 10;
            } else {
                // With the search box auto-placed at the right of the slot area, the filter button
                // takes the left edge of the same row.
                if (Config.guiShowSearchBox && Config.guiSearchBoxX == -1 && this.searchBox != null) {
                    filterX = (this.width - slotWidth) / 2;
                } else {
                    filterX = Config.guiFilterButtonX == -1 ? (this.width - filterWidth) / 2 : Config.guiFilterButtonX;
                }
                filterY = Config.guiFilterButtonY;
            }

            // The filter button only toggles the panel. Closing by an outside click is handled in
            // mouseClicked.
            Button.OnPress filterPress = btn -> {
                showFilterMenu = !showFilterMenu;
                updateFilterWidgetsVisibility();
            };
            Component msg = Component.literal(Config.guiFilterButtonText);

            // Each button kind chooses among a vanilla button, a textured ImageButton, or a
            // procedurally drawn button. Any other style value falls to the procedural branch.
            if (Config.filterButtonStyle == Config.ButtonStyle.VANILLA) {
                this.filterButton = Button.builder(msg, filterPress).bounds(filterX, filterY, filterWidth, filterHeight).build();
            } else if (Config.filterButtonStyle == Config.ButtonStyle.CUSTOM) {
                this.filterButton = new ImageButton(filterX, filterY, filterWidth, filterHeight, msg, Config.enableTextOnCustomButtons,
                        Identifier.tryParse(Config.guiFilterButtonTextureNormal),
                        Identifier.tryParse(Config.guiFilterButtonTextureHovered),
                        Identifier.tryParse(Config.guiFilterButtonTextureClicked),
                        filterPress);
            } else {
                // The four colours are idle background, hover background, idle border and hover
                // border, all ARGB.
                this.filterButton = createProceduralButton(filterX, filterY, filterWidth, filterHeight, msg, filterPress,
                        0x80222222, 0xFF333344, 0xFF444444, 0xFF6666AA);
            }
            this.addRenderableWidget(this.filterButton);
        }

        final Identifier closeTex = Identifier.tryParse(Config.setGuiMenuTextureCloseButton);
        final Identifier closeHoverTex = Identifier.tryParse(Config.setGuiMenuTextureCloseButtonHovered);
        final int closeSize = 20;

        int closeX;
        int closeY;

        if (Config.enableModernUi) {
            if (Config.guiShowFilterButton) {
                // Modern layout: the close button sits 5 px right of the filter button on the same
                // row. Example: 213 + 100 + 5 = 318.
                closeX = filterX + filterWidth + 5;
                closeY = filterY;
            } else {
                int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
                int topPos = (this.height - MODERN_UI_HEIGHT) / 2;
                closeX = leftPos + MODERN_UI_WIDTH - closeSize - 10;
                closeY = topPos + 10;
            }
        } else {
            // Classic layout: the close button is anchored to the top-right corner using
            // configured offsets, independent of slot width.
            closeX = this.width - closeSize - Config.guiCloseButtonXOffsetRight;
            closeY = Config.guiCloseButtonYOffsetTop;
        }

        // Closing clears the current screen. The null check covers a screen not yet attached to a
        // client.
        Button.OnPress closePress = btn -> { if (minecraft != null) minecraft.setScreenAndShow(null); };

        if (Config.closeButtonStyle == Config.ButtonStyle.VANILLA) {
            this.addRenderableWidget(Button.builder(Component.literal("X"), closePress).bounds(closeX, closeY, closeSize, closeSize).build());
        } else if (Config.closeButtonStyle == Config.ButtonStyle.CUSTOM) {
            // The hovered texture is passed for both the hovered and the clicked states, and no
            // label is drawn.
            this.addRenderableWidget(new ImageButton(closeX, closeY, closeSize, closeSize, Component.empty(), false,
                    closeTex, closeHoverTex, closeHoverTex, closePress));
        } else {
            this.addRenderableWidget(createProceduralButton(closeX, closeY, closeSize, closeSize, Component.literal("X"), closePress,
                    0x80222222, 0xFFCC3333, 0xFF444444, 0xFFFF5555));
        }
    }

    /**
     * Creates the right panel widgets used in the redesigned modern UI (e.g., Ride button).
     */
    private void createModernWidgets() {
        final int btnWidth = 100;
        final int btnHeight = 20;
        int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
        int topPos = (this.height - MODERN_UI_HEIGHT) / 2;

        // The single modern ride button sits centred in the right pane, 210 px below the panel
        // top.
        int btnX = leftPos + 178 - (btnWidth / 2);
        int btnY = topPos + 210;

        Component rideMsg = Component.literal(Config.guiRideButtonText)
                .withStyle(Style.EMPTY.withColor(Config.guiRideButtonTextColor));

        // Pressing with nothing selected does nothing. renderModernInterface also hides the button
        // in that case.
        Button.OnPress onPress = (btn) -> {
            if (selectedMount != null) {
                // The request identifies the mount only by its custom name, after which the screen
                // closes.
                PacketUiMountRequest.send(selectedMount.customName());
                Minecraft.getInstance().setScreenAndShow(null);
            }
        };

        if (Config.rideButtonStyle == Config.ButtonStyle.VANILLA) {
            this.modernSummonButton = Button.builder(rideMsg, onPress).bounds(btnX, btnY, btnWidth, btnHeight).build();
        } else if (Config.rideButtonStyle == Config.ButtonStyle.CUSTOM) {
            this.modernSummonButton = new ImageButton(btnX, btnY, btnWidth, btnHeight, rideMsg, Config.enableTextOnCustomButtons,
                    Identifier.tryParse(Config.guiRideButtonTextureNormal),
                    Identifier.tryParse(Config.guiRideButtonTextureHovered),
                    Identifier.tryParse(Config.guiRideButtonTextureClicked),
                    onPress);
        } else {
            this.modernSummonButton = createProceduralButton(btnX, btnY, btnWidth, btnHeight, rideMsg, onPress, 0xFF225522, 0xFF448844, 0xFF336633, 0xFF66AA66);
        }
        this.addRenderableWidget(this.modernSummonButton);
    }

    /**
     * Creates the sub-widgets for filter options (ground/aquatic/flying and sort).
     */
    private void createFilterSubWidgets() {
        final int filterWidgetWidth = 100;
        final int filterWidgetHeight = 20;
        // The panel opens 2 px below the filter button and shares its left edge. Every sub-button
        // is stacked at filterPanelX.
        this.filterPanelX = filterButton.getX();
        this.filterPanelY = filterButton.getY() + filterButton.getHeight() + 2;
        int currentY = this.filterPanelY;

        // Labels start as ON / Name whatever MountFilter currently holds. They are rewritten from
        // MountFilter after each toggle.
        Component groundMsg = Component.literal("Ground: ON");
        // Each press flips one toggle, refilters (which resets the scroll), and then refreshes all
        // four labels.
        Button.OnPress groundPress = btn-> { mountFilter.toggleFilterGround(); applyFiltersAndSort(); updateFilterButtonText(); };
        this.filterGroundButton = createFilterSubButton(groundMsg, groundPress, currentY, filterWidgetWidth, filterWidgetHeight);
        this.filterWidgets.add(this.filterGroundButton);
        currentY += filterWidgetHeight;

        Component aquaticMsg = Component.literal("Aquatic: ON");
        Button.OnPress aquaticPress = btn -> { mountFilter.toggleFilterAquatic(); applyFiltersAndSort(); updateFilterButtonText(); };
        this.filterAquaticButton = createFilterSubButton(aquaticMsg, aquaticPress, currentY, filterWidgetWidth, filterWidgetHeight);
        this.filterWidgets.add(this.filterAquaticButton);
        currentY += filterWidgetHeight;

        Component flyingMsg = Component.literal("Flying: ON");
        Button.OnPress flyingPress = btn -> { mountFilter.toggleFilterFlying(); applyFiltersAndSort(); updateFilterButtonText(); };
        this.filterFlyingButton = createFilterSubButton(flyingMsg, flyingPress, currentY, filterWidgetWidth, filterWidgetHeight);
        this.filterWidgets.add(this.filterFlyingButton);
        currentY += filterWidgetHeight;

        Component sortMsg = Component.literal("Sort: Name");
        Button.OnPress sortPress = btn -> { mountFilter.toggleSortType(); applyFiltersAndSort(); updateFilterButtonText(); };
        this.sortButton = createFilterSubButton(sortMsg, sortPress, currentY, filterWidgetWidth, filterWidgetHeight);
        this.filterWidgets.add(this.sortButton);

        this.filterPanelWidth = filterWidgetWidth;
        // Four 20 px buttons stacked without gaps. currentY ends at panelY + 60, so the height is
        // 60 + 20 = 80 px.
        this.filterPanelHeight = currentY + filterWidgetHeight - this.filterPanelY;

        // The sub-buttons start hidden and become visible only when the filter button opens the
        // panel.
        this.filterWidgets.forEach(w -> { w.visible = false; this.addRenderableWidget(w); });
    }

    /**
     * Helper to create a filter sub-button using configured styling.
     *
     * @param msg the label message.
     * @param press action to execute when pressed.
     * @param y vertical position.
     * @param w width.
     * @param h height.
     * @return a configured button.
     */
    private Button createFilterSubButton(Component msg, Button.OnPress press, int y, int w, int h) {
        // Same style selection as the other buttons. The custom branch always draws its label,
        // unlike the configurable flag used elsewhere.
        if (Config.filterSubButtonStyle == Config.ButtonStyle.VANILLA) {
            return Button.builder(msg, press).bounds(this.filterPanelX, y, w, h).build();
        } else if (Config.filterSubButtonStyle == Config.ButtonStyle.CUSTOM) {
            return new ImageButton(this.filterPanelX, y, w, h, msg, true,
                    Identifier.tryParse(Config.guiFilterSubButtonTextureNormal),
                    Identifier.tryParse(Config.guiFilterSubButtonTextureHovered),
                    Identifier.tryParse(Config.guiFilterSubButtonTextureClicked),
                    press);
        } else {
            return createProceduralButton(this.filterPanelX, y, w, h, msg, press, 0x80222222, 0xFF333344, 0xFF444444, 0xFF6666AA);
        }
    }

    /**
     * Creates a custom drawn button (procedural) with hover and idle colors.
     */
    private Button createProceduralButton(int x, int y, int w, int h, Component msg, Button.OnPress press, int idleBg, int hoverBg, int idleBorder, int hoverBorder) {
        // The builder's factory overload lets an anonymous Button subclass replace the drawing
        // while keeping the builder's bounds and press handler.
        return Button.builder(msg, press).bounds(x, y, w, h).build(builder -> new Button(builder) {
            @Override
            protected void extractContents(@NotNull GuiGraphicsExtractor gui, int mx, int my, float pt) {
                // Keyboard focus counts as hover, so tabbing onto the button highlights it too.
                boolean hovered = isHoveredOrFocused();
                int bgColor = hovered ? hoverBg : idleBg;
                int borderColor = hovered ? hoverBorder : idleBorder;
                int textColor = hovered ? 0xFFFFFFFF : 0xFFAAAAAA;
                // Fills the background, then draws four 1 px strips along the top, bottom, left
                // and right edges as the border.
                gui.fill(getX(), getY(), getX() + width, getY() + height, bgColor);
                gui.fill(getX(), getY(), getX() + width, getY() + 1, borderColor);
                gui.fill(getX(), getY() + height - 1, getX() + width, getY() + height, borderColor);
                gui.fill(getX(), getY(), getX() + 1, getY() + height, borderColor);
                gui.fill(getX() + width - 1, getY(), getX() + width, getY() + height, borderColor);
                // Centres the label horizontally. Example: a 100 px button with 40 px of text
                // starts the text 30 px in.
                int textX = getX() + (width - font.width(getMessage().getString())) / 2;
                int textY = getY() + (height - font.lineHeight) / 2 + 1;
                gui.text(font, getMessage().getString(), textX, textY, textColor);
            }
        });
    }

    /**
     * Toggles visibility of filter sub-widgets according to {@link #showFilterMenu}.
     */
    private void updateFilterWidgetsVisibility() {
        // Without the filter button no sub-widgets were created, so this returns early.
        if (!Config.guiShowFilterButton) return;
        this.filterWidgets.forEach(w -> w.visible = showFilterMenu);
    }

    /**
     * Refreshes labels of the filter buttons to reflect current filter state.
     */
    private void updateFilterButtonText() {
        // The four sub-buttons are null when the filter button is disabled, so returning here
        // avoids dereferencing them.
        if (!Config.guiShowFilterButton) return;
        this.filterGroundButton.setMessage(Component.literal("Ground: " + (mountFilter.isFilterGround() ? "ON" : "OFF")));
        this.filterAquaticButton.setMessage(Component.literal("Aquatic: " + (mountFilter.isFilterAquatic() ? "ON" : "OFF")));
        this.filterFlyingButton.setMessage(Component.literal("Flying: " + (mountFilter.isFilterFlying() ? "ON" : "OFF")));
        // Only two sort types are labelled: BY_NAME shows "Name" and every other value shows
        // "Speed".
        this.sortButton.setMessage(Component.literal("Sort: " + (mountFilter.getSortType() == MountFilter.SortType.BY_NAME ? "Name" : "Speed")));
    }

    /**
     * Removes all mount-slot widgets from renderables and internal list.
     */
    private void clearMountWidgets() {
        // Widgets must leave both the render list and the input/narration lists. Otherwise stale
        // ride buttons would still draw or accept clicks.
        this.renderables.removeAll(mountWidgets);
        mountWidgets.forEach(this::removeWidget);
        mountWidgets.clear();
    }

    /**
     * Creates the per-mount ride buttons (invisible initially) for the classic UI.
     */
    private void createMountWidgets() {
        // One button per displayed entry, in the same order. updateMountWidgetPositions relies on
        // widget i matching displayed entry i.
        for (PacketMountListResponse.MountInfo info : displayedMountInfos) {
            Button.OnPress onPress = btn-> {
                PacketUiMountRequest.send(info.customName());
                Minecraft.getInstance().setScreenAndShow(null);
            };

            Component rideMsg = Component.literal(Config.guiRideButtonText)
                    .withStyle(Style.EMPTY.withColor(Config.guiRideButtonTextColor));

            AbstractWidget button;

            if (Config.rideButtonStyle == Config.ButtonStyle.VANILLA) {
                button = Button.builder(rideMsg, onPress).bounds(0, 0, buttonWidth, buttonHeight).build();
            } else if (Config.rideButtonStyle == Config.ButtonStyle.CUSTOM) {
                button = new ImageButton(0, 0, buttonWidth, buttonHeight, rideMsg, Config.enableTextOnCustomButtons,
                        Identifier.tryParse(Config.guiRideButtonTextureNormal),
                        Identifier.tryParse(Config.guiRideButtonTextureHovered),
                        Identifier.tryParse(Config.guiRideButtonTextureClicked),
                        onPress);
            } else {
                button = createProceduralButton(0, 0, buttonWidth, buttonHeight, rideMsg, onPress, 0xFF225522, 0xFF448844, 0xFF336633, 0xFF66AA66);
            }

            // Created hidden at (0, 0). updateMountWidgetPositions gives each one a real position
            // and shows only those inside the window.
            button.visible = false;
            this.addRenderableWidget(button);
            mountWidgets.add(button);
        }
    }

    /**
     * Positions and toggles visibility of mount widgets according to {@link #scrollOffset} and visible slots.
     */
    private void updateMountWidgetPositions() {
        int startX = (this.width - slotWidth) / 2;
        int startY = 40;

        for (int i = 0; i < mountWidgets.size(); i++) {
            AbstractWidget widget = mountWidgets.get(i);

            // Converts a list index into a row on screen. Example: with scrollOffset 2, widget 3
            // lands in row 1, and widgets 0 and 1 are hidden.
            int slotIndex = i - scrollOffset;

            if (slotIndex >= 0 && slotIndex < visibleSlots) {
                // Right-aligned 6 px inside the slot, matching the width reserved for details in
                // renderBasicInterface.
                widget.setX(startX + slotWidth - buttonWidth - 6);
                // Vertically centred in its slot: (60 - 20) / 2 = 20. Example: row 1 sits at 40 +
                // 68 + 20 = 128.
                widget.setY(startY + slotIndex * (slotHeight + SLOT_GAP) + (slotHeight - buttonHeight) / 2);
                widget.visible = true;
            } else {
                widget.visible = false;
            }
        }
    }

    /**
     * Handle scrolling. Moves the target scroll by one entry per wheel step.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // The wheel is ignored while the filter panel is open.
        if (Config.guiShowFilterButton && showFilterMenu) return false;

        // Example: 10 entries with 5 visible allow offsets 0 through 5. With 5 or fewer entries
        // the maximum is 0 and the wheel does nothing.
        int maxScroll = Math.max(0, displayedMountInfos.size() - visibleSlots);

        // A negative delta (wheel down) moves one entry further down the list, and a positive
        // delta moves up. Each branch is bounded by 0 and maxScroll.
        if (deltaY < 0 && targetScroll < maxScroll) {
            targetScroll += 1;
        } else if (deltaY > 0 && targetScroll > 0) {
            targetScroll -= 1;
        }
        // The list itself jumps immediately. Only the scrollbar cursor animates through
        // currentScrollVisual.
        this.scrollOffset = this.targetScroll;
        if (!Config.enableModernUi) {
            this.updateMountWidgetPositions();
        }
        return true;
    }

    /**
     * Handles scrollbar interactions and modern list item selection by click.
     *
     * @param event mouse button event context.
     * @param doubleClick if this is a double-click.
     * @return true if the click was handled.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so buttons and the search box take priority over list and
        // scrollbar handling.
        if (super.mouseClicked(event, doubleClick)) return true;

        if (Config.guiShowFilterButton && showFilterMenu) {
            // A click outside the open panel closes it and is consumed. A click inside the panel
            // that missed every button falls through to the checks below.
            if (event.x() < filterPanelX || event.x() > filterPanelX + filterPanelWidth ||
                    event.y() < filterPanelY || event.y() > filterPanelY + filterPanelHeight) {
                showFilterMenu = false;
                updateFilterWidgetsVisibility();
                return true;
            }
        }

        if (displayedMountInfos.size() > visibleSlots) {
            // These coordinates mirror the ones passed to renderScrollbar, so the hit area lines
            // up with the drawn track.
            int scrollX = Config.enableModernUi ? (this.width - MODERN_UI_WIDTH) / 2 + 105 : (this.width - slotWidth) / 2 + slotWidth + 6;
            int scrollY = Config.enableModernUi ? (this.height - MODERN_UI_HEIGHT) / 2 + 35 : 40;

            int itemHeight = Config.enableModernUi ? 18 : slotHeight + SLOT_GAP;
            int barHeight = visibleSlots * itemHeight;
            // The classic track stops at the bottom of the last slot, excluding its trailing gap.
            // Example: 5 rows give 5 * 68 - 8 = 332 px.
            if (!Config.enableModernUi) barHeight -= SLOT_GAP;

            // The drawn track is 4 px wide, but the hit zone extends from 2 px left to 6 px right
            // of it, making the bar easier to grab. The click also jumps straight to that
            // position.
            if (event.x() >= scrollX - 2 && event.x() <= scrollX + 6 && event.y() >= scrollY && event.y() <= scrollY + barHeight) {
                this.isDraggingScrollbar = true;
                updateScrollFromMouse(event.y(), scrollY, barHeight);
                return true;
            }
        }

        if (Config.enableModernUi) {
            int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
            int topPos = (this.height - MODERN_UI_HEIGHT) / 2;
            // List rows are clickable between x +12 and +102 from the panel edge. Only the top 16
            // px of each 18 px row count, so the 2 px gap between rows selects nothing.
            int listXStart = leftPos + 12;
            int listXEnd = leftPos + 102;
            int startY = topPos + 35;
            for (int i = 0; i < visibleSlots; i++) {
                int idx = scrollOffset + i;
                // Rows beyond the last entry are empty, so the first one ends the search.
                if (idx >= displayedMountInfos.size()) return false;
                int itemY = startY + i * 18;
                if (event.x() >= listXStart && event.x() <= listXEnd && event.y() >= itemY && event.y() < itemY + 16) {
                    this.selectedMount = displayedMountInfos.get(idx);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles dragging the scrollbar to update the scroll offset.
     *
     * @param event mouse event.
     * @param dragX change in X.
     * @param dragY change in Y.
     * @return true if handled.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Drags only scroll when the press started on the track. The track geometry is recomputed
        // the same way as in mouseClicked.
        if (isDraggingScrollbar && displayedMountInfos.size() > visibleSlots) {
            int scrollY = Config.enableModernUi ? (this.height - MODERN_UI_HEIGHT) / 2 + 35 : 40;
            int itemHeight = Config.enableModernUi ? 18 : slotHeight + SLOT_GAP;
            int barHeight = visibleSlots * itemHeight;
            if (!Config.enableModernUi) barHeight -= SLOT_GAP;

            updateScrollFromMouse(event.y(), scrollY, barHeight);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    /**
     * Stops scrollbar dragging on mouse release.
     *
     * @param event mouse event.
     * @return true if handled.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any release ends a scrollbar drag, even one outside the track, before the default
        // handling runs.
        isDraggingScrollbar = false;
        return super.mouseReleased(event);
    }

    /**
     * Computes a new scroll offset from a vertical mouse position and updates widget positions.
     *
     * @param mouseY current mouse Y coordinate.
     * @param scrollY top Y coordinate of the scrollbar.
     * @param barHeight height of the scrollbar track.
     */
    private void updateScrollFromMouse(double mouseY, int scrollY, int barHeight) {
        // With no overflow there is nothing to scroll, which also avoids mapping onto a
        // zero-length range.
        int maxOffset = displayedMountInfos.size() - visibleSlots;
        if (maxOffset <= 0) return;

        // The pointer is clamped to the track, so dragging above or below it pins the list to the
        // top or bottom.
        double relativeY = Math.clamp(mouseY - scrollY, 0, barHeight);
        float ratio = (float) (relativeY / barHeight);

        // Maps track position to an entry offset. Example: 166 px down a 332 px track gives ratio
        // 0.5; with maxOffset 5, Math.round(2.5) = 3.
        this.targetScroll = Math.round(ratio * maxOffset);
        this.scrollOffset = this.targetScroll;
        if (!Config.enableModernUi) {
            this.updateMountWidgetPositions();
        }
    }

    /**
     * Main render entry: draws background, UI based on mode, widgets, and the filter panel.
     */
    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor gui, int mouseX, int mouseY, float pt) {

        // Each frame closes 20% of the remaining gap. Example: from 0 toward 3 it goes 0.6, then
        // 1.08, and so on, and it snaps to the target once within 0.01.
        if (Math.abs(currentScrollVisual - targetScroll) > 0.01) {
            currentScrollVisual += (targetScroll - currentScrollVisual) * 0.2F;
        } else {
            currentScrollVisual = targetScroll;
        }

        if (Config.menuBackgroundStyle == Config.BackgroundStyle.CUSTOM && BACKGROUND_TEXTURE != null) {
            if (Config.enableModernUi) {
                int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
                int topPos = (this.height - MODERN_UI_HEIGHT) / 2;
                // Draws the top-left 256x256 region of a texture treated as 256x256, filling the
                // modern panel.
                gui.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND_TEXTURE, leftPos, topPos, 0.0F, 0.0F, MODERN_UI_WIDTH, MODERN_UI_HEIGHT, 256, 256);
            } else {
                // Passing the screen size as the texture size maps the whole texture once across
                // the screen, whatever its real pixel size.
                gui.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND_TEXTURE, 0, 0, 0.0F, 0.0F, this.width, this.height, this.width, this.height);
            }
        } else {
            final int modernBgColor = 0xB0121216;
            final int basicBgColor  = 0xB0101014;
            final int borderColor   = 0xFF3C3C46;

            if (Config.enableModernUi) {
                int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
                // The drawn modern frame starts 5 px below the panel top and is 241 px tall.
                int topPos = (this.height - MODERN_UI_HEIGHT) / 2 + 5;
                int modernHeight = 241;

                gui.fill(leftPos, topPos, leftPos + MODERN_UI_WIDTH, topPos + modernHeight, modernBgColor);
                gui.fill(leftPos, topPos, leftPos + MODERN_UI_WIDTH, topPos + 1, borderColor);
                gui.fill(leftPos, topPos + modernHeight - 1, leftPos + MODERN_UI_WIDTH, topPos + modernHeight, borderColor);
                gui.fill(leftPos, topPos, leftPos + 1, topPos + modernHeight, borderColor);
                gui.fill(leftPos + MODERN_UI_WIDTH - 1, topPos, leftPos + MODERN_UI_WIDTH, topPos + modernHeight, borderColor);
            } else {
                int margin = 10;
                int x2 = this.width - margin;
                int y2 = this.height - margin;
                gui.fill(margin, margin, x2, y2, basicBgColor);
                gui.fill(margin, margin, x2, margin + 1, borderColor);
                gui.fill(margin, y2 - 1, x2, y2, borderColor);
                gui.fill(margin, margin, margin + 1, y2, borderColor);
                gui.fill(x2 - 1, margin, x2, y2, borderColor);
            }
        }

        // Panel contents are drawn before the widgets, so buttons and the search box appear above
        // slot backgrounds.
        if (Config.enableModernUi) {
            renderModernInterface(gui, mouseX, mouseY);
        } else {
            renderBasicInterface(gui, mouseX, mouseY, pt);
        }

        // Widgets are drawn here one by one instead of through the default screen render, so the
        // filter sub-buttons can be skipped now and drawn above their panel later.
        for (Renderable renderable : renderables) {
            boolean isFilterWidget = (renderable instanceof AbstractWidget w && filterWidgets.contains(w));
            if (!isFilterWidget) {
                renderable.extractRenderState(gui, mouseX, mouseY, pt);
            }
        }

        // Drawn last, so the open panel covers slots and other widgets that overlap it.
        if (Config.guiShowFilterButton && showFilterMenu) {
            Matrix3x2fStack pose = gui.pose();
            pose.pushMatrix();
            pose.translate(0, 0);
            // A 1 px translucent white outline is drawn first, then the configured panel colour
            // inside it.
            gui.fill(filterPanelX -1, filterPanelY -1, filterPanelX + filterPanelWidth +1, filterPanelY + filterPanelHeight +1, 0x40FFFFFF);
            gui.fill(filterPanelX, filterPanelY, filterPanelX + filterPanelWidth, filterPanelY + filterPanelHeight, Config.guiFilterPanelColor);
            for (AbstractWidget w : filterWidgets) w.extractRenderState(gui, mouseX, mouseY, pt);
            pose.popMatrix();
        }
    }

    /**
     * Renders the classic (non-modern) UI: slot frames, entity preview, details, and scrollbar.
     */
    private void renderBasicInterface(GuiGraphicsExtractor gui, int mouseX, int mouseY, float pt) {
        int startX = (this.width - slotWidth) / 2;
        int startY = 40;

        for (int i = 0; i < visibleSlots; i++) {
            int idx = scrollOffset + i;

            // Fewer entries than rows remaining: the loop stops at the end of the list.
            if (idx >= displayedMountInfos.size()) break;

            PacketMountListResponse.MountInfo info = displayedMountInfos.get(idx);
            int y = startY + i * (slotHeight + SLOT_GAP);

            gui.fill(startX -1, y -1, startX + slotWidth +1, y + slotHeight +1, 0x22FFFFFF);
            gui.fill(startX, y, startX + slotWidth, y + slotHeight, Config.guiSlotBackgroundColor);

            Entity entityToRender = entityHandler.getOrCreateCachedEntity(info, this.minecraft);
            // With 60 px slots the preview entity is drawn at scale 20, feet 5 px above the slot
            // bottom and 40 px in from its left edge.
            int entityScale = slotHeight / 3;
            entityHandler.drawEntityOnScreen(gui, startX + 40, y + slotHeight - 5, entityScale, mouseX, mouseY, entityToRender);

            Component nameComponent = Component.literal(info.customName());
            gui.text(this.font, nameComponent, startX + 80, y + 10, Config.guiMountNameTextColor);
            int nameWidth = this.font.width(nameComponent);
            if (Config.guiShowMountType) {
                // A missing type is shown as GROUND. Upper-casing makes the value match the badge
                // colour cases.
                String typeString = info.mountType() != null ? info.mountType().toUpperCase() : "GROUND";
                renderTypeBadge(gui, typeString, startX + 80 + 6 + nameWidth, y + 8);
            }
            // Details get the width between the text column and the ride button. Example: 256 - 80
            // - 64 - 14 = 98 px.
            renderMountDetailsCommon(gui, info, startX + 80, y + 24, slotWidth - 80 - buttonWidth - 14, mouseX, mouseY);
        }
        // renderScrollbar draws nothing unless the list overflows the visible rows.
        renderScrollbar(gui, startX + slotWidth + 6, startY);
    }

    /**
     * Renders the modern dual-pane interface showing the list and details + actions.
     */
    private void renderModernInterface(GuiGraphicsExtractor gui, int mouseX, int mouseY) {
        int leftPos = (this.width - MODERN_UI_WIDTH) / 2;
        int topPos = (this.height - MODERN_UI_HEIGHT) / 2;

        int listX = leftPos + 15;
        int listY = topPos + 35;
        int itemHeight = 18;

        for (int i = 0; i < visibleSlots; i++) {
            int idx = scrollOffset + i;
            if (idx >= displayedMountInfos.size()) break;
            PacketMountListResponse.MountInfo info = displayedMountInfos.get(idx);
            // Identity comparison: the selected row is highlighted only when it is the same object
            // that selection holds.
            boolean isSelected = (selectedMount == info);

            int cardX = listX - 3;
            int cardWidth = 88;

            if (isSelected) {
                // The selected row gets a translucent outline and a dark fill. Unselected rows get
                // a faint fill only while hovered.
                gui.fill(cardX -1, listY -1, cardX + cardWidth +1, listY + itemHeight -1, 0x40FFFFFF);
                gui.fill(cardX, listY, cardX + cardWidth, listY + itemHeight - 2, 0x50102035);
            } else if (mouseX >= cardX && mouseX <= cardX + cardWidth && mouseY >= listY && mouseY < listY + itemHeight) {
                gui.fill(cardX, listY, cardX + cardWidth, listY + itemHeight - 2, 0x20FFFFFF);
            }

            int textColor = isSelected ? Config.guiModernListSelectedColor : Config.guiModernListNormalColor;
            // Names are cut to 80 px so they fit the 88 px card, with no ellipsis added.
            String name = this.font.plainSubstrByWidth(info.customName(), 80);
            gui.text(this.font, name, listX + (isSelected ? 4 : 2), listY + 3, textColor);
            listY += itemHeight;
        }

        // Unlike the classic layout, the overflow test is repeated here before the call.
        if (displayedMountInfos.size() > visibleSlots) {
            renderScrollbar(gui, leftPos + 105, topPos + 35);
        }

        if (selectedMount != null) {
            int centerX = leftPos + 178;
            int headerY = topPos + 35;

            gui.centeredText(this.font, selectedMount.customName(), centerX, headerY, Config.guiMountNameTextColor);

            String typeStr = selectedMount.mountType() != null ? selectedMount.mountType().toUpperCase() : "GROUND";
            int badgeWidth = font.width(typeStr) + 8;
            renderTypeBadge(gui, typeStr, centerX - (badgeWidth / 2), headerY + 12);

            // Details are anchored from the panel bottom. The stats start at topPos + 175, and the
            // preview entity stands 10 px above them at scale 42.
            int bottomAnchorY = topPos + MODERN_UI_HEIGHT - 51;
            int maxTextWidth = 100;
            int statsY = bottomAnchorY - 30;

            renderMountDetailsCommon(gui, selectedMount, centerX - 50, statsY, maxTextWidth, mouseX, mouseY);

            int entityY = statsY - 10;
            Entity entity = entityHandler.getOrCreateCachedEntity(selectedMount, this.minecraft);
            entityHandler.drawEntityOnScreen(gui, centerX, entityY, 42, mouseX, mouseY, entity);

            // Ride button visibility is re-decided every frame from the current selection.
            if (modernSummonButton != null) modernSummonButton.visible = true;
        } else {
            if (modernSummonButton != null) modernSummonButton.visible = false;
            gui.centeredText(this.font, "Select a mount...", leftPos + 178, topPos + 120, 0xFF808080);
        }
    }

    /**
     * Renders a small colored badge showing the mount type.
     */
    private void renderTypeBadge(GuiGraphicsExtractor gui, String typeStr, int x, int y) {
        int colorBg, colorBorder, colorText;
        // Exact string match. Any value other than AQUATIC or FLYING, including GROUND, gets the
        // green style.
        switch (typeStr) {
            case "AQUATIC" -> { colorBg = 0x400088FF; colorBorder = 0x800088FF; colorText = Config.guiMountTypeAquaticTextColor;}
            case "FLYING" -> { colorBg = 0x4000E5FF; colorBorder = 0x8000E5FF; colorText = Config.guiMountTypeFlyingTextColor;}
            default -> { colorBg = 0x4055FF55; colorBorder = 0x8055FF55; colorText = Config.guiMountTypeGroundTextColor;}
        }
        int textWidth = font.width(typeStr);
        // Padding is 4 px on each side of the text, with a 1 px border drawn around the fill.
        int badgeWidth = textWidth + 8;
        int badgeHeight = 10;
        gui.fill(x - 1, y - 1, x + badgeWidth + 1, y + badgeHeight + 1, colorBorder);
        gui.fill(x, y, x + badgeWidth, y + badgeHeight, colorBg);
        gui.text(this.font, typeStr, x + 4, y + 1, colorText);
    }

    /**
     * Renders details shared between modern/basic views: speed, description, cost and a speed bar/tooltip.
     *
     * @param gui graphics drawer.
     * @param info mount metadata.
     * @param x left x coordinate to start drawing.
     * @param y top y coordinate to start drawing.
     * @param maxWidth maximum allowed width for text and bars.
     * @param mouseX current mouse X (for tooltips).
     * @param mouseY current mouse Y (for tooltips).
     */
    private void renderMountDetailsCommon(GuiGraphicsExtractor gui, PacketMountListResponse.MountInfo info, int x, int y, int maxWidth, int mouseX, int mouseY) {
        int currentY = y;
        if (Config.guiShowMountSpeed) {
            if (Config.guiShowSpeedAsBar) {
                // A non-positive configured maximum falls back to 3.0, so the division below never
                // uses zero or a negative number.
                double maxSpeed = Config.mountMaxSpeed > 0 ? Config.mountMaxSpeed : 3.0;
                // The speed is capped so the filled part never exceeds the bar. Example: speed 1.5
                // against a maximum of 3.0 fills half of a 98 px bar, which is 49 px.
                double currentSpeed = Math.min(info.speedModifier(), maxSpeed);
                float ratio = (float) (currentSpeed / maxSpeed);
                int barHeight = 5;
                gui.fill(x - 1, currentY + 1, x + maxWidth + 1, currentY + 3 + barHeight, 0x33FFFFFF);
                gui.fill(x, currentY + 2, x + maxWidth, currentY + 2 + barHeight, Config.guiSpeedBarEmptyColor);
                gui.fill(x, currentY + 2, x + (int)(maxWidth * ratio), currentY + 2 + barHeight, Config.guiSpeedBarFilledColor);

                // Hovering the bar shows the exact, uncapped speed, which the bar cannot show
                // beyond the maximum.
                if (mouseX >= x && mouseX <= x + maxWidth && mouseY >= currentY + 2 && mouseY <= currentY + 2 + barHeight) {
                    Component tooltip = Component.literal("Speed: " + String.format("%.2f", info.speedModifier()));
                    gui.setTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
                }
            } else {
                gui.text(this.font, String.format("Speed: %.2f", info.speedModifier()), x, currentY, Config.guiSpeedTextColor);
            }
            currentY += 10;
        }
        String description = info.description();
        if (description != null && !description.isEmpty()) {
            String truncatedDesc = font.plainSubstrByWidth(description, maxWidth);
            // An ellipsis is added only when the description was actually shortened.
            if (!truncatedDesc.equals(description)) {
                truncatedDesc += "...";
            }
            gui.text(this.font, truncatedDesc, x, currentY, Config.guiDescriptionTextColor);
            currentY += 10;
        }

        String costItem = info.costItem();
        int costAmount = info.costAmount();
        if (costItem != null && !costItem.isEmpty() && costAmount > 0) {
            // When the id matches no registered item, the raw cost string is shown in place of an
            // item name.
            Optional<Item> item = BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(costItem));
            String itemName = item.map(value -> value.getName(value.getDefaultInstance()).getString()).orElse(costItem);
            String costText = "Cost: " + costAmount + "x " + itemName;
            // The cost line is cut to the available width without an ellipsis.
            gui.text(this.font, font.plainSubstrByWidth(costText, maxWidth), x, currentY, Config.guiCostTextColor);
        }
    }

    /**
     * Renders the vertical scrollbar with cursor position based on {@link #currentScrollVisual}.
     *
     * @param gui graphics drawer.
     * @param x X coordinate for scrollbar.
     * @param y top Y coordinate.
     */
    private void renderScrollbar(GuiGraphicsExtractor gui, int x, int y) {
        if (displayedMountInfos.size() > visibleSlots) {
            int itemHeight = Config.enableModernUi ? 18 : slotHeight + SLOT_GAP;
            int barHeight = visibleSlots * itemHeight;
            if (!Config.enableModernUi) barHeight -= SLOT_GAP;

            gui.fill(x -1, y -1, x + 5, y + barHeight +1, 0x33FFFFFF);
            gui.fill(x, y, x + 4, y + barHeight, 0xFF151515);

            // Cursor size is proportional to the visible share of the list, with a minimum of 12
            // px. Example: 5 of 10 entries on a 332 px track gives 166 px.
            int cursorHeight = Math.max((barHeight * visibleSlots) / displayedMountInfos.size(), 12);
            int maxOffset = displayedMountInfos.size() - visibleSlots;
            int cursorY = y;

            if (maxOffset > 0) {
                // Uses the eased value, so the cursor glides. Example: currentScrollVisual 2.5
                // with maxOffset 5 places it (332 - 166) * 2.5 / 5 = 83 px down.
                cursorY = y + (int)((barHeight - cursorHeight) * currentScrollVisual / maxOffset);
            }
            gui.fill(x, cursorY, x + 4, cursorY + cursorHeight, Config.guiScrollbarColor);
        }
    }

    /**
     * Returns whether the game should pause while this screen is open.
     * <p>This screen does not pause the game.</p>
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
