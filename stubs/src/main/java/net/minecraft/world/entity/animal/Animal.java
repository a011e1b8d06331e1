// Stand-in for Minecraft's Animal: a breedable creature (age, love) on grass.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;

public abstract class Animal extends PathfinderMob {
    private int age, inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public boolean m_6162_() { return age < 0; } // isBaby
    @Override public boolean m_6785_(double d) { return false; }
    /**
     * Any non-air floor scores 10 here, while Minecraft gives 10 only above a grass block and
     * otherwise uses a light-based value.
     */
    @Override public float m_5610_(BlockPos pos, LevelReader level) { return level.m_8055_(pos.m_7495_()).m_60795_() ? 0.0f : 10.0f; }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("Age", age); tag.m_128405_("InLove", inLove); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); age = tag.m_128451_("Age"); inLove = tag.m_128451_("InLove"); }
}
