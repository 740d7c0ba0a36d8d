// Stand-in for Forge's ForgeConfigSpec: values defined by a builder and kept in a night-config TOML config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> categoryComments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> categoryComments) {
        this.values = values;
        this.categoryComments = categoryComments;
        values.forEach(v -> v.spec = this);
    }

    public boolean isLoaded() {
        return config != null;
    }

    /**
     * Binds the spec to a loaded config, first correcting it: a missing or mistyped value gets its default, a number
     * out of range is clamped to the range, and every entry gets its comment.
     */
    public void setConfig(CommentedConfig config) {
        for (ConfigValue<?> v : values) {
            config.set(v.path, v.correct(config.get(v.path)));
            config.setComment(v.path, v.comment());
        }
        categoryComments.forEach(config::setComment);
        // Corrected values are not saved here, so the caller must save; Forge's spec saves a file
        // config it had to correct.
        this.config = config;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> categoryComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) categoryComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(pathOf(name), defaultValue, comment, null, null));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, comment, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, comment, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, categoryComments);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        private final String comment;
        final Number min;
        final Number max;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Number min, Number max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.min = min;
            this.max = max;
        }

        public List<String> getPath() {
            return path;
        }

        String comment() {
            // This always prints "min ~ max"; Forge shortens an open-ended range, e.g. "> 0" when
            // the maximum is the type's largest value.
            return min == null ? comment : comment + "\nRange: " + min + " ~ " + max;
        }

        Object correct(Object raw) {
            // Only the exact class of the default is accepted, so a value of a subclass is
            // replaced by the default; Forge's define keeps any value whose class is assignable to
            // the default's.
            return raw != null && raw.getClass() == defaultValue.getClass() ? raw : defaultValue;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        @Override
        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // The config is read on every call; Forge caches the value until the config reloads.
            return convert(spec.config.get(path));
        }

        public void set(T value) {
            spec.config.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, min, max);
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n) || n.doubleValue() != n.longValue()) return defaultValue;
            return (int) Math.max(min.intValue(), Math.min(max.intValue(), n.longValue()));
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, min, max);
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n)) return defaultValue;
            return Math.max(min.doubleValue(), Math.min(max.doubleValue(), n.doubleValue()));
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
