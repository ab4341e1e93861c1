// Stand-in for Minecraft 26.1's Options: the key bindings, vanilla ones and those mods register.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class Options {
    private static final KeyMapping.Category MOVEMENT = new KeyMapping.Category(Identifier.withDefaultNamespace("movement"));

    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, MOVEMENT);
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyShift));
}
