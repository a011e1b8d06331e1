// Stand-in for Minecraft's Cat: a cat with a coat variant.
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Cat extends Animal {
    private CatVariant variant;

    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
        this.variant = BuiltInRegistries.CAT_VARIANT.m_6246_(CatVariant.f_218141_);
    }
    @Override protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(11, new WaterAvoidingRandomStrollGoal(this, 0.8, 1.0E-5f));
        f_21345_.m_25352_(12, new LookAtPlayerGoal(this, Player.class, 10.0f));
    }
    public void m_28464_(CatVariant v) { variant = v; } // setVariant
    @Override public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ResourceLocation id = BuiltInRegistries.CAT_VARIANT.m_7981_(variant);
        if (id != null) tag.m_128359_("variant", id.toString());
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("variant")) {
            // The constructor throws on a malformed id, while Minecraft parses with tryParse and
            // keeps the current coat.
            CatVariant v = BuiltInRegistries.CAT_VARIANT.m_7745_(new ResourceLocation(tag.m_128461_("variant")));
            if (v != null) variant = v;
        }
    }
}
