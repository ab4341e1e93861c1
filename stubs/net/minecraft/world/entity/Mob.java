// Stand-in for Minecraft 26.1's Mob: a living entity with AI (on unless NoAI), navigation and persistence.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueOutput;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private boolean noAi;
    private boolean persistenceRequired;
    private EntitySpawnReason spawnReason;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public PathNavigation getNavigation() { return navigation; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return noAi; }
    public void setPersistenceRequired() { this.persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public EntitySpawnReason getSpawnReason() { return spawnReason; }

    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        // This stub only stores the reason; Minecraft's version also rolls a random follow-range
        // bonus and left-handedness.
        this.spawnReason = reason;
        return data;
    }

    @Override protected boolean hasOwnPhysics() { return !noAi; }

    @Override
    public void saveWithoutId(ValueOutput out) {
        super.saveWithoutId(out);
        if (noAi) out.putBoolean("NoAI", true);
        out.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        noAi = tag.getBooleanOr("NoAI", false);
        persistenceRequired = tag.getBooleanOr("PersistenceRequired", false);
    }

    @Override
    protected boolean isSavedKey(String key) { return super.isSavedKey(key) || key.equals("NoAI") || key.equals("PersistenceRequired"); }
}
