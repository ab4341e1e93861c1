// Stand-in for Minecraft 26.1's ServerLevel: the server's world; it ticks its entities (riders after their
// vehicle) and prints the particles it is asked to send.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<String> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(new HashMap<>(), new ArrayList<>());
        this.server = server;
    }

    @Override public boolean isClientSide() { return false; }
    public MinecraftServer getServer() { return server; }
    public Map<BlockPos, BlockState> blocks() { return blocks; }
    public List<Entity> entities() { return entities; }
    public List<String> getSentParticles() { return sentParticles; }

    /**
     * The game sends particle packets to nearby players and returns how many players it reached.
     * This stub prints a line, returns count, and leaves dy and dz out of the text.
     */
    public int sendParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        String line = String.format("%s x%d at (%.1f, %.1f, %.1f) spread %.1f speed %.2f", BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType()), count, x, y, z, dx, speed);
        sentParticles.add(line);
        System.out.println("[particles] " + line);
        return count;
    }

    /** One tick of every entity that rides nothing, each followed by its riders, as the game ticks them. */
    public void tick() {
        // Only EntityTickEvent.Post is posted here. NeoForge also posts a cancellable
        // EntityTickEvent.Pre before each entity's tick.
        for (Entity entity : getAllEntities()) {
            if (!entity.isPassenger() && !entity.isRemoved()) tickWithPassengers(entity);
        }
    }

    private void tickWithPassengers(Entity entity) {
        entity.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        for (Entity passenger : entity.getPassengers()) {
            if (passenger.getVehicle() != entity || passenger.isRemoved()) continue;
            entity.positionRider(passenger);
            tickWithPassengers(passenger);
        }
    }
}
