// Stand-in for Minecraft 26.1's LivingEntity: health, attributes, body and head rotations, hands, item use over
// ticks (eating), jumping, falling under gravity, and damage (posting LivingDamageEvent.Post).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Only max health, movement speed and step height exist in this stub, with health starting at 20;
 * in Minecraft each entity type gets its full default attribute set.
 */
public abstract class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new LinkedHashMap<>();
    private float health;
    private boolean jumping;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(Attributes.MAX_HEALTH, 20.0));
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(Attributes.MOVEMENT_SPEED, type.getBaseSpeed()));
        attributes.put(Attributes.STEP_HEIGHT, new AttributeInstance(Attributes.STEP_HEIGHT, 0.6));
        health = 20.0F;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().id());
        return instance.getValue();
    }

    public float getHealth() { return health; }
    public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float rot) { this.yHeadRot = rot; }
    public void setYBodyRot(float rot) { this.yBodyRot = rot; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public boolean isJumping() { return jumping; }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x(), 0.42, motion.z());
    }

    @Override public boolean isPickable() { return isAlive(); }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        int duration = stack.isEmpty() ? 0 : stack.getItem().getUseDuration(stack, this);
        if (duration <= 0) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = duration;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Damage from the world: refused while invulnerable; otherwise lowers health and posts LivingDamageEvent.Post. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || !isAlive() || amount <= 0) return false;
        // Damage goes straight to health in this stub, with no armor, absorption or hurt cooldown,
        // unlike Minecraft.
        health = Math.max(0, health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        // Removal is immediate in this stub, whereas Minecraft first plays a death lasting twenty
        // ticks before removing the entity.
        if (health <= 0) remove(RemovalReason.KILLED);
        return true;
    }

    /** Whether the entity moves by itself under gravity (a mob without AI does not). */
    protected boolean hasOwnPhysics() { return true; }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (isUsingItem() && getItemInHand(usedHand) == useItem && --useItemRemaining <= 0) {
            ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
            stopUsingItem();
            setItemInHand(usedHand, result);
        } else if (isUsingItem() && getItemInHand(usedHand) != useItem) {
            stopUsingItem();
        }
        if (!isPassenger() && hasOwnPhysics()) {
            Vec3 motion = getDeltaMovement();
            double dy = isInWater() ? motion.y() * 0.8 - 0.02 : (motion.y() - 0.08) * 0.98;
            // Horizontal speed is multiplied by a flat 0.6 every tick in this stub, in the air
            // too; Minecraft uses block friction on the ground and 0.91 in the air.
            setDeltaMovement(motion.x() * 0.6, dy, motion.z() * 0.6);
            move(MoverType.SELF, getDeltaMovement());
        }
    }

    @Override
    public void saveWithoutId(ValueOutput out) {
        super.saveWithoutId(out);
        out.putFloat("Health", health);
        ListTag list = new ListTag();
        attributes.forEach((holder, instance) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", holder.value().id());
            entry.putDouble("base", instance.getBaseValue());
            list.add(entry);
        });
        out.store("attributes", list);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        health = tag.getFloatOr("Health", health);
        ListTag list = tag.getListOrEmpty("attributes");
        for (int i = 0; i < list.size(); i++) {
            list.getCompound(i).ifPresent(entry -> attributes.forEach((holder, instance) -> {
                if (holder.value().id().equals(entry.getStringOr("id", ""))) instance.setBaseValue(entry.getDoubleOr("base", instance.getBaseValue()));
            }));
        }
    }

    @Override
    protected boolean isSavedKey(String key) { return super.isSavedKey(key) || key.equals("Health") || key.equals("attributes"); }
}
