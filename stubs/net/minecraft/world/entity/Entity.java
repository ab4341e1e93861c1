// Stand-in for Minecraft 26.1's Entity: position, motion, rotations, box, riding, persistent data, custom name,
// plain collision against solid blocks, and save/load to NBT (keys it has no field for are kept as extra data).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

public abstract class Entity {
    private static final Set<String> SAVED_KEYS = Set.of("Pos", "Motion", "Rotation", "OnGround", "FallDistance", "Invulnerable",
            "UUID", "CustomName", "CustomNameVisible", "NeoForgeData", "Passengers", "id");

    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private double fallDistance;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final CompoundTag persistentData = new CompoundTag();
    private CompoundTag extraData = new CompoundTag();
    private Component customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        passengers.forEach(this::positionRider);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public double getEyeHeight() { return type.getHeight() * 0.85; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getY() + getEyeHeight(), getZ()); }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(getXRot()), yaw = Math.toRadians(-getYRot());
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean isInWater() { return isInBlock(Blocks.WATER); }
    public boolean isInLava() { return isInBlock(Blocks.LAVA); }

    private boolean isInBlock(Block block) {
        AABB box = getBoundingBox().inflate(-0.001);
        for (BlockPos pos : Level.blocksIn(box)) if (level.getBlockState(pos).is(block)) return true;
        return false;
    }

    /** Moves by the given motion with plain collision against solid blocks, Y first, then X, then Z. */
    public void move(MoverType moverType, Vec3 motion) {
        AABB box = getBoundingBox();
        double dy = collide(box, 1, motion.y());
        box = box.move(0, dy, 0);
        double dx = collide(box, 0, motion.x());
        box = box.move(dx, 0, 0);
        double dz = collide(box, 2, motion.z());
        boolean verticalHit = dy != motion.y();
        onGround = verticalHit && motion.y() < 0;
        fallDistance = onGround || dy > 0 ? 0 : fallDistance - dy;
        setDeltaMovement(dx != motion.x() ? 0 : deltaMovement.x(), verticalHit ? 0 : deltaMovement.y(), dz != motion.z() ? 0 : deltaMovement.z());
        setPos(x + dx, y + dy, z + dz);
    }

    private double collide(AABB box, int axis, double amount) {
        if (amount == 0) return 0;
        AABB swept = box.expandTowards(axis == 0 ? amount : 0, axis == 1 ? amount : 0, axis == 2 ? amount : 0);
        for (BlockPos pos : Level.blocksIn(swept)) {
            if (!level.getBlockState(pos).getBlock().isSolid()) continue;
            double[] lo = {pos.x(), pos.y(), pos.z()};
            double[] boxLo = {box.minX, box.minY, box.minZ}, boxHi = {box.maxX, box.maxY, box.maxZ};
            boolean overlapsOthers = true;
            for (int other = 0; other < 3; other++) {
                if (other != axis && (boxHi[other] <= lo[other] + 1.0E-7 || boxLo[other] >= lo[other] + 1 - 1.0E-7)) overlapsOthers = false;
            }
            if (!overlapsOthers) continue;
            if (amount > 0 && lo[axis] >= boxHi[axis] - 1.0E-7) amount = Math.min(amount, lo[axis] - boxHi[axis]);
            if (amount < 0 && lo[axis] + 1 <= boxLo[axis] + 1.0E-7) amount = Math.max(amount, lo[axis] + 1 - boxLo[axis]);
        }
        return amount;
    }

    /** One game tick: remembers the old position and rotations, then lets subclasses act. */
    public void tick() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
    }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) {
        removalReason = reason;
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        stopRiding();
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return getVehicle() != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.getFirst(); }
    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }

    /** Starts riding the given entity: refused for itself, a full or removed vehicle, or when EntityMountEvent is cancelled. */
    public boolean startRiding(Entity newVehicle) {
        // A vehicle that already carries anyone is refused here. The game instead asks the
        // vehicle's canAddPassenger, which boats and other vehicles widen to allow more riders.
        if (newVehicle == vehicle || newVehicle == this || newVehicle.isRemoved() || !newVehicle.passengers.isEmpty()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, newVehicle, level, true)).isCanceled()) return false;
        if (vehicle != null) stopRiding();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        newVehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false)).isCanceled()) return;
        vehicle = null;
        old.passengers.remove(this);
    }

    /**
     * Every rider is placed at three quarters of the vehicle's height. The game places riders by
     * the vehicle's passenger attachment points.
     */
    public void positionRider(Entity passenger) {
        passenger.setPos(x, y + type.getHeight() * 0.75, z);
    }

    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public Component getName() { return hasCustomName() ? customName : Component.translatable(type.getDescriptionId()); }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public void setPermanentlyInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    public void sendSystemMessage(Component message) { }

    /** NeoForge's per-entity data that mods keep, saved under "NeoForgeData". */
    public CompoundTag getPersistentData() { return persistentData; }
    public CompoundTag getExtraData() { return extraData; }

    public void saveWithoutId(ValueOutput out) {
        ListTag pos = new ListTag(), motion = new ListTag(), rotation = new ListTag();
        pos.add(DoubleTag.valueOf(x)); pos.add(DoubleTag.valueOf(y)); pos.add(DoubleTag.valueOf(z));
        motion.add(DoubleTag.valueOf(deltaMovement.x())); motion.add(DoubleTag.valueOf(deltaMovement.y())); motion.add(DoubleTag.valueOf(deltaMovement.z()));
        rotation.add(FloatTag.valueOf(yRot)); rotation.add(FloatTag.valueOf(xRot));
        out.store("Pos", pos);
        out.store("Motion", motion);
        out.store("Rotation", rotation);
        out.putDouble("FallDistance", fallDistance);
        out.putBoolean("OnGround", onGround);
        out.putBoolean("Invulnerable", invulnerable);
        out.store("UUID", new IntArrayTag(new int[]{(int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()}));
        // The name is saved as plain text, so load turns a translatable name into a literal one.
        // The game stores the whole component.
        if (customName != null) out.putString("CustomName", customName.getString());
        if (customNameVisible) out.putBoolean("CustomNameVisible", true);
        if (!persistentData.isEmpty()) out.store("NeoForgeData", persistentData);
        // Each passenger is saved as its type id alone. The game saves each passenger's full data,
        // so riders loaded from this tag lose their position, UUID and everything else.
        if (!passengers.isEmpty()) {
            ListTag riders = new ListTag();
            for (Entity passenger : passengers) {
                CompoundTag rider = new CompoundTag();
                rider.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(passenger.getType())));
                riders.add(rider);
            }
            out.store("Passengers", riders);
        }
        for (String key : extraData.keySet()) out.store(key, extraData.get(key));
    }

    /** Loads what saveWithoutId writes; keys this stand-in has no field for stay in the extra data. */
    public void load(CompoundTag tag) {
        tag.getList("Pos").ifPresent(l -> setPos(l.getDoubleOr(0, x), l.getDoubleOr(1, y), l.getDoubleOr(2, z)));
        tag.getList("Motion").ifPresent(l -> setDeltaMovement(l.getDoubleOr(0, 0), l.getDoubleOr(1, 0), l.getDoubleOr(2, 0)));
        tag.getList("Rotation").ifPresent(l -> { yRot = l.getFloatOr(0, yRot); xRot = l.getFloatOr(1, xRot); });
        fallDistance = tag.getDoubleOr("FallDistance", 0);
        onGround = tag.getBooleanOr("OnGround", false);
        invulnerable = tag.getBooleanOr("Invulnerable", false);
        if (tag.get("UUID") instanceof IntArrayTag ints && ints.getAsIntArray().length == 4) {
            int[] i = ints.getAsIntArray();
            uuid = new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
        }
        customName = tag.getString("CustomName").map(Component::literal).orElse(null);
        customNameVisible = tag.getBooleanOr("CustomNameVisible", false);
        List.copyOf(persistentData.keySet()).forEach(persistentData::remove);
        tag.getCompound("NeoForgeData").ifPresent(persistentData::merge);
        extraData = new CompoundTag();
        for (String key : tag.keySet()) if (!isSavedKey(key)) extraData.put(key, tag.get(key).copy());
    }

    protected boolean isSavedKey(String key) { return SAVED_KEYS.contains(key); }

    @Override
    public String toString() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type) + String.format("[%.2f, %.2f, %.2f]", x, y, z);
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }
}
