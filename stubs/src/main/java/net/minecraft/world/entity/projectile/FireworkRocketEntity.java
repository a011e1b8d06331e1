// Stand-in for Minecraft's FireworkRocketEntity: a rocket that rises for its flight time and bursts, its explosions hurting nearby living entities.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile {
    public static final SoundEvent LAUNCH = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.firework_rocket.launch"));
    public static final SoundEvent BLAST = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.firework_rocket.blast"));
    private int life, lifetime;
    private ItemStack stack = ItemStack.f_41583_;
    @Nullable private LivingEntity attachedToEntity;
    private boolean shotAtAngle;
    private boolean exploded;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) { super(type, level); }
    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20451_, level);
        m_6034_(x, y, z);
        this.stack = stack.m_41777_();
        int flight = 1 + flight(this.stack);
        m_20334_(f_19796_.m_188583_() * 0.001, 0.05, f_19796_.m_188583_() * 0.001);
        this.lifetime = 10 * flight + f_19796_.m_188503_(6) + f_19796_.m_188503_(7);
    }
    public FireworkRocketEntity(Level level, @Nullable Entity shooter, double x, double y, double z, ItemStack stack) { this(level, x, y, z, stack); m_5602_(shooter); }
    public FireworkRocketEntity(Level level, ItemStack stack, LivingEntity attached) { this(level, attached, attached.m_20185_(), attached.m_20186_(), attached.m_20189_(), stack); attachedToEntity = attached; }
    public FireworkRocketEntity(Level level, ItemStack stack, double x, double y, double z, boolean atAngle) { this(level, x, y, z, stack); shotAtAngle = atAngle; }
    public FireworkRocketEntity(Level level, ItemStack stack, Entity shooter, double x, double y, double z, boolean atAngle) { this(level, stack, x, y, z, atAngle); m_5602_(shooter); }

    private static int flight(ItemStack s) {
        CompoundTag t = s.m_41737_("Fireworks");
        return t == null ? 0 : t.m_128445_("Flight");
    }
    private ListTag explosions() {
        CompoundTag t = stack.m_41619_() ? null : stack.m_41737_("Fireworks");
        return t == null ? new ListTag() : t.m_128437_("Explosions", Tag.f_178203_);
    }
    public int life() { return life; }
    public int lifetime() { return lifetime; }
    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (life == 0 && !m_20067_()) m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), LAUNCH, SoundSource.AMBIENT, 3.0f, 1.0f);
        if (attachedToEntity != null) {
            // The rocket only follows the entity it is attached to. Unlike Minecraft, it gives an
            // elytra-gliding wearer no speed boost.
            m_6034_(attachedToEntity.m_20185_(), attachedToEntity.m_20186_(), attachedToEntity.m_20189_());
        } else {
            if (!shotAtAngle) m_20256_(m_20184_().m_82542_(1.15, 1.0, 1.15).m_82520_(0.0, 0.04, 0.0));
            m_6478_(MoverType.SELF, m_20184_());
        }
        if (!m_9236_().f_46443_) {
            for (Entity e : m_9236_().m_6249_(this, m_20191_(), x -> x instanceof LivingEntity && m_5603_(x) && x != attachedToEntity)) { explode(); return; }
            if ((f_19862_ || f_19863_) && explosions().size() > 0) { explode(); return; }
            if (++life > lifetime) explode();
        } else ++life;
    }

    private void explode() {
        if (exploded) return;
        exploded = true;
        // The blast sound is played directly from the server, and no burst particles are made.
        // Minecraft broadcasts an entity event so the client shows the firework effects.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), BLAST, SoundSource.AMBIENT, 3.0f, 1.0f);
        dealExplosionDamage();
        m_146870_();
    }
    // explosions hurt living entities within 5 blocks in sight, less with distance
    private void dealExplosionDamage() {
        int n = explosions().size();
        if (n == 0) return;
        float f = 5.0f + n * 2;
        Entity owner = m_19749_();
        if (attachedToEntity != null) attachedToEntity.m_6469_(m_269291_().m_269357_(this, owner), f);
        Vec3 pos = m_20182_();
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(5.0))) {
            if (e == attachedToEntity || m_20280_(e) > 25.0) continue;
            boolean seen = false;
            for (int i = 0; i < 2 && !seen; i++) {
                Vec3 to = new Vec3(e.m_20185_(), e.m_20227_(0.5 * i), e.m_20189_());
                seen = m_9236_().m_45547_(new ClipContext(pos, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
            }
            if (seen) e.m_6469_(m_269291_().m_269357_(this, owner), f * (float) Math.sqrt((5.0 - m_20270_(e)) / 5.0));
        }
    }
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Life", life); tag.m_128405_("LifeTime", lifetime);
        if (!stack.m_41619_()) tag.m_128365_("FireworksItem", stack.m_41739_(new CompoundTag()));
        tag.m_128379_("ShotAtAngle", shotAtAngle);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        life = tag.m_128451_("Life"); lifetime = tag.m_128451_("LifeTime");
        if (tag.m_128441_("FireworksItem")) stack = ItemStack.m_41712_(tag.m_128469_("FireworksItem"));
        shotAtAngle = tag.m_128471_("ShotAtAngle");
    }
}
