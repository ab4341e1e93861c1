// Stand-in for Minecraft 26.1's ProjectileUtil: finds the nearest entity a line segment hits.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** The entity in the box, other than the shooter and passing the filter, whose box (grown by margin) the segment enters first. */
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, float margin) {
        EntityHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(shooter, box, filter)) {
            Optional<Vec3> hit = entity.getBoundingBox().inflate(margin).clip(from, to);
            if (hit.isPresent() && hit.get().distanceToSqr(from) < bestDistance) {
                bestDistance = hit.get().distanceToSqr(from);
                best = new EntityHitResult(entity, hit.get());
            }
        }
        return best;
    }
}
