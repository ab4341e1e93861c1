// Stand-in for Minecraft 26.1's CreativeModeTab: a titled tab whose items come from its display generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }
    public ItemStack getIconItem() { return iconGenerator.get(); }

    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        // The generator runs again on each call; the game builds the tab's item list once and
        // keeps it.
        displayItemsGenerator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
        return items;
    }

    public record ItemDisplayParameters() {
    }

    public interface Output {
        void accept(Item item);
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        /**
         * The keys are ignored here; the game's builder keeps them to place this tab after those
         * tabs.
         */
        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) { return this; }
        public Builder title(Component title) { this.displayName = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.displayItemsGenerator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
