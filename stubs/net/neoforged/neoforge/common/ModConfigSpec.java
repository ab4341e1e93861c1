// Stand-in for NeoForge's ModConfigSpec: a builder of typed, commented config values, loaded from (and corrected back into) a TOML file with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Writes the file with defaults if absent, reads it, resets bad or missing values to defaults and saves any correction. */
    public synchronized void load(Path file) {
        if (!Files.exists(file)) {
            values.forEach(v -> v.accept(null));
            save(file);
        }
        CommentedConfig read;
        try {
            read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
        } catch (ParsingException e) {
            throw new IllegalStateException("Cannot parse config file " + file + ": " + e.getMessage(), e);
        }
        boolean corrected = false;
        for (ConfigValue<?> v : values) {
            Object raw = find(read, v.path);
            if (v.accept(raw)) {
                corrected = true;
                if (raw != null) System.err.println("[ModConfigSpec] " + file.getFileName() + ": " + String.join(".", v.path)
                        + " = " + raw + " is not valid, set to its default " + v.fileValue);
            }
        }
        if (corrected) save(file);
        loaded = true;
    }

    private static Object find(Config config, List<String> path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof Config c)) return null;
            node = c.get(List.of(key));
        }
        return node;
    }

    private void save(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.fileValue);
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sectionComments.forEach((path, comment) -> {
            if (out.contains(path)) out.setComment(path, comment);
        });
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final Set<List<String>> used = new HashSet<>();
        private String comment;

        /** Comment for the next define (or push). */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            current.addAll(split(name));
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalStateException("pop() without matching push()");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), takeComment(null), defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return define(path, defaultValue, type::isInstance);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<T>(path(path), takeComment(null), () -> defaultValue,
                    raw -> validator.test(raw) ? (T) raw : null));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            E[] constants = defaultValue.getDeclaringClass().getEnumConstants();
            String allowed = String.join(", ", Arrays.stream(constants).map(Enum::name).toList());
            return add(new EnumValue<>(path(path), takeComment("Allowed Values: " + allowed), defaultValue, raw -> {
                for (E e : constants) {
                    if (e == raw || raw instanceof String s && e.name().equalsIgnoreCase(s.trim())) return e;
                }
                return null;
            }));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(defaultValue, min, max);
            return add(new IntValue(path(path), takeComment("Range: " + min + " ~ " + max), defaultValue, raw -> {
                if (!(raw instanceof Integer || raw instanceof Long)) return null;
                long v = ((Number) raw).longValue();
                return v >= min && v <= max ? (int) v : null;
            }));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(defaultValue, min, max);
            return add(new DoubleValue(path(path), takeComment("Range: " + min + " ~ " + max), defaultValue, raw -> {
                if (!(raw instanceof Number n)) return null;
                double v = n.doubleValue();
                return v >= min && v <= max ? v : null;
            }));
        }

        /** newElement is what an in-game editor would add; the stand-in has no such editor. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, Supplier<List<? extends T>> defaultSupplier,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(path), takeComment(null), defaultSupplier,
                    raw -> raw instanceof List<?> l && l.stream().allMatch(elementValidator) ? (List<? extends T>) List.copyOf(l) : null));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Missing pop() for section " + String.join(".", current));
            return new ModConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(current);
            path.addAll(split(name));
            if (!used.add(path)) throw new IllegalArgumentException("Config value defined twice: " + String.join(".", path));
            return List.copyOf(path);
        }

        private String takeComment(String extra) {
            String c = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private static void checkRange(double def, double min, double max) {
            if (!(min <= max && def >= min && def <= max)) throw new IllegalArgumentException("Default " + def + " not in range " + min + " ~ " + max);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final Supplier<? extends T> defaultSupplier;
        private final Function<Object, ? extends T> check;
        private T value;
        private Object fileValue;

        ConfigValue(List<String> path, String comment, Supplier<? extends T> defaultSupplier, Function<Object, ? extends T> check) {
            this.path = path;
            this.comment = comment;
            this.defaultSupplier = defaultSupplier;
            this.check = check;
        }

        /** The loaded value, or the default before the config is loaded. */
        @Override
        public T get() {
            // Before load() has run, this stub returns the default, whereas NeoForge throws
            // IllegalStateException when a config value is read before its config is loaded.
            return value != null ? value : getDefault();
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public List<String> getPath() {
            return path;
        }

        /** Takes a value read from the file; returns true if it was missing or invalid and the default was used. */
        boolean accept(Object raw) {
            T checked = raw == null ? null : check.apply(raw);
            if (checked != null) {
                value = checked;
                fileValue = raw;
                return false;
            }
            value = getDefault();
            fileValue = value instanceof Enum<?> e ? e.name() : value instanceof List<?> l ? new ArrayList<>(l) : value;
            return true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, () -> defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, Function<Object, Integer> check) {
            super(path, comment, () -> defaultValue, check);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, Function<Object, Double> check) {
            super(path, comment, () -> defaultValue, check);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, String comment, E defaultValue, Function<Object, E> check) {
            super(path, comment, () -> defaultValue, check);
        }
    }
}
