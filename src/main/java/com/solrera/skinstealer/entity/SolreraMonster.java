/*
 * Implements a family of hostile creatures that share one base class. The base class supplies a
 * common goal set, a periodic roam toward the nearest player in m_8024_, and a chase sound that
 * plays once when a target is first acquired. Each nested subclass sets its attributes through
 * attrs, its sounds and its drops. Many subclasses replace the goal set or the m_8024_ step with
 * their own targeting: Partygoer patrols Fun-level zones and checks noises, Listener and Wretch
 * pick targets by Listener.noiseRadius, NightWatcher lights what it looks at, ParkingStealer
 * records its victim, and Moth perches on walls. Per-creature state lives in plain fields that
 * m_8024_ advances on tick-count modulo checks; investigate, lure and lureTo are public entry
 * points that set state for the next steps to act on.
 */
package com.solrera.skinstealer.entity;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.LockableDoorBlock;
import com.solrera.skinstealer.item.FlashlightItem;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.FunQuest;
import com.solrera.skinstealer.level.LevelFunLayout;
import com.solrera.skinstealer.level.SuburbsLayout;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.WatchJumpscarePacket;
import com.solrera.skinstealer.sound.ModSounds;
import com.solrera.skinstealer.world.TempLights;
import com.solrera.skinstealer.world.WardrobeManager;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Base for the Solrera creatures. Common AI: wander, chase when a player is
 * in line of sight or close by, melee attack. Subclasses provide unique
 * attributes, sounds and a distinguishing behaviour tweak.
 */
public abstract class SolreraMonster extends Monster {

    protected SolreraMonster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    /**
     * Shared attribute builder: the four arguments fill four attributes in the order given, and
     * f_22284_ is fixed at 2.0. NightWatcher chains another m_22268_ call on the result that
     * passes f_22284_ again with 8.0.
     */
    public static AttributeSupplier.Builder attrs(double hp, double dmg, double speed, double follow) {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, hp)
                .m_22268_(Attributes.f_22281_, dmg)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22277_, follow)
                .m_22268_(Attributes.f_22284_, 2.0);
    }

    /**
     * Lower priority numbers win when goals compete. FloatGoal at 0 beats melee at 2, which beats
     * strolling and looking. On the target side, HurtByTargetGoal at 1 comes ahead of the player
     * seek at 2.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.75));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Seeks players with a random check interval of 10, requiring sight (true) but not a
        // reachable path (false); the null predicate adds no extra filter.
        NearestAttackableTargetGoal<Player> seek =
                new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, null);
        seek.m_26146_(80);
        this.f_21346_.m_25352_(2, seek);
    }

    /** Wander/roam odds. 0 = never roams alone. */
    protected float roamChance() {
        // Compared against a uniform random float on each 140-tick roam roll in m_8024_, so 0.7
        // lets about 70% of those rolls send it toward a player, and 0 blocks every roll that
        // draws above zero.
        return 0.7F;
    }

    /** Only despawns once more than 80 blocks from the player. */
    @Override
    public boolean m_6785_(double distSqr) {
        // The value is squared, so 6400 is 80 squared: a player 79 blocks away (6241) keeps it
        // alive, while one at 81 blocks (6561) allows despawning.
        return distSqr > 6400.0;
    }

    @Override
    protected void m_8024_() {
        // The parent step always runs first; the roaming below only adds a navigation target when
        // nothing else has claimed it.
        super.m_8024_();
        // Without a target, now and then head for a random spot near the closest player.
        if (m_5448_() != null) return;
        // At 20 ticks per second, ticks divisible by 140 give one roll every 7 seconds.
        if (f_19797_ % 140 != 0) return;
        if (f_19796_.m_188501_() > roamChance()) return;
        // Only players within 56 blocks count, and the closest one is used.
        Player near = m_9236_().m_45930_(this, 56.0D);
        // Creative and spectator players are never roamed toward.
        if (near == null || near.m_7500_() || near.m_5833_()) return;
        // Each horizontal offset is (random - 0.5) * 16, in the range -8 to 8; for example, a
        // random value of 0.75 puts the spot 4 blocks east of the player. The player's own Y is
        // used, so the spot may need pathfinding to reach.
        double tx = near.m_20185_() + (f_19796_.m_188500_() - 0.5) * 16.0;
        double tz = near.m_20189_() + (f_19796_.m_188500_() - 0.5) * 16.0;
        m_21573_().m_26519_(tx, near.m_20186_(), tz, 0.85D);
    }

    /**
     * Returning null disables the chase sound; subclasses override this method together with
     * chasePitch.
     */
    @Nullable protected SoundEvent chaseSound() { return null; }
    protected float chasePitch() { return 1.0F; }

    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        // The old target is read before super stores the new one, so that a change from no target
        // to a target can be detected.
        LivingEntity old = m_5448_();
        super.m_6710_(target);
        // The sound plays only on the server and only when going from no target to a target;
        // switching between two targets, or clearing the target, stays silent.
        if (!m_9236_().f_46443_ && target != null && old == null && chaseSound() != null) {
            m_5496_(chaseSound(), 1.2F, chasePitch());
        }
    }

    /** Bacteria — slow, tanky bruiser. */
    public static class Bacteria extends SolreraMonster {
        public Bacteria(EntityType<? extends Monster> t, Level l) { super(t, l); }
        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(40D, 7D, 0.33D, 28D);
        }
        @Override protected SoundEvent m_7515_() { return SoundEvents.f_215774_; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_215763_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_215779_; }
        @Override protected SoundEvent chaseSound() { return SoundEvents.f_11850_; }
        @Override protected float chasePitch() { return 0.55F; }
        @Override public int m_8100_() { return 160; }
        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            if (f_19796_.m_188501_() < 0.35F) this.m_19983_(new ItemStack(SkinStealerMod.ALMOND_WATER.get()));
            if (f_19796_.m_188501_() < 0.05F) this.m_19983_(new ItemStack(SkinStealerMod.RIFT_CRYSTAL.get()));
        }
    }

    /** Partygoer — outside the Fun level it roams like any other monster. Inside, it
     *  patrols its zone, investigates noises and chases the players it can spot. */
    public static class Partygoer extends SolreraMonster {
        /**
         * Spot being investigated, or null for none; it is cleared when a chase starts, when the
         * look time ends, or when only hidden players are near it.
         */
        private BlockPos investigatePos;
        /**
         * Level time at which looking around ends; 0 means it is still walking to the spot.
         */
        private long investigateUntil;
        /**
         * How long it looks around after arriving, added to the level time at that moment.
         */
        private int lookTicks;
        private boolean loud;   // loud cues are walked to faster, with a giggle

        public Partygoer(EntityType<? extends Monster> t, Level l) { super(t, l); }
        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(26D, 6D, 0.34D, 40D);
        }
        /**
         * Zone number from persistent data; a missing key reads as 0, which means unassigned. The
         * patrol uses zone minus 1 as its waypoint list index, and zone 3 is treated as the dark
         * zone.
         */
        private int zone() { return getPersistentData().m_128451_("SS_FunZone"); }
        private boolean inFun() {
            // Both conditions must hold: the creature has a zone and is in the FUN level. An
            // assigned Partygoer carried into another level therefore behaves like a plain
            // monster.
            return zone() > 0 && SolreraLevel.of(m_9236_()) == SolreraLevel.FUN;
        }

        /** Walk over to a spot and stand there looking around for a while. Ignored
         *  while chasing. */
        public void investigate(BlockPos pos, int look, boolean isLoud) {
            if (m_5448_() != null) return;
            investigatePos = pos.m_7949_();
            lookTicks = look;
            loud = isLoud;
            // Resetting this to 0 puts m_8024_ back into the walking phase, even if it was in the
            // middle of looking around a previous spot.
            investigateUntil = 0L;
            // It walks to the block centre; loud cues use speed 1.05 instead of 0.85 and also
            // giggle.
            m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, isLoud ? 1.05 : 0.85);
            if (isLoud) m_5496_(ModSounds.SMILER_GIGGLE.get(), 1.0F, 1.5F);
        }

        /** Inside the Fun level, players in a safe zone or under a table are never
         *  spotted; otherwise only players within range and in front of it are. */
        public boolean canSpot(LivingEntity e) {
            // Non-players and creative or spectator players are rejected before any level check.
            if (!(e instanceof Player p) || p.m_7500_() || p.m_5833_()) return false;
            if (!inFun()) return true; // wandering outside the level: just chase normally
            if (LevelFunLayout.safeZone(p.m_20185_(), p.m_20189_())) return false;
            if (FunQuest.underTable(p)) return false;
            double d = m_20270_(p);
            // In zone 3 a crouching player at 3 blocks is past the 2.5 limit and goes unseen,
            // while a standing player at 3 blocks is inside 4.0 and moves on to the facing test.
            boolean dark = zone() == 3; // the dark zone sees only close by, closer still when crouching
            double range = dark ? (p.m_6047_() ? 2.5 : 4.0) : 28.0;
            if (d > range) return false;
            // Closer than 2.5 blocks a player is spotted whatever way it faces.
            if (d < 2.5) return true;
            Vec3 look = m_20252_(1.0F);
            Vec3 to = p.m_146892_().m_82546_(m_146892_()).m_82541_();
            // This is a horizontal dot product of the look vector and the normalized eye-to-eye
            // direction. Above 0.35 the player is roughly within 70 degrees either side of its
            // heading; the dropped Y parts make steep up or down angles score lower.
            return look.f_82479_ * to.f_82479_ + look.f_82481_ * to.f_82481_ > 0.35;
        }

        @Override
        protected void m_8099_() {
            this.f_21345_.m_25352_(0, new FloatGoal(this));
            // The true flag keeps the melee goal following a target it cannot see. The seek below
            // filters players through canSpot and checks with a random interval of 4.
            this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
            this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.75) {
                @Override public boolean m_8036_() {
                    // only strolls while not assigned to a Fun zone
                    return zone() == 0 && super.m_8036_();
                }
            });
            this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
            this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
            this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
            NearestAttackableTargetGoal<Player> seek =
                    new NearestAttackableTargetGoal<>(this, Player.class, 4, true, false, this::canSpot);
            seek.m_26146_(60);
            this.f_21346_.m_25352_(2, seek);
        }

        private int lastSeen = -1000; // tick a player was last seen
        /**
         * Index of the last waypoint chosen, starting at -1, so the next random pick can be bumped
         * off it.
         */
        private int patrolIdx = -1;

        /** Tick at which the next voice line plays. */
        private int nextLine = 300;
        /**
         * Cycles 0 to 4 at each voice line, so PARTYGOER_LINES must hold at least five entries.
         */
        private int lineIdx = 0;

        @Override
        protected void m_8024_() {
            // Outside its zone in the Fun level it uses the base roaming step. Inside, the base
            // step is skipped entirely, so none of its roaming runs there.
            if (!inFun()) { super.m_8024_(); return; }

            // Chasing: drop the target once the player reaches a safe zone or hides under a table.
            LivingEntity t = m_5448_();
            if (t instanceof Player p) {
                // Any pending investigation is dropped while chasing, so it is not resumed after
                // the target is cleared.
                investigatePos = null;
                boolean hidden = FunQuest.underTable(p);
                // Only a visible player who is not under a table refreshes lastSeen.
                if (m_21574_().m_148306_(p) && !hidden) lastSeen = f_19797_;
                if (LevelFunLayout.safeZone(p.m_20185_(), p.m_20189_())) {
                    m_6710_(null); m_21573_().m_26573_();
                } else if (hidden) {
                    m_6710_(null); investigatePos = null; m_21573_().m_26573_();
                }
                // Returns on every chasing tick, so voice lines, the walk home and the patrol
                // pause during a chase.
                return;
            }

            // Not chasing: every few ticks, go and investigate the first nearby player
            // loud enough to be heard.
            if (f_19797_ % 5 == 0) {
                // Runs every 5 ticks over players in its box grown by 24 blocks; a larger hearing
                // radius would reach past the box.
                for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(24.0D))) {
                    if (p.m_7500_() || p.m_5833_()) continue;
                    if (FunQuest.hiddenFromParty(p)) continue; // hidden players make no noise to it
                    // Horizontal movement since the previous position fields f_19854_ and
                    // f_19856_; vertical motion is handled separately below.
                    double moved = Math.sqrt((p.m_20185_() - p.f_19854_) * (p.m_20185_() - p.f_19854_)
                            + (p.m_20189_() - p.f_19856_) * (p.m_20189_() - p.f_19856_));
                    double r = 0.0D;
                    // The noise radius is 18 when m_20142_ holds, 5 when moving upright, and 0
                    // when crouched or still. Rising more than 0.15 while off the ground lifts it
                    // to at least 10. For example, a player jumping in place 8 blocks away is
                    // heard, while one walking at 8 blocks is not.
                    if (p.m_20142_()) r = 18.0D;
                    else if (!p.m_6047_() && moved > 0.02D) r = 5.0D;
                    if (!p.m_20096_() && p.m_20186_() - p.f_19855_ > 0.15D) r = Math.max(r, 10.0D);
                    // The first qualifying player in list order is chosen, not the nearest; the
                    // spot is that player's block with a 50-tick look.
                    if (m_20270_(p) <= r) { investigate(p.m_20183_(), 50, false); break; }
                }
            }
            if (investigatePos != null) {
                // d2 is the squared distance to the block centre of the spot.
                double d2 = m_20275_(investigatePos.m_123341_() + 0.5, investigatePos.m_123342_(), investigatePos.m_123343_() + 0.5);
                // If the only players near the spot are hidden ones, give up the search.
                if (f_19797_ % 10 == 0) {
                    boolean hiddenNear = false, openNear = false;
                    // Players are counted in the spot's block box grown by 10 blocks, and the
                    // check runs every 10 ticks.
                    for (Player q : m_9236_().m_45976_(Player.class, new AABB(investigatePos).m_82400_(10))) {
                        if (q.m_7500_() || q.m_5833_()) continue;
                        if (FunQuest.hiddenFromParty(q)) hiddenNear = true; else openNear = true;
                    }
                    if (hiddenNear && !openNear) { investigatePos = null; m_21573_().m_26573_(); return; }
                }
                if (investigateUntil == 0L) {
                    // Walking phase: it arrives within 2 blocks (d2 under 4). On every 20th tick
                    // it also arrives if its path has ended within 6 blocks (d2 under 36), which
                    // covers paths that stop short of the spot.
                    if (d2 < 4.0D || (m_21573_().m_26571_() && f_19797_ % 20 == 0 && d2 < 36.0D)) {
                        // Arrival starts the look phase; with the 50-tick look used for noises, it
                        // looks around for 2.5 seconds of level time.
                        investigateUntil = m_9236_().m_46467_() + lookTicks;
                        m_21573_().m_26573_();
                    } else if (f_19797_ % 20 == 0 && m_21573_().m_26571_()) {
                        // If the path ended farther than 6 blocks away, it re-paths every 20 ticks
                        // at the stored loud or quiet speed.
                        m_21573_().m_26519_(investigatePos.m_123341_() + 0.5, investigatePos.m_123342_(),
                                investigatePos.m_123343_() + 0.5, loud ? 1.05 : 0.85);
                    }
                } else if (m_9236_().m_46467_() < investigateUntil) {
                    if (f_19797_ % 15 == 0) { // glance around
                        // Turns up to 80 degrees either side of its current yaw and looks at a
                        // point 4 blocks out. The factor converts degrees to radians, and at yaw 0
                        // the point lies 4 blocks along +z.
                        float yaw = m_146908_() + (f_19796_.m_188501_() - 0.5F) * 160.0F;
                        m_21563_().m_24946_(m_20185_() - Math.sin(yaw * 0.017453292F) * 4.0,
                                m_20188_(), m_20189_() + Math.cos(yaw * 0.017453292F) * 4.0);
                    }
                } else {
                    investigatePos = null; // nothing found
                }
                // Returns so that voice lines, the walk home and the patrol wait until the
                // investigation ends.
                return;
            }

            // Every 35-55 seconds, play the next voice line.
            if (f_19797_ >= nextLine) {
                // nextLine starts at 300. Each line schedules the next 700 plus 0 to 399 ticks
                // later, which is 35 to just under 55 seconds at 20 ticks per second.
                nextLine = f_19797_ + 700 + f_19796_.m_188503_(400);
                // Pitch varies from 0.95 to 1.05 at volume 1.6.
                m_5496_(ModSounds.PARTYGOER_LINES.get(lineIdx).get(), 1.6F, 0.95F + f_19796_.m_188501_() * 0.1F);
                lineIdx = (lineIdx + 1) % 5;
            }

            // Sent home: walk there and vanish on arrival.
            BlockPos home = FunQuest.homeOf(this);
            if (home != null) {
                if (m_20275_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5) < 2.5) m_146870_();
                else if (f_19797_ % 20 == 0) m_21573_().m_26519_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5, 1.0);
                return;
            }

            // Not chasing, not investigating: walk between this zone's waypoints.
            if (m_21573_().m_26571_() || f_19797_ % 200 == 0) {
                // Zone 1 uses waypoint list 0, zone 2 list 1, and so on.
                int s = zone() - 1;
                List<BlockPos> wp = LevelFunLayout.waypoints(s);
                if (!wp.isEmpty()) {
                    // A random pick is bumped one step when it repeats the last index. With three
                    // waypoints and a last index of 2, a roll of 2 becomes 0. With a single
                    // waypoint the bump wraps back onto it.
                    int next = f_19796_.m_188503_(wp.size());
                    if (next == patrolIdx) next = (next + 1) % wp.size();
                    patrolIdx = next;
                    BlockPos w = wp.get(next);
                    // The path is refreshed whenever the previous one ends, and also every 200
                    // ticks in mid-walk; the dark zone walks slower at 0.6.
                    m_21573_().m_26519_(w.m_123341_() + 0.5, w.m_123342_(), w.m_123343_() + 0.5, zone() == 3 ? 0.6 : 0.8);
                }
            }
        }

        @Override protected float roamChance() {
            // never roams toward players while assigned to a zone
            return zone() != 0 ? 0.0F : super.roamChance();
        }

        @Override
        public boolean m_7327_(Entity target) {
            // Outside the Fun level, or against creative and spectator players, the normal attack
            // below applies.
            if (inFun() && target instanceof Player p && !p.m_7500_() && !p.m_5833_()) {
                // inside the Fun level a hit is lethal
                return p.m_6469_(m_269291_().m_269333_(this), 200.0F);
            }
            return super.m_7327_(target);
        }

        @Override protected SoundEvent m_7515_() {
            return ModSounds.SMILER_GIGGLE.get();
        }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12506_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_11928_; }
        @Override protected SoundEvent chaseSound() { return SoundEvents.f_11850_; }
        @Override protected float chasePitch() { return 1.7F; }

        @Override public float m_6100_() {
            // Returns a fresh random value between 1.2 and 1.4 on each call.
            return 1.3F + (f_19796_.m_188501_() - 0.5F) * 0.2F;
        }

        @Override public int m_8100_() { return 260; }

        @Override protected void m_7355_(BlockPos pos, BlockState state) {
            // Always the same sound at volume 0.55 and pitch 1.4, whatever block is stepped on.
            m_5496_(SoundEvents.f_12638_, 0.55F, 1.4F);
        }

        @Override
        public void m_6710_(@Nullable LivingEntity target) {
            // This must be computed before super stores the target, since afterwards m_5448_ would
            // already return it.
            boolean fresh = target != null && m_5448_() == null;
            // super also plays the base class chase sound on a fresh target, so the giggle below
            // is added on top of it.
            super.m_6710_(target);
            if (fresh && !m_9236_().f_46443_ && inFun()) {
                m_5496_(ModSounds.SMILER_GIGGLE.get(), 1.5F, 1.8F);
                lastSeen = f_19797_;
                // Only server players get the FxPacket; its two numbers are passed unchanged.
                if (target instanceof ServerPlayer sp)
                    NetworkHandler.sendToPlayer(new FxPacket(7, 1), sp);
            }
        }

        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            // A 30% roll for fruit juice, on top of the normal drops.
            if (f_19796_.m_188501_() < 0.3F) this.m_19983_(new ItemStack(SkinStealerMod.FRUIT_JUICE.get()));
        }
    }

    /** Hound — quick, fragile melee monster. */
    public static class Hound extends SolreraMonster {
        public Hound(EntityType<? extends Monster> t, Level l) { super(t, l); }

        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(22D, 4D, 0.355D, 32D);
        }
        @Override protected SoundEvent m_7515_() { return SoundEvents.f_12619_; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12621_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_12618_; }
        @Override protected SoundEvent chaseSound() { return SoundEvents.f_12620_; }
        @Override protected float chasePitch() { return 0.6F; }
        @Override public float m_6100_() { return 0.55F; }
        @Override protected void m_7355_(BlockPos pos, BlockState state) {
            m_5496_(SoundEvents.f_12624_, 0.15F, 0.8F);
        }
        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            // A 25% roll for almond water, on top of the normal drops.
            if (f_19796_.m_188501_() < 0.25F) this.m_19983_(new ItemStack(SkinStealerMod.ALMOND_WATER.get()));
        }
    }

    /** Faceling — a stalker with no ambient sound. */
    public static class Faceling extends SolreraMonster {
        public Faceling(EntityType<? extends Monster> t, Level l) { super(t, l); }
        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(24D, 4D, 0.31D, 26D);
        }
        /**
         * Returning null gives it no ambient sound, as the class comment says.
         */
        @Override protected SoundEvent m_7515_() { return null; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12323_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_12322_; }
        @Override protected SoundEvent chaseSound() { return ModSounds.TINNITUS.get(); }
        @Override protected float chasePitch() { return 1.0F; }
        @Override public float m_6100_() { return 0.7F; }
        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            // A 20% roll for a journal page, on top of the normal drops.
            if (f_19796_.m_188501_() < 0.2F) this.m_19983_(new ItemStack(SkinStealerMod.JOURNAL_PAGE.get()));
        }
    }

    /** Cave Crawler. */
    public static class CaveCrawler extends SolreraMonster {
        public CaveCrawler(EntityType<? extends Monster> t, Level l) { super(t, l); }
        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(30D, 5D, 0.345D, 26D);
        }
        @Override protected SoundEvent m_7515_() { return SoundEvents.f_12432_; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12434_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_12433_; }
        @Override protected SoundEvent chaseSound() { return SoundEvents.f_12432_; }
        @Override protected float chasePitch() { return 0.35F; }
        @Override public float m_6100_() { return 0.5F; }
        @Override protected void m_7355_(BlockPos pos, BlockState state) {
            m_5496_(SoundEvents.f_12435_, 0.2F, 0.6F);
        }
        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            // 1 plus nextInt(3) gives 1 to 3 items on a 50% roll, with a separate 20% roll for
            // almond water.
            if (f_19796_.m_188501_() < 0.5F) this.m_19983_(new ItemStack(Items.f_42401_, 1 + f_19796_.m_188503_(3)));
            if (f_19796_.m_188501_() < 0.2F) this.m_19983_(new ItemStack(SkinStealerMod.ALMOND_WATER.get()));
        }
    }

    /** Animation. */
    public static class Animation extends SolreraMonster {
        public Animation(EntityType<? extends Monster> t, Level l) { super(t, l); }
        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(30D, 5D, 0.33D, 28D);
        }
        @Override protected SoundEvent m_7515_() { return SoundEvents.f_12470_; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12468_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_12385_; }
        @Override protected SoundEvent chaseSound() { return ModSounds.CAMERA_SHUTTER.get(); }
        @Override protected float chasePitch() { return 0.6F; }
        @Override public float m_6100_() { return 0.7F; }
        @Override public int m_8100_() { return 140; }
        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            // 2 plus nextInt(3) gives 2 to 4 items on a 50% roll, with a separate 20% roll for
            // fruit juice.
            if (f_19796_.m_188501_() < 0.5F) this.m_19983_(new ItemStack(Items.f_42461_, 2 + f_19796_.m_188503_(3)));
            if (f_19796_.m_188501_() < 0.2F) this.m_19983_(new ItemStack(SkinStealerMod.FRUIT_JUICE.get()));
        }
    }

    /** Night-Watcher — huge, tough hunter that lights up whatever it looks at and
     *  spots players from far off while they stand on asphalt or in water. */
    public static class NightWatcher extends SolreraMonster {
        public NightWatcher(EntityType<? extends Monster> t, Level l) { super(t, l); }
        public static AttributeSupplier.Builder createAttributes() {
            // Adds f_22278_ at 1.0 and passes f_22284_ again at 8.0 after the 2.0 set in attrs.
            return SolreraMonster.attrs(120D, 40D, 0.30D, 64D)
                    .m_22268_(Attributes.f_22278_, 1.0D)
                    .m_22268_(Attributes.f_22284_, 8.0D);
        }
        /** Never spots players inside the Suburbs compound; crouching off asphalt keeps it short-sighted. */
        public boolean canSpot(LivingEntity e) {
            if (!(e instanceof Player p) || p.m_7500_() || p.m_5833_()) return false;
            if (SolreraLevel.of(m_9236_()) == SolreraLevel.SUBURBS
                    && SuburbsLayout.inCompound(p.m_20185_(), p.m_20189_())) return false;
            double d = m_20270_(p);
            // The block state directly below the player's feet block.
            BlockState under = m_9236_().m_8055_(p.m_20183_().m_7495_());
            // Two block types count as asphalt, and m_20069_ counts as well, which the class
            // comment describes as being in water.
            boolean asphalt = under.m_60713_(Blocks.f_50505_) || under.m_60713_(Blocks.f_50291_) || p.m_20069_();
            // A crouching player on grass at 10 blocks is missed (limit 6), while a standing one
            // is seen (under 28). On asphalt even a crouching player is seen up to 60 blocks,
            // because the crouch limit applies only off asphalt.
            if (p.m_6047_() && !asphalt) return d < 6.0;
            return d < (asphalt ? 60.0 : 28.0);
        }

        @Override
        protected void m_8099_() {
            this.f_21345_.m_25352_(0, new FloatGoal(this));
            // Faster melee (1.2) and a look range of 24; the seek filters players through canSpot
            // and checks with a random interval of 5.
            this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
            this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
            this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 24.0F));
            this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
            this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
            NearestAttackableTargetGoal<Player> seek =
                    new NearestAttackableTargetGoal<>(this, Player.class, 5, true, false, this::canSpot);
            seek.m_26146_(60);
            this.f_21346_.m_25352_(2, seek);
        }

        @Override
        public boolean m_7327_(Entity target) {
            // jumpscare the player it hits
            if (target instanceof ServerPlayer sp && !sp.m_7500_() && !sp.m_5833_())
                NetworkHandler.sendToPlayer(new WatchJumpscarePacket(), sp);
            // The jumpscare packet has already been sent whatever this attack call returns.
            return super.m_7327_(target);
        }

        /** Every 4 ticks, briefly lights the spot its gaze hits within 36 blocks. */
        @Override
        protected void m_8024_() {
            super.m_8024_();
            // Runs only every 4th tick and only when the level is a ServerLevel, so TempLights
            // receives that level.
            if (f_19797_ % 4 != 0 || !(m_9236_() instanceof ServerLevel sl)) return;
            Vec3 eye = m_146892_();
            // The ray ends 36 blocks along the look vector from the eyes; it stops at block
            // colliders and passes through fluids.
            Vec3 to = eye.m_82549_(m_20252_(1.0F).m_82490_(36));
            BlockHitResult hit = sl.m_45547_(new ClipContext(
                    eye, to, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                // The light goes on the neighbour on the hit face's side, not inside the solid
                // block that was hit.
                BlockPos p = hit.m_82425_().m_121945_(hit.m_82434_());
                TempLights.add(sl, p, 12, 6);
            }
        }

        @Override protected SoundEvent m_7515_() { return SoundEvents.f_12356_; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12434_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_12359_; }
        @Override protected SoundEvent chaseSound() { return SoundEvents.f_12363_; }
        @Override protected float chasePitch() { return 0.55F; }
        @Override public float m_6100_() { return 0.45F; }
        @Override protected float m_6121_() { return 2.0F; }
        @Override public int m_8100_() { return 220; }
        @Override protected void m_7355_(BlockPos pos, BlockState state) {
            m_5496_(SoundEvents.f_12361_, 0.9F, 0.55F);
        }
        @Override public int m_8085_() { return 20; }
        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            // 1 or 2 items on a 40% roll, with a separate 6% roll for a rift crystal.
            if (f_19796_.m_188501_() < 0.4F) this.m_19983_(new ItemStack(Items.f_42591_, 1 + f_19796_.m_188503_(2)));
            if (f_19796_.m_188501_() < 0.06F) this.m_19983_(new ItemStack(SkinStealerMod.RIFT_CRYSTAL.get()));
        }
    }

    /** The Listener — hunts by sound alone: it targets the nearest player making
     *  enough noise, gives up after a while of silence, and can be lured to a spot. */
    public static class Listener extends SolreraMonster {
        /**
         * Ticks of silence while it has a target, counted in steps of 4; any heard player resets
         * it.
         */
        private int quietTicks;
        private BlockPos lurePos;
        /**
         * Level time at which the lure ends; lurePos stays set afterwards, and lured() compares
         * the time.
         */
        private long lureUntil;
        /**
         * Tick count before which no shush can play; it starts at 0, so the first close player can
         * be shushed at once.
         */
        private int nextShush;
        public Listener(EntityType<? extends Monster> t, Level l) { super(t, l); }
        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(60D, 8D, 0.30D, 32D);
        }
        @Override protected float roamChance() { return 0.45F; }

        /** Drop the current target and head for this spot for the given number of ticks. */
        public void lure(BlockPos pos, int ticks) {
            // A new lure replaces any earlier one.
            lurePos = pos;
            lureUntil = m_9236_().m_46467_() + ticks;
            // The target is cleared here, and m_8024_ keeps clearing any target gained during the
            // lure, for example from HurtByTargetGoal.
            m_6710_(null);
            m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 1.15D);
        }
        /**
         * For example, lure(pos, 200) at level time 1000 holds through time 1199.
         */
        public boolean lured() { return lurePos != null && m_9236_().m_46467_() < lureUntil; }

        @Override
        protected void m_8099_() {
            // It has no look goals and no seek goal, so targets come only from hearing in m_8024_
            // and from retaliation.
            this.f_21345_.m_25352_(0, new FloatGoal(this));
            this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15, true));
            this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.55));
            this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
            // no sight-based target goal: it only hears
        }

        /** How far this player's noise carries; 0 for creative and spectator players.
         *  Crouching is the only way to move quietly. */
        public static double noiseRadius(Player p) {
            if (p.m_7500_() || p.m_5833_()) return 0.0D;
            double moved = Math.sqrt((p.m_20185_() - p.f_19854_) * (p.m_20185_() - p.f_19854_)
                    + (p.m_20189_() - p.f_19856_) * (p.m_20189_() - p.f_19856_));
            double r = 0.0D;
            // The crouch branch is checked first, so crouching overrides m_20142_.
            if (p.m_6047_()) r = moved > 0.01D ? 1.5D : 0.0D; // standing still while crouched is silent
            else if (p.m_20142_()) r = 28.0D;
            else if (moved > 0.02D) r = 8.0D;
            // Jumping and swinging only raise the radius. A crouch-walk with a swing gives
            // max(1.5, 3) = 3, a sprinting jump gives max(28, 22) = 28, and standing still upright
            // gives 0.
            if (!p.m_20096_() && p.m_20186_() - p.f_19855_ > 0.15D) r = Math.max(r, 22.0D); // jumping
            if (p.f_20911_) r = Math.max(r, p.m_6047_() ? 3.0D : 10.0D); // swinging an arm
            return r;
        }

        /**
         * While lured, the whole step, including the base roaming and hearing, is replaced by
         * walking to the lure.
         */
        @Override
        protected void m_8024_() {
            // A lure overrides hearing.
            if (lured()) {
                if (m_5448_() != null) m_6710_(null);
                // Farther than 2 blocks (squared distance over 4), it re-paths every 20 ticks.
                // Once closer, it faces the lure block's centre every 40th tick.
                if (f_19797_ % 20 == 0 && m_20275_(lurePos.m_123341_() + 0.5, lurePos.m_123342_(), lurePos.m_123343_() + 0.5) > 4.0)
                    m_21573_().m_26519_(lurePos.m_123341_() + 0.5, lurePos.m_123342_(), lurePos.m_123343_() + 0.5, 1.15D);
                else if (f_19797_ % 40 == 0) m_21563_().m_24946_(lurePos.m_123341_() + 0.5, lurePos.m_123342_() + 0.5, lurePos.m_123343_() + 0.5);
                return;
            }
            // Base roaming with a 0.45 chance per 140-tick roll.
            super.m_8024_();
            // shush players that come close
            if (f_19797_ >= nextShush && f_19797_ % 10 == 0) {
                // Every 10 ticks once the cooldown is over, the nearest player within 7 blocks is
                // checked.
                Player close = m_9236_().m_45930_(this, 7.0);
                if (close != null && !close.m_7500_() && !close.m_5833_()) {
                    m_5496_(ModSounds.LISTENER_SHUSH.get(), 1.6F, 0.9F + f_19796_.m_188501_() * 0.15F);
                    // The next shush waits 70 to 119 ticks.
                    nextShush = f_19797_ + 70 + f_19796_.m_188503_(50);
                }
            }
            // Hearing runs every 4 ticks, which is why quietTicks grows by 4.
            if (f_19797_ % 4 != 0) return;
            Player heard = null;
            double best = Double.MAX_VALUE;
            // The box is grown by 30 blocks, wider than the 28-block maximum radius, so no audible
            // player falls outside it.
            for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(30.0D))) {
                double d = Math.sqrt(m_20280_(p));
                // The nearest player whose distance is within their own noise radius wins; a quiet
                // player close by loses to a louder one farther away only if the close one makes
                // no sound at all.
                if (d <= noiseRadius(p) && d < best) { best = d; heard = p; }
            }
            LivingEntity cur = m_5448_();
            if (heard != null) {
                quietTicks = 0;
                // It switches only when a different player is heard, which also lets it move to a
                // closer noise in mid-chase.
                if (cur != heard) {
                    m_6710_(heard);
                    m_21563_().m_148051_(heard);
                }
            } else if (cur != null) {
                // The first check past 100 comes at 104, after 26 silent checks, about 5.2
                // seconds.
                quietTicks += 4;
                // silent for 5 seconds and not right next to it: give up the chase
                if (quietTicks > 100 && m_20280_(cur) > 6.0) {
                    // The chase is kept if the squared distance is 6 or less, about 2.45 blocks.
                    m_6710_(null);
                    m_21573_().m_26573_();
                    m_5496_(SoundEvents.f_215770_, 1.0F, 0.6F);
                }
            }
        }
        @Override
        public boolean m_7327_(Entity target) {
            // Every hit on a survival player deals 200 damage with a sound; other targets take the
            // normal attack.
            if (target instanceof Player p && !p.m_7500_() && !p.m_5833_()) {
                m_5496_(SoundEvents.f_215769_, 2.0F, 1.3F);
                return p.m_6469_(m_269291_().m_269333_(this), 200.0F);
            }
            return super.m_7327_(target);
        }
        @Override protected SoundEvent m_7515_() { return SoundEvents.f_215764_; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_215763_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_215779_; }
        @Override protected SoundEvent chaseSound() { return SoundEvents.f_215765_; }
        @Override protected float chasePitch() { return 1.2F; }
        @Override public float m_6100_() { return 1.15F; }
        @Override public int m_8100_() { return 260; }
        @Override protected float m_6121_() { return 0.6F; }
        @Override protected void m_7355_(BlockPos pos, BlockState state) {
            m_5496_(SoundEvents.f_144218_, 0.25F, 0.8F);
        }
        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            if (f_19796_.m_188501_() < 0.5F) this.m_19983_(new ItemStack(Items.f_42517_, 1 + f_19796_.m_188503_(2)));
            if (f_19796_.m_188501_() < 0.25F) this.m_19983_(new ItemStack(SkinStealerMod.JOURNAL_PAGE.get()));
        }
    }

    /** Parking Stealer — takes on the name of the player it kills. */
    public static class ParkingStealer extends SolreraMonster {
        /** Name of the player it killed (empty if none). */
        private static final EntityDataAccessor<String> VICTIM =
                SynchedEntityData.m_135353_(ParkingStealer.class,
                        EntityDataSerializers.f_135030_);
        /**
         * The victim's profile id, synced to clients along with VICTIM and left empty until a
         * kill.
         */
        private static final EntityDataAccessor<Optional<UUID>> VICTIM_ID =
                SynchedEntityData.m_135353_(ParkingStealer.class,
                        EntityDataSerializers.f_135041_);

        public ParkingStealer(EntityType<? extends Monster> t, Level l) { super(t, l); }
        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(26D, 3D, 0.345D, 32D);
        }
        @Override protected SoundEvent m_7515_() { return ModSounds.AMBIENT.get(); }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12323_; }
        @Override protected SoundEvent m_5592_() { return ModSounds.FLESH_TEAR.get(); }
        @Override protected SoundEvent chaseSound() { return ModSounds.SCREAM.get(); }
        @Override protected float chasePitch() { return 1.05F; }
        @Override public int m_8100_() { return 200; }

        @Override
        protected void m_8099_() {
            super.m_8099_(); // float/roam/look/seek/hurt-by
            this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, false));
        }

        @Override
        protected void m_8097_() {
            super.m_8097_();
            // Both synced values get their defaults here, before any get or set.
            this.f_19804_.m_135372_(VICTIM, "");
            this.f_19804_.m_135372_(VICTIM_ID, Optional.empty());
        }

        public String victimName() {
            return this.f_19804_.m_135370_(VICTIM);
        }
        public Optional<UUID> victimId() { return this.f_19804_.m_135370_(VICTIM_ID); }

        @Override
        public boolean m_214076_(ServerLevel level, LivingEntity victim) {
            // super's result is returned unchanged; only ServerPlayer victims are recorded, and a
            // later kill overwrites the earlier name and id.
            boolean r = super.m_214076_(level, victim);
            if (victim instanceof ServerPlayer p) {
                this.f_19804_.m_135381_(VICTIM, p.m_36316_().getName());
                this.f_19804_.m_135381_(VICTIM_ID, Optional.of(p.m_36316_().getId()));
                // Takes on the victim's name as the class comment describes, then emits 30
                // particles and a flesh-tear sound at its position.
                m_6593_(Component.m_237113_(p.m_36316_().getName()));
                m_20340_(true);
                level.m_8767_(
                        ParticleTypes.f_123765_,
                        m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 0.3, 0.6, 0.3, 0.05);
                level.m_5594_(null, m_20183_(),
                        ModSounds.FLESH_TEAR.get(), SoundSource.HOSTILE, 1.6F, 0.8F);
            }
            return r;
        }

        @Override public void m_7380_(CompoundTag tag) {
            super.m_7380_(tag);
            tag.m_128359_("Victim", victimName());
            // VictimId is written only when an id is present.
            victimId().ifPresent(uu -> tag.m_128362_("VictimId", uu));
        }
        @Override public void m_7378_(CompoundTag tag) {
            super.m_7378_(tag);
            this.f_19804_.m_135381_(VICTIM, tag.m_128461_("Victim"));
            // A tag without VictimId keeps the Optional.empty() default.
            if (tag.m_128403_("VictimId")) this.f_19804_.m_135381_(VICTIM_ID, Optional.of(tag.m_128342_("VictimId")));
        }

        @Override
        protected void m_8024_() {
            super.m_8024_();
            // Checked every step after the parent step, so a hidden player who is picked again as
            // a target is dropped again at once.
            if (m_5448_() instanceof Player pl && WardrobeManager.isHidden(pl)) {
                m_6710_(null);
                m_21573_().m_26573_();
            }
        }

        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            if (f_19796_.m_188501_() < 0.25F) this.m_19983_(new ItemStack(SkinStealerMod.JOURNAL_PAGE.get()));
        }
    }

    /** Wretch — crowbar-carrying monster that opens doors, hunts by sound and can be
     *  lured to a spot, rattling locked doors along the way. */
    public static class Wretch extends SolreraMonster {
        /** House index this one belongs to (-1 = none). */
        public int homeHouse = -1;
        /** Spot it was lured to. */
        private BlockPos lure;
        /**
         * lureTicks counts down by 4 per hearing check; quietTicks counts up by 4 while its target
         * is out of sight.
         */
        private int lureTicks, quietTicks;
        public Wretch(EntityType<? extends Monster> t, Level l) {
            super(t, l);
            // can open and pass through doors
            if (this.m_21573_() instanceof GroundPathNavigation g) {
                g.m_26477_(true);
                g.m_148214_(true);
            }
            // holds a crowbar
            m_8061_(EquipmentSlot.MAINHAND, new ItemStack(SkinStealerMod.CROWBAR.get()));
            m_21409_(EquipmentSlot.MAINHAND, 0.12F);
        }

        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(30D, 6D, 0.27D, 24D);
        }

        @Override
        protected void m_8099_() {
            this.f_21345_.m_25352_(0, new FloatGoal(this));
            // The true argument makes OpenDoorGoal close doors behind it; at priority 1 it runs
            // ahead of melee.
            this.f_21345_.m_25352_(1, new OpenDoorGoal(this, true));
            this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.25, true));
            this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.6, 0.02F));
            this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
            this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
            this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
            // Only spots players within 18 blocks, 7 if they are crouching.
            NearestAttackableTargetGoal<Player> seek =
                    new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, p -> {
                        Player hit = (Player) p;
                        // A crouching player at 8 blocks is missed (limit 7), while a standing one
                        // at 8 is spotted (under 18). The cast holds because the goal only offers
                        // Player instances.
                        return m_20270_(hit) < (hit.m_6047_() ? 7.0 : 18.0);
                    });
            seek.m_26146_(80);
            this.f_21346_.m_25352_(2, seek);
        }

        /** Walk to this spot for the next 200 ticks. */
        public void lureTo(BlockPos p) { lure = p; lureTicks = 200; }
        /**
         * lureTo sets 200 ticks, which m_8024_ spends 4 at a time, so a lure lasts 50 checks while
         * it has no target; calling lureTo again restarts the count.
         */
        @Override protected float roamChance() { return 0.0F; } // only ever goes where it means to

        /** Hears players like the Listener does, at 85% of the range, and walks to its
         *  lure while it has no target. */
        @Override
        protected void m_8024_() {
            // The parent step runs first and roams only on a random draw of exactly 0.0.
            super.m_8024_();
            if (f_19797_ % 4 != 0) return;
            Player heard = null;
            double best = Double.MAX_VALUE;
            for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(24.0D))) {
                double d = Math.sqrt(m_20280_(p));
                // At 85% a sprinting player (28) is heard within 23.8 blocks, just inside the
                // 24-block scan box; a crouched walker (1.5) must be within 1.275 blocks.
                if (d <= Listener.noiseRadius(p) * 0.85 && d < best) { best = d; heard = p; }
            }
            LivingEntity cur = m_5448_();
            if (heard != null) {
                quietTicks = 0;
                // Unlike Listener, it never switches targets in mid-chase; it takes a heard player
                // only when it has no target.
                if (cur == null) m_6710_(heard);
            } else if (cur != null && !m_142582_(cur)) {
                // Silence counts only while its target is out of sight; over 120 ticks, 31 silent
                // checks, the target is dropped.
                quietTicks += 4;
                if (quietTicks > 120) { quietTicks = 0; m_6710_(null); m_21573_().m_26573_(); }
            }
            // Lured and not fighting: keep walking to the lure.
            if (m_5448_() == null && lure != null && lureTicks > 0) {
                // The lure countdown runs only while it has no target, so a chase pauses the lure
                // without using it up.
                lureTicks -= 4;
                // It re-paths when the path ends and every 20 ticks.
                if (m_21573_().m_26571_() || f_19797_ % 20 == 0)
                    m_21573_().m_26519_(lure.m_123341_() + 0.5, lure.m_123342_(), lure.m_123343_() + 0.5, 1.1);
                if (f_19797_ % 24 == 0) { // rattle a locked door next to it
                    // Every 24 ticks it scans a 3 by 2 by 3 box around its feet (x and z from -1
                    // to 1, y from 0 to 1) and stops at the first locked door.
                    for (BlockPos q : BlockPos.m_121940_(
                            m_20183_().m_7918_(-1, 0, -1), m_20183_().m_7918_(1, 1, 1))) {
                        if (LockableDoorBlock.isLocked(m_9236_().m_8055_(q))) {
                            // Passes event id 1019 at the door position, then calls m_6674_ with
                            // the main hand.
                            m_9236_().m_46796_(1019, q, 0);
                            m_6674_(InteractionHand.MAIN_HAND);
                            break;
                        }
                    }
                }
                // When the countdown reaches zero the lure is forgotten.
                if (lureTicks <= 0) lure = null;
            }
        }

        @Override
        public void m_7380_(CompoundTag tag) {
            super.m_7380_(tag);
            tag.m_128405_("Home", homeHouse);
        }

        @Override
        public void m_7378_(CompoundTag tag) {
            super.m_7378_(tag);
            // Checks for the key first so a missing key gives -1, not the 0 that getInt returns.
            homeHouse = tag.m_128441_("Home") ? tag.m_128451_("Home") : -1;
        }

        @Override protected SoundEvent m_7515_() { return SoundEvents.f_12615_; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12646_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_12645_; }
        @Override protected SoundEvent chaseSound() { return SoundEvents.f_12616_; }
        @Override protected float chasePitch() { return 0.6F; }
        /**
         * A fresh pitch from 0.65 to 0.75 on each call.
         */
        @Override public float m_6100_() { return 0.65F + f_19796_.m_188501_() * 0.1F; }
        @Override public int m_8100_() { return 180; }
        @Override
        protected void m_7355_(BlockPos pos, BlockState state) {
            m_5496_(SoundEvents.f_12638_, 0.6F, 0.7F);
        }
        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            if (f_19796_.m_188501_() < 0.30F) this.m_19983_(new ItemStack(SkinStealerMod.ENERGY_BAR.get()));
        }
    }

    /**
     * Moth — a flying monster that perches on walls and waits. It takes off when a
     * player comes close and in sight (from farther away if their flashlight is on),
     * swoops in to bite, backs off for a moment after each bite, and returns to a
     * wall once the chase is over.
     */
    public static class Moth extends SolreraMonster {
        /**
         * Synced so the client-side particle code in m_8119_ sees the same perched state as the
         * server.
         */
        private static final EntityDataAccessor<Boolean> PERCHED =
                SynchedEntityData.m_135353_(Moth.class,
                        EntityDataSerializers.f_135035_);

        // notice range, and the range against a player with a flashlight on
        private static final double NOTICE = 6.5D, NOTICE_LIGHT = 11.0D;

        /**
         * Counts down once per step; a bite sets 30, and while it is above 10 (the 19 steps from
         * 29 to 11) the moth backs away.
         */
        private int attackCd;
        /**
         * Steps in the current chase; it is incremented only while the target is valid and ends
         * the chase at 200, ten seconds.
         */
        private int chaseTicks;
        /**
         * Used two ways: as a countdown between findPerch attempts while no wall is chosen, and as
         * a retry count while stuck en route to one.
         */
        private int perchSearchCd;
        private Vec3 perchPos; // null = flying
        /**
         * The wall spot chosen by findPerch that it is flying toward; null means none has been
         * chosen yet.
         */
        private Vec3 perchTarget;
        /**
         * Yaw facing the wall, reapplied every step while perched.
         */
        private float perchYaw;

        public Moth(EntityType<? extends Monster> t, Level l) {
            super(t, l);
            // The move control becomes a FlyingMoveControl with a max turn of 20 and hovering on.
            this.f_21342_ = new FlyingMoveControl(this, 20, true);
            this.m_20242_(true);
            this.f_21364_ = 10;
        }

        public static AttributeSupplier.Builder createAttributes() {
            return SolreraMonster.attrs(26D, 5D, 0.30D, 40D)
                    .m_22268_(Attributes.f_22280_, 0.8D);
        }

        @Override
        protected void m_8097_() {
            super.m_8097_();
            this.f_19804_.m_135372_(PERCHED, false);
        }

        public boolean isPerched() { return this.f_19804_.m_135370_(PERCHED); }

        @Override
        protected PathNavigation m_6037_(Level level) {
            // Replaces the default navigation with a FlyingPathNavigation configured by the three
            // flags below.
            FlyingPathNavigation nav =
                    new FlyingPathNavigation(this, level);
            nav.m_26440_(false);
            nav.m_7008_(true);
            nav.m_26443_(true);
            return nav;
        }

        private static boolean flashlightOn(Player p) {
            // Either held stack counts.
            return FlashlightItem.isActive(p.m_21205_())
                    || FlashlightItem.isActive(p.m_21206_());
        }

        /**
         * Without a call to super, none of the base goals exist, so chasing, biting and roaming
         * come only from m_8024_.
         */
        @Override
        protected void m_8099_() {
            // targets are otherwise picked in m_8024_
            this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        }

        @Override protected float roamChance() { return 0.0F; }   // it doesn't wander. it waits.
        @Override public boolean m_142535_(float dist, float mult, DamageSource src) { return false; }
        @Override protected void m_7840_(double y, boolean onGround, BlockState st, BlockPos pos) {}
        @Override public boolean m_6147_() { return false; }
        @Override public boolean m_6094_() { return !this.isPerched(); } // can't be pushed off its wall

        /** Look for a spot next to a wall nearby to cling to. Returns false when none is found. */
        private boolean findPerch() {
            // Samples 80 random candidates in a 21 by 9 by 21 box around its block: dx and dz from
            // -10 to 10, dy from -4 to 4.
            BlockPos base = this.m_20183_();
            Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
            BlockPos best = null;
            Direction bestDir = null;
            double bestScore = 1.0e9;
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
            for (int i = 0; i < 80; i++) {
                int dx = this.f_19796_.m_188503_(21) - 10, dz = this.f_19796_.m_188503_(21) - 10, dy = this.f_19796_.m_188503_(9) - 4;
                mp.m_122178_(base.m_123341_() + dx, base.m_123342_() + dy, base.m_123343_() + dz);
                // The candidate and the block above it must both pass m_60795_, leaving a
                // two-block gap to hang in.
                if (!this.m_9236_().m_8055_(mp).m_60795_()) continue;
                if (!this.m_9236_().m_8055_(mp.m_7494_()).m_60795_()) continue;
                // must hang at least one block above solid ground that is at most 4 blocks down
                int ground = -1;
                // ground is the first of the four blocks below that passes m_280296_. Values 2 to
                // 4 pass; 1 (resting on a block) and -1 (nothing within 4) are rejected.
                for (int k = 1; k <= 4; k++)
                    if (this.m_9236_().m_8055_(mp.m_6625_(k)).m_280296_()) { ground = k; break; }
                if (ground < 2) continue;
                // One random direction per candidate; the wall there needs three stacked blocks
                // that pass m_280296_, centred on the candidate's level.
                Direction d = dirs[this.f_19796_.m_188503_(4)];
                BlockPos wall = mp.m_121945_(d);
                if (!this.m_9236_().m_8055_(wall).m_280296_()) continue;
                if (!this.m_9236_().m_8055_(wall.m_7494_()).m_280296_()) continue;
                if (!this.m_9236_().m_8055_(wall.m_7495_()).m_280296_()) continue;
                // Both neighbours along side and its m_122424_() counterpart must pass m_60795_,
                // so the spot is open on both flanks.
                Direction side = d.m_122427_();
                if (this.m_9236_().m_8055_(mp.m_121945_(side)).m_60795_()
                        && this.m_9236_().m_8055_(mp.m_121945_(side.m_122424_())).m_60795_()) {
                    // Distance from its block plus up to 20 of random noise, so nearby spots
                    // usually win but close candidates can swap order.
                    double score = mp.m_123331_(base) + this.f_19796_.m_188500_() * 20.0D;
                    if (score < bestScore) { bestScore = score; best = mp.m_7949_(); bestDir = d; }
                }
            }
            // With no valid candidate after 80 tries it returns false, and the caller tries again
            // 20 steps later.
            if (best == null) return false;
            // Sits 0.38 of a block from the block centre toward the wall, using bestDir's x and z
            // steps, and 0.1 above the block floor. For example, an east wall at block x 5 gives x
            // = 5.88.
            this.perchTarget = new Vec3(
                    best.m_123341_() + 0.5 + bestDir.m_122429_() * 0.38, best.m_123342_() + 0.1, best.m_123343_() + 0.5 + bestDir.m_122431_() * 0.38);
            this.perchYaw = bestDir.m_122435_();
            return true;
        }

        /**
         * Snaps straight onto the spot, which is why arrival only needs to come within 1.6 blocks.
         * The synced flag and the zero motion stop the wander until leavePerch.
         */
        private void perch() {
            this.perchPos = this.perchTarget; this.perchTarget = null;
            this.f_19804_.m_135381_(PERCHED, true);
            this.f_19794_ = true;            // no collision while clinging to the wall
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
            this.m_7678_(this.perchPos.f_82479_, this.perchPos.f_82480_, this.perchPos.f_82481_, this.perchYaw, 0.0F);
            this.m_5496_(SoundEvents.f_12230_, 0.6F, 0.4F);
        }

        /**
         * Perch state is cleared before the target is set, so the next step takes the flying
         * branch. chaseTicks and attackCd are reset so it can bite at once and chase for up to 200
         * steps.
         */
        private void leavePerch(LivingEntity target) {
            this.f_19804_.m_135381_(PERCHED, false);
            this.f_19794_ = false;
            this.perchPos = null;
            this.m_6710_(target);
            this.chaseTicks = 0;
            this.attackCd = 0;
            this.m_5496_(SoundEvents.f_12232_, 1.6F, 0.5F);
            this.m_5496_(SoundEvents.f_12227_, 1.2F, 0.4F);
            // push off the wall it was facing, already flying
            Vec3 away = Vec3.m_82498_(0, this.m_146908_()).m_82490_(-0.6D);
            // The facing direction scaled by -0.6 pushes it back from the wall, with 0.25 added
            // upward.
            this.m_20256_(away.m_82520_(0.0D, 0.25D, 0.0D));
        }

        private Player noticed() {
            // Returns the first match in the level's player list, not the nearest.
            for (Player p : this.m_9236_().m_6907_()) {
                if (!p.m_6084_() || p.m_7500_() || p.m_5833_()) continue;
                double d = this.m_20270_(p);
                boolean light = flashlightOn(p);
                double range = light ? NOTICE_LIGHT : NOTICE;
                if (d > range) continue;
                // Crouching hides a player unless their light is on and they are inside 6.5. For
                // example, with a light at 9 blocks a standing player is noticed and a crouching
                // one is not; at 5 blocks both are noticed.
                if (p.m_6047_() && !(light && d < NOTICE)) continue;
                // Players more than 5 blocks above or below it are ignored.
                if (Math.abs(p.m_20186_() - this.m_20186_()) > 5.0D) continue;
                if (!this.m_142582_(p)) continue;
                return p;
            }
            return null;
        }

        @Override
        public void m_8107_() {
            // While perched, pin it in place on the wall.
            if (!this.m_9236_().f_46443_ && this.isPerched() && this.perchPos != null) {
                // Server side only: motion, position, body and head yaw and pitch are all reset to
                // the perch before super's step, so nothing moves it off the wall.
                this.m_20256_(Vec3.f_82478_);
                this.m_6034_(this.perchPos.f_82479_, this.perchPos.f_82480_, this.perchPos.f_82481_);
                this.m_146922_(this.perchYaw);
                this.f_20883_ = this.perchYaw;
                this.f_20885_ = this.perchYaw;
                this.m_146926_(0.0F);
            }
            super.m_8107_();
        }

        @Override
        protected void m_8024_() {
            // The cooldown ticks down on every step, perched or flying.
            if (attackCd > 0) attackCd--;
            LivingEntity t = m_5448_();

            if (isPerched()) {
                // A perched flag without a stored position clears itself back to flying.
                if (perchPos == null) { this.f_19804_.m_135381_(PERCHED, false); this.f_19794_ = false; return; }
                // An existing target, such as one set by HurtByTargetGoal after a hit, makes it
                // take off at once; otherwise noticed() decides.
                Player p = t instanceof Player tp ? tp : noticed();
                if (p != null) leavePerch(p);
                return;
            }

            // flying. chase, or head back to a wall and perch.
            boolean valid = t != null && t.m_6084_() && !(t instanceof Player pl && (pl.m_7500_() || pl.m_5833_()));
            // The && chain stops early, so chaseTicks grows only while the target is valid. A
            // chase lasts until 200 steps or until the target is 28 blocks away, whichever comes
            // first.
            if (valid && ++chaseTicks < 200 && m_20270_(t) < 28.0D) {
                double d = m_20270_(t);
                // Three cases: right after a bite it retreats 4 blocks away horizontally to 3
                // above the target's Y; beyond 7 blocks it paths to 1 block above the target every
                // 8 ticks or when its path ends; within 7 it drops the path and steers at 0.6 of
                // m_20206_ above the target's feet.
                if (attackCd > 10) {
                    // just bit: back off, up and away from the target
                    Vec3 away = m_20182_().m_82546_(t.m_20182_()).m_82541_();
                    m_21566_().m_6849_(m_20185_() + away.f_82479_ * 4, t.m_20186_() + 3.0, m_20189_() + away.f_82481_ * 4, 1.0D);
                } else if (d > 7.0D && (f_19797_ % 8 == 0 || this.m_21573_().m_26571_())) {
                    // path to a point just above the target
                    this.m_21573_().m_26519_(t.m_20185_(), t.m_20186_() + 1.0D, t.m_20189_(), 1.3D);
                } else if (d <= 7.0D) {
                    // close: fly straight at its upper body
                    this.m_21573_().m_26573_();
                    this.m_21566_().m_6849_(t.m_20185_(), t.m_20186_() + t.m_20206_() * 0.6, t.m_20189_(), 1.6D);
                }
                // Turns its head toward the target by up to 30 degrees per step on each axis.
                this.m_21563_().m_24960_(t, 30F, 30F);
                // The bite calls m_7327_ directly, since there is no MeleeAttackGoal; it must be
                // closer than 2.6 blocks with the cooldown spent.
                if (d < 2.6D && attackCd <= 0) {
                    this.m_7327_(t);
                    attackCd = 30; // 1.5 s between bites
                    this.m_5496_(SoundEvents.f_12228_, 1.4F, 0.55F);
                }
                return;
            }

            // give up / nobody nearby: drop the target and look for a place to hang
            if (t != null) { this.m_6710_(null); chaseTicks = 0; }
            if (perchTarget == null) {
                // findPerch runs every 20 steps until it succeeds, then the moth paths to the
                // chosen spot at 0.9.
                if (--perchSearchCd <= 0) {
                    perchSearchCd = 20;
                    if (findPerch()) this.m_21573_().m_26519_(perchTarget.f_82479_, perchTarget.f_82480_, perchTarget.f_82481_, 0.9D);
                }
                return;
            }
            // Within 1.6 blocks it snaps into place, and within 4 it steers straight with the move
            // control. When a path ends farther out, perchSearchCd counts retries up from its
            // post-search value of 20, so after about 41 retries it clears perchTarget and resets
            // the count to 0. The next step then drops it to -1 and searches at once.
            double dd = this.m_20182_().m_82554_(perchTarget);
            if (dd < 1.6D) {
                perch();
            } else if (dd < 4.0D) {
                this.m_21573_().m_26573_();
                this.m_21566_().m_6849_(perchTarget.f_82479_, perchTarget.f_82480_, perchTarget.f_82481_, 0.8D);
            } else if (this.m_21573_().m_26571_()) {
                // stuck en route: keep retrying for a while, then look for another wall
                if (++perchSearchCd > 60) { perchTarget = null; perchSearchCd = 0; }
                else this.m_21573_().m_26519_(perchTarget.f_82479_, perchTarget.f_82480_, perchTarget.f_82481_, 0.9D);
            }
        }

        @Override
        public void m_8119_() {
            super.m_8119_();
            // shed a few particles while it flies
            if (this.m_9236_().f_46443_ && !this.isPerched() && this.f_19797_ % 6 == 0 && this.f_19796_.m_188501_() < 0.35F) {
                // Client side only: while flying, every 6th tick with a 35% chance, it spawns one
                // particle drifting down at 0.02.
                this.m_9236_().m_7106_(ParticleTypes.f_123790_,
                        this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(), 0, -0.02, 0);
            }
        }

        /**
         * Returning null while perched keeps a waiting moth silent.
         */
        @Override protected SoundEvent m_7515_() { return this.isPerched() ? null : SoundEvents.f_12230_; }
        @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_11733_; }
        @Override protected SoundEvent m_5592_() { return SoundEvents.f_12229_; }
        @Override protected SoundEvent chaseSound() { return SoundEvents.f_12232_; }
        @Override protected float chasePitch() { return 0.5F; }
        @Override public float m_6100_() { return 0.4F + this.f_19796_.m_188501_() * 0.1F; }
        @Override public int m_8100_() { return 60; }
        @Override protected float m_6121_() { return 1.0F; }

        @Override
        protected void m_7472_(DamageSource src, int looting, boolean hit) {
            super.m_7472_(src, looting, hit);
            // 1 or 2 items on a 50% roll, with a separate 20% roll for almond water.
            if (this.f_19796_.m_188501_() < 0.5F) this.m_19983_(new ItemStack(Items.f_42401_, 1 + this.f_19796_.m_188503_(2)));
            if (this.f_19796_.m_188501_() < 0.2F) this.m_19983_(new ItemStack(SkinStealerMod.ALMOND_WATER.get()));
        }
    }
}
