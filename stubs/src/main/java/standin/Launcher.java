// Stand-in host: loads the mod as NeoForge does and runs the integrated game with a server console on stdin
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Launcher {
    static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final Logger LOGGER = LogManager.getLogger("VCraft host");
    private static ModContainer loaded;

    private Launcher() {}

    /** Console entry: loads the mod with the client, starts the game and runs each stdin line as a command. */
    public static void main(String[] args) throws Exception {
        Game game = start(true);
        ScheduledExecutorService gameThread = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
        gameThread.scheduleAtFixedRate(() -> {
            try {
                if (!game.isStopped()) game.tick();
            } catch (Throwable t) {
                log("Exception ticking the game; stopping");
                t.printStackTrace();
                System.exit(1);
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!game.isStopped() && (line = in.readLine()) != null) {
            String command = line.trim();
            if (command.isEmpty()) continue;
            if (command.equals("stop") || command.equals("/stop")) break;
            try {
                gameThread.submit(() -> game.runCommand(command)).get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            }
        }
        log("Stopping the server");
        gameThread.submit(game::stop).get();
        gameThread.shutdown();
        gameThread.awaitTermination(5, TimeUnit.SECONDS);
    }

    /** Loads the mod (once per JVM) and starts a fresh integrated game with one logged-in player. */
    public static Game start(boolean client) {
        load(client);
        return new Game(client);
    }

    /**
     * Loads the mod as NeoForge does, once per JVM: mod id from neoforge.mods.toml, the @Mod class constructed
     * with its mod bus and container, @EventBusSubscriber classes registered, then the loading events.
     */
    public static synchronized ModContainer load(boolean client) {
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        if (loaded != null) {
            if (FMLEnvironment.dist != dist) throw new IllegalStateException("The mod is already loaded for " + FMLEnvironment.dist);
            return loaded;
        }
        FMLEnvironment.dist = dist;
        try {
            loaded = loadMod(dist);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Failed to load the mod", e);
        }
        return loaded;
    }

    /** The loaded mod's container, or null before load. */
    public static ModContainer container() { return loaded; }

    private static ModContainer loadMod(Dist dist) throws ReflectiveOperationException, IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> tomls = loader.getResources(MODS_TOML);
        if (!tomls.hasMoreElements()) throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        // Only the first neoforge.mods.toml found is used, so a single mod is loaded, whereas
        // NeoForge loads every mod file it finds.
        URL toml = tomls.nextElement();
        String modId;
        try (InputStream s = toml.openStream()) {
            // The pattern takes just the first line that starts with modId, unlike FML, which
            // parses the TOML and reads each mods entry.
            Matcher m = MOD_ID.matcher(new String(s.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("No modId in " + toml);
            modId = m.group(1);
        }
        log("Loading mod " + modId + " from " + toml);
        List<Class<?>> classes = scanClasses(toml, loader);

        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = c;
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) subscribers.add(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");

        NeoForgeRegistries.ATTACHMENT_TYPES.key(); // the loader's own registries exist before mods load
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        construct(modClass, modBus, container, dist);
        for (Class<?> c : subscribers) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            boolean onSide = false;
            for (Dist d : sub.value()) onSide |= d == dist;
            if (!onSide) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }

        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        int keyMappings = 0;
        if (dist == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            int before = mc.options.keyMappings.length;
            modBus.post(new RegisterKeyMappingsEvent(mc.options));
            keyMappings = mc.options.keyMappings.length - before;
            modBus.post(new RegisterMenuScreensEvent());
        }
        logCounts(container, subscribers.size(), keyMappings, dist);
        return container;
    }

    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container, Dist dist) throws ReflectiveOperationException {
        Constructor<?>[] ctors = modClass.getConstructors();
        if (ctors.length != 1) throw new IllegalStateException(modClass + " must have exactly one public constructor");
        Class<?>[] types = ctors[0].getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = modBus;
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Unsupported mod constructor argument " + types[i]);
        }
        ctors[0].newInstance(args);
    }

    /** Every class in the directory or jar that holds the mods.toml. */
    private static List<Class<?>> scanClasses(URL toml, ClassLoader loader) throws IOException {
        List<String> names = new ArrayList<>();
        // FML finds annotated classes from its scan data, while this host loads each class in the
        // jar or directory without initialising it and skips any that fail to link.
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.endsWith(".class")) names.add(n);
                }
            }
        } else {
            Path root;
            try {
                root = new File(toml.toURI()).toPath().getParent().getParent();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                        .forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
            }
        }
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith("module-info.class") || n.endsWith("package-info.class")) continue;
            String className = n.substring(0, n.length() - ".class".length()).replace('/', '.');
            try {
                classes.add(Class.forName(className, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                log("Skipping " + className + ": " + e);
            }
        }
        return classes;
    }

    private static void logCounts(ModContainer container, int subscribers, int keyMappings, Dist dist) {
        String ns = container.getModId();
        List<String> parts = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            long n = registry.keySet().stream().filter(id -> id.getNamespace().equals(ns)).count();
            String path = registry.key().location().getPath();
            if (n > 0) parts.add(n + " " + LABELS.getOrDefault(path, path));
        }
        parts.add(NetworkRegistry.getPayloads().stream().filter(p -> p.type().id().getNamespace().equals(ns)).count() + " payloads");
        parts.add(container.configs().size() + " configs");
        parts.add(subscribers + " event bus subscribers");
        if (dist == Dist.CLIENT) {
            parts.add(keyMappings + " key mappings");
            parts.add(BuiltInRegistries.MENU.keySet().stream().filter(id -> id.getNamespace().equals(ns))
                    .filter(id -> MenuScreens.getScreenFactory((MenuType<?>) BuiltInRegistries.MENU.get(id)).isPresent()).count()
                    + " menu screens");
        }
        log("Registered for " + ns + ": " + String.join(", ", parts));
    }

    private static final java.util.Map<String, String> LABELS = java.util.Map.of("mob_effect", "effects", "block", "blocks",
            "block_entity_type", "block entities", "menu", "menus", "item", "items", "sound_event", "sounds",
            "creative_mode_tab", "creative tabs", "attachment_types", "attachment types");

    static void log(String message) {
        LOGGER.info(message);
    }
}
