/*
 * The camera is held like a spyglass and takes a photo when released after at least 4 ticks, or
 * when the full 1200-tick hold runs out. A photo runs only on the server. It sets a configurable
 * cooldown, costs one point of durability, spawns flash effects and light, and affects living
 * entities inside a 20-block, 32-degree view cone with line of sight. Skin stealers are removed if
 * they are apparitions and stunned otherwise. Enemies get two short effects, and other players
 * facing the shooter get a dimmer flash packet.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.network.CameraFlashPacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.sound.ModSounds;
import com.solrera.skinstealer.world.TempLights;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CameraItem extends Item {
    public CameraItem() {
        // The item stacks to 1 and has 64 durability, and the tooltip counts each point as one
        // remaining exposure.
        super(new Properties().m_41487_(1).m_41503_(64).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack st = player.m_21120_(hand);
        // While the cooldown is active the use fails, so neither the sound nor the hold animation
        // starts.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(st);
        player.m_5496_(SoundEvents.f_144231_, 1.0F, 1.2F);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(st);
    }

    @Override public UseAnim m_6164_(ItemStack st) { return UseAnim.SPYGLASS; }
    @Override public int m_8105_(ItemStack st) { return 1200; }

    @Override
    public void m_5551_(ItemStack st, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        // Held ticks are the full duration minus the ticks left: releasing at timeLeft 1197 gives
        // held 3, which is under 4, so nothing happens.
        int held = this.m_8105_(st) - timeLeft;
        if (held < 4 || player.m_36335_().m_41519_(this)) return;
        if (!level.f_46443_ && player instanceof ServerPlayer sp) snap(sp, st);
    }

    @Override
    public ItemStack m_5922_(ItemStack st, Level level, LivingEntity entity) {
        // When the whole 1200 ticks run out, this reuses the release path with timeLeft 0, so held
        // is 1200 and the photo is taken. The stack is returned unchanged because snap already
        // applied the durability cost.
        this.m_5551_(st, level, entity, 0);
        return st;
    }

    private void snap(ServerPlayer p, ItemStack st) {
        ServerLevel l = p.m_284548_();
        // The cooldown is set before anything else, so a second release in the same tick fails the
        // check in the release path.
        p.m_36335_().m_41524_(this, SSConfig.COMMON.cameraCooldownSeconds.get() * 20);
        // The break callback receives the hand the player is currently using, which is the hand
        // holding the camera.
        st.m_41622_(1, p, sp -> sp.m_21190_(sp.m_7655_()));
        l.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                ModSounds.CAMERA_SHUTTER.get(), SoundSource.PLAYERS, 1.2F, 1.0F);
        Vec3 eye = p.m_146892_(), look = p.m_20252_(1.0F);
        // The flash particles appear 0.9 blocks in front of the eyes along the look vector.
        Vec3 flashPos = eye.m_82549_(look.m_82490_(0.9));
        l.m_8767_(ParticleTypes.f_123747_, flashPos.f_82479_, flashPos.f_82480_, flashPos.f_82481_, 1, 0, 0, 0, 0);
        l.m_8767_(ParticleTypes.f_123810_, flashPos.f_82479_, flashPos.f_82480_, flashPos.f_82481_, 12, 0.3, 0.3, 0.3, 0.08);
        TempLights.add(l, BlockPos.m_274446_(eye.m_82549_(look.m_82490_(2))), 15, 6);
        TempLights.add(l, BlockPos.m_274446_(eye.m_82549_(look.m_82490_(7))), 13, 5);
        NetworkHandler.sendToPlayer(new CameraFlashPacket(1F, true), p);
        // Seconds are converted to ticks and rounded, for example 2.5 seconds gives 50 ticks.
        int stunTicks = (int) Math.round(SSConfig.COMMON.cameraStunSeconds.get() * 20);
        // A target counts as in view when the dot product of the look vector and its unit
        // direction is at least cos(32°), about 0.848.
        double range = 20, cone = Math.cos(Math.toRadians(32));
        // The search box is a cube of half-size 20 around the eyes, so the distance check below
        // drops targets in its corners.
        List<LivingEntity> around = l.m_6443_(LivingEntity.class,
                new AABB(eye, eye).m_82400_(range),
                e -> e != p && e.m_6084_());
        boolean sawIt = false;
        for (LivingEntity e : around) {
            Vec3 to = e.m_146892_().m_82546_(eye);
            double dist = to.m_82553_();
            // Targets closer than 0.01 are skipped so that a near-zero vector is never normalized.
            if (dist > range || dist < 0.01) continue;
            double dot = look.m_82526_(to.m_82541_());
            if (dot < cone || !p.m_142582_(e)) continue;
            if (e instanceof SkinStealerEntity ss) {
                if (ss.isApparition()) {
                    ss.m_146870_();
                    l.m_8767_(ParticleTypes.f_123765_, ss.m_20185_(), ss.m_20186_() + 1, ss.m_20189_(), 20, 0.3, 0.6, 0.3, 0.02);
                    continue;
                }
                // The value read here comes from before the stun, and only targets where it was
                // false set sawIt.
                boolean boss0 = ss.m_20147_();
                // Bosses are stunned for at most 50 ticks, so with a 100-tick config a boss gets
                // 50.
                ss.stun(ss.isBoss() ? Math.min(stunTicks, 50) : stunTicks);
                sawIt |= !boss0;
                l.m_8767_(ParticleTypes.f_175830_, ss.m_20185_(), ss.m_20186_() + 1.8, ss.m_20189_(), 25, 0.4, 0.3, 0.4, 0.15);
                l.m_6263_(null, ss.m_20185_(), ss.m_20186_(), ss.m_20189_(), ModSounds.HURT.get(), SoundSource.HOSTILE, 1.5F, 1.35F);
                if (ss.isDisguised()) {
                    ss.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, false));
                    // The title timing (4 ticks in, 40 shown, 10 out) is sent before the title and
                    // subtitle text that follow.
                    p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(4, 40, 10));
                    p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                            Component.m_237113_("§7Fotoğraftaki yüz... onun yüzü değil.")));
                    p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                            Component.m_237113_("§4Bir şey yanlış")));
                }
            } else if (e instanceof Enemy) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3));
            } else if (e instanceof ServerPlayer other) {
                // The other player's look is compared with the direction back toward the shooter,
                // and a value above 0.3 counts as facing the camera.
                double facesShot = other.m_20252_(1f).m_82526_(to.m_82541_().m_82490_(-1));
                // The flash fades linearly with distance: at 10 blocks the strength is 0.85 × (1 −
                // 10/20) = 0.425.
                if (facesShot > 0.3) NetworkHandler.sendToPlayer(
                        new CameraFlashPacket((float) (0.85 * (1 - dist / range)), false), other);
            }
        }
        // The advancement is checked once, after every target in range has been handled.
        if (sawIt) ModAdvancements.grant(p, "say_cheese");
    }

    @Override public boolean m_6832_(ItemStack st, ItemStack repair) { return repair.m_150930_(Items.f_42416_); }

    @Override
    public void m_7373_(ItemStack st, @Nullable Level l, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("tooltip.skinstealer.camera").m_130940_(ChatFormatting.GRAY));
        // Remaining exposures are the maximum durability minus the current damage, so a new camera
        // shows 64.
        tip.add(Component.m_237113_("§8Kalan poz: " + (st.m_41776_() - st.m_41773_())
                + " · Bekleme: " + SSConfig.COMMON.cameraCooldownSeconds.get() + " sn"));
    }
}
