// Stand-in for Minecraft's DamageSources: the factory of common damage sources (one per level).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSources {
    private final DamageSource inFire = new DamageSource(DamageTypes.IN_FIRE), lightningBolt = new DamageSource(DamageTypes.LIGHTNING_BOLT),
            onFire = new DamageSource(DamageTypes.ON_FIRE), lava = new DamageSource(DamageTypes.LAVA), inWall = new DamageSource(DamageTypes.IN_WALL),
            drown = new DamageSource(DamageTypes.DROWN), starve = new DamageSource(DamageTypes.STARVE), fall = new DamageSource(DamageTypes.FALL),
            outOfWorld = new DamageSource(DamageTypes.FELL_OUT_OF_WORLD), generic = new DamageSource(DamageTypes.GENERIC),
            magic = new DamageSource(DamageTypes.MAGIC), wither = new DamageSource(DamageTypes.WITHER), freeze = new DamageSource(DamageTypes.FREEZE),
            genericKill = new DamageSource(DamageTypes.GENERIC_KILL);

    /**
     * Takes no arguments here; the game's constructor takes a registry access and resolves each
     * damage type through it.
     */
    public DamageSources() {}

    // death-message id of a type key: "in_fire" -> "inFire", "out_of_world" -> "outOfWorld"
    static String msgIdOf(ResourceKey<DamageType> key) {
        // Converts the key path to camel case with three fixed exceptions, so 'indirect_magic'
        // gives 'indirectMagic'; the game reads each message id from the damage type's data
        // instead.
        String p = key.m_135782_().m_135815_();
        if (p.equals("player_attack")) return "player";
        if (p.equals("mob_attack")) return "mob";
        if (p.equals("generic_kill")) return "genericKill";
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : p.toCharArray()) {
            if (c == '_') { up = true; continue; }
            sb.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return sb.toString();
    }

    public DamageSource m_269341_() { return outOfWorld; }
    public DamageSource m_269387_() { return inFire; }
    public DamageSource inFire() { return inFire; }
    public DamageSource m_269548_() { return lightningBolt; }
    public DamageSource lightningBolt() { return lightningBolt; }
    public DamageSource m_269549_() { return onFire; }
    public DamageSource m_269233_() { return lava; }
    public DamageSource m_269251_() { return drown; }
    public DamageSource drown() { return drown; }
    public DamageSource m_268989_() { return fall; }
    public DamageSource fall() { return fall; }
    public DamageSource generic() { return generic; }
    public DamageSource m_269425_() { return magic; }
    public DamageSource magic() { return magic; }
    public DamageSource m_287172_() { return genericKill; }
    public DamageSource m_269104_(@Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource m_269299_(Entity projectile, @Nullable LivingEntity owner) { return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner); }
    public DamageSource m_269357_(Entity rocket, @Nullable Entity owner) { return new DamageSource(DamageTypes.FIREWORKS, rocket, owner); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(key, direct, causing); }
    public DamageSource source(ResourceKey<DamageType> key, Vec3 pos) { return new DamageSource(key, null, null, pos); }
}
