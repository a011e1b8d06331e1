// Stand-in for Minecraft's MobEffects: the vanilla effects, registered under their real ids, with their plain actions.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Registers the effects under minecraft ids, giving three of them periodic actions and three
 * instant ones. Unlike the game, it does not register conduit power, dolphin's grace, bad omen or
 * hero of the village.
 */
public class MobEffects {
    private static MobEffect register(String id, MobEffect e) { return Registry.register(BuiltInRegistries.MOB_EFFECT, new ResourceLocation("minecraft", id), e); }

    // an effect that acts every (base >> amplifier) ticks
    private static class Periodic extends MobEffect {
        private final int base;
        private final java.util.function.BiConsumer<LivingEntity, Integer> action;
        Periodic(MobEffectCategory c, int color, int base, java.util.function.BiConsumer<LivingEntity, Integer> action) { super(c, color); this.base = base; this.action = action; }
        @Override public boolean m_6584_(int duration, int amplifier) { int k = base >> amplifier; return k <= 0 || duration % k == 0; }
        @Override public void m_6742_(LivingEntity e, int amplifier) { action.accept(e, amplifier); }
    }
    // an effect applied once when added
    private static class Instant extends MobEffect {
        private final java.util.function.BiConsumer<LivingEntity, Integer> action;
        Instant(MobEffectCategory c, int color, java.util.function.BiConsumer<LivingEntity, Integer> action) { super(c, color); this.action = action; }
        @Override public boolean m_6584_(int duration, int amplifier) { return duration >= 1; }
        @Override public void m_6742_(LivingEntity e, int amplifier) { action.accept(e, amplifier); }
    }
    private static MobEffect plain(MobEffectCategory c, int color) { return new MobEffect(c, color); }

    public static final MobEffect f_19596_ = register("speed", plain(MobEffectCategory.BENEFICIAL, 3402751)
            .m_19472_(Attributes.f_22279_, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19597_ = register("slowness", plain(MobEffectCategory.HARMFUL, 9154528)
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19598_ = register("haste", plain(MobEffectCategory.BENEFICIAL, 14270531)
            .m_19472_(Attributes.f_22283_, "AF8B6E3F-3328-4C0A-AA36-5BA2BB9DBEF3", 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19599_ = register("mining_fatigue", plain(MobEffectCategory.HARMFUL, 4866583)
            .m_19472_(Attributes.f_22283_, "55FCED67-E92A-486E-9800-B47F202C4386", -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19600_ = register("strength", plain(MobEffectCategory.BENEFICIAL, 16762624)
            .m_19472_(Attributes.f_22281_, "648D7064-6A60-4F59-8ABE-C2C23A6DD7A9", 3.0, AttributeModifier.Operation.ADDITION));
    /**
     * Heals every entity by 4 << amplifier; the game harms undead with instant health instead.
     */
    public static final MobEffect f_19601_ = register("instant_health", new Instant(MobEffectCategory.BENEFICIAL, 16262179,
            (e, a) -> e.m_5634_((float) Math.max(4 << a, 0))));
    /**
     * Harms every entity by 6 << amplifier; the game heals undead with instant damage instead.
     */
    public static final MobEffect f_19602_ = register("instant_damage", new Instant(MobEffectCategory.HARMFUL, 11101546,
            (e, a) -> e.m_6469_(e.m_269291_().m_269425_(), (float) (6 << a))));
    public static final MobEffect f_19603_ = register("jump_boost", plain(MobEffectCategory.BENEFICIAL, 16646020));
    public static final MobEffect f_19604_ = register("nausea", plain(MobEffectCategory.HARMFUL, 5578058));
    public static final MobEffect f_19605_ = register("regeneration", new Periodic(MobEffectCategory.BENEFICIAL, 13458603, 50,
            (e, a) -> { if (e.m_21223_() < e.m_21233_()) e.m_5634_(1.0f); }));
    public static final MobEffect f_19606_ = register("resistance", plain(MobEffectCategory.BENEFICIAL, 9520880));
    public static final MobEffect f_19607_ = register("fire_resistance", plain(MobEffectCategory.BENEFICIAL, 16750848));
    public static final MobEffect f_19608_ = register("water_breathing", plain(MobEffectCategory.BENEFICIAL, 10017472));
    public static final MobEffect f_19609_ = register("invisibility", plain(MobEffectCategory.BENEFICIAL, 16185078));
    public static final MobEffect f_19610_ = register("blindness", plain(MobEffectCategory.HARMFUL, 2039587));
    public static final MobEffect f_19611_ = register("night_vision", plain(MobEffectCategory.BENEFICIAL, 12779366));
    /**
     * Has no action here, while in the game hunger adds food exhaustion to players each tick.
     */
    public static final MobEffect f_19612_ = register("hunger", plain(MobEffectCategory.HARMFUL, 5797459));
    public static final MobEffect f_19613_ = register("weakness", plain(MobEffectCategory.HARMFUL, 4738376)
            .m_19472_(Attributes.f_22281_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19614_ = register("poison", new Periodic(MobEffectCategory.HARMFUL, 8889187, 25,
            (e, a) -> { if (e.m_21223_() > 1.0f) e.m_6469_(e.m_269291_().m_269425_(), 1.0f); }));
    /**
     * Hurts through the same damage source as poison, while the game uses its own wither source.
     */
    public static final MobEffect f_19615_ = register("wither", new Periodic(MobEffectCategory.HARMFUL, 7561558, 40,
            (e, a) -> e.m_6469_(e.m_269291_().m_269425_(), 1.0f)));
    public static final MobEffect f_19616_ = register("health_boost", plain(MobEffectCategory.BENEFICIAL, 16284963)
            .m_19472_(Attributes.f_22276_, "5D6F0BA2-1186-46AC-B896-C61C5CEE99CC", 4.0, AttributeModifier.Operation.ADDITION));
    /**
     * Has no action here, while in the game absorption grants absorption hearts when added.
     */
    public static final MobEffect f_19617_ = register("absorption", plain(MobEffectCategory.BENEFICIAL, 2445989));
    // saturation feeds a player's food data (the player handles it through m_6742_ when it has food data)
    public static final MobEffect f_19618_ = register("saturation", new Instant(MobEffectCategory.BENEFICIAL, 16262179,
            (e, a) -> e.applySaturation(a)));
    public static final MobEffect f_19619_ = register("glowing", plain(MobEffectCategory.NEUTRAL, 9740385));
    public static final MobEffect f_19620_ = register("levitation", plain(MobEffectCategory.HARMFUL, 13565951));
    public static final MobEffect f_19621_ = register("luck", plain(MobEffectCategory.BENEFICIAL, 3381504)
            .m_19472_(Attributes.f_22286_, "03C3C89D-7037-4B42-869F-B146BCB64D2E", 1.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19622_ = register("unluck", plain(MobEffectCategory.HARMFUL, 12624973)
            .m_19472_(Attributes.f_22286_, "CC5AF142-2BD2-4215-B636-2605AED11727", -1.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19591_ = register("slow_falling", plain(MobEffectCategory.BENEFICIAL, 16773073));
    public static final MobEffect f_216964_ = register("darkness", plain(MobEffectCategory.HARMFUL, 2696993));

    public static final MobEffect MOVEMENT_SPEED = f_19596_, MOVEMENT_SLOWDOWN = f_19597_, DAMAGE_RESISTANCE = f_19606_, FIRE_RESISTANCE = f_19607_,
            GLOWING = f_19619_, INVISIBILITY = f_19609_, DARKNESS = f_216964_, BLINDNESS = f_19610_, SLOW_FALLING = f_19591_, LEVITATION = f_19620_,
            JUMP = f_19603_, REGENERATION = f_19605_;
}
