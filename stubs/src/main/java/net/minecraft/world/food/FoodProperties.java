// Stand-in for Minecraft's FoodProperties: nutrition, saturation and effects of a food item.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    /**
     * No builder method here sets meat or fastFood, so both stay false. Minecraft's Builder has
     * meat() and fast() for them.
     */
    private final boolean meat, canAlwaysEat, fastFood;
    private final List<Effect> effects;
    public record Effect(Supplier<MobEffectInstance> effect, float chance) { }

    FoodProperties(Builder b) {
        nutrition = b.nutrition; saturationModifier = b.saturationModifier; meat = b.meat;
        canAlwaysEat = b.canAlwaysEat; fastFood = b.fastFood; effects = List.copyOf(b.effects);
    }

    public int m_38744_() { return nutrition; } // getNutrition
    public float m_38745_() { return saturationModifier; } // getSaturationModifier
    public boolean m_38747_() { return canAlwaysEat; } // canAlwaysEat
    public boolean m_38748_() { return fastFood; } // isFastFood
    public List<Effect> effects() { return effects; } // getEffects (as suppliers with chances)

    public static class Builder {
        int nutrition;
        float saturationModifier;
        boolean meat, canAlwaysEat, fastFood;
        final List<Effect> effects = new ArrayList<>();

        public Builder m_38760_(int n) { nutrition = n; return this; } // nutrition
        public Builder m_38758_(float s) { saturationModifier = s; return this; } // saturationMod
        public Builder m_38765_() { canAlwaysEat = true; return this; } // alwaysEat
        public Builder effect(Supplier<MobEffectInstance> e, float chance) { effects.add(new Effect(e, chance)); return this; }
        public FoodProperties m_38767_() { return new FoodProperties(this); } // build
    }
}
