// Stand-in for NeoForge's LivingDamageEvent: Post is posted after a living entity took damage.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingDamageEvent extends EntityEvent {
    private final DamageSource source;
    private final float amount;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    @Override public LivingEntity getEntity() { return (LivingEntity) super.getEntity(); }
    public DamageSource getSource() { return source; }
    /**
     * This stub returns the single amount passed to its constructor, while NeoForge's Post reads
     * it from a damage container after reductions.
     */
    public float getNewDamage() { return amount; }

    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageSource source, float amount) { super(entity, source, amount); }
    }
}
