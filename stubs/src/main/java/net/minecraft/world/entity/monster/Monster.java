// Stand-in for Minecraft's Monster: a hostile pathfinder mob (monster attributes, dark-spawn rule, peaceful despawn).
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder m_33035_() { return Mob.m_21552_().m_22266_(Attributes.f_22281_); } // createMonsterAttributes
    public static AttributeSupplier.Builder createMonsterAttributes() { return m_33035_(); }
    @Override public SoundSource m_5720_() { return SoundSource.HOSTILE; }
    @Override protected boolean m_8028_() { return true; }

    // isDarkEnoughToSpawn: sky light under a random 0..31 and block light 0, total light under a random 0..7
    public static boolean m_219009_(ServerLevelAccessor level, BlockPos pos, RandomSource r) {
        if (level.m_45517_(LightLayer.SKY, pos) > r.m_188503_(32)) return false;
        // The block light limit is fixed at 0 and the total light test at a random 0..7 here,
        // while Minecraft takes both from the dimension type and checks thunder.
        if (level.m_45517_(LightLayer.BLOCK, pos) > 0) return false;
        return level.m_46803_(pos) <= r.m_188503_(8);
    }
    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource r) { // checkMonsterSpawnRules
        return level.m_46791_() != Difficulty.PEACEFUL && m_219009_(level, pos, r) && Mob.m_217057_(type, level, reason, pos, r);
    }
}
