// Stand-in for Minecraft's Abilities: flying, building and invulnerability flags of a player.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean f_35934_; // invulnerable
    public boolean f_35935_; // flying
    public boolean f_35936_; // mayfly
    public boolean f_35937_; // instabuild
    public boolean f_35938_ = true; // mayBuild
    /**
     * Unlike Minecraft's Abilities, which has getters for both speeds, this stub reads and writes
     * them only through save data.
     */
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;


    public void m_35945_(CompoundTag out) { // addSaveData
        CompoundTag t = new CompoundTag();
        t.m_128379_("invulnerable", f_35934_);
        t.m_128379_("flying", f_35935_);
        t.m_128379_("mayfly", f_35936_);
        t.m_128379_("instabuild", f_35937_);
        t.m_128379_("mayBuild", f_35938_);
        t.m_128350_("flySpeed", flyingSpeed);
        t.m_128350_("walkSpeed", walkingSpeed);
        out.m_128365_("abilities", t);
    }
    public void m_35950_(CompoundTag in) { // loadSaveData
        if (!in.m_128425_("abilities", 10)) return;
        CompoundTag t = in.m_128469_("abilities");
        f_35934_ = t.m_128471_("invulnerable");
        f_35935_ = t.m_128471_("flying");
        f_35936_ = t.m_128471_("mayfly");
        f_35937_ = t.m_128471_("instabuild");
        if (t.m_128425_("flySpeed", 99)) {
            flyingSpeed = t.m_128457_("flySpeed");
            walkingSpeed = t.m_128457_("walkSpeed");
        }
        if (t.m_128425_("mayBuild", 1)) f_35938_ = t.m_128471_("mayBuild");
    }
}
