/*
 * Drives mounts that players summon and ride on the server, using input packets sent by the
 * client. summonMount checks the cooldown, the player's stored mount entry, the blacklist and the
 * item cost, then spawns and tags the entity, seats the player and records the mount in
 * controlledMounts. handleControlPacket keeps the latest input for each player, and each server
 * player tick feeds it into processMountMovement, which turns the mount and computes its velocity
 * according to its type. The tick, logout, damage and summon paths all call cleanupMount, which
 * discards owned mounts and clears the per-player entries; jumpRequests works as a latch so that a
 * held jump key fires only once.
 */
package torvabex.rpgmounts.entity;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import torvabex.rpgmounts.Config;
import torvabex.rpgmounts.RpgMounts;
import torvabex.rpgmounts.json.JsonPlayer;
import torvabex.rpgmounts.json.PlayerConfigCache;

@EventBusSubscriber(modid = "rpgmounts")
public class MountController {

    /**
     * Maps a player UUID to the mount it currently controls. Any entry here makes onPlayerTick
     * either drive the mount or clean it up.
     */
    public static final Map<UUID, Entity> controlledMounts = new ConcurrentHashMap<>();
    /**
     * Jump latch: a UUID is added when a jump or flight climb fires and removed on the first tick
     * without jump input, so holding the key triggers it once per press.
     */
    public static final Set<UUID> jumpRequests = ConcurrentHashMap.newKeySet();
    public static final Set<UUID> swimRequests = ConcurrentHashMap.newKeySet();
    /**
     * Holds the latest control input per player, overwritten by each packet. processMountMovement
     * reads zero input when no entry exists.
     */
    public static final Map<UUID, PlayerInput> playerInputs = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> summonCooldowns = new ConcurrentHashMap<>();

    public record PlayerInput(float forward, float sideways, boolean jump, boolean swim) {}

    /**
     * Stores the input only while the player's registered mount is alive. Otherwise it drops the
     * stored input, so a stale entry cannot keep moving a later mount.
     */
    public static void handleControlPacket(UUID playerId, float forward, float sideways, boolean jump, boolean swim) {
        Entity mount = controlledMounts.get(playerId);
        if (mount != null && mount.isAlive()) {
            playerInputs.put(playerId, new PlayerInput(forward, sideways, jump, swim));
        } else {
            playerInputs.remove(playerId);
        }
    }
    //====================================================================
    // MOVEMENT AND IMMOBILITY
    //====================================================================

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Movement and cleanup run on the logical server only. That side is what makes the cast to
        // ServerPlayer below valid.
        if (event.getEntity().level().isClientSide()) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        UUID playerUUID = player.getUUID();

        Entity mount = controlledMounts.get(playerUUID);

        if (mount == null) return;

        // A registered entity that is not a LivingEntity cannot be steered, so it falls through to
        // cleanup at the end.
        if (mount instanceof LivingEntity livingMount) {

            // Case 1: The player is riding the mount
            if (player.getVehicle() == livingMount) {
                processMountMovement(player, livingMount);
            }
            // Case 2: The player is NOT riding the mount
            else {

                // The checks run in this order: water (GROUND and FLYING types only, with a
                // missing type counted as GROUND), then lava, then powder snow. Each despawns an
                // unridden mount and ends the tick.
                if (Config.enableAutoDismountInWater && livingMount.isInWater()) {
                    String mountType = livingMount.getPersistentData().getString("RpgMounts_Type").orElse("");
                    if (mountType.isEmpty()) mountType = "GROUND";
                    if (mountType.equals("GROUND") || mountType.equals("FLYING")) {
                        cleanupMount(playerUUID, mount);
                        return;
                    }
                }
                if(Config.enableAutoDismountInLava && mount.isInLava())
                {
                    cleanupMount(playerUUID, mount);
                    return;
                }
                if(Config.enableAutoDismountInPowderSnow && mount.level().getBlockState(mount.blockPosition()).is(Blocks.POWDER_SNOW))
                {
                    cleanupMount(playerUUID, mount);
                    return;
                }
                /**
                 * Case 2 : The player is sneaking, so we despawn the mount
                 * Or the mount is dead
                 */
                if (!Config.enableSneakDismount)
                {
                    if (livingMount.isAlive() && !livingMount.isRemoved()) {
                        player.startRiding(livingMount);
                    } else {
                        cleanupMount(playerUUID, mount);
                    }
                } else
                {
                    // Clean Up Mount
                    cleanupMount(playerUUID, mount);
                }
            }
        } else {
            cleanupMount(playerUUID, mount);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof LivingEntity livingMount) {
            if (livingMount.getFirstPassenger() instanceof Player) {
                double dx = livingMount.getX() - livingMount.xo;
                double dz = livingMount.getZ() - livingMount.zo;
                // 2.5E-7 is compared against the squared distance, so it equals a displacement of
                // about 0.0005 blocks per tick.
                boolean isMoving = (dx * dx + dz * dz) > 2.5E-7;
                if (!isMoving) {
                    float bodyYRot = livingMount.getYRot();
                    livingMount.setYRot(bodyYRot);
                    livingMount.setYBodyRot(bodyYRot);
                    livingMount.yBodyRotO = bodyYRot;
                }
            }
        }
    }


    /**
     * Called only while the player rides the registered mount. It works in three steps: rotation,
     * horizontal velocity from input and speed, then vertical velocity by mount type. The result
     * is applied through move() with MoverType.SELF, so the mount's own collision handling
     * applies.
     */
    private static void processMountMovement(ServerPlayer player, LivingEntity mount) {
        UUID playerId = player.getUUID();
        PlayerInput input = playerInputs.getOrDefault(playerId, new PlayerInput(0, 0, false, false));

        String mountType = mount.getPersistentData().getString("RpgMounts_Type").orElse("");
        if (mountType.isEmpty()) mountType = "GROUND";

        // ===========================================================
        // 1. LOGIQUE DE ROTATION
        // ===========================================================

        float forward = input.forward();
        float sideways = input.sideways();
        // The tiny epsilon treats float noise from the client as no input.
        boolean isMoving = Math.abs(forward) > 0.00001f || Math.abs(sideways) > 0.00001f;

        if (isMoving) {

            float targetYRot = player.getYRot();
            float currentYRot = mount.getYRot();
            // wrapDegrees takes the short way around. For example, a current yaw of 350 and a
            // target of 10 give a difference of 20, so the mount turns to 350 + 20 × 0.3 = 356
            // this tick instead of swinging back 340 degrees.
            float rotationDiff = Mth.wrapDegrees(targetYRot - currentYRot);
            // Smoothing Mouvements
            float lerpRotation = currentYRot + (rotationDiff * 0.3f);
            mount.setYRot(lerpRotation);
            mount.setYHeadRot(lerpRotation);
            mount.setYBodyRot(lerpRotation);
            mount.yBodyRotO = lerpRotation;

            if (mountType.equals("FLYING") || mountType.equals("AQUATIC")) {
                // FLYING and AQUATIC mounts follow half the rider's pitch and ease toward it 15%
                // per tick. Other types are kept level.
                float targetXRot = player.getXRot() * 0.5f;
                mount.setXRot(Mth.lerp(0.15f, mount.getXRot(), targetXRot));
            } else {
                mount.setXRot(0.0f);
            }
        } else {

            // --- À L'ARRÊT ---
            float bodyYRot = mount.getYRot();
            mount.setYRot(bodyYRot);
            mount.setYBodyRot(bodyYRot);
            mount.yBodyRotO = bodyYRot;

            // When standing still, only the head follows the rider, limited to 75 degrees each
            // way. For example, a rider yaw of 100 against a body yaw of 0 leaves the head at 75.
            float headDiff = Mth.wrapDegrees(player.getYRot() - bodyYRot);
            float clampedHeadDiff = Mth.clamp(headDiff, -75.0f, 75.0f);
            mount.setYHeadRot(bodyYRot + clampedHeadDiff);
            mount.yHeadRotO = mount.getYHeadRot();


            // Pitch is kept while stopped for FLYING and AQUATIC mounts, so they hold their
            // attitude.
            if (!mountType.equals("FLYING") && !mountType.equals("AQUATIC")) {
                mount.setXRot(0.0f);
            }
        }

        // ===========================================================
        // 2. LOGIQUE DE MOUVEMENT
        // ===========================================================

        double speedMod = mount.getPersistentData().getDouble("RpgMounts_SpeedMod").orElse(0.0);
        // A missing key reads as 0.0. Any value of zero or less falls back to 1.0, so the vertical
        // speeds below are never zeroed or reversed.
        if(speedMod <= 0.0) speedMod = 1.0;

        // The attribute value already includes the permanent boost modifier added in summonMount.
        // SpeedMod only scales the vertical speeds.
        double speed = mount.getAttributeValue(Attributes.MOVEMENT_SPEED);

        // Only one environment factor applies, chosen in this order: lava, then powder snow, then
        // water. AQUATIC mounts are exempt from the water slowdown.
        if(mount.isInLava())
            speed *= Config.mountLavaSpeedFactor;
        else if(mount.level().getBlockState(mount.blockPosition()).is(Blocks.POWDER_SNOW))
            speed *= Config.mountPowderSnowSpeedFactor;
        else if (mount.isInWater() && !mountType.equals("AQUATIC")) {
            speed *= Config.mountWaterSpeedFactor;
        }

        float inputMagnitude = (float) Math.sqrt(forward * forward + sideways * sideways);
        // Caps diagonal input at unit length. For example, forward 1 and sideways 1 have a
        // magnitude of about 1.414, so each becomes about 0.707 and diagonal movement is no faster
        // than straight movement.
        if (inputMagnitude > 1.0f) {
            forward /= inputMagnitude;
            sideways /= inputMagnitude;
        }

        // This matches Minecraft's yaw convention. At yaw 0, forward input moves along +Z (dz =
        // speed). At yaw 90, it moves along −X (dx = −speed). Sideways input is rotated 90 degrees
        // from forward.
        float yawRad = (float) Math.toRadians(mount.getYRot());
        double dx = (-Math.sin(yawRad) * forward + Math.cos(yawRad) * sideways) * speed;
        double dz = (Math.cos(yawRad) * forward + Math.sin(yawRad) * sideways) * speed;

        double dy = mount.getDeltaMovement().y;

        // When moving forward on the ground, the box is swept along the motion and 0.5 up; if
        // anything blocks it, a step-up velocity is set. The type branches below may override that
        // value.
        if (forward > 0 && mount.onGround()) {
            AABB probe = mount.getBoundingBox().expandTowards(dx, 0.5, dz);
            if (!mount.level().noCollision(mount, probe)) {
                dy = 0.42;
            }
        }

        // ===========================================================
        // 3. COMPORTEMENT PAR TYPE
        // ===========================================================
        switch (mountType) {
            case "FLYING":
                // An airborne flyer rises once per jump press (when flight jumps are enabled),
                // sinks steadily at −0.5 × speedMod while swim is held, and otherwise falls with
                // 0.04 gravity per tick, capped at 0.5 per tick. Once grounded, it uses ground
                // physics.
                if (!mount.onGround()) {
                    // Logique Vol
                    if (input.jump() && !jumpRequests.contains(playerId) && Config.enableMountJumpWhenFlying)
                    {
                        dy = 0.5 * speedMod;
                        jumpRequests.add(playerId);
                    }
                    else if (input.swim()) {
                        dy = -0.5 * speedMod;
                    } else {
                        dy -= 0.04;
                        dy = Math.max(-0.5, dy);
                    }
                } else {
                    dy = applyGroundPhysics(player, mount, dx, dz, dy, forward, input.jump());
                }
                break;

            case "AQUATIC":
                if (mount.isInWater()) {
                    // Vertical velocity is reset each tick in water, so the mount neither sinks
                    // nor floats unless jump or swim is held. Unlike the flying climb, these act
                    // every tick while held.
                    dy = 0.0; // Base buoyancy
                    if (input.jump()) {
                        dy = 0.3 * speedMod;
                    } else if (input.swim()) {
                        dy = -0.3 * speedMod;
                    }
                } else {
                    // If out of water, fall or walk
                    dy = applyGroundPhysics(player, mount, dx, dz, dy, forward, input.jump());
                }
                break;

            case "GROUND":
            default:
                dy = applyGroundPhysics(player, mount, dx, dz, dy, forward, input.jump());
                break;
        }

        // Releasing jump clears the latch. This runs after the switch so that a jump started this
        // tick stays latched.
        if (!input.jump()) {
            jumpRequests.remove(playerId);
        }

        mount.setDeltaMovement(dx, dy, dz);
        // The mob's own jump flag is cleared so vanilla jump handling does not add a second jump
        // on top of the computed velocity.
        mount.setJumping(false);
        mount.move(MoverType.SELF, mount.getDeltaMovement());
    }

    /**
     * Returns the vertical velocity for a grounded or land-bound mount. A blocked forward path
     * triggers an automatic jump, a fresh jump press on the ground sets the configured jump
     * height, and an airborne mount out of water loses 0.08 × the gravity multiplier each tick.
     */
    private static double applyGroundPhysics(ServerPlayer player, LivingEntity mount, double dx, double dz, double currentY, float forward, boolean isJumping) {
        double dy = currentY;
        UUID playerId = player.getUUID();

        if (mount.onGround() && forward > 0) {
            AABB probe = mount.getBoundingBox().expandTowards(dx, 0.5, dz);
            if (!mount.level().noCollision(mount, probe)) {
                // performJump writes the mount's velocity directly, so dy is re-read from it
                // instead of using the value passed in.
                performJump(mount);
                dy = mount.getDeltaMovement().y;
            }
        }


        // onGround still reflects the start of the tick because move() has not run yet. A manual
        // jump therefore replaces the automatic jump's velocity in the same tick, and gravity is
        // skipped.
        if (Config.enableMountJump && isJumping && mount.onGround() && !jumpRequests.contains(playerId)) {
            dy = Config.multiplyMountJump * 0.42;
            mount.setJumping(false);
            jumpRequests.add(playerId);
        } else if (!mount.onGround() && !mount.isInWater()) {
            dy -= Config.multiplyMountGravity * 0.08;
        }

        return dy;
    }

    /**
     * The entity is discarded only if its owner tag matches this player's UUID string, or its
     * custom name equals that string (summonMount sets both). Other entities are left in the
     * world. The tracking entries are cleared in every case, including a null or already removed
     * mount; playerInputs is left for handleControlPacket to drop.
     */
    public static void cleanupMount(UUID playerId, Entity mount) {
        if (mount != null && !mount.isRemoved()) {
            String ownerUUID = mount.getPersistentData().getString("RpgMounts_OwnerUUID").orElse("");
            if (ownerUUID.equals(playerId.toString()))
                mount.remove(Entity.RemovalReason.DISCARDED);
            else {
                // requireNonNull is reached only after hasCustomName() returned true.
                if (mount.hasCustomName() && Objects.requireNonNull(mount.getCustomName()).getString().equals(playerId.toString()))
                    mount.remove(Entity.RemovalReason.DISCARDED);
            }
        }
        controlledMounts.remove(playerId);
        jumpRequests.remove(playerId);
        swimRequests.remove(playerId);
    }

    private static void performJump(LivingEntity mount) {
        mount.jumpFromGround();
        // For example, a jump multiplier of 2 gives an upward velocity of 1.0. This replaces the
        // vertical part set by jumpFromGround and keeps its horizontal part.
        double jumpStrength = 0.5 * Config.multiplyMountJump;
        mount.setDeltaMovement(mount.getDeltaMovement().x, jumpStrength, mount.getDeltaMovement().z);
    }

    //====================================================================
    // EVENTS
    //====================================================================


    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Despawns the mount on logout so it does not stay in the world without its rider.
        UUID playerUUID = event.getEntity().getUUID();
        Entity mount = controlledMounts.get(playerUUID);
        if (mount != null) {
            cleanupMount(playerUUID, mount);
        }
    }
    @SubscribeEvent
    public static void onPlayerDamage(LivingDamageEvent.Post event)
    {
        // When enabled, any damage event after it is applied despawns a tracked mount and tells
        // the player why.
        if(!Config.enableDismountOnDamage)
            return;

        if (event.getEntity().level().isClientSide())
            return;

        if(event.getEntity() instanceof ServerPlayer player )
        {
            UUID playerUUID = player.getUUID();
            Entity mount = controlledMounts.get(playerUUID);
            if(mount != null)
            {
                cleanupMount(playerUUID, mount);
                player.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] Your mount despawned because you took damage !").withStyle(ChatFormatting.RED));
            }
        }
    }

    //====================================================================
    // SUMMON
    //====================================================================
    public static void summonMount(ServerPlayer serverPlayer, String mountCustomName) {
        // For Cooldown check
        long currentTime = System.currentTimeMillis();
        // With no recorded summon, the default of 0 always passes the check. For example, a 5
        // second cooldown is 5000 ms, so a retry 3000 ms after the last success returns silently.
        long lastSummonTime = summonCooldowns.getOrDefault(serverPlayer.getUUID(), 0L);
        long cooldownMillis = Config.mountSummonCooldownSeconds * 1000L;
        // --- Verification ---
        if (currentTime - lastSummonTime < cooldownMillis) {
            return;
        }
        // --- CLEANUP ---
        if (serverPlayer.getVehicle() != null) {
            // Despawns the mount only if the player is actually riding the registered mount.
            // Riding anything else leaves that entity alone.
            Entity currentMount = controlledMounts.get(serverPlayer.getUUID());
            if (currentMount != null && currentMount == serverPlayer.getVehicle()) {
                cleanupMount(serverPlayer.getUUID(), currentMount);
            }
        }
        // Every living entity within 10 blocks that is tagged with this player's UUID is
        // discarded. This runs before the indoor and configuration checks, so a summon refused
        // below still removes earlier mounts nearby.
        AABB searchBox = serverPlayer.getBoundingBox().inflate(10);

        List<LivingEntity> nearbyEntities = serverPlayer.level().getEntitiesOfClass(LivingEntity.class, searchBox);

        for (LivingEntity e : nearbyEntities) {
            if (e.getPersistentData().contains("RpgMounts_OwnerUUID")) {
                String ownerUUID = e.getPersistentData().getString("RpgMounts_OwnerUUID").orElse("");

                if (ownerUUID.equals(serverPlayer.getUUID().toString())) {
                    e.remove(Entity.RemovalReason.DISCARDED);
                }
            }
        }

        // --- FINDING THE MOUNT ---
        // a) Is Indoor ?
        if (!Config.enableSummonIndoors && !serverPlayer.level().canSeeSky(serverPlayer.blockPosition())) {
            serverPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You cannot summon your mount indoors!").withStyle(ChatFormatting.RED));
            return;
        }
        // b) Looking for the mount in the player's json file
        JsonPlayer.PlayerMountConfig cfg = PlayerConfigCache.getConfig(serverPlayer.getUUID());
        if(cfg == null) return;

        // A missing name and a disabled entry are handled the same way: the method returns with no
        // message.
        Optional<JsonPlayer.MountEntry> entryOpt = Optional.ofNullable(cfg.mounts.get(mountCustomName));
        entryOpt = entryOpt.filter(candidate -> candidate.enable);
        if (entryOpt.isEmpty()) return;

        JsonPlayer.MountEntry entry = entryOpt.get();

        // --- SUMMON MOUNT ---
        if(Config.mountBlacklist.contains(entry.idMonture))
        {
            RpgMounts.LOGGER.warn("[{}] Player {} tried to spawn blacklisted mount: {}", Config.chatPrefixText, serverPlayer.getName().getString(), entry.idMonture);
            return;
        }
        // tryParse returns null for a malformed id, and the registry lookup returns empty for an
        // unknown one. Either way the method stops before anything is spawned or charged.
        Identifier id = Identifier.tryParse(entry.idMonture);
        if (id == null) return;
        EntityType<?> type = null;

        Optional<Holder.Reference<EntityType<?>>> holder = BuiltInRegistries.ENTITY_TYPE.get(id);
        if (holder.isPresent()) {
            type = holder.get().value();
        }

        // Unknown entity id in the player's config
        if (type == null) return;
        ServerLevel level = serverPlayer.level();
        // create can return null or a non-living entity. In those cases the instanceof check fails
        // and nothing further happens.
        Entity ent = type.create(level, EntitySpawnReason.TRIGGERED);

        if (ent instanceof LivingEntity livingMount) {

            // --- COST MANAGEMENT ---
            if (entry.costItem != null && !entry.costItem.isEmpty() && entry.costAmount > 0) {
                Identifier itemRL = Identifier.tryParse(entry.costItem);
                if (itemRL != null) {
                    Item item = BuiltInRegistries.ITEM.getOptional(itemRL).orElse(Items.AIR);
                    if (item != Items.AIR) {
                        int itemsInInventory = serverPlayer.getInventory().countItem(item);

                        if (itemsInInventory < entry.costAmount) {
                            serverPlayer.sendSystemMessage(Component.literal("[" + Config.chatPrefixText + "] You need " + entry.costAmount + "x ").append(Component.translatable(item.getDescriptionId())).withStyle(ChatFormatting.RED));
                            return;
                        } else {
                            // Removes up to costAmount matching stacks' worth of items. The
                            // inventory-menu crafting slots are passed in, so items there can be
                            // consumed too.
                            serverPlayer.getInventory().clearOrCountMatchingItems(
                                    stack -> stack.is(item),
                                    false,
                                    entry.costAmount,
                                    serverPlayer.inventoryMenu.getCraftSlots());
                        }
                    }
                }
            }

            // --- Position & Visual Effects ---
            livingMount.teleportTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
            // The current and previous yaw fields are all set to the rider's yaw, so the mount
            // appears facing the same way with no rotation interpolation on its first frame.
            livingMount.setYRot(serverPlayer.getYRot());
            livingMount.setYHeadRot(serverPlayer.getYRot());
            livingMount.setYBodyRot(serverPlayer.getYRot());
            livingMount.yRotO = serverPlayer.getYRot();
            livingMount.yHeadRotO = serverPlayer.getYRot();
            livingMount.yBodyRotO = serverPlayer.getYRot();
            livingMount.setXRot(0);
            AttributeInstance stepAttr = livingMount.getAttribute(Attributes.STEP_HEIGHT);
            if (stepAttr != null) {
                // A step height of 1.0625 lets the mount walk up full blocks, and a little more,
                // without relying on the automatic jump probe.
                stepAttr.setBaseValue(1.0625);
            }

            // Particles Logic
            double px = serverPlayer.getX();
            double py = serverPlayer.getY() + 0.5;
            double pz = serverPlayer.getZ();

            boolean customParticleSpawned = false;

            // Try to see if a custom particle is defined for this mount
            if (entry.particleType != null && !entry.particleType.isEmpty() && !entry.particleType.equalsIgnoreCase("NONE")) {
                Identifier particleRL = Identifier.tryParse(entry.particleType);
                if (particleRL != null) {
                    Holder.Reference<ParticleType<?>> pType = BuiltInRegistries.PARTICLE_TYPE.get(particleRL).orElse(null);

                    // Check if the registered type is a ParticleOption (The Generic Particle Interface)
                    if (pType != null && pType.value() instanceof ParticleOptions particleOptions) {
                        // A per-entry amount of zero or less defers to the global amount.
                        int amount = entry.particleAmount > 0 ? entry.particleAmount : Config.mountSpawnParticlesAmount;

                        // Send Particle
                        // X, Y, Z are the center.
                        // Deltas are set to 0.5 to create a cloud effect around the player.
                        // Speed is 0.05.
                        level.sendParticles(particleOptions, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05);
                        customParticleSpawned = true;
                    } else {
                        RpgMounts.LOGGER.warn("[{}] Invalid or complex particle type for mount {}: {}", Config.chatPrefixText, entry.customName, entry.particleType);
                    }
                }
            }

            // Fallback: If no custom particle was spawned, use the Config Global Setting
            if (!customParticleSpawned) {
                // Unrecognised type names spawn nothing, the same as "NONE".
                int amount = Config.mountSpawnParticlesAmount;
                switch (Config.mountSpawnParticlesType) {
                    case "FLAME":
                        level.sendParticles(ParticleTypes.FLAME, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05);
                        break;
                    case "HEART":
                        level.sendParticles(ParticleTypes.HEART, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05);
                        break;
                    case "PORTAL":
                        level.sendParticles(ParticleTypes.PORTAL, px, py, pz, amount, 0.5, 0.5, 0.5, 0.1);
                        break;
                    case "BUBBLE":
                        level.sendParticles(ParticleTypes.BUBBLE, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05);
                        break;
                    case "SMOKE":
                        level.sendParticles(ParticleTypes.LARGE_SMOKE, px, py, pz, amount, 0.5, 0.5, 0.5, 0.05);
                        break;
                    case "NONE":
                    default:
                        break;
                }
            }

            // ========================

            AttributeInstance speedAttr = livingMount.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speedAttr != null) {
                // For example, a global multiplier of 1.5 and an entry modifier of 2 give a total
                // of 3. The modifier amount is then 2, and ADD_MULTIPLIED_TOTAL multiplies speed
                // by 1 + 2, i.e. 3.
                double totalModifier = Config.multiplyMountSpeed * entry.speedModifier;
                speedAttr.addPermanentModifier(new AttributeModifier(Identifier.fromNamespaceAndPath("rpgmounts", "mount_speed_boost"),totalModifier - 1.0, // On soustrait 1 car ADD_MULTIPLIED_TOTAL ajoute une base de 1.0 * (1 + valeur)
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
            // Finalising the spawn before the NBT is applied lets the configured NBT override any
            // defaults set during finalisation.
            if (livingMount instanceof Mob mob) {
                EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(serverPlayer.blockPosition()), EntitySpawnReason.MOB_SUMMONED, null);
            }

            // --- NBT ---
            if (entry.nbtData != null && !entry.nbtData.isEmpty()) {
                try {
                    // A malformed NBT string is logged and skipped. The mount is still summoned
                    // without it.
                    CompoundTag tag = TagParser.parseCompoundFully(entry.nbtData);

                    EntityType.updateCustomEntityTag(livingMount.level(),null, livingMount, TypedEntityData.of(livingMount.getType(),tag));
                } catch (Exception e) {
                    RpgMounts.LOGGER.error("[{}] Failed to parse NBT for mount {}", Config.chatPrefixText, entry.customName, e);
                }
            }
            // =====================

            livingMount.getPersistentData().putDouble("RpgMounts_SpeedMod", entry.speedModifier);
            livingMount.getPersistentData().putString("RpgMounts_Type", entry.mountType);
            livingMount.getPersistentData().putString("RpgMounts_ConfigName", entry.customName);
            livingMount.getPersistentData().putString("RpgMounts_OwnerUUID", serverPlayer.getUUID().toString());

            // The last-summoned name is saved to the player's file before the entity is added to
            // the world.
            cfg.lastSummonedMount = entry.customName;
            PlayerConfigCache.updateConfig(serverPlayer.getUUID(), cfg);
            PlayerConfigCache.savePlayer(serverPlayer.getUUID());

            level.addFreshEntity(livingMount);

            if (Config.enableMountInvincibility)
                livingMount.setPermanentlyInvulnerable(true);

            // The hidden custom name of the owner's UUID string is the second ownership test in
            // cleanupMount.
            livingMount.setCustomName(Component.literal(serverPlayer.getUUID().toString()));
            livingMount.setCustomNameVisible(false);

            // Seating the player fires EntityMountEvent, which disables the mob's AI. The mount is
            // registered and the cooldown recorded only here, after a full success.
            serverPlayer.startRiding(livingMount);
            controlledMounts.put(serverPlayer.getUUID(), livingMount);
            summonCooldowns.put(serverPlayer.getUUID(), currentTime);
        }
    }

    @SubscribeEvent
    public static void onEntityMount(EntityMountEvent event) {
        if (event.getLevel().isClientSide()) return;

        if (event.getEntity() instanceof ServerPlayer && event.getEntityBeingMounted() instanceof Mob mob) {
            // On vérifie si c'est une de nos montures via les données persistantes
            if (mob.getPersistentData().contains("RpgMounts_OwnerUUID")) {
                // Si le joueur monte (isMounting est vrai)
                if (event.isMounting()) {
                    mob.setNoAi(true);
                    mob.getNavigation().stop();
                    mob.setPersistenceRequired();
                }
            }
        }
    }
}
