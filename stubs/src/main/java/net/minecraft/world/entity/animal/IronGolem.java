// Stand-in for Minecraft's IronGolem: a strong guardian that attacks monsters.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob {
    private boolean playerCreated;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); this.m_274367_(1.0f); }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0f));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // Unlike Minecraft, this target filter does not exclude creepers.
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, false, false, e -> e instanceof Enemy));
    }
    @Override public boolean m_6785_(double d) { return false; }

    // doHurtTarget: damage between half and one and a half times the attack damage, thrown upward
    @Override
    public boolean m_7327_(Entity t) {
        float base = (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        float dmg = (int) base > 0 ? base / 2.0f + f_19796_.m_188503_((int) base) : base;
        boolean hit = t.m_6469_(m_269291_().m_269333_(this), dmg);
        if (hit) {
            // The lift is a full 0.4 whatever the target's knockback resistance, while Minecraft
            // scales it by one minus that resistance.
            t.m_20256_(t.m_20184_().m_82520_(0.0, 0.4, 0.0));
            m_21335_(t);
        }
        return hit;
    }
}
