/*
 * Keeps the costume each player wears and draws both the player and the first-person arm with it.
 * Packets feed set and requestOpen, and get picks the costume to show, with a local try-on preview
 * taking priority. Both render handlers cancel normal drawing whenever get returns an id of 0 or
 * above. requestOpen queues the picker and the client tick opens it once the game is free. Logging
 * out clears the map, the preview and the queue. The replacement renderer is built lazily and
 * discarded after any failure.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.client.gui.CostumeScreen;
import com.solrera.skinstealer.costume.CostumeManager;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client side of the costumes: texture lookup, per-player costume state, a renderer swap and the
 *  deferred opening of the picker. */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class CostumeClient {
    private CostumeClient() {}

    /**
     * Maps a player UUID to a costume id. Only ids of 0 or above are stored, so a missing entry
     * means no costume.
     */
    private static final Map<UUID, Integer> MAP = new ConcurrentHashMap<>();
    private static final ResourceLocation[] TEX = new ResourceLocation[CostumeManager.COUNT];
    public static Integer preview = null;          // live try-on preview (local player only)
    private static boolean pendingOpen = false;    // picker waiting to be opened on a free tick
    private static int pendingCurrent = -1;

    static {
        // Paths follow the index, so id 3 maps to costume_3.png.
        for (int i = 0; i < TEX.length; i++)
            TEX[i] = new ResourceLocation("skinstealer",
                    "textures/entity/costume/costume_" + i + ".png");
    }

    /** The texture for a costume, or null for "no costume" (-1) and unknown ids. */
    public static ResourceLocation texture(int id) {
        return id >= 0 && id < TEX.length ? TEX[id] : null;
    }

    public static void set(UUID player, int costume) {
        // A negative id removes the entry instead of storing -1, and get returns -1 again through
        // its default.
        if (costume < 0) MAP.remove(player);
        else MAP.put(player, costume);
    }

    /** The costume actually rendered: the live local preview wins; otherwise the held costume. */
    public static int get(UUID player) {
        Minecraft mc = Minecraft.m_91087_();
        // The preview applies only to the local player's UUID, so other players keep their stored
        // costumes while the picker is open.
        if (preview != null && mc.f_91074_ != null && player.equals(mc.f_91074_.m_20148_())) return preview;
        return MAP.getOrDefault(player, -1);
    }

    /** Opens the picker on a later tick, once no other screen or overlay is showing. */
    public static void requestOpen(int current) {
        pendingOpen = true;
        pendingCurrent = current;
        set(Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_20148_() : new UUID(0, 0), current);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !pendingOpen) return;
        Minecraft mc = Minecraft.m_91087_();
        // pendingOpen stays set while any check fails, so the tick tries again on each later tick
        // until the game is free.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null || mc.m_91265_() != null) return;
        if (FrontroomsOverlay.active() || HorrorWarningHandler.isPending()) return;
        // Cleared before the screen opens, so the picker is created only once per request.
        pendingOpen = false;
        mc.m_91152_(new CostumeScreen(pendingCurrent));
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // The cached renderer and pendingCurrent are left as they are; the next requestOpen
        // overwrites pendingCurrent.
        MAP.clear();
        preview = null;
        pendingOpen = false;
    }

    // ---- renderer swap ----------------------------------------------------------------------

    private static CostumeRenderer renderer;
    /**
     * Guards against re-entry. Drawing through CostumeRenderer can fire the player render event
     * again, and this flag lets that nested call fall through to normal rendering.
     */
    private static boolean rendering = false;

    private static CostumeRenderer renderer() {
        // Built on first use from the client's current rendering resources, and rebuilt after
        // reset or a render failure.
        if (renderer == null) {
            Minecraft mc = Minecraft.m_91087_();
            renderer = new CostumeRenderer(new EntityRendererProvider.Context(
                    mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                    mc.m_91290_().m_234586_(), mc.m_91098_(),
                    mc.m_167973_(), mc.f_91062_));
        }
        return renderer;
    }

    /** Drop the cached renderer so it is rebuilt on next use. */
    public static void reset() {
        renderer = null;
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Also skips players that the morph handler is drawing, so a morph and a costume are never
        // applied in the same pass.
        if (rendering || MorphRenderHandler.rendering) return;
        Player p = event.getEntity();
        int id = get(p.m_20148_());
        if (id < 0 || !(p instanceof AbstractClientPlayer acp)) return;
        // Cancelled before the try, so a failing render leaves that player undrawn for the frame
        // instead of showing the default model.
        event.setCanceled(true);
        rendering = true;
        try {
            float partial = event.getPartialTick();
            // Yaw is blended between the previous and current values by the partial tick before it
            // is passed to the renderer.
            renderer().m_7392_(acp,
                    Mth.m_14179_(partial, p.f_19859_, p.m_146908_()), partial,
                    event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        } catch (Throwable t) {
            renderer = null; // rebuild the renderer on next use after a failure
        } finally {
            // Always cleared, even after a failure, so later frames are not skipped.
            rendering = false;
        }
    }

    /** Draws the first-person arm and sleeve in the costume's texture. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderArm(RenderArmEvent event) {
        AbstractClientPlayer p = event.getPlayer();
        int id = get(p.m_20148_());
        if (id < 0) return;
        event.setCanceled(true);
        ResourceLocation tex = texture(id);
        PlayerModel<AbstractClientPlayer> m
                = renderer().m_7200_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource buf = event.getMultiBufferSource();
        int light = event.getPackedLight();
        // The model is shared with world rendering, so three fields left over from the last drawn
        // player are zeroed before m_6973_ poses it. Otherwise the leftover values would bend the
        // arm.
        m.f_102608_ = 0; m.f_102817_ = false; m.f_102818_ = 0;
        m.m_6973_(p, 0, 0, 0, 0, 0);
        boolean right = event.getArm() == HumanoidArm.RIGHT;
        ModelPart arm = right ? m.f_102811_ : m.f_102812_;
        ModelPart sleeve = right ? m.f_103375_ : m.f_103374_;
        // Visibility is forced on in case an earlier pass hid these parts.
        arm.f_104207_ = true; sleeve.f_104207_ = true;
        arm.f_104203_ = 0; // untilt the shared part after m_6973_
        arm.m_104301_(pose, buf.m_6299_(RenderType.m_110446_(tex)),
                light, OverlayTexture.f_118083_);
        sleeve.f_104203_ = 0;
        // The sleeve uses a different render type from the arm, with the same costume texture.
        sleeve.m_104301_(pose, buf.m_6299_(RenderType.m_110473_(tex)),
                light, OverlayTexture.f_118083_);
    }

    /** Plain player model in the costume's texture; equipment layers stripped. */
    static final class CostumeRenderer extends PlayerRenderer {
        CostumeRenderer(EntityRendererProvider.Context ctx) {
            super(ctx, false);
            // Armour, cape, elytra and custom-head layers are removed, so only the body in the
            // costume texture is drawn.
            f_115291_.removeIf(l -> l instanceof HumanoidArmorLayer
                    || l instanceof CapeLayer
                    || l instanceof ElytraLayer
                    || l instanceof CustomHeadLayer);
        }

        @Override
        public ResourceLocation m_5478_(AbstractClientPlayer player) {
            ResourceLocation t = CostumeClient.texture(CostumeClient.get(player.m_20148_()));
            // Falls back to the player's own texture when get yields no known costume.
            return t != null ? t : player.m_108560_();
        }
    }
}
