package com.solrera.skinstealer.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws morphed players in another form. The "skin_stealer" form cancels the vanilla player draw
 * and renders a player model with the monster texture; any other form renders a stand-in entity of
 * that type in the player's place, with its walking animation driven off the player's movement.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class MorphRenderHandler {

    /** The skin-stealer texture used on the player model. */
    private static final ResourceLocation MONSTER_TEXTURE =
        new ResourceLocation("skinstealer", "textures/entity/skin_stealer.png");

    /** Currently-morphed players: uuid → the form their model renders as (a skinstealer entity id). */
    private static final Map<UUID, String> FORMS = new ConcurrentHashMap<>();
    /** The stand-in render entity for each non-player form. */
    private static final Map<UUID, LivingEntity> PROXIES = new ConcurrentHashMap<>();

    /**
     * Built on the first skin_stealer draw and reused for every later one.
     */
    private static MonsterPlayerRenderer renderer;
    /**
     * Set around the substitute draws, so any RenderPlayerEvent they fire returns at once instead
     * of recursing.
     */
    static boolean rendering = false; // re-entrancy guard

    /** Convenience: the default skin-stealer form. */
    public static void setMorphed(UUID player, boolean morphed) {
        // false maps to the empty form, which removes the player's entry.
        setForm(player, morphed ? "skin_stealer" : "");
    }

    /** Start rendering {@code player} as the given form (a skinstealer entity id), or "" to stop. */
    public static void setForm(UUID player, String form) {
        // Any form change discards the cached proxy, so the next draw builds a fresh entity of the
        // new type.
        PROXIES.remove(player);
        if (form == null || form.isEmpty()) FORMS.remove(player);
        else FORMS.put(player, form);
    }

    /** Lazily (re)create the stand-in entity for a form and cache it. */
    private static LivingEntity proxy(Player p, String form) {
        // A cached proxy is reused only while it belongs to the same level object as the player;
        // after a level change a new one is made.
        LivingEntity e = PROXIES.get(p.m_20148_());
        if (e != null && e.m_9236_() == p.m_9236_()) return e;
        // The form must name a registered entity type in the skinstealer namespace; form x looks
        // up skinstealer:x. An unknown id or a non-living type returns null, and the player is
        // then drawn normally.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("skinstealer", form));
        if (type == null) return null;
        Entity created = type.m_20615_(p.m_9236_());
        if (!(created instanceof LivingEntity le)) return null;
        // The proxy is only cached and drawn here, never added to the level.
        le.m_20225_(true);
        PROXIES.put(p.m_20148_(), le);
        return le;
    }

    /** Keep each stand-in's animation state driven off the player's real movement each client tick. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // No proxies means nothing to drive; skin_stealer forms use the player's own model and
        // need no tick.
        if (event.phase != TickEvent.Phase.END || PROXIES.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.m_91104_()) return;
        for (Map.Entry<UUID, LivingEntity> en : PROXIES.entrySet()) {
            // Players not loaded in the current level are skipped, and their proxies stay cached.
            Player p = mc.f_91073_.m_46003_(en.getKey());
            if (p == null) continue;
            LivingEntity e = en.getValue();
            // Horizontal distance moved since the last tick, scaled by 4 and capped at 1. For
            // example, 0.1 blocks gives 0.4, and 0.25 blocks or more gives 1.
            double dx = p.m_20185_() - p.f_19854_, dz = p.m_20189_() - p.f_19856_;
            float speed = Math.min(1f, (float) Math.sqrt(dx * dx + dz * dz) * 4f);
            e.f_267362_.m_267566_(speed, 0.4f);   // animate walking
            e.f_19797_ = p.f_19797_;               // keep idle/bob phase in step
            e.m_6853_(p.m_20096_());
        }
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (rendering) return;
        Player p = event.getEntity();
        String form = FORMS.get(p.m_20148_());
        // Players with no form render normally.
        if (form == null) return;
        if (!(p instanceof AbstractClientPlayer acp)) return;
        Minecraft mc = Minecraft.m_91087_();
        float partial = event.getPartialTick();

        if (form.equals("skin_stealer")) {
            // A player model wearing the monster texture.
            if (renderer == null) {
                // Built from the client's current render managers.
                renderer = new MonsterPlayerRenderer(new EntityRendererProvider.Context(
                    mc.m_91290_(), mc.m_91291_(), mc.m_91289_(),
                    mc.m_91290_().m_234586_(), mc.m_91098_(),
                    mc.m_167973_(), mc.f_91062_));
            }
            // Cancelling stops the vanilla draw; the monster model is drawn in its place with the
            // event's pose stack, buffers and light.
            event.setCanceled(true);
            rendering = true;
            try {
                float bodyYaw = Mth.m_14179_(partial, p.f_19859_, p.m_146908_());
                renderer.m_7392_(acp, bodyYaw, partial, event.getPoseStack(),
                    event.getMultiBufferSource(), event.getPackedLight());
            } finally {
                // finally clears the guard even if drawing throws; otherwise every later player
                // draw would return early.
                rendering = false;
            }
            return;
        }

        // Any other form: render the form's entity in the player's place.
        LivingEntity e = proxy(p, form);
        // No proxy means the player's own draw goes ahead.
        if (e == null) return;
        event.setCanceled(true);
        // Every pose value read from the player is copied onto the proxy just before drawing,
        // because the proxy does not move on its own.
        e.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_());
        e.f_19854_ = p.f_19854_; e.f_19855_ = p.f_19855_; e.f_19856_ = p.f_19856_;
        e.f_19790_ = p.f_19790_; e.f_19791_ = p.f_19791_; e.f_19792_ = p.f_19792_;
        e.m_146922_(p.m_146908_()); e.f_19859_ = p.f_19859_;
        e.m_146926_(p.m_146909_()); e.f_19860_ = p.f_19860_;
        e.f_20883_ = p.f_20883_; e.f_20884_ = p.f_20884_;
        e.f_20885_ = p.f_20885_; e.f_20886_ = p.f_20886_;
        e.m_20260_(p.m_6144_());
        e.m_6842_(p.m_20145_());
        rendering = true;
        try {
            @SuppressWarnings("unchecked")
            EntityRenderer<LivingEntity> r =
                (EntityRenderer<LivingEntity>) mc.m_91290_().m_114382_(e);
            float bodyYaw = Mth.m_14179_(partial, p.f_19859_, p.m_146908_());
            // Drawn at the player's place with the player's buffers and light.
            r.m_7392_(e, bodyYaw, partial, event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        } catch (Throwable ignored) {
            // Rendering failures are ignored; the player's own draw stays cancelled.
        } finally {
            rendering = false;
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Both maps are emptied, so no form or proxy carries over into the next session.
        FORMS.clear();
        PROXIES.clear();
    }

    /** Player model with the monster texture and no nameplate. */
    static class MonsterPlayerRenderer extends PlayerRenderer {
        /**
         * Uses the non-slim model for every player, whatever their own skin type.
         */
        MonsterPlayerRenderer(EntityRendererProvider.Context ctx) { super(ctx, false /* slim */); }

        @Override
        public ResourceLocation m_5478_(AbstractClientPlayer player) {
            return MONSTER_TEXTURE; // override the skin so it shows the slasher face
        }
        protected boolean shouldShowName(AbstractClientPlayer player) { return false; }
        /**
         * Routes through shouldShowName, which always returns false, so no name is shown.
         */
        @Override protected boolean m_6512_(AbstractClientPlayer entity) { return shouldShowName(entity); }
    }
}
