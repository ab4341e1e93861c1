// Stand-in for Minecraft 26.1's Attribute (as RangedAttribute): a named value with a default and a range.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id, double defaultValue, double minValue, double maxValue) {
    public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.clamp(value, minValue, maxValue); }
}
