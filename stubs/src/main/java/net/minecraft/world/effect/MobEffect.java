// Stand-in for Minecraft's MobEffect: an effect kind (category, colour, attribute modifiers, per-tick action).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;
    @Nullable private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }


    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(this);
            // An unregistered effect gets 'effect.unknown' here, and slashes in the path are kept;
            // the game gives 'effect.unregistered_sadface' and turns slashes in the path into
            // dots.
            descriptionId = id == null ? "effect.unknown" : "effect." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    public MobEffect m_19472_(Attribute a, String uuid, double amount, AttributeModifier.Operation op) {
        modifiers.put(a, new AttributeModifier(UUID.fromString(uuid), m_19481_(), amount, op));
        return this;
    }

    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entrySet()) {
            AttributeInstance i = map.m_22146_(e.getKey());
            if (i != null) i.m_22120_(e.getValue().m_22209_());
        }
    }
    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entrySet()) {
            AttributeInstance i = map.m_22146_(e.getKey());
            if (i == null) continue;
            AttributeModifier m = e.getValue();
            i.m_22120_(m.m_22209_());
            i.m_22118_(new AttributeModifier(m.m_22209_(), m_19481_() + " " + amplifier, m.m_22218_() * (amplifier + 1), m.m_22217_()));
        }
    }

    // whether m_6742_ runs on this tick for the remaining duration
    public boolean m_6584_(int duration, int amplifier) { return false; }

    // the per-tick action (regeneration, poison, wither, hunger...): overridden by the kinds that act
    public void m_6742_(LivingEntity entity, int amplifier) {}


    @Override public String toString() { return m_19481_(); }
}
