/*
 * Renders the skin-stealer mob either as its own monster texture or as a copy of a victim player,
 * choosing the texture, arm model, armor layer and name tag from the entity's apparition,
 * transform, disguise, clone and decay flags. The texture method, usesVictimSkin and isSlim all
 * test the same flags, so the skin and the slim or wide armature always agree. A victim skin is
 * looked up among loaded players, then in the tab list, then by one background download by name,
 * and a UUID-based default skin is shown in the meantime. Static caches shared by every renderer
 * instance hold resolved skins, short-lived placeholders and pending downloads, and clearCaches
 * resets all of them.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class SkinStealerRenderer extends LivingEntityRenderer<SkinStealerEntity, PlayerModel<SkinStealerEntity>> {

    private static final ResourceLocation MONSTER_TEXTURE = new ResourceLocation("skinstealer",
            "textures/entity/skin_stealer.png");

    // Resolved victim skins, keyed by lower-case victim name (or UUID string).
    public static final Map<String, ResourceLocation> RESOLVED_SKIN_CACHE = new ConcurrentHashMap<>();
    /**
     * Lower-case names whose download has started. Only clearCaches removes entries, so a failed
     * fetch is never retried in the same session.
     */
    private static final Set<String> PENDING_DOWNLOADS = Collections.synchronizedSet(new HashSet<>());

    /** Wide (Steve) model — this is LivingEntityRenderer's default model. */
    private final PlayerModel<SkinStealerEntity> wideModel;
    /** Slim (Alex) model, matching the victim's actual skin armature. */
    private final PlayerModel<SkinStealerEntity> slimModel;

    public SkinStealerRenderer(EntityRendererProvider.Context context) {
        // The base model is built with the false flag, giving the wide armature, and the shadow
        // radius is 0.5.
        super(
                context,
                new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false),
                0.5f);
        // keep a handle to the default wide model, and build the slim variant
        this.wideModel = (PlayerModel<SkinStealerEntity>) this.f_115290_;
        // Built from a separate layer with the true flag; both models live as long as the
        // renderer, and the render override swaps between them.
        this.slimModel = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
        // armor and held-item layers, so the disguise shows the same gear as a player
        this.m_115326_(new HumanoidArmorLayer<SkinStealerEntity, PlayerModel<SkinStealerEntity>, HumanoidModel<SkinStealerEntity>>(this,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()) {
            // The costume check runs on every frame before any armor is drawn, so a costumed
            // disguise never shows armor pieces.
            @Override
            public void m_6494_(PoseStack pose, MultiBufferSource buf, int light,
                    SkinStealerEntity entity, float limbSwing, float limbSwingAmount,
                    float ageInTicks, float netHeadYaw, float headPitch, float partialTick) {
                // a wearable costume replaces the ENTIRE body, so no armor layer at all
                // (otherwise the player's real armor would show through the worn costume)
                if (wearsCostume(entity))
                    return;
                super.m_6494_(pose, buf, light, entity, limbSwing, limbSwingAmount, ageInTicks,
                        netHeadYaw, headPitch, partialTick);
            }
        });
        // The held-item layer has no costume check, so held items show in every form.
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(SkinStealerEntity entity) {
        // Apparition forms are always the plain monster, regardless of any
        // disguise / visible-clone flag.
        if (entity.isApparition())
            return MONSTER_TEXTURE;

        // transforming into the victim: plain monster until well into the change,
        // then fades in via a SEEDED per-tick coin-flip (a smooth, fair mix — never
        // the flicker of swapping textures every frame)
        if (entity.isTransforming() && entity.getVictimUUID().isPresent())
            return transformShowsVictim(entity) ? victimTexture(entity) : MONSTER_TEXTURE;

        // decay stage 2: the disguise has worn off
        if (entity.getDecayStage() == 2)
            return MONSTER_TEXTURE;

        // show the victim's actual skin layer when disguised / cloned
        if ((entity.isDisguised() || entity.isClone()) && entity.getVictimUUID().isPresent()) {
            return victimTexture(entity);
        }

        return MONSTER_TEXTURE;
    }

    /**
     * The texture a disguised stealer wears: the costume texture when the victim had
     * one equipped; otherwise the victim's actual skin.
     */
    private ResourceLocation victimTexture(SkinStealerEntity entity) {
        // Every caller has already checked that a victim UUID is present. A null from
        // CostumeClient means no costume, so the victim's own skin is resolved instead.
        ResourceLocation costume = CostumeClient
                .texture(entity.getVictimCostume());
        return costume != null ? costume : resolveVictimSkin(entity);
    }

    /**
     * The stealer is wearing a costume that replaces the entire body; used to
     * suppress the armor layer.
     */
    static boolean wearsCostume(SkinStealerEntity entity) {
        // A costume index of 0 or more means one is worn. It only counts while the victim's look
        // is actually shown, so a decayed or apparition stealer still gets its armor layer.
        return entity.getVictimCostume() >= 0 && usesVictimSkin(entity);
    }

    @Override
    public void m_7392_(SkinStealerEntity entity, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight) {
        // match the victim's actual arm proportions — but a worn costume model is its
        // own geometry, so keep the default wide armature for it
        f_115290_ = usesVictimSkin(entity) && isSlim(entity) ? slimModel : wideModel;
        // The model field must be swapped before super renders, because the body and its layers
        // draw from it. usesVictimSkin is tested first, so isSlim's Optional.get only runs when a
        // victim UUID exists.
        super.m_7392_(entity, yaw, partialTick, pose, buffer, packedLight);
    }

    /** Whether this stealer currently shows the victim's skin (claim / transform / clone). */
    private static boolean usesVictimSkin(SkinStealerEntity entity) {
        // Follows the same branch order as the texture method: apparition and a missing victim
        // first, then transform, then decay and disguise.
        if (entity.isApparition() || !entity.getVictimUUID().isPresent())
            return false;
        // While transforming, the skin counts only on ticks where the texture blend shows the
        // victim, and the decay stage is ignored.
        if (entity.isTransforming())
            return transformShowsVictim(entity);
        return entity.getDecayStage() != 2 && (entity.isDisguised() || entity.isClone());
    }

    /**
     * Whether a transform shows the victim on this tick, which both the texture and the armature
     * follow.
     */
    private static boolean transformShowsVictim(SkinStealerEntity entity) {
        // Progress is read at partial tick 0, so the texture choice changes only once per
        // tick, not on every frame.
        float t = entity.getTransformProgress(0f);
        if (t < 0.30f)
            return false;
        if (t > 0.85f)
            return true;
        // For example, t = 0.575 gives a chance of (0.575 − 0.30) / 0.55 = 0.5.
        float chance = (t - 0.30f) / 0.55f; // 0 → 1 across the blend window
        int tick = entity.f_19797_ / 2; // hold each flip for 2 ticks (no strobing)
        // The halved tick is multiplied and offset in int arithmetic, where overflow wraps; it
        // is then shifted right unsigned by 8 and masked to 16 bits, and dividing by 65535
        // gives a value from 0 to 1. The result depends only on the tick count, so every frame
        // in a two-tick window, and every stealer of the same age, gets the same coin.
        float coin = ((tick * 1103515245 + 12345) >>> 8 & 0xFFFF) / 65535f;
        return coin < chance;
    }

    /** The skin and its armature derive from the SAME victim skin, so never mismatch. */
    private static boolean isSlim(SkinStealerEntity entity) {
        // a worn costume supplies its own model/geometry — never apply a player arm type
        if (entity.getVictimCostume() >= 0)
            return false;
        // Safe to unwrap, because usesVictimSkin, which checks that the UUID is present, is
        // evaluated first at the only call site.
        java.util.UUID victimId = entity.getVictimUUID().get();
        String victimName = entity.getVictimName();
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // nearby player → read the model straight off the live player
        if (mc.f_91073_ != null) {
            for (net.minecraft.client.player.AbstractClientPlayer p : mc.f_91073_.m_6907_()) {
                // A player matches by UUID or by case-insensitive name, and the first match
                // decides.
                if (p.m_20148_().equals(victimId) || p.m_36316_().getName().equalsIgnoreCase(victimName))
                    return "slim".equals(p.m_108564_());
            }
        }
        // tab-list entry, by UUID or by name
        if (mc.m_91403_() != null) {
            var info = mc.m_91403_().m_104949_(victimId);
            // The name lookup is only tried when the UUID lookup misses and the name is non-empty.
            if (info == null && !victimName.isEmpty())
                info = mc.m_91403_().m_104938_(victimName);
            if (info != null)
                return "slim".equals(info.m_105336_());
        }
        // victim whose skin the resolver downloaded asynchronously — it wears the
        // downloaded skin, regardless of which layout its UUID hashes to
        String cacheKey = victimName.toLowerCase(Locale.ROOT);
        // Only a texture whose path carries the download prefix forces the wide model. An empty
        // name is skipped, and other cached entries fall through to the UUID default.
        if (RESOLVED_SKIN_CACHE.containsKey(cacheKey) && cacheKey.length() > 0
                && RESOLVED_SKIN_CACHE.get(cacheKey).m_135815_().startsWith("cracked_skin_"))
            return false; // downloaded skins use the wide armature
        // default skin model for the UUID
        return "slim".equals(DefaultPlayerSkin.m_118629_(victimId));
    }

    @Override
    protected void m_7546_(SkinStealerEntity entity, PoseStack poseStack, float partialTick) {
        // Scaling is applied only during a transform, so normal forms keep their size.
        if (!entity.isTransforming())
            return;
        // throb is sin(p·π): 0 at the start and end and 1 at p = 0.5, where sx swings between 0.9
        // and 1.1 and sy between 0.84 and 1.16.
        float p = entity.getTransformProgress(partialTick);
        // a throb that swells in the middle of the change
        float throb = Mth.m_14031_(p * (float) Math.PI);
        // Age in ticks plus the partial tick, so the motion is smooth between ticks.
        float t = entity.f_19797_ + partialTick;
        float sx = 1.0f + 0.10f * throb * Mth.m_14031_(t * 1.9f);
        float sy = 1.0f + 0.16f * throb * Mth.m_14031_(t * 2.7f + 1.0f);
        poseStack.m_85841_(sx, sy, sx);
    }

    @Override
    protected void m_7523_(SkinStealerEntity entity, PoseStack poseStack,
            float ageInTicks, float rotationYaw, float partialTick) {
        // Super's rotation is applied first, so the wobble sits on top of the normal body facing.
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTick);
        // wobble unsteadily as the form takes shape
        if (!entity.isTransforming())
            return;
        float p = entity.getTransformProgress(partialTick);
        float wobble = Mth.m_14031_(p * (float) Math.PI);
        float t = entity.f_19797_ + partialTick;
        // The first turn swings both ways, with amplitude 9 scaled by the swell.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(wobble * 9.0f * Mth.m_14031_(t * 3.3f)));
        // 14 + 7·sin stays between 7 and 21, so this second turn never reverses; it leans one way
        // and peaks at mid-transform.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(wobble * (14.0f + 7.0f * Mth.m_14031_(t * 1.3f))));
    }

    // short-lived placeholder skins (2s) while an async skin download may be in flight
    private static final Map<String, ResourceLocation> TEMP_SKIN = new ConcurrentHashMap<>();
    /**
     * Per-name deadline in epoch milliseconds until which TEMP_SKIN's placeholder is reused.
     */
    private static final Map<String, Long> RETRY_AT = new ConcurrentHashMap<>();

    /** Drop every resolved/placeholder skin. */
    public static void clearCaches() {
        // Clearing PENDING_DOWNLOADS lets names be fetched again. A download already running can
        // still write its result afterwards.
        RESOLVED_SKIN_CACHE.clear();
        TEMP_SKIN.clear();
        RETRY_AT.clear();
        PENDING_DOWNLOADS.clear();
    }

    /** Resolve the victim's real skin layer, with caching. */
    private ResourceLocation resolveVictimSkin(SkinStealerEntity entity) {
        // Looks up the name key first and then the UUID string, before any world or network
        // lookup.
        java.util.UUID id = entity.getVictimUUID().get();
        String victimName = entity.getVictimName();
        // cache keyed by the victim NAME first, the UUID string second
        String cacheKey = victimName.toLowerCase(Locale.ROOT);
        String idKey = id.toString();

        // permanent resolved skins
        ResourceLocation cached = RESOLVED_SKIN_CACHE.get(cacheKey);
        if (cached == null)
            cached = RESOLVED_SKIN_CACHE.get(idKey);
        if (cached != null)
            return cached;

        // short-lived in-flight placeholder (throttles repeated lookups)
        long now = System.currentTimeMillis();
        ResourceLocation temp = TEMP_SKIN.get(cacheKey);
        // The placeholder is reused only before its deadline. With now = 1000, the deadline is
        // 3000, so a lookup at 2500 returns it and one at 3000 resolves again.
        if (temp != null && now < RETRY_AT.getOrDefault(cacheKey, 0L)) {
            return temp;
        }

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();

        // 1. nearby player? → original provider-resolved skin location
        if (mc.f_91073_ != null) {
            for (net.minecraft.client.player.AbstractClientPlayer p : mc.f_91073_.m_6907_()) {
                if (p.m_20148_().equals(id) || p.m_36316_().getName().equalsIgnoreCase(victimName)) {
                    ResourceLocation skinLoc = p.m_108560_();
                    // A live player's skin is used only when m_108559_ passes and the location is
                    // non-null; otherwise the search moves on to the tab list.
                    if (p.m_108559_() && skinLoc != null) {
                        // Stored under the name key even when the match was by UUID, so the next
                        // frame hits the cache.
                        RESOLVED_SKIN_CACHE.put(cacheKey, skinLoc);
                        return skinLoc;
                    }
                }
            }
        }

        // 2. tab-list entry? Resolve the entry's skin directly.
        if (mc.m_91403_() != null) {
            net.minecraft.client.multiplayer.PlayerInfo info = mc.m_91403_().m_104949_(id);
            if (info == null && !victimName.isEmpty())
                info = mc.m_91403_().m_104938_(victimName);
            // As with live players, an entry without a ready skin falls through to the download
            // step.
            if (info != null && info.m_105335_() && info.m_105337_() != null) {
                ResourceLocation loc = info.m_105337_();
                RESOLVED_SKIN_CACHE.put(cacheKey, loc);
                return loc;
            }
        }

        // 3. download the skin by username (attempted once per username)
        if (!victimName.isEmpty() && !PENDING_DOWNLOADS.contains(cacheKey)) {
            // The download runs in the background; this call still returns the fallback, and a
            // later frame picks up the cached result.
            tryFetchCrackedSkin(victimName);
        }

        // fallback for now (standard hashed skin based on UUID), cached briefly
        ResourceLocation fallback = DefaultPlayerSkin.m_118627_(id);
        // Caps the placeholder map at 200 names. Once it is full, new names get no placeholder and
        // repeat the full lookup on every frame.
        if (TEMP_SKIN.size() < 200) {
            TEMP_SKIN.put(cacheKey, fallback);
            RETRY_AT.put(cacheKey, now + 2000L);
        }
        return fallback;
    }

    private static void tryFetchCrackedSkin(String username) {
        String clean = username.toLowerCase(Locale.ROOT);
        // The name is marked before the async task starts, so frames rendered while it runs do not
        // start a second fetch.
        PENDING_DOWNLOADS.add(clean);
        java.util.concurrent.CompletableFuture.runAsync(() -> {
            String segment = encodePathSegment(username);
            // Two skin services are tried in order; the first one that answers 200 supplies the
            // image, and the break skips the rest.
            String[] urls = { "https://skinsystem.ely.by/skins/" + segment + ".png", "https://minotar.net/skin/" + segment };
            for (String urlStr : urls) {
                // Any exception moves on to the next service. If both fail, the name stays pending
                // and the fallback skin remains.
                try {
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(urlStr).openConnection();
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0");
                    // The 4-second connect and read timeouts bound each attempt, so a download
                    // takes at most about 16 seconds in total.
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(4000);
                    if (conn.getResponseCode() == 200) {
                        try (java.io.InputStream in = conn.getInputStream()) {
                            // legacy 64×32 skins are upgraded to the 64×64 layout first
                            com.mojang.blaze3d.platform.NativeImage img =
                                    upgradeLegacy(com.mojang.blaze3d.platform.NativeImage.m_85058_(in));
                            // switch back to main thread for OpenGL texture upload
                            net.minecraft.client.Minecraft.m_91087_().execute(() -> {
                                // The texture is built and registered on the client thread,
                                // because uploading it needs that thread.
                                net.minecraft.client.renderer.texture.DynamicTexture dyn = new net.minecraft.client.renderer.texture.DynamicTexture(img);
                                // The path uses the lower-case name with every character outside
                                // a–z, 0–9 and underscore removed, plus the prefix that isSlim
                                // checks.
                                ResourceLocation loc = new ResourceLocation("skinstealer", "cracked_skin_" + clean.replaceAll("[^a-z0-9_]", ""));
                                net.minecraft.client.Minecraft.m_91087_().m_91097_().m_118495_(loc, dyn);
                                // The key is the same lower-case name that resolveVictimSkin uses
                                // as cacheKey, so the next lookup returns this texture.
                                RESOLVED_SKIN_CACHE.put(clean, loc);
                            });
                        }
                        break;
                    }
                    conn.disconnect();
                } catch (Exception ignored) {}
            }
        });
    }

    /** Percent-encode a username for use as a single URL path segment. */
    private static String encodePathSegment(String value) {
        // URLEncoder turns spaces into plus signs, which are turned into %20 for a path segment;
        // "a b" becomes "a%20b".
        return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8)
                .replace("+", "%20");
    }

    /**
     * Upgrade a legacy 64×32 skin to the 64×64 layout by copying the right-side
     * limbs (mirrored) into the left-limb areas of the new lower half.
     * 64×64 skins pass through unchanged.
     */
    private static com.mojang.blaze3d.platform.NativeImage upgradeLegacy(com.mojang.blaze3d.platform.NativeImage src) {
        // Any size other than exactly 64×32 is returned as it is.
        if (src.m_84982_() != 64 || src.m_85084_() != 32)
            return src;
        com.mojang.blaze3d.platform.NativeImage dst = new com.mojang.blaze3d.platform.NativeImage(64, 64, true);
        // The old pixels are copied into the top half. src is closed because only dst is returned
        // and kept.
        dst.m_85054_(src);
        src.close();
        dst.m_84997_(0, 32, 64, 32, 0);    // blank the new lower half
        // The third and fourth arguments are offsets, which is why some are negative: this copies
        // the 4×4 block at (4,16) to (20,48), mirrored horizontally.
        dst.m_85025_(4, 16, 16, 32, 4, 4, true, false);
        dst.m_85025_(8, 16, 16, 32, 4, 4, true, false);
        dst.m_85025_(0, 20, 24, 32, 4, 12, true, false);
        dst.m_85025_(4, 20, 16, 32, 4, 12, true, false);
        dst.m_85025_(8, 20, 8, 32, 4, 12, true, false);
        dst.m_85025_(12, 20, 16, 32, 4, 12, true, false);
        dst.m_85025_(44, 16, -8, 32, 4, 4, true, false);
        dst.m_85025_(48, 16, -8, 32, 4, 4, true, false);
        dst.m_85025_(40, 20, 0, 32, 4, 12, true, false);
        dst.m_85025_(44, 20, -8, 32, 4, 12, true, false);
        dst.m_85025_(48, 20, -16, 32, 4, 12, true, false);
        dst.m_85025_(52, 20, -8, 32, 4, 12, true, false);
        return dst;
    }

    @Override
    protected boolean m_6512_(SkinStealerEntity entity) {
        // The name tag shows only for a disguised or cloned non-apparition, and only when the base
        // renderer would also show one.
        return !entity.isApparition() && (entity.isDisguised() || entity.isClone()) && super.m_6512_(entity);
    }
}
