// Stand-in for NeoForge's EventHooks: the hook that finishes a mob's spawn.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;

public class EventHooks {
    public static SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        // Calls finalizeSpawn directly, whereas NeoForge first posts a FinalizeSpawnEvent, which
        // listeners can change or cancel.
        return mob.finalizeSpawn(level, difficulty, reason, data);
    }
}
