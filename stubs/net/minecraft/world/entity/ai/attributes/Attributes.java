// Stand-in for Minecraft 26.1's Attributes: the entity attributes the mod reads and changes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6, 0.0, 10.0);

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        Identifier id = Identifier.withDefaultNamespace(name);
        // The holder is built without registering, unlike the game, which puts each attribute in
        // its registry.
        return new Holder.Reference<>(id, new Attribute(id.toString(), defaultValue, min, max));
    }
}
