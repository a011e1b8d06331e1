// Stand-in for Minecraft's FoodData: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public void m_38707_(int food, float saturationMod) { // eat(nutrition, saturation modifier)
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationMod * 2.0F, foodLevel);
    }
    public void m_38712_(Item item, ItemStack stack) { // eat(item, stack)
        if (item.m_41472_()) {
            FoodProperties f = item.m_41473_();
            m_38707_(f.m_38744_(), f.m_38745_());
        }
    }
    // One player tick: exhaustion drains saturation then food; a well-fed hurt player heals slowly.
    public void m_38710_(Player player) { // tick
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Only the slow 80-tick heal exists here. Minecraft also heals every 10 ticks from
        // saturation when food is full, starves players at zero food, and honours peaceful
        // difficulty and the natural-regeneration game rule.
        if (foodLevel >= 18 && player.m_21223_() > 0 && player.m_21223_() < player.m_21233_()) {
            if (++tickTimer >= 80) { player.m_5634_(1.0F); m_38703_(6.0F); tickTimer = 0; }
        } else {
            tickTimer = 0;
        }
    }
    public int m_38702_() { return foodLevel; } // getFoodLevel
    public void m_38705_(int level) { foodLevel = level; } // setFoodLevel
    public void m_38703_(float e) { exhaustionLevel = Math.min(exhaustionLevel + e, 40.0F); } // addExhaustion
    public boolean m_38721_() { return foodLevel < 20; } // needsFood
    public void m_38715_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128425_("foodLevel", 99)) {
            foodLevel = tag.m_128451_("foodLevel");
            tickTimer = tag.m_128451_("foodTickTimer");
            saturationLevel = tag.m_128457_("foodSaturationLevel");
            exhaustionLevel = tag.m_128457_("foodExhaustionLevel");
        }
    }
    public void m_38719_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128405_("foodTickTimer", tickTimer);
        tag.m_128350_("foodSaturationLevel", saturationLevel);
        tag.m_128350_("foodExhaustionLevel", exhaustionLevel);
    }
}
