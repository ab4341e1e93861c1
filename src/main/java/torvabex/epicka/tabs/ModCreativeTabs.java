/*
 * Registers one creative-mode tab under the "epicka" namespace, placed after the combat tab, whose
 * icon and contents come from items in ItemRegister. Item holders are read with get() only inside
 * the icon and display lambdas, so they resolve after item registration rather than at class load.
 */
package torvabex.epicka.tabs;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import torvabex.rpgmounts.items.ItemRegister;

public class ModCreativeTabs
{
	/**
	 * Nothing is created until this register is attached to the mod event bus.
	 */
	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "epicka");

	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EPICKA_TAB = CREATIVE_MODE_TABS.register(
			"rpgmounts_tab", (key) -> CreativeModeTab.builder()
					.withTabsBefore(CreativeModeTabs.COMBAT)
					.title(Component.translatable("itemGroup.epicka_tab"))
					.icon(() -> ItemRegister.EPICKA_ICON_ITEM.get().getDefaultInstance())
					.displayItems((displayParameters, output) -> {
						// The order of these accept calls sets the order items appear in the tab.
						output.accept(ItemRegister.NAMER_ITEM.get());
						output.accept(ItemRegister.EPICKA_ICON_ITEM.get());
						output.accept(ItemRegister.MOUNTER_ITEM.get());
						output.accept(ItemRegister.MOUNT_BOOST_ITEM.get());
						output.accept(ItemRegister.MOUNT_SUPER_BOOST_ITEM.get());
					})
					.build());
}
