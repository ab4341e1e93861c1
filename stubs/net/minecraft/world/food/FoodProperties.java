// Stand-in for Minecraft 26.1's FoodProperties: makes an item edible.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    public static class Builder {
        private int nutrition;
        private boolean canAlwaysEat;

        public Builder nutrition(int nutrition) { this.nutrition = nutrition; return this; }
        public Builder alwaysEdible() { this.canAlwaysEat = true; return this; }
        /**
         * Saturation is always 0 in this stub; Minecraft derives it from nutrition.
         */
        public FoodProperties build() { return new FoodProperties(nutrition, 0.0F, canAlwaysEat); }
    }
}
