// Stand-in for Minecraft 26.1's ValueOutput: where an entity writes its saved data.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.Tag;

public interface ValueOutput {
    void putString(String key, String value);
    void putInt(String key, int value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putBoolean(String key, boolean value);
    void store(String key, Tag tag);
}
