// Stand-in for Forge's ForgeConfigSpec: typed config values built by path, loaded from and saved to a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import org.apache.commons.lang3.tuple.Pair;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> categoryComments;
    private CommentedConfig config;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> categoryComments) {
        this.values = values;
        this.categoryComments = categoryComments;
    }

    public boolean isLoaded() {
        return config != null;
    }

    public List<ConfigValue<?>> getValues() {
        return Collections.unmodifiableList(values);
    }

    // Internal: reads the file (writing defaults when absent), corrects missing, mistyped and out-of-range values, saves.
    public synchronized void load(Path path) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        CommentedFileConfig read = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
        if (Files.exists(path)) read.load();
        List<Object> fixed = new ArrayList<>();
        for (ConfigValue<?> v : values) fixed.add(v.correct(read.get(v.path)));
        read.clear();
        for (int i = 0; i < values.size(); i++) read.set(values.get(i).path, fixed.get(i));
        for (Map.Entry<List<String>, String> c : categoryComments.entrySet()) read.setComment(c.getKey(), c.getValue());
        for (ConfigValue<?> v : values) if (v.fullComment() != null) read.setComment(v.path, v.fullComment());
        read.save();
        this.file = read;
        this.config = read;
    }


    /**
     * Before load this does nothing here, whereas Forge's save fails when the spec has no config
     * yet.
     */
    public synchronized void save() {
        if (file != null) file.save();
    }

    CommentedConfig config() {
        if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
        return config;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> categoryComments = new LinkedHashMap<>();
        private String pendingComment;

        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            pendingComment = String.join("\n", comment);
            return this;
        }

        /**
         * This stub ignores the key, whereas Forge stores it with the next value it defines.
         */
        public Builder translation(String key) {
            return this;
        }


        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (pendingComment != null) {
                categoryComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        private List<String> full(String path) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(split(path));
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V v) {
            v.comment = pendingComment;
            pendingComment = null;
            values.add(v);
            return v;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> cls = defaultValue.getClass();
            return add(new ConfigValue<>(full(path), () -> defaultValue, cls::isInstance, null));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(full(path), () -> defaultValue, validator, null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(full(path), () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(full(path), () -> defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(full(path), () -> defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(full(path), () -> defaultValue, min, max));
        }


        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Missing pop() calls, path left: " + currentPath);
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(categoryComments));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final String rangeText;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, String rangeText) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.rangeText = rangeText;
        }

        String fullComment() {
            if (rangeText == null) return comment;
            return comment == null ? rangeText : comment + "\n" + rangeText;
        }

        // The value to keep for what the file holds (null when absent): a valid value as it is, else the default.
        Object correct(Object raw) {
            return raw != null && validator.test(raw) ? raw : defaultSupplier.get();
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        @Override
        public T get() {
            Object raw = spec.config().get(path);
            return raw == null ? getDefault() : convert(raw);
        }

        public void set(T value) {
            spec.config().set(path, value);
        }

        public void save() {
            spec.save();
        }

    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> def) {
            super(path, def, o -> o instanceof Boolean, null);
        }
    }

    // Numeric values accept any number of the file and clamp it into [min, max].
    private abstract static class NumberValue<T extends Number & Comparable<T>> extends ConfigValue<T> {
        final T min, max;

        NumberValue(List<String> path, Supplier<T> def, T min, T max) {
            super(path, def, o -> o instanceof Number, "Range: " + min + " ~ " + max);
            this.min = min;
            this.max = max;
        }

        abstract T of(Number n);

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n)) return defaultSupplier.get();
            T v = of(n);
            if (v.compareTo(min) < 0) return min;
            if (v.compareTo(max) > 0) return max;
            return v;
        }

        @Override
        protected T convert(Object raw) {
            return of((Number) raw);
        }
    }

    public static class IntValue extends NumberValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> def, int min, int max) {
            super(path, def, min, max);
        }

        @Override
        Integer of(Number n) {
            return n.intValue();
        }
    }

    public static class LongValue extends NumberValue<Long> {
        LongValue(List<String> path, Supplier<Long> def, long min, long max) {
            super(path, def, min, max);
        }

        @Override
        Long of(Number n) {
            return n.longValue();
        }
    }

    public static class DoubleValue extends NumberValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> def, double min, double max) {
            super(path, def, min, max);
        }

        @Override
        Double of(Number n) {
            return n.doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(List<String> path, Supplier<T> def, Class<T> clazz) {
            super(path, def, o -> o instanceof Enum<?> || o instanceof String, "Allowed Values: " + Arrays.toString(clazz.getEnumConstants()));
            this.clazz = clazz;
        }

        @Override
        Object correct(Object raw) {
            T v = raw == null ? null : parse(raw);
            return (v == null ? defaultSupplier.get() : v).name();
        }

        private T parse(Object raw) {
            if (clazz.isInstance(raw)) return clazz.cast(raw);
            for (T c : clazz.getEnumConstants()) if (c.name().equalsIgnoreCase(String.valueOf(raw))) return c;
            return null;
        }

        @Override
        protected T convert(Object raw) {
            T v = parse(raw);
            return v == null ? getDefault() : v;
        }

        @Override
        public void set(T value) {
            spec.config().set(path, value.name());
        }
    }
}
