// Stand-in for the Minecraft/Forge host (not served here): only the members this mod calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    // Host side: adopts the loaded file, puts missing or invalid values back to their defaults (writing the file if so).
    public void setConfig(CommentedFileConfig config) {
        boolean changed = false;
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            Object fixed = v.correct.apply(raw);
            if (!Objects.equals(raw, fixed)) { config.set(v.path, fixed); changed = true; }
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        this.config = config;
        if (changed) config.save();
    }

    public void save() { loaded().save(); }

    private CommentedFileConfig loaded() {
        if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
        return config;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) { path.addAll(Arrays.asList(name.split("\\."))); return this; }

        /**
         * An empty path makes this throw IndexOutOfBoundsException, whereas Forge checks the count
         * first and throws IllegalArgumentException.
         */
        public Builder pop() { path.remove(path.size() - 1); return this; }

        public Builder comment(String comment) { this.comment = comment; return this; }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(), name, def, null, raw -> raw instanceof Boolean ? raw
                    : "true".equals(raw) || "false".equals(raw) ? Boolean.valueOf((String) raw) : def);
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(), name, def, null, raw -> def.getClass().isInstance(raw) ? raw : def);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(), name, def, "Range: " + min + " ~ " + max,
                    raw -> raw instanceof Number n ? (Object) (int) Math.max(min, Math.min(max, n.longValue())) : def);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(), name, def, "Range: " + min + " ~ " + max,
                    raw -> raw instanceof Number n ? (Object) Math.max(min, Math.min(max, n.doubleValue())) : def);
        }

        // Invalid elements are dropped; anything but a list goes back to the default.
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), name, def, null,
                    raw -> raw instanceof List<?> l ? new ArrayList<>(l.stream().filter(elementValidator).toList()) : new ArrayList<>(def));
        }

        private <V extends ConfigValue<?>> V add(V v, String name, Object def, String range, Function<Object, Object> correct) {
            v.path = new ArrayList<>(path);
            v.path.add(name);
            v.def = def;
            v.comment = comment == null ? range : range == null ? comment : comment + "\n" + range;
            v.correct = correct;
            comment = null;
            values.add(v);
            return v;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        ForgeConfigSpec spec;
        List<String> path;
        Object def;
        String comment;
        Function<Object, Object> correct;

        /**
         * Every call reads the loaded file again, whereas Forge caches the value until the config
         * reloads.
         */
        @SuppressWarnings("unchecked")
        public T get() { return (T) convert(spec.loaded().get(path)); }

        public void set(T value) { spec.loaded().set(path, value); }

        Object convert(Object raw) { return raw; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
        @Override
        Object convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override
        Object convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
