// Stand-in for Minecraft 26.1's Bootstrap: registers the vanilla items, entity types and particles before mods load.
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;

public class Bootstrap {
    /**
     * Only loads three classes; the real bootStrap runs once and fills every registry.
     */
    public static void bootStrap() {
        Items.AIR.getDefaultInstance();
        EntityType.PLAYER.getDescriptionId();
        ParticleTypes.FLAME.getType();
    }
}
