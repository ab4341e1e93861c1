// Stand-in for FML's ModConfig: one registered config of a mod, its type and its file name.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    public String getFileName() { return modId + "-" + type.name().toLowerCase() + ".toml"; }
}
