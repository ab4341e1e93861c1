// Stand-in for Minecraft 26.1's SimpleParticleType: a particle kind that needs no options, so it is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType getType() { return this; }
}
