/*
 * Declares the mod's configuration schema as a NeoForge ModConfigSpec and mirrors its values into
 * plain static fields for the rest of the code to read. The static initializer walks one shared
 * builder through nested sections (General, UI, Mounts). Each setting keeps a typed ConfigValue
 * handle, and the builder is turned into SPEC last. On every ModConfigEvent, onLoad reads each
 * handle and copies it into a matching lowercase field. Along the way it turns colour strings into
 * packed ARGB ints, upper-cases the particle type and turns the blacklist into a list of strings.
 * Until onLoad has run, those plain fields hold Java defaults (null, false, 0), except
 * mountBlacklist, which starts empty.
 */
package torvabex.rpgmounts;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "rpgmounts")
public class Config
{
    /**
     * The single builder that all definitions go through, in order. Each push opens a nested
     * section and each pop closes it, so the order of define calls decides the layout of the
     * generated config file. An unbalanced push or pop would shift every later key into the wrong
     * section.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Typed handles into the spec. Calling get() on them reads the live stored value. The
     * lowercase fields further down are snapshots of these, refreshed only by onLoad.
     */
    public static final ModConfigSpec.ConfigValue<String> CHAT_PREFIX_TEXT;

    public static final ModConfigSpec.BooleanValue ENABLE_STARTUP_MOUNT_VALIDATION;

    // UI & Button Style Configs
    public static final ModConfigSpec.BooleanValue ENABLE_MODERN_UI;
    public static final ModConfigSpec.EnumValue<BackgroundStyle> MENU_BACKGROUND_STYLE;
    public static final ModConfigSpec.BooleanValue GUI_SHOW_MOUNT_TYPE;
    public static final ModConfigSpec.BooleanValue GUI_SHOW_MOUNT_SPEED;
    public static final ModConfigSpec.BooleanValue GUI_SHOW_SPEED_AS_BAR;
    public static final ModConfigSpec.BooleanValue GUI_SHOW_SEARCH_BOX;
    public static final ModConfigSpec.BooleanValue GUI_SHOW_FILTER_BUTTON;

    public static final ModConfigSpec.EnumValue<ButtonStyle> CLOSE_BUTTON_STYLE;
    public static final ModConfigSpec.EnumValue<ButtonStyle> RIDE_BUTTON_STYLE;
    public static final ModConfigSpec.EnumValue<ButtonStyle> FILTER_BUTTON_STYLE;
    public static final ModConfigSpec.EnumValue<ButtonStyle> FILTER_SUB_BUTTON_STYLE;
    public static final ModConfigSpec.BooleanValue ENABLE_TEXT_ON_CUSTOM_BUTTONS;

    // Texture Paths
    public static final ModConfigSpec.ConfigValue<String> SET_GUI_TEXTURE_BACKGROUND;
    public static final ModConfigSpec.ConfigValue<String> SET_GUI_TEXTURE_CLOSE_BUTTON;
    public static final ModConfigSpec.ConfigValue<String> SET_GUI_TEXTURE_CLOSE_BUTTON_HOVERED;
    
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXT;
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXTURE_NORMAL;
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXTURE_HOVERED;
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXTURE_CLICKED;

    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_BUTTON_TEXT;
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_BUTTON_TEXTURE_NORMAL;
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_BUTTON_TEXTURE_HOVERED;
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_BUTTON_TEXTURE_CLICKED;
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_SUB_BUTTON_TEXTURE_NORMAL;
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_SUB_BUTTON_TEXTURE_HOVERED;
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_SUB_BUTTON_TEXTURE_CLICKED;

    // Colors
    public static final ModConfigSpec.ConfigValue<String> GUI_RIDE_BUTTON_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_SCROLLBAR_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_SLOT_BACKGROUND_COLOR;
    
    public static final ModConfigSpec.ConfigValue<String> GUI_MOUNT_NAME_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_MOUNT_TYPE_GROUND_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_MOUNT_TYPE_AQUATIC_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_MOUNT_TYPE_FLYING_TEXT_COLOR;
    
    public static final ModConfigSpec.ConfigValue<String> GUI_SPEED_BAR_FILLED_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_SPEED_BAR_EMPTY_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_SPEED_TEXT_COLOR;
    
    public static final ModConfigSpec.ConfigValue<String> GUI_DESCRIPTION_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_COST_TEXT_COLOR;
    
    public static final ModConfigSpec.ConfigValue<String> GUI_SEARCH_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_FILTER_PANEL_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_MODERN_LIST_SELECTED_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_MODERN_LIST_NORMAL_COLOR;
    public static final ModConfigSpec.ConfigValue<String> GUI_MODERN_LIST_HOVER_COLOR;
    
    // POSITIONS
    public static final ModConfigSpec.IntValue GUI_CLOSE_BUTTON_X_OFFSET_RIGHT;
    public static final ModConfigSpec.IntValue GUI_CLOSE_BUTTON_Y_OFFSET_TOP;
    public static final ModConfigSpec.IntValue GUI_SEARCH_BOX_X;
    public static final ModConfigSpec.IntValue GUI_SEARCH_BOX_Y;
    public static final ModConfigSpec.IntValue GUI_SEARCH_BOX_WIDTH;
    public static final ModConfigSpec.IntValue GUI_FILTER_BUTTON_X;
    public static final ModConfigSpec.IntValue GUI_FILTER_BUTTON_Y;

    // Mount Configs
    public static final ModConfigSpec.IntValue MOUNT_SUMMON_COOLDOWN_SECONDS;
    public static final ModConfigSpec.BooleanValue ENABLE_SUMMON_INDOORS;
    public static final ModConfigSpec.BooleanValue ENABLE_AUTO_DISMOUNT_IN_WATER;
    public static final ModConfigSpec.BooleanValue ENABLE_AUTO_DISMOUNT_IN_LAVA;
    public static final ModConfigSpec.BooleanValue ENABLE_AUTO_DISMOUNT_IN_POWDER_SNOW;
    public static final ModConfigSpec.BooleanValue ENABLE_SNEAK_DISMOUNT;
    public static final ModConfigSpec.BooleanValue ENABLE_DISMOUNT_ON_DAMAGE;
    public static final ModConfigSpec.BooleanValue ENABLE_MOUNT_INVINCIBILITY;

    /**
     * Typed with a wildcard element type because defineListAllowEmpty returns that shape. onLoad
     * converts it into the concrete List<String> held in mountBlacklist.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MOUNT_BLACKLIST;
    public static final ModConfigSpec.BooleanValue ENABLE_MOUNT_JUMP;
    public static final ModConfigSpec.BooleanValue ENABLE_MOUNT_JUMP_WHEN_FLYING;
    public static final ModConfigSpec.BooleanValue ENABLE_MOUNT_CLIMB;
    public static final ModConfigSpec.DoubleValue MOUNT_SPEED_BOOST_VALUE;
    public static final ModConfigSpec.DoubleValue MOUNT_SUPER_BOOST_VALUE;
    public static final ModConfigSpec.DoubleValue MOUNT_MAX_SPEED;
    public static final ModConfigSpec.IntValue MULTIPLY_MOUNT_GRAVITY;
    public static final ModConfigSpec.IntValue MULTIPLY_MOUNT_SPEED;
    public static final ModConfigSpec.IntValue MULTIPLY_MOUNT_CLIMB;
    public static final ModConfigSpec.DoubleValue MULTIPLY_MOUNT_JUMP;
    
    public static final ModConfigSpec.DoubleValue MOUNT_WATER_SPEED_FACTOR;
    public static final ModConfigSpec.DoubleValue MOUNT_LAVA_SPEED_FACTOR; // Default 0.3
    public static final ModConfigSpec.DoubleValue MOUNT_POWDER_SNOW_SPEED_FACTOR; // Default 0.4

    public static final ModConfigSpec.ConfigValue<String> MOUNT_SPAWN_PARTICLES_TYPE;
    public static final ModConfigSpec.IntValue MOUNT_SPAWN_PARTICLES_AMOUNT;

    /**
     * Package-private and assigned only after every entry is defined, because build() freezes the
     * builder's contents into the spec that NeoForge loads and saves.
     */
    static final ModConfigSpec SPEC;

    /**
     * defineEnum stores these constants by name in the config file. Renaming or removing a
     * constant therefore makes existing entries that use the old name fail validation.
     */
    public enum ButtonStyle {
        PROCEDURAL, VANILLA, CUSTOM
    }
    
    /**
     * Choice read through MENU_BACKGROUND_STYLE. The builder comment for that entry says
     * PROCEDURAL draws a panel and CUSTOM uses a texture.
     */
    public enum BackgroundStyle {
        PROCEDURAL, CUSTOM
    }

    /**
     * Runs once at class load and must assign every static final handle exactly once before SPEC
     * is built. The nesting gives dotted paths, for example UI, then Positions, then
     * guiSearchBoxX. A define call placed after build() would not appear in SPEC.
     */
    static
    {
        // General
        BUILDER.push("General");
        // The validator accepts only a non-blank String. Values such as "" or "   " fail the
        // check, so a blank prefix can never be accepted; the default is "RpgMounts".
        CHAT_PREFIX_TEXT = BUILDER.define("chatPrefixText", "RpgMounts", s -> s instanceof String text && !text.isBlank());
        ENABLE_STARTUP_MOUNT_VALIDATION = BUILDER.comment("Clean inexistant world entity in player configuration when server start.")
            .define("enableStartupMountValidation", false);
        BUILDER.pop();
        
        // UI
        BUILDER.push("UI");
            // This "General" sits inside "UI", so its path differs from the top-level General
            // section and the two never collide.
            BUILDER.push("General");
                ENABLE_MODERN_UI = BUILDER.comment("Enable the Modern UI style (List on left, Details on right) instead of the basic list.")
                        .define("enableModernUi", false);
                MENU_BACKGROUND_STYLE = BUILDER.comment("Style of the GUI background. PROCEDURAL draws a dark panel, CUSTOM uses a texture.")
                        .defineEnum("menuBackgroundStyle", BackgroundStyle.CUSTOM);
                GUI_SHOW_MOUNT_TYPE = BUILDER.comment("Show mount type [GROUND, AQUATIC, FLYING] next to the mount name.")
                        .define("guiShowMountType", false);
                GUI_SHOW_MOUNT_SPEED = BUILDER.comment("Show mount speed text (or bar) under the mount name.")
                        .define("guiShowMountSpeed", true);
                GUI_SHOW_SPEED_AS_BAR = BUILDER.comment("Show mount speed as a progress bar instead of text.")
                        .define("guiShowSpeedAsBar", false);
                GUI_SHOW_SEARCH_BOX = BUILDER.comment("Show the Search Box to filter mounts by name.")
                        .define("guiShowSearchBox", true);
                GUI_SHOW_FILTER_BUTTON = BUILDER.comment("Show the 'Filters & Sort' button in the UI.")
                        .define("guiShowFilterButton", true);
            BUILDER.pop();

            // Each button's style is chosen separately, so one button can use CUSTOM textures
            // while another stays PROCEDURAL.
            BUILDER.push("Button_Styles");
                CLOSE_BUTTON_STYLE = BUILDER.comment("Style for the Close button.")
                        .defineEnum("closeButtonStyle", ButtonStyle.PROCEDURAL);
                RIDE_BUTTON_STYLE = BUILDER.comment("Style for the Ride button.")
                        .defineEnum("rideButtonStyle", ButtonStyle.PROCEDURAL);
                FILTER_BUTTON_STYLE = BUILDER.comment("Style for the main Filter button.")
                        .defineEnum("filterButtonStyle", ButtonStyle.PROCEDURAL);
                FILTER_SUB_BUTTON_STYLE = BUILDER.comment("Style for the Filter sub-buttons (Ground, Aquatic, etc.).")
                        .defineEnum("filterSubButtonStyle", ButtonStyle.PROCEDURAL);
                
                ENABLE_TEXT_ON_CUSTOM_BUTTONS = BUILDER.comment("If true, renders default text ON TOP of custom textured buttons.")
                        .define("enableTextOnCustomButtons", true);
            BUILDER.pop();

            BUILDER.push("Textures_And_Texts");
                // Texture entries are stored as free-form strings without a validator, so any text
                // is accepted here. The defaults follow the namespace:path form.
                SET_GUI_TEXTURE_BACKGROUND = BUILDER.define("setGuiMenuTextureBackground", "rpgmounts:textures/gui/menu_background.png");
                SET_GUI_TEXTURE_CLOSE_BUTTON = BUILDER.define("setGuiMenuTextureCloseButton", "rpgmounts:textures/gui/close_button.png");
                SET_GUI_TEXTURE_CLOSE_BUTTON_HOVERED = BUILDER.define("setGuiMenuTextureCloseButtonHovered", "rpgmounts:textures/gui/close_button_hovered.png");
                
                GUI_RIDE_BUTTON_TEXT = BUILDER.define("guiRideButtonText", "Ride");
                GUI_RIDE_BUTTON_TEXTURE_NORMAL = BUILDER.define("guiRideButtonTextureNormal", "rpgmounts:textures/gui/ride_normal.png");
                GUI_RIDE_BUTTON_TEXTURE_HOVERED = BUILDER.define("guiRideButtonTextureHovered", "rpgmounts:textures/gui/ride_hovered.png");
                GUI_RIDE_BUTTON_TEXTURE_CLICKED = BUILDER.define("guiRideButtonTextureClicked", "rpgmounts:textures/gui/ride_clicked.png");

                GUI_FILTER_BUTTON_TEXT = BUILDER.define("guiFilterButtonText", "Filters & Sort");
                GUI_FILTER_BUTTON_TEXTURE_NORMAL = BUILDER.define("guiFilterButtonTextureNormal", "rpgmounts:textures/gui/filter_normal.png");
                GUI_FILTER_BUTTON_TEXTURE_HOVERED = BUILDER.define("guiFilterButtonTextureHovered", "rpgmounts:textures/gui/filter_hovered.png");
                GUI_FILTER_BUTTON_TEXTURE_CLICKED = BUILDER.define("guiFilterButtonTextureClicked", "rpgmounts:textures/gui/filter_clicked.png");
                
                GUI_FILTER_SUB_BUTTON_TEXTURE_NORMAL = BUILDER.define("guiFilterSubButtonTextureNormal", "rpgmounts:textures/gui/filter_sub_normal.png");
                GUI_FILTER_SUB_BUTTON_TEXTURE_HOVERED = BUILDER.define("guiFilterSubButtonTextureHovered", "rpgmounts:textures/gui/filter_sub_hovered.png");
                GUI_FILTER_SUB_BUTTON_TEXTURE_CLICKED = BUILDER.define("guiFilterSubButtonTextureClicked", "rpgmounts:textures/gui/filter_sub_clicked.png");
            BUILDER.pop();

            // Colours are kept as text so they can be edited by hand. onLoad runs each one through
            // parseColor; "#RRGGBB" becomes opaque, while an 8-digit value keeps its own alpha
            // byte.
            BUILDER.push("Colors");
                GUI_RIDE_BUTTON_TEXT_COLOR = BUILDER.define("guiRideButtonTextColor", "#FFFFFF");
                GUI_SCROLLBAR_COLOR = BUILDER.define("guiScrollbarColor", "#c0c0c0");
                GUI_SLOT_BACKGROUND_COLOR = BUILDER.define("guiSlotBackgroundColor", "#303030");
                
                GUI_MOUNT_NAME_TEXT_COLOR = BUILDER.define("guiMountNameTextColor", "#FFFFFF");
                GUI_MOUNT_TYPE_GROUND_TEXT_COLOR = BUILDER.define("guiMountTypeGroundTextColor", "#AAAAAA");
                GUI_MOUNT_TYPE_AQUATIC_TEXT_COLOR = BUILDER.define("guiMountTypeAquaticTextColor", "#5555FF");
                GUI_MOUNT_TYPE_FLYING_TEXT_COLOR = BUILDER.define("guiMountTypeFlyingTextColor", "#FFFFFF");
                
                GUI_SPEED_BAR_FILLED_COLOR = BUILDER.define("guiSpeedBarFilledColor", "#55FF55");
                GUI_SPEED_BAR_EMPTY_COLOR = BUILDER.define("guiSpeedBarEmptyColor", "#404040");
                GUI_SPEED_TEXT_COLOR = BUILDER.define("guiSpeedTextColor", "#AAAAAA");
                
                GUI_DESCRIPTION_TEXT_COLOR = BUILDER.define("guiDescriptionTextColor", "#808080");
                GUI_COST_TEXT_COLOR = BUILDER.define("guiCostTextColor", "#FF5555");
                
                GUI_SEARCH_TEXT_COLOR = BUILDER.define("guiSearchTextColor", "#FFFFFF");
                // Unlike the others, this default carries an alpha byte. After "#" is stripped,
                // eight digits remain, so no "FF" is added and the result is 0xA0202020, a partly
                // transparent panel.
                GUI_FILTER_PANEL_COLOR = BUILDER.define("guiFilterPanelColor", "#A0202020");
                GUI_MODERN_LIST_SELECTED_COLOR = BUILDER.define("guiModernListSelectedColor", "#FFFF55");
                GUI_MODERN_LIST_NORMAL_COLOR = BUILDER.define("guiModernListNormalColor", "#AAAAAA");
                GUI_MODERN_LIST_HOVER_COLOR = BUILDER.define("guiModernListHoverColor", "#FFFFFF");
            BUILDER.pop();
            
            BUILDER.push("Positions");
                // Accepted range is 0 to 1000, so a negative offset fails the range check. Both
                // offsets default to 15.
                GUI_CLOSE_BUTTON_X_OFFSET_RIGHT = BUILDER.defineInRange("guiCloseButtonXOffsetRight", 15, 0, 1000);
                GUI_CLOSE_BUTTON_Y_OFFSET_TOP = BUILDER.defineInRange("guiCloseButtonYOffsetTop", 15, 0, 1000);
                
                // -1 is both the default and the lowest accepted value for these four entries. A
                // value such as -5 fails the range check, while 0 and above up to 10000 pass.
                GUI_SEARCH_BOX_X = BUILDER.defineInRange("guiSearchBoxX", -1, -1, 10000);
                GUI_SEARCH_BOX_Y = BUILDER.defineInRange("guiSearchBoxY", -1, -1, 10000);
                GUI_SEARCH_BOX_WIDTH = BUILDER.defineInRange("guiSearchBoxWidth", -1, -1, 10000);
                GUI_FILTER_BUTTON_X = BUILDER.defineInRange("guiFilterButtonX", -1, -1, 10000);
                // Unlike the X entry just above, this one has a floor of 0 and a default of 15, so
                // -1 is not accepted for it.
                GUI_FILTER_BUTTON_Y = BUILDER.defineInRange("guiFilterButtonY", 15, 0, 10000);
            BUILDER.pop();
        BUILDER.pop();

        // Mounts
        BUILDER.push("Mounts");
            BUILDER.push("Mechanics");
                // Cooldown range is 0 to 3600 seconds, so the longest allowed cooldown is one hour
                // and 0 is allowed.
                MOUNT_SUMMON_COOLDOWN_SECONDS = BUILDER.defineInRange("mountSummonCooldownSeconds", 5, 0, 3600);
                ENABLE_SUMMON_INDOORS = BUILDER.comment("Allow players to summon mounts indoors (When there is no sky above the player).")
                        .define("enableSummonIndoors", true);
                ENABLE_AUTO_DISMOUNT_IN_WATER = BUILDER.comment("Force dismount when entering water.")
                        .define("enableAutoDismountInWater", true);
                ENABLE_AUTO_DISMOUNT_IN_LAVA = BUILDER.comment("Force dismount when entering lava.")
                        .define("enableAutoDismountInLava", true);
                ENABLE_AUTO_DISMOUNT_IN_POWDER_SNOW = BUILDER.comment("Force dismount when entering powder snow.")
                        .define("enableAutoDismountInPowderSnow", false);
                ENABLE_SNEAK_DISMOUNT = BUILDER.comment("Allow players to dismount by pressing Sneak (Shift) key.")
                        .define("enableSneakDismount", true);
                ENABLE_DISMOUNT_ON_DAMAGE = BUILDER.comment("Force mount to despawn when the player takes damage.")
                        .define("enableDismountOnDamage", false);
                ENABLE_MOUNT_INVINCIBILITY = BUILDER.define("enableMountInvincibility", true);
                
                // Starts as an empty list (ArrayList::new) and allows it to stay empty. A new
                // element defaults to "", and the element check accepts any String, so the
                // 'modid:entity_name' format is described but not enforced here.
                MOUNT_BLACKLIST = BUILDER.comment("Add blacklisted entities. Format 'modid:entity_name'")
                        .defineListAllowEmpty("mountBlacklist", ArrayList::new, () -> "", obj -> obj instanceof String);
            BUILDER.pop();

            BUILDER.push("Stats");
                ENABLE_MOUNT_JUMP = BUILDER.define("enableMountJump", true);
                ENABLE_MOUNT_JUMP_WHEN_FLYING = BUILDER.define("enableMountJumpWhenFlying", true);
                ENABLE_MOUNT_CLIMB = BUILDER.define("enableMountClimb", true);
                
                // Both boost amounts are doubles from 0 to 10. The defaults are 0.1 for the normal
                // boost and 0.2 for the super boost.
                MOUNT_SPEED_BOOST_VALUE = BUILDER.comment("Amount of speed to add when using the speed boost food.")
                        .defineInRange("mountSpeedBoostValue", 0.1, 0, 10);
                MOUNT_SUPER_BOOST_VALUE = BUILDER.comment("Amount of speed to add when using the SUPER speed boost food.")
                        .defineInRange("mountSuperBoostValue", 0.2, 0, 10);

                // Range -1 to 100, default 3.0. The builder comment says any value of 0 or below
                // disables the limit, so -1 and 0 act the same according to that comment.
                MOUNT_MAX_SPEED = BUILDER.comment("The maximum speed a mount can have. Set to 0 or less to disable the limit.")
                        .defineInRange("mountMaxSpeed", 3.0, -1, 100);

                // The gravity, speed and climb multipliers are ints from -10 to 10 and may be
                // negative. The jump multiplier is a double limited to 0 to 10.
                MULTIPLY_MOUNT_GRAVITY = BUILDER.defineInRange("multiplyMountGravity", 1, -10, 10);
                MULTIPLY_MOUNT_SPEED = BUILDER.defineInRange("multiplyMountSpeed", 1, -10, 10);
                MULTIPLY_MOUNT_CLIMB = BUILDER.defineInRange("multiplyMountClimb", 1, -10, 10);
                MULTIPLY_MOUNT_JUMP = BUILDER.defineInRange("multiplyMountJump", 1.0, 0.0, 10.0);

                // Default 1.0 means full speed, so water slows nothing until this is lowered, for
                // example to 0.5 for half speed. All three factors are limited to 0 to 1.
                MOUNT_WATER_SPEED_FACTOR = BUILDER.comment("Speed multiplier when non-aquatic mount is in Water (0.5 = 50% speed).")
                        .defineInRange("mountWaterSpeedFactor", 1.0, 0.0, 1.0);
                MOUNT_LAVA_SPEED_FACTOR = BUILDER.comment("Speed multiplier when mount is in Lava (0.3 = 30% speed).")
                        .defineInRange("mountLavaSpeedFactor", 0.3, 0.0, 1.0);
                MOUNT_POWDER_SNOW_SPEED_FACTOR = BUILDER.comment("Speed multiplier when mount is in Powder Snow (0.4 = 40% speed).")
                        .defineInRange("mountPowderSnowSpeedFactor", 0.4, 0.0, 1.0);
            BUILDER.pop();
            
            BUILDER.push("Visuals");
                // A plain string; the builder does not check it against the listed options. onLoad
                // upper-cases it, so "flame" is stored as "FLAME" in mountSpawnParticlesType.
                MOUNT_SPAWN_PARTICLES_TYPE = BUILDER.comment("Type of particle to spawn. Valid options: \"NONE\", \"FLAME\", \"HEART\", \"PORTAL\", \"BUBBLE\", \"SMOKE\".")
                        .define("mountSpawnParticlesType", "FLAME");
                // Particle count range is 0 to 300 with a default of 100; 0 is accepted.
                MOUNT_SPAWN_PARTICLES_AMOUNT = BUILDER.defineInRange("mountSpawnParticlesAmount", 100, 0, 300);
            BUILDER.pop();
        BUILDER.pop();

        // Must stay the last statement in the block. It turns everything defined above into the
        // spec.
        SPEC = BUILDER.build();
    }

    /**
     * Snapshots written only by onLoad. Reading them avoids calling get() on a handle each time,
     * but a change to the config file shows up here only after the next ModConfigEvent.
     */
    public static String chatPrefixText;
    public static boolean enableStartupMountValidation;
    public static boolean enableModernUi;
    public static BackgroundStyle menuBackgroundStyle;
    public static ButtonStyle closeButtonStyle;
    public static ButtonStyle rideButtonStyle;
    public static ButtonStyle filterButtonStyle;
    public static ButtonStyle filterSubButtonStyle;
    public static boolean enableTextOnCustomButtons;
    public static boolean guiShowMountType;
    public static boolean guiShowMountSpeed;
    public static boolean guiShowSpeedAsBar;
    public static boolean guiShowSearchBox;
    public static boolean guiShowFilterButton;

    public static String setGuiMenuTextureBackground;
    public static String setGuiMenuTextureCloseButton;
    public static String setGuiMenuTextureCloseButtonHovered;
    public static String guiRideButtonText;
    public static String guiRideButtonTextureNormal;
    public static String guiRideButtonTextureHovered;
    public static String guiRideButtonTextureClicked;
    public static String guiFilterButtonText;
    public static String guiFilterButtonTextureNormal;
    public static String guiFilterButtonTextureHovered;
    public static String guiFilterButtonTextureClicked;
    public static String guiFilterSubButtonTextureNormal;
    public static String guiFilterSubButtonTextureHovered;
    public static String guiFilterSubButtonTextureClicked;

    /**
     * Packed ARGB ints produced by parseColor, with alpha in the top byte. Fully opaque values are
     * therefore negative ints, for example 0xFFFFFFFF.
     */
    public static int guiRideButtonTextColor;
    public static int guiScrollbarColor;
    public static int guiSlotBackgroundColor;
    
    public static int guiMountNameTextColor;
    public static int guiMountTypeGroundTextColor;
    public static int guiMountTypeAquaticTextColor;
    public static int guiMountTypeFlyingTextColor;
    
    public static int guiSpeedBarFilledColor;
    public static int guiSpeedBarEmptyColor;
    public static int guiSpeedTextColor;
    
    public static int guiDescriptionTextColor;
    public static int guiCostTextColor;
    public static int guiSearchTextColor;
    public static int guiFilterPanelColor;
    
    public static int guiModernListSelectedColor;
    public static int guiModernListNormalColor;
    public static int guiModernListHoverColor;
    
    /**
     * Copied unchanged from the range-checked handles, so they keep the bounds set in the
     * Positions section, including the -1 default for the search box and filter X.
     */
    public static int guiCloseButtonXOffsetRight;
    public static int guiCloseButtonYOffsetTop;
    public static int guiSearchBoxX;
    public static int guiSearchBoxY;
    public static int guiSearchBoxWidth;
    public static int guiFilterButtonX;
    public static int guiFilterButtonY;
    
    public static int mountSummonCooldownSeconds;
    public static boolean enableSummonIndoors;
    public static boolean enableAutoDismountInWater;
    public static boolean enableAutoDismountInLava;
    public static boolean enableAutoDismountInPowderSnow;
    public static boolean enableSneakDismount;
    public static boolean enableDismountOnDamage;
    public static boolean enableMountInvincibility;
    public static boolean enableMountJump;
    public static boolean enableMountJumpWhenFlying;
    public static boolean enableMountClimb;
    public static double mountSpeedBoostValue;
    public static double mountSuperBoostValue;
    public static double mountMaxSpeed;
    public static double multiplyMountJump;
    public static int multiplyMountGravity;
    public static int multiplyMountSpeed;
    public static int multiplyMountClimb;
    public static double mountWaterSpeedFactor;
    public static double mountLavaSpeedFactor; 
    public static double mountPowderSnowSpeedFactor;
    public static String mountSpawnParticlesType;
    public static int mountSpawnParticlesAmount;
    /**
     * Given an empty list up front so readers before the first onLoad see an empty blacklist, not
     * null. onLoad later replaces the whole reference rather than adding to it.
     */
    public static List<String> mountBlacklist = new ArrayList<>();

    // Parses "#RRGGBB" (opaque) or "AARRGGBB" hex; falls back to defaultColor when invalid.
    private static int parseColor(String hex, int defaultColor) {
        // The catch covers both a non-hex string, which makes Long.parseLong throw
        // NumberFormatException, and a null argument, which throws as soon as startsWith is
        // called. Either way the given default is returned.
        try {
            if (hex.startsWith("#")) hex = hex.substring(1);
            // Six digits mean no alpha was given, so "FF" is added in front to make the colour
            // fully opaque. Example: "#303030" becomes "303030", then "FF303030".
            if (hex.length() == 6) hex = "FF" + hex;
            // Long.parseLong is needed because eight hex digits starting at 80 or higher, such as
            // FF303030, are too large for Integer.parseInt. The cast to int then keeps the low 32
            // bits, giving the bit pattern 0xFF303030.
            return (int) Long.parseLong(hex, 16);
        } catch (Exception e) {
            // Reached only when parsing fails. Each caller passes its own fallback colour.
            return defaultColor;
        }
    }

    /**
     * Receives every ModConfigEvent subtype without checking which config or phase it is, so all
     * snapshots are re-read on load and on each reload alike.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event)
    {
        // Each assignment reads the handle's current value. Adding a new setting needs both a
        // handle defined in the static block and a line here, or its plain field stays at its Java
        // default.
        chatPrefixText = CHAT_PREFIX_TEXT.get();
        enableStartupMountValidation = ENABLE_STARTUP_MOUNT_VALIDATION.get();
        
        enableModernUi = ENABLE_MODERN_UI.get();
        menuBackgroundStyle = MENU_BACKGROUND_STYLE.get();
        closeButtonStyle = CLOSE_BUTTON_STYLE.get();
        rideButtonStyle = RIDE_BUTTON_STYLE.get();
        filterButtonStyle = FILTER_BUTTON_STYLE.get();
        filterSubButtonStyle = FILTER_SUB_BUTTON_STYLE.get();
        enableTextOnCustomButtons = ENABLE_TEXT_ON_CUSTOM_BUTTONS.get();
        guiShowMountType = GUI_SHOW_MOUNT_TYPE.get();
        guiShowMountSpeed = GUI_SHOW_MOUNT_SPEED.get();
        guiShowSpeedAsBar = GUI_SHOW_SPEED_AS_BAR.get();
        guiShowSearchBox = GUI_SHOW_SEARCH_BOX.get();
        guiShowFilterButton = GUI_SHOW_FILTER_BUTTON.get();
        
        setGuiMenuTextureBackground = SET_GUI_TEXTURE_BACKGROUND.get();
        setGuiMenuTextureCloseButton = SET_GUI_TEXTURE_CLOSE_BUTTON.get();
        setGuiMenuTextureCloseButtonHovered = SET_GUI_TEXTURE_CLOSE_BUTTON_HOVERED.get();
        guiRideButtonText = GUI_RIDE_BUTTON_TEXT.get();
        guiRideButtonTextureNormal = GUI_RIDE_BUTTON_TEXTURE_NORMAL.get();
        guiRideButtonTextureHovered = GUI_RIDE_BUTTON_TEXTURE_HOVERED.get();
        guiRideButtonTextureClicked = GUI_RIDE_BUTTON_TEXTURE_CLICKED.get();
        guiFilterButtonText = GUI_FILTER_BUTTON_TEXT.get();
        guiFilterButtonTextureNormal = GUI_FILTER_BUTTON_TEXTURE_NORMAL.get();
        guiFilterButtonTextureHovered = GUI_FILTER_BUTTON_TEXTURE_HOVERED.get();
        guiFilterButtonTextureClicked = GUI_FILTER_BUTTON_TEXTURE_CLICKED.get();
        guiFilterSubButtonTextureNormal = GUI_FILTER_SUB_BUTTON_TEXTURE_NORMAL.get();
        guiFilterSubButtonTextureHovered = GUI_FILTER_SUB_BUTTON_TEXTURE_HOVERED.get();
        guiFilterSubButtonTextureClicked = GUI_FILTER_SUB_BUTTON_TEXTURE_CLICKED.get();

        // Each colour uses its own fallback, which applies only when the stored string does not
        // parse as hex.
        guiRideButtonTextColor = parseColor(GUI_RIDE_BUTTON_TEXT_COLOR.get(), 0xFF55FF55);
        guiScrollbarColor = parseColor(GUI_SCROLLBAR_COLOR.get(), 0xFFc0c0c0);
        guiSlotBackgroundColor = parseColor(GUI_SLOT_BACKGROUND_COLOR.get(), 0xFF303030);
        
        guiMountNameTextColor = parseColor(GUI_MOUNT_NAME_TEXT_COLOR.get(), 0xFFFFFFFF);
        guiMountTypeGroundTextColor = parseColor(GUI_MOUNT_TYPE_GROUND_TEXT_COLOR.get(), 0xFFAAAAAA);
        guiMountTypeAquaticTextColor = parseColor(GUI_MOUNT_TYPE_AQUATIC_TEXT_COLOR.get(), 0xFF5555FF);
        guiMountTypeFlyingTextColor = parseColor(GUI_MOUNT_TYPE_FLYING_TEXT_COLOR.get(), 0xFFFFFFFF);
        
        guiSpeedBarFilledColor = parseColor(GUI_SPEED_BAR_FILLED_COLOR.get(), 0xFF55FF55);
        guiSpeedBarEmptyColor = parseColor(GUI_SPEED_BAR_EMPTY_COLOR.get(), 0xFF404040);
        guiSpeedTextColor = parseColor(GUI_SPEED_TEXT_COLOR.get(), 0xFFAAAAAA);
        
        guiDescriptionTextColor = parseColor(GUI_DESCRIPTION_TEXT_COLOR.get(), 0xFF808080);
        guiCostTextColor = parseColor(GUI_COST_TEXT_COLOR.get(), 0xFFFF5555);
        guiSearchTextColor = parseColor(GUI_SEARCH_TEXT_COLOR.get(), 0xFFFFFFFF);
        // The fallback keeps the A0 alpha byte, so the panel stays partly transparent even when
        // the configured string is invalid.
        guiFilterPanelColor = parseColor(GUI_FILTER_PANEL_COLOR.get(), 0xA0202020);
        
        // These fallbacks are written with six hex digits, so as ints their top (alpha) byte is
        // zero, unlike a parsed six-digit string, which gets FF.
        guiModernListSelectedColor = parseColor(GUI_MODERN_LIST_SELECTED_COLOR.get(), 0xFFFF55);
        guiModernListNormalColor = parseColor(GUI_MODERN_LIST_NORMAL_COLOR.get(), 0xAAAAAA);
        guiModernListHoverColor = parseColor(GUI_MODERN_LIST_HOVER_COLOR.get(), 0xFFFFFF);
        
        guiCloseButtonXOffsetRight = GUI_CLOSE_BUTTON_X_OFFSET_RIGHT.get();
        guiCloseButtonYOffsetTop = GUI_CLOSE_BUTTON_Y_OFFSET_TOP.get();
        guiSearchBoxX = GUI_SEARCH_BOX_X.get();
        guiSearchBoxY = GUI_SEARCH_BOX_Y.get();
        guiSearchBoxWidth = GUI_SEARCH_BOX_WIDTH.get();
        guiFilterButtonX = GUI_FILTER_BUTTON_X.get();
        guiFilterButtonY = GUI_FILTER_BUTTON_Y.get();

        // Mechanics and stats are copied straight through. Their ranges have already been enforced
        // by the spec, so no clamping is repeated here.
        mountSummonCooldownSeconds = MOUNT_SUMMON_COOLDOWN_SECONDS.get();
        enableSummonIndoors = ENABLE_SUMMON_INDOORS.get();
        enableAutoDismountInWater = ENABLE_AUTO_DISMOUNT_IN_WATER.get();
        enableAutoDismountInLava = ENABLE_AUTO_DISMOUNT_IN_LAVA.get();
        enableAutoDismountInPowderSnow = ENABLE_AUTO_DISMOUNT_IN_POWDER_SNOW.get();
        enableSneakDismount = ENABLE_SNEAK_DISMOUNT.get();
        enableDismountOnDamage = ENABLE_DISMOUNT_ON_DAMAGE.get();
        enableMountInvincibility = ENABLE_MOUNT_INVINCIBILITY.get();
        enableMountJump = ENABLE_MOUNT_JUMP.get();
        enableMountJumpWhenFlying = ENABLE_MOUNT_JUMP_WHEN_FLYING.get();
        enableMountClimb = ENABLE_MOUNT_CLIMB.get();
        mountSpeedBoostValue = MOUNT_SPEED_BOOST_VALUE.get();
        mountSuperBoostValue = MOUNT_SUPER_BOOST_VALUE.get();
        mountMaxSpeed = MOUNT_MAX_SPEED.get();
        // Stored as a double, unlike the gravity, speed and climb multipliers that follow, which
        // are ints.
        multiplyMountJump = MULTIPLY_MOUNT_JUMP.get();
        multiplyMountGravity = MULTIPLY_MOUNT_GRAVITY.get();
        multiplyMountSpeed = MULTIPLY_MOUNT_SPEED.get();
        multiplyMountClimb = MULTIPLY_MOUNT_CLIMB.get();
        
        mountWaterSpeedFactor = MOUNT_WATER_SPEED_FACTOR.get();
        mountLavaSpeedFactor = MOUNT_LAVA_SPEED_FACTOR.get(); // Default 0.3
        mountPowderSnowSpeedFactor = MOUNT_POWDER_SNOW_SPEED_FACTOR.get(); // Default 0.4
        
        // Upper-casing means "heart", "Heart" and "HEART" all end up as "HEART", so code reading
        // mountSpawnParticlesType can compare against upper-case names only.
        mountSpawnParticlesType = MOUNT_SPAWN_PARTICLES_TYPE.get().toUpperCase();
        mountSpawnParticlesAmount = MOUNT_SPAWN_PARTICLES_AMOUNT.get();
        // String::valueOf turns each element of the wildcard-typed list into a String.
        // Stream.toList() returns an unmodifiable list, so callers cannot add entries to
        // mountBlacklist after a load, and each reload swaps in a fresh list.
        mountBlacklist = MOUNT_BLACKLIST.get().stream().map(String::valueOf).toList();
    }
}
