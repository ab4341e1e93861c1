package torvabex.rpgmounts.UI;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;

import torvabex.rpgmounts.RpgMounts;
import torvabex.rpgmounts.network.PacketMountListResponse;

/**
 * Creates and caches the client-side preview entities shown in the mount menu, and draws them.
 * <p>
 * Preview entities are never added to the world; they are built once per mount name and reused every frame.
 */
public class MountEntityHandler {

    private final Map<String, Entity> entityCache = new HashMap<>();

    /**
     * Forgets every cached preview entity (e.g. when a new mount list arrives).
     */
    public void clearCache() {
        entityCache.clear();
    }

    /**
     * Returns the preview entity for a mount, creating it in the client level on first use.
     * The mount's NBT is applied when present; a bad NBT is logged and the plain entity is kept.
     *
     * @param info the mount metadata.
     * @param minecraft the client.
     * @return the preview entity, or null for an unknown entity id or when there is no level.
     */
    public Entity getOrCreateCachedEntity(PacketMountListResponse.MountInfo info, Minecraft minecraft) {
        if (info == null || minecraft == null || minecraft.level == null) return null;

        Entity cached = entityCache.get(info.customName());
        if (cached != null) return cached;

        Identifier id = Identifier.tryParse(info.entityId());
        if (id == null) return null;
        Optional<Holder.Reference<EntityType<?>>> holder = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (holder.isEmpty()) return null;

        Level level = minecraft.level;
        Entity entity = holder.get().value().create(level, EntitySpawnReason.LOAD);
        if (entity == null) return null;

        String nbtData = info.nbtData();
        if (nbtData != null && !nbtData.isEmpty()) {
            try {
                CompoundTag tag = TagParser.parseCompoundFully(nbtData);
                EntityType.updateCustomEntityTag(level, null, entity, TypedEntityData.of(entity.getType(), tag));
            } catch (Exception e) {
                RpgMounts.LOGGER.warn("Failed to apply NBT to the preview of mount {}: {}", info.customName(), e.getMessage());
            }
        }

        entityCache.put(info.customName(), entity);
        return entity;
    }

    /**
     * Draws a living entity standing on (x, y), facing the mouse. Null and non-living entities are skipped.
     *
     * @param gui graphics drawer.
     * @param x horizontal centre of the entity.
     * @param y bottom (feet) of the entity.
     * @param scale size in GUI pixels per block.
     * @param mouseX current mouse X.
     * @param mouseY current mouse Y.
     * @param entity the entity to draw.
     */
    public void drawEntityOnScreen(GuiGraphicsExtractor gui, int x, int y, int scale, int mouseX, int mouseY, Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;

        int entityHeight = Math.round(living.getType().getHeight() * scale);
        int halfWidth = scale * 2;
        int margin = Math.max(4, scale / 2);

        // The box is centred on the entity's middle, so its feet land on y with no extra offset.
        InventoryScreen.extractEntityInInventoryFollowsMouse(gui, x - halfWidth, y - entityHeight - margin, x + halfWidth, y + margin,
                scale, 0.0F, mouseX, mouseY, living);
    }
}
