// Stand-in for Minecraft's client: the one integrated client (player, level, screens, GUI, sound, input, ticks, frames).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Minecraft {
    private static Minecraft instance;

    // SRG fields plus the Mojang names some mod files use; sync() keeps the pairs equal.
    public LocalPlayer f_91074_, player;
    public ClientLevel f_91073_, level;
    public Screen f_91080_, screen;
    public final Options f_91066_, options;
    public final Font f_91062_, font;
    public final File f_91069_, gameDirectory;
    public final Gui f_91065_, gui;
    public GameRenderer f_91063_, gameRenderer;
    public MultiPlayerGameMode f_91072_, gameMode;
    public HitResult f_91077_, hitResult;

    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final ToastComponent toasts = new ToastComponent();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private TextureManager textureManager;
    private RenderBuffers renderBuffers;
    private EntityRenderDispatcher entityRenderDispatcher;
    private ItemRenderer itemRenderer;
    private BlockRenderDispatcher blockRenderer;
    private EntityModelSet entityModels;
    private RenderTarget mainRenderTarget;
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;
    private Overlay overlay;
    private boolean pause, running = true;
    private float partialTick, pausePartialTick;
    private double mouseX, mouseY;
    public long ticks, frames;
    public final List<String> log = new ArrayList<>(); // client-side things worth reading: "stop", "disconnect", ...
    private final Thread thread = Thread.currentThread(); // the client's own thread: the one that made it
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory) {
        instance = this;
        this.f_91069_ = this.gameDirectory = gameDirectory;
        this.f_91066_ = this.options = new Options(this, gameDirectory);
        this.f_91062_ = this.font = new Font();
        this.f_91065_ = this.gui = new ForgeGui(this);
        this.f_91063_ = this.gameRenderer = new GameRenderer(this);
    }

    public static Minecraft m_91087_() { return instance; }
    public static Minecraft getInstance() { return m_91087_(); }

    // The client with no world yet (title screen). Reuses the existing client.
    public static Minecraft create() {
        if (instance == null) new Minecraft(FMLPaths.GAMEDIR.get().toFile());
        return instance;
    }


    public void joinWorld(MinecraftServer server, ServerPlayer sp) {
        singleplayerServer = server;
        server.pausedWhile(this::m_91104_);
        connection = new ClientPacketListener(this, server);
        f_91072_ = new MultiPlayerGameMode(this);
        f_91065_.m_93006_();
        f_91073_ = ClientLevel.of(this, sp);
        f_91074_ = new LocalPlayer(this, f_91073_, sp);
        sync();
        m_91152_(null);
        connection.tick();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91072_, f_91074_));
    }

    private void sync() {
        player = f_91074_;
        level = f_91073_;
        screen = f_91080_;
        gameMode = f_91072_;
        hitResult = f_91077_;
        gameRenderer = f_91063_;
    }

    // ---------- screens ----------
    public void m_91152_(Screen newScreen) {
        // A null screen while a world is loaded stays null here even if the player is dead, while
        // Minecraft's setScreen would open the death screen or respawn the player.
        if (newScreen == null && f_91073_ == null) newScreen = new TitleScreen();
        Screen old = f_91080_;
        if (newScreen != null) {
            ScreenEvent.Opening ev = new ScreenEvent.Opening(old, newScreen);
            if (MinecraftForge.EVENT_BUS.post(ev)) return;
            newScreen = ev.getNewScreen();
        }
        if (old != null && newScreen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        f_91080_ = newScreen;
        sync();
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
        updatePause();
    }
    public void setScreen(Screen s) { m_91152_(s); }

    private void updatePause() {
        // There is no check that the integrated server is open to LAN, while in Minecraft a
        // published game does not pause behind a pause screen.
        boolean p = singleplayerServer != null && f_91073_ != null && f_91080_ != null && f_91080_.m_7043_();
        if (p != pause) {
            if (p) soundManager.pause(); else soundManager.resume();
            if (p) pausePartialTick = partialTick;
        }
        pause = p;
    }

    public boolean m_91104_() { return pause; }
    public boolean isPaused() { return m_91104_(); }
    public float m_91296_() { return pause ? pausePartialTick : partialTick; }

    // ---------- world ----------
    public boolean m_91090_() { return singleplayerServer != null; }
    public MinecraftServer m_91092_() { return singleplayerServer; }
    public ClientPacketListener m_91403_() { return connection; }

    // clearLevel(screen): leaves the world (its integrated server stops), showing that screen meanwhile.
    public void m_91320_(Screen shown) {
        LocalPlayer p = f_91074_;
        if (p != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91072_, p));
        log.add("disconnect");
        soundManager.stopAll();
        musicManager.m_120186_();
        f_91074_ = null;
        f_91073_ = null;
        f_91072_ = null;
        f_91077_ = null;
        connection = null;
        MinecraftServer server = singleplayerServer;
        singleplayerServer = null;
        sync();
        if (server != null) server.stop(); // the integrated server stops with its world: players saved and logged out
        m_91152_(shown);
    }
    public void m_91399_() { m_91320_(new net.minecraft.client.gui.screens.GenericDirtMessageScreen(net.minecraft.network.chat.Component.m_237113_(""))); } // clearLevel: a blank progress screen until the next setScreen

    public void m_91395_() { running = false; log.add("stop"); } // stop
    public boolean isRunning() { return running; }

    // ---------- services ----------
    public Window m_91268_() { return window; }
    public SoundManager m_91106_() { return soundManager; }
    public MusicManager m_91397_() { return musicManager; }
    public ToastComponent m_91300_() { return toasts; }
    public LanguageManager m_91102_() { return languageManager; }
    public Overlay m_91265_() { return overlay; }
    public WorldOpenFlows m_231466_() { return new WorldOpenFlows(this); }
    public ResourceManager m_91098_() { return ResourceManager.classpath(); }
    public TextureManager m_91097_() { if (textureManager == null) textureManager = new TextureManager(); return textureManager; }
    public TextureManager getTextureManager() { return m_91097_(); }
    public RenderBuffers m_91269_() { if (renderBuffers == null) renderBuffers = new RenderBuffers(); return renderBuffers; }
    public EntityRenderDispatcher m_91290_() { if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher(); return entityRenderDispatcher; }
    public ItemRenderer m_91291_() { if (itemRenderer == null) itemRenderer = new ItemRenderer(); return itemRenderer; }
    public BlockRenderDispatcher m_91289_() { if (blockRenderer == null) blockRenderer = new BlockRenderDispatcher(); return blockRenderer; }
    public EntityModelSet m_167973_() { if (entityModels == null) entityModels = new EntityModelSet(); return entityModels; }
    public RenderTarget m_91385_() {
        // The target is sized from the window once, on first request, and never resized after,
        // while Minecraft resizes its main target whenever the window changes size.
        if (mainRenderTarget == null) mainRenderTarget = new RenderTarget(window.m_85441_(), window.m_85442_());
        return mainRenderTarget;
    }

    // A task from the client's own thread runs at once; one from another thread waits for the next client tick.
    public void execute(Runnable task) { if (Thread.currentThread() == thread) task.run(); else tasks.add(task); }
    /**
     * Runs the task at once when called on the client thread, as execute does, while Minecraft's
     * tell always queues the task for a later run, even from its own thread.
     */
    public void tell(Runnable task) { execute(task); }

    // ---------- tick and frame ----------
    // One client tick (1/20 s).
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (connection != null) connection.tick();
        if (f_91074_ != null) {
            f_91074_.follow();
            if (f_91074_.m_9236_() != f_91073_) { f_91073_ = (ClientLevel) f_91074_.m_9236_(); sync(); }
        }
        updatePause();
        pick();
        gui.tick(pause);
        // With no screen open, only the inventory key gets acted on, while Minecraft's
        // handleKeybinds also reacts to chat, hotbar slots, dropping, swapping hands and more.
        if (f_91080_ != null) f_91080_.m_86600_();
        else if (f_91074_ != null) handleKeybinds();
        if (f_91073_ != null && !pause) {
            f_91073_.tickClient();
            if (f_91074_ != null) f_91073_.m_104784_(f_91074_.m_146903_(), f_91074_.m_146904_(), f_91074_.m_146907_());
        }
        musicManager.m_120183_();
        soundManager.tick(pause);
        ticks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // What the crosshair points at: the block within reach along the player's view (entities are not picked).
    private void pick() {
        if (f_91074_ == null || f_91073_ == null) { f_91077_ = null; sync(); return; }
        net.minecraft.world.phys.Vec3 eye = f_91074_.m_146892_();
        net.minecraft.world.phys.Vec3 end = eye.m_82549_(f_91074_.m_20252_(1f).m_82490_(f_91074_.m_7500_() ? 5.0 : 4.5));
        f_91077_ = f_91073_.m_45547_(new net.minecraft.world.level.ClipContext(eye, end, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                net.minecraft.world.level.ClipContext.Fluid.NONE, f_91074_));
        sync();
    }

    // Vanilla key mappings pressed since the last tick (mods consume their own).
    private void handleKeybinds() {
        while (f_91066_.keyInventory.m_90859_()) m_91152_(new net.minecraft.client.gui.screens.inventory.InventoryScreen(f_91074_));
    }

    // One frame: world, HUD overlays (RenderGuiEvent), open screen (ScreenEvent.Render). Returns what was drawn.
    public GuiGraphics renderFrame(float partialTick) {
        this.partialTick = partialTick;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        GuiGraphics g = new GuiGraphics(this, m_91269_().m_110104_());
        if (f_91073_ != null) {
            f_91063_.renderWorld(m_91296_());
            if (!f_91066_.f_92062_ || f_91080_ != null) gui.m_280421_(g, m_91296_());
        }
        if (f_91080_ != null) {
            Screen s = f_91080_;
            int mx = (int) mouseX, my = (int) mouseY;
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(s, g, mx, my, partialTick)))
                s.m_88315_(g, mx, my, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, mx, my, partialTick));
        }
        g.m_280262_();
        frames++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
        return g;
    }

    // ---------- input (driven by the host; coordinates are GUI-scaled) ----------
    public void mouseMove(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) f_91080_.m_94757_(x, y);
    }

    public void keyPress(int key, int scanCode, int modifiers) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, 1, modifiers));
        if (f_91080_ != null) {
            f_91080_.m_7933_(key, scanCode, modifiers);
        } else {
            KeyMapping.click(key);
            if (key == 256 && f_91073_ != null) m_91152_(new net.minecraft.client.gui.screens.PauseScreen(true));
        }
    }

    public void keyRelease(int key, int scanCode, int modifiers) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, 0, modifiers));
        KeyMapping.set(key, false);
        if (f_91080_ != null) f_91080_.m_7920_(key, scanCode, modifiers);
    }


    public void mouseClick(double x, double y, int button) {
        mouseMove(x, y);
        if (f_91080_ != null) {
            f_91080_.m_6375_(x, y, button);
            // Press and release reach the screen within one call, so nothing runs while the button
            // is held, unlike Minecraft, where they arrive as separate input events.
            if (f_91080_ != null) f_91080_.m_6348_(x, y, button);
        }
    }

    // Wheel: the open screen scrolls; in game the Forge event may cancel the hotbar change.
    public void mouseScroll(double delta) {
        if (f_91080_ != null) { f_91080_.m_6050_(mouseX, mouseY, delta); return; }
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, false, false, false, mouseX, mouseY))) return;
        if (f_91074_ != null) f_91074_.scrollHotbar(delta);
    }
}
