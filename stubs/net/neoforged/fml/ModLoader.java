// Stand-in for FML's mod loading, in NeoForge's order: find the mod files (classpath roots with
// META-INF/neoforge.mods.toml), construct each @Mod class with its own mod bus and container and register its
// @EventBusSubscriber classes (found by their annotation), post RegisterEvent per registry, load the configs
// (posting ModConfigEvent.Loading), then post RegisterPayloadHandlersEvent and RegisterKeyMappingsEvent.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Options;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("ModLoader");

    public record LoadedMod(ModContainer container, IEventBus modBus, Object instance) {
    }

    public static List<LoadedMod> loadMods(Options options) {
        Bootstrap.bootStrap();
        List<LoadedMod> mods = new ArrayList<>();
        for (Path root : modFiles()) {
            List<String> declared = declaredModIds(root);
            List<Class<?>> classes = classesIn(root);
            for (Class<?> modClass : classes) {
                Mod mod = modClass.getAnnotation(Mod.class);
                if (mod == null) continue;
                if (!declared.contains(mod.value())) throw new IllegalStateException("Mod " + mod.value() + " is not declared in " + root.resolve("META-INF/neoforge.mods.toml"));
                mods.add(construct(mod.value(), modClass, classes));
            }
        }
        // RegisterEvent fires only for the item and creative tab registries in this stub; NeoForge
        // posts it for every registry.
        for (var registry : List.of(BuiltInRegistries.ITEM, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            mods.forEach(m -> m.modBus().post(new RegisterEvent(registry)));
        }
        for (LoadedMod mod : mods) {
            for (ModConfig config : mod.container().getConfigs()) {
                // Every config loads at startup in this stub, whatever its type, while NeoForge
                // loads server configs only when a world's server starts.
                config.spec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
                mod.modBus().post(new ModConfigEvent.Loading(config));
            }
        }
        mods.forEach(m -> m.modBus().post(new RegisterPayloadHandlersEvent()));
        // Posted on any dist in this stub; NeoForge posts this event only on the client.
        mods.forEach(m -> m.modBus().post(new RegisterKeyMappingsEvent(options)));
        return mods;
    }

    private static LoadedMod construct(String modId, Class<?> modClass, List<Class<?>> classes) {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId);
        for (Class<?> subscriber : classes) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            if (annotation == null || !annotation.modid().equals(modId) || !Arrays.asList(annotation.value()).contains(FMLEnvironment.getDist())) continue;
            boolean modBusEvents = Arrays.stream(subscriber.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(SubscribeEvent.class))
                    .map(Method::getParameterTypes).allMatch(p -> p.length == 1 && IModBusEvent.class.isAssignableFrom(p[0]));
            (modBusEvents ? modBus : NeoForge.EVENT_BUS).register(subscriber);
        }
        try {
            // Only a constructor taking exactly these two parameters is accepted in this stub;
            // NeoForge also accepts other combinations, including a Dist parameter or none at all.
            Object instance = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            LOGGER.info("Loaded mod {} ({})", modId, modClass.getName());
            return new LoadedMod(container, modBus, instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId, e);
        }
    }

    private static List<Path> modFiles() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) roots.add(Path.of(tomls.nextElement().toURI()).getParent().getParent());
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot find the mod files", e);
        }
        return roots;
    }

    private static List<String> declaredModIds(Path root) {
        try (Reader reader = Files.newBufferedReader(root.resolve("META-INF/neoforge.mods.toml"))) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            return mods.stream().map(m -> m.<String>get("modId")).toList();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + root.resolve("META-INF/neoforge.mods.toml"), e);
        }
    }

    private static List<Class<?>> classesIn(Path root) {
        try (Stream<Path> files = Files.walk(root)) {
            List<Class<?>> classes = new ArrayList<>();
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
            }
            return classes;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
    }
}
