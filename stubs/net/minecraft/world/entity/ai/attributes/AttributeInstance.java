// Stand-in for Minecraft 26.1's AttributeInstance: one entity's base value plus modifiers, computed as the game does:
// (base + adds), plus that times each ADD_MULTIPLIED_BASE, then times (1 + each ADD_MULTIPLIED_TOTAL), clamped to the range.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }
    public AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }
    public boolean removeModifier(Identifier id) { return modifiers.remove(id) != null; }

    public void addPermanentModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    /**
     * The value is worked out afresh on every call; the game's class caches it and recomputes only
     * after a change, with the same result.
     */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        double result = value;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += value * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(result);
    }
}
