// Stand-in for Forge's mod loader: finds the mod on the classpath, builds it, fills its registries, loads configs, runs setup.
package net.minecraftforge.fml;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.loading.ClientModLoader;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

public final class ModLoader {
    private ModLoader() {
    }

    // A loaded mod: its id, instance and mod bus.
    public record LoadedMod(String modId, Object instance, IEventBus modBus) {
    }

    private static final String[] STANDIN_PACKAGES = {"net/minecraft/", "net/minecraftforge/", "com/mojang/", "standin/"};
    private static final String[] LIBRARY_PACKAGES = {"META-INF/", "org/junit/", "org/apache/", "org/joml/", "org/lwjgl/", "org/slf4j/",
            "org/jetbrains/", "org/intellij/", "org/opentest4j/", "org/apiguardian/", "io/netty/", "com/google/", "com/electronwill/", "javax/"};
    private static final byte[] MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] SUB_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.US_ASCII);
    // Vanilla holders whose constants register themselves at class init (Minecraft's bootstrap).
    private static final String[] VANILLA = {"net.minecraft.sounds.SoundEvents", "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.world.level.block.Blocks", "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.item.Items", "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.level.levelgen.feature.Feature",
            "net.minecraft.world.level.biome.BiomeSources", "net.minecraft.world.level.chunk.ChunkGenerators",
            "net.minecraft.world.entity.animal.CatVariant", "net.minecraft.world.item.CreativeModeTabs"};

    private static final List<LoadedMod> MODS = new ArrayList<>();
    private static final Map<Class<?>, IEventBus> CLIENT_SUBSCRIBERS = new LinkedHashMap<>();
    private static boolean loaded;
    private static boolean clientLoaded;

    public static synchronized List<LoadedMod> getMods() {
        return Collections.unmodifiableList(MODS);
    }

    // Loads the mods once per JVM; a later call points the game folders (and configs) at the new gameDir.
    public static synchronized List<LoadedMod> loadMods(Path gameDir, boolean withClient) {
        FMLPaths.setGameDir(gameDir);
        FMLEnvironment.dist = withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        if (!loaded) {
            bootstrapVanilla();
            // Forge finds mods through mods.toml and sorts them by their dependencies; here they
            // are constructed one at a time in class-name order, the iteration order of the
            // TreeSets in scan().
            construct(scan());
            postRegistryEvents();
            loadConfigs(false);
            // Posted to each mod's bus one after another on this thread, where Forge dispatches
            // setup events to mods in parallel.
            for (LoadedMod m : MODS) m.modBus.post(new FMLCommonSetupEvent());
            Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
            for (LoadedMod m : MODS) m.modBus.post(new EntityAttributeCreationEvent(attributes));
            ForgeHooks.putAttributes(attributes);
            loaded = true;
        } else {
            loadConfigs(false);
        }
        if (withClient) {
            if (!clientLoaded) {
                CLIENT_SUBSCRIBERS.forEach(ModLoader::registerSubscriber);
                loadConfigs(true);
                for (LoadedMod m : MODS) m.modBus.post(new FMLClientSetupEvent());
                for (LoadedMod m : MODS) ClientModLoader.registerClientEvents(m.modBus);
                // Each creative tab's contents, built once after load (no player yet, so without operator items).
                for (CreativeModeTab t : BuiltInRegistries.CREATIVE_MODE_TAB) t.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
                clientLoaded = true;
            } else {
                loadConfigs(true);
            }
        }
        return getMods();
    }

    private static void bootstrapVanilla() {
        ClassLoader cl = ModLoader.class.getClassLoader();
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, cl);
            } catch (ClassNotFoundException ignored) {
                // that holder is not part of the stand-in
            }
        }
    }

    private static void loadConfigs(boolean client) {
        Path configDir = FMLPaths.CONFIGDIR.get();
        for (ModConfig c : ModLoadingContext.get().getConfigs()) {
            if ((c.getType() == ModConfig.Type.CLIENT) != client) continue;
            // Server configs load here from gameDir/serverconfig at mod load, whereas Forge loads
            // them when a server starts, from the world's own serverconfig folder.
            c.load(c.getType() == ModConfig.Type.SERVER ? FMLPaths.GAMEDIR.get().resolve("serverconfig") : configDir);
        }
    }

    private static void postRegistryEvents() {
        IEventBus forgeBus = BusBuilder.builder().build();
        ForgeMod.registerOn(forgeBus);
        for (Registry<?> r : BuiltInRegistries.all()) {
            // ForgeMod gets its own throwaway bus here because its package is skipped by the scan;
            // in Forge it is a regular mod with its own mod bus.
            forgeBus.post(new RegisterEvent(r.m_123023_(), r));
            for (LoadedMod m : MODS) {
                ModLoadingContext.get().setActiveNamespace(m.modId);
                m.modBus.post(new RegisterEvent(r.m_123023_(), r));
            }
        }
    }

    private record Found(List<Class<?>> mods, List<Class<?>> subscribers) {
    }

    private static void construct(Found found) {
        for (Class<?> cls : found.mods) {
            String id = cls.getAnnotation(Mod.class).value();
            IEventBus bus = BusBuilder.builder().build();
            FMLJavaModLoadingContext.get().setModEventBus(bus);
            ModLoadingContext.get().setActiveNamespace(id);
            Object instance;
            // Exceptions from the constructor reach the caller as they are or wrapped in a plain
            // RuntimeException, where Forge reports a ModLoadingException.
            try {
                instance = cls.getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException e) {
                Throwable c = e.getCause();
                if (c instanceof RuntimeException r) throw r;
                if (c instanceof Error err) throw err;
                throw new RuntimeException("Failed to construct mod " + id, c);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to construct mod " + id, e);
            }
            MODS.add(new LoadedMod(id, instance, bus));
            for (Class<?> sub : found.subscribers) {
                Mod.EventBusSubscriber a = sub.getAnnotation(Mod.EventBusSubscriber.class);
                if (!a.modid().isEmpty() ? !a.modid().equals(id) : found.mods.size() > 1) continue;
                // Unlike Forge, a subscriber for the other side is not dropped: client subscribers
                // met during a dedicated-server load are kept and registered by a later loadMods
                // call with withClient set.
                if (Arrays.asList(a.value()).contains(FMLEnvironment.dist)) registerSubscriber(sub, bus);
                else if (Arrays.asList(a.value()).contains(Dist.CLIENT)) CLIENT_SUBSCRIBERS.put(sub, bus);
            }
        }
    }

    private static void registerSubscriber(Class<?> sub, IEventBus modBus) {
        Mod.EventBusSubscriber a = sub.getAnnotation(Mod.EventBusSubscriber.class);
        IEventBus target = a.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
        if (target != null) target.register(sub);
    }


    // ---- classpath scan: classes outside the stand-in and library packages whose bytes name the @Mod annotations
    private static Found scan() {
        // Forge reads annotation data gathered from mod files; here a descriptor match in the
        // bytes only marks a candidate, kept once loading the class confirms the annotation.
        Set<String> mods = new TreeSet<>();
        Set<String> subs = new TreeSet<>();
        for (Path root : classpathRoots()) {
            try {
                if (Files.isDirectory(root)) scanDir(root, mods, subs);
                else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) scanJar(root, mods, subs);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ModLoader.class.getClassLoader();
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subClasses = new ArrayList<>();
        for (String n : mods) {
            Class<?> c = load(n, cl);
            if (c != null && c.isAnnotationPresent(Mod.class)) modClasses.add(c);
        }
        for (String n : subs) {
            Class<?> c = load(n, cl);
            if (c != null && c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subClasses.add(c);
        }
        return new Found(modClasses, subClasses);
    }

    private static Class<?> load(String name, ClassLoader cl) {
        try {
            return Class.forName(name, false, cl);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        Deque<Path> todo = new ArrayDeque<>();
        for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!e.isEmpty()) todo.add(Paths.get(e).toAbsolutePath().normalize());
        try {
            todo.add(Paths.get(ModLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the class path alone is scanned
        }
        while (!todo.isEmpty()) {
            Path p = todo.poll();
            if (!roots.add(p) || !p.toString().endsWith(".jar") || !Files.isRegularFile(p)) continue;
            // Manifest-only jars (as test runners use) list the real class path in Class-Path.
            try (JarFile jar = new JarFile(p.toFile())) {
                Manifest mf = jar.getManifest();
                String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                if (cp == null) continue;
                for (String e : cp.trim().split("\\s+")) {
                    try {
                        URI u = p.toUri().resolve(e);
                        todo.add(Paths.get(u).toAbsolutePath().normalize());
                    } catch (Exception ignored) {
                        // not a file entry
                    }
                }
            } catch (IOException ignored) {
                // unreadable jar: skipped
            }
        }
        return roots;
    }

    private static boolean skipped(String entry) {
        for (String p : STANDIN_PACKAGES) if (entry.startsWith(p)) return true;
        for (String p : LIBRARY_PACKAGES) if (entry.startsWith(p)) return true;
        return entry.equals("module-info.class") || entry.endsWith("package-info.class");
    }

    private static void check(String entry, byte[] bytes, Set<String> mods, Set<String> subs) {
        String name = entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
        if (contains(bytes, MOD_DESC)) mods.add(name);
        if (contains(bytes, SUB_DESC)) subs.add(name);
    }

    private static void scanDir(Path root, Set<String> mods, Set<String> subs) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".class"))::iterator) {
                String entry = root.relativize(f).toString().replace(File.separatorChar, '/');
                if (!skipped(entry)) check(entry, Files.readAllBytes(f), mods, subs);
            }
        }
    }

    private static void scanJar(Path jarPath, Set<String> mods, Set<String> subs) throws IOException {
        try (JarFile jar = new JarFile(jarPath.toFile())) {
            for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                JarEntry e = en.nextElement();
                if (e.isDirectory() || !e.getName().endsWith(".class") || skipped(e.getName())) continue;
                try (InputStream in = jar.getInputStream(e)) {
                    check(e.getName(), in.readAllBytes(), mods, subs);
                }
            }
        }
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }
}
