// Stand-in for Minecraft 26.1's EntityType: the registered kinds of entity this stand-in knows: ground (horse, pig),
// aquatic (dolphin) and flying (phantom) mobs, the item entity (not living) and the player (not summonable).
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.util.ProblemReporter;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, 0.1, false);
    public static final EntityType<Mob> HORSE = register("horse", Mob::new, 1.4F, 1.6F, 0.225, true);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, 0.9F, 0.9F, 0.25, true);
    public static final EntityType<Mob> DOLPHIN = register("dolphin", Mob::new, 0.9F, 0.6F, 1.2, true);
    public static final EntityType<Mob> PHANTOM = register("phantom", Mob::new, 0.9F, 0.5F, 0.7, true);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 0.0, true);

    private final EntityFactory<T> factory;
    private final float width, height;
    private final double baseSpeed;
    private final boolean canSummon;

    private EntityType(EntityFactory<T> factory, float width, float height, double baseSpeed, boolean canSummon) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.baseSpeed = baseSpeed;
        this.canSummon = canSummon;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height, double speed, boolean canSummon) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), new EntityType<>(factory, width, height, speed, canSummon));
    }

    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }
    public boolean canSummon() { return canSummon; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    /**
     * Base speed belongs to the entity type only in this stub; in Minecraft each mob's movement
     * speed comes from its default attributes.
     */
    public double getBaseSpeed() { return baseSpeed; }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    /** Applies spawn data to an entity as the game does: its saved data, merged with the given tag, loaded back (UUID kept). */
    public static void updateCustomEntityTag(Level level, Player player, Entity entity, TypedEntityData<EntityType<?>> data) {
        // Level and player go unused in this stub, whereas Minecraft applies the data to
        // operator-only entity types only when the player is an operator.
        if (data == null || data.type() != entity.getType()) return;
        TagValueOutput out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        entity.saveWithoutId(out);
        CompoundTag merged = out.buildResult().merge(data.copyTagWithoutId());
        java.util.UUID uuid = entity.getUUID();
        entity.load(merged);
        entity.setUUID(uuid);
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
