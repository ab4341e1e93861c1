/*
 * Declares the mod's items in one deferred register under the "rpgmounts" namespace. Each field is
 * a handle that resolves to the item only after registration runs. The namer, icon and mounter
 * items use default properties. The two boost items and the unlock item are food that is always
 * edible with zero nutrition, so players can consume them even when not hungry.
 */
package torvabex.rpgmounts.items;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import torvabex.rpgmounts.Config;

public class ItemRegister {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("rpgmounts");

    public static final DeferredItem<ItemNamer> NAMER_ITEM = ITEMS.registerItem("namer_item", ItemNamer::new, Item.Properties::new);
    public static final DeferredItem<Item> EPICKA_ICON_ITEM = ITEMS.registerItem("epicka_icon_item", Item::new, Item.Properties::new);
    public static final DeferredItem<ItemMounter> MOUNTER_ITEM = ITEMS.registerItem("mounter_item", ItemMounter::new, Item.Properties::new);

    /**
     * The boost amount is passed as a supplier that reads Config.mountSpeedBoostValue when called,
     * not as a number copied when the item is built.
     */
    public static final DeferredItem<ItemMountFeeder> MOUNT_BOOST_ITEM = ITEMS.registerItem(
            "mount_boost_item",
            properties -> new ItemMountFeeder(properties, () -> Config.mountSpeedBoostValue),
            () -> new Item.Properties()
                    .food(new FoodProperties.Builder()
                            .alwaysEdible()
                            .nutrition(0) // No nutritional value
                            .build())
    );

    /**
     * Built the same way as the boost item, except that the supplier reads
     * Config.mountSuperBoostValue.
     */
    public static final DeferredItem<ItemMountFeeder> MOUNT_SUPER_BOOST_ITEM = ITEMS.registerItem(
            "mount_super_boost_item",
            properties -> new ItemMountFeeder(properties, () -> Config.mountSuperBoostValue),
            () -> new Item.Properties()
                    .food(new FoodProperties.Builder()
                            .alwaysEdible()
                            .nutrition(0) // No nutritional value
                            .build())
    );

    public static final DeferredItem<ItemMountUnlocker> MOUNT_UNLOCK_ITEM = ITEMS.registerItem(
            "mount_unlock_item",
            ItemMountUnlocker::new,
            () -> new Item.Properties()
                    .food(new FoodProperties.Builder()
                            .alwaysEdible()
                            .nutrition(0)
                            .build())
    );

}
