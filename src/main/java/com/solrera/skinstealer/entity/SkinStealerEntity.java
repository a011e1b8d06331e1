/*
 * Runs a hostile mob that switches between several modes held in synced flags. In monster form it
 * creeps toward players while unseen and then hunts them. In disguised form it takes a player's
 * name, costume and gear after a timed transformation and fakes their chat. It can also appear
 * briefly as an apparition that vanishes once watched, fight as a boss with rotating skills, or
 * serve as a short-lived boss clone. The living-tick override dispatches by mode, each AI goal
 * gates itself on the same flags, and the damage override moves the mob between modes (the third
 * counted hit reveals a disguise). Per-mode counters advance on the server each tick, and the
 * state that must survive a reload goes through the NBT save and load overrides.
 */
package com.solrera.skinstealer.entity;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.costume.CostumeManager;
import com.solrera.skinstealer.morph.MorphManager;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.JumpscarePacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.nightmare.NightmareHandler;
import com.solrera.skinstealer.sanity.SanityManager;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SkinStealerEntity extends Monster {

    /**
     * Every accessor registered here also needs a default in the synced-data override below, so
     * adding a flag means adding its default there too. Clients read these values for rendering,
     * and the goals read them to decide whether they may run.
     */
    private static final EntityDataAccessor<Boolean> DISGUISED   = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String>  VICTIM_NAME = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Holds a value only while a victim is assigned. stealSkin compares it with the new victim so
     * the same player is not stolen twice, and revertToMonsterForm empties it again.
     */
    private static final EntityDataAccessor<Optional<UUID>> VICTIM_UUID = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Within this class it is set to 0 when a disguise begins and jumps straight to 2 on reveal.
     * It is saved and loaded with the rest of the state.
     */
    private static final EntityDataAccessor<Integer> DECAY_STAGE = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Apparition mode overrides almost everything: the living tick returns right after the
     * apparition branch, most goals refuse to start, and any damage despawns the mob.
     */
    private static final EntityDataAccessor<Boolean> IS_APPARITION = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Turned on by startHunting and makeClone. The melee goal and
     * tickHuntingFallback act only while it is set, and MonsterStalkGoal stops once it is.
     */
    private static final EntityDataAccessor<Boolean> IS_HUNTING    = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Read through isBoss and written only by setBoss, which also rewrites the attributes and the
     * boss bar.
     */
    private static final EntityDataAccessor<Boolean> IS_BOSS = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135035_);
    // When 0, the transformation is finished and the mob functions normally.
    // While > 0, particles/sounds run and a deliberate animation plays.
    private static final EntityDataAccessor<Integer> TRANSFORM_TICKS = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135028_);

    // Clone summoned by the boss; despawns on its own.
    private static final EntityDataAccessor<Boolean> IS_CLONE = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135035_);
    // Victim's costume variant, synced so clients render the right texture.
    private static final EntityDataAccessor<Integer> VICTIM_COSTUME = SynchedEntityData.m_135353_(SkinStealerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Used as both the starting count and the divisor in getTransformProgress. tickTransformation
     * fires sound cues at elapsed ticks 10 to 47, so a value below 48 would skip some of them.
     */
    public static final int TRANSFORM_DURATION = 60; // ~3 seconds

    // Equipment waiting to be applied once the transformation animation ends.
    private ItemStack[] pendingEquipment = null;

    /**
     * Translation key for the boss bar title, resolved on the client.
     */
    public static final String BOSS_BAR_KEY = "bossbar.skinstealer.lord_of_nightmares";

    /**
     * One bar per entity. setBoss shows or hides it, the server-step override copies the health
     * fraction into it, and players join it on pairing only while the mob is a boss.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.m_237115_(BOSS_BAR_KEY), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10)
            .m_7003_(true);

    /**
     * Starts at 0, so the first pre-decrement in the living tick reaches -1 and the ambient pulse
     * fires on the first eligible tick.
     */
    private int ambientHorrorCooldown = 0;
    /**
     * Decremented only while disguised, so the 400-tick wait counts disguised ticks only. After
     * each mimic line it is reset to 600 to 1199.
     */
    private int chatMimicCooldown = 400; // ~20 s before first chat
    /**
     * Counts disguised ticks and is saved. The shown code only increments and resets it.
     */
    private int decayTicks = 0;

    private int stalkTimer = 0;
    /**
     * Counts server ticks spent as an apparition; the mob despawns once this passes 300.
     */
    private int apparitionTicks = 0;
    /**
     * Counts consecutive ticks the nearest player has had the apparition in view, and is reset to
     * 0 whenever it leaves view.
     */
    private int apparitionSeenTicks = 0;
    // Fallback melee (fires even when the melee goal is not running)
    private int  lastMeleeTick = -100;
    /**
     * Counts ticks with no huntable target in range; after 40 a plain stealer stops hunting.
     */
    private int  lostTargetTicks = 0;
    /**
     * Minimum gap of 20 ticks between two fallback swings.
     */
    private int  fallbackAttackCooldown = 0;
    // Monster stalk AI state
    private int  monsterStalkCooldown = 0;
    /**
     * While above zero, MonsterStalkGoal only watches its target and counts down. It is set from
     * outside through setInitialPeaceTicks.
     */
    private int initialPeaceTicks = 0;

    // Disguised idle/autonomy state (roaming, mining, chatting)
    private int disguisedIdleTicks = 0;
    /**
     * A reply is sent on the tick this reaches exactly zero. While it is above zero and a reply is
     * waiting, new chat replies are dropped.
     */
    private int chatReplyCooldown = 0;       // ticks until the queued reply is sent
    /**
     * Holds the next line to broadcast. After a reply goes out, the follow-up is moved into this
     * field.
     */
    private String pendingReplyText = null;  // queued chat reply
    /**
     * Stored apart from the victim-name data field so a queued line still carries the name it was
     * queued under.
     */
    private String pendingReplyVictim = null;

    /**
     * Moved into pendingReplyText when the first reply is sent, with its own shorter delay.
     */
    private String pendingFollowUpText = null; // secondary message sent after a human delay

    /**
     * Resets to 0 on each new disguise and on reveal, and is saved so a reload does not restore a
     * fresh set of hits.
     */
    private int disguisedHitsTaken = 0;      // hits absorbed before revealing
    /**
     * Tick of the last counted hit; hits less than 8 ticks after it are not counted.
     */
    private long lastDisguisedHitTick = 0;

    // Chat-command system (come, wait, jump, crouch, follow).
    static final int CMD_COME = 1, CMD_WAIT = 2, CMD_JUMP = 3, CMD_CROUCH = 4, CMD_FOLLOW = 5;
    /**
     * One of the CMD_ constants, or 0 for none. PretendPlayerGoal reads it only while
     * chatCommandTicks is above zero.
     */
    private int chatCommand = 0;
    /**
     * Counts down once per PretendPlayerGoal tick. Setting it to 0 cancels the command, as the
     * damage handler does.
     */
    private int chatCommandTicks = 0;
    /**
     * The command is followed only while this player can still be found by UUID in the mob's level
     * and is alive.
     */
    private UUID chatCommandPlayer = null;

    // Last line sent, so the same line is not repeated right away.
    private String lastReplyText = null;

    /**
     * 6000 ticks is five minutes at 20 ticks per second.
     */
    private static final int FIVE_MINUTES_TICKS = 6000;
    /**
     * 72000 ticks is three 24000-tick game days.
     */
    private static final int THREE_DAYS_TICKS   = 72000;

    // Chat lines the disguised entity sends at random in the victim's name.
    private static final String[] MIMIC_MESSAGES = {
        "geliyom bekleyin",
        "fps dustu bende fena",
        "kazmam kirildi ya",
        "madendeyim elmas buldum gelin",
        "arkamda biri var sanki nerdesiniz",
        "yemek varmi hic az canim kaldi",
        "eve geciyom ben bekleyin",
        "kordinat atsaniza",
        "sesler geliyo burdan gelin",
        "nerdesiniz beyler",
        "geliyom yaniniza",
        "feneri olan var mi hic bisi gormuyom",
        "az kalsin lava dusuyodum",
        "envanter doldu eve donuyom",
        "demir lazim mi sandiga koydum",

        "biri beni mi takip ediyo arkamdan ses geldi",
        "bi turlu cikisi bulamadim kayboldum",
        "garip sesler geldi siz de duydunuz mu",
        "blok lazim mi fazladan tas var",
        "mesale bitti ya kor oldum burda",
        "oyun anlik takildi cok kasti",
        "az canim var dikkat edin",
        "nereye kayboldunuz ya bi anda",
        "hava karariyo eve donun bence",
        "kanka arkandayim bekle",
        "creeper sesi geldi sanki dikkat",
        "sandiklara demirleri koydum lazimsa alin",
        "set diziyom ben birazdan gelirim",
        "obsidyen lazim portal acalim",
        "biri bana yemek atabilir mi acim baya",

        "kanka madende kayboldum koordinat versene",
        "ses kasin biri yuruyo sanki",
        "kalktim geliyom yanimdasin",
        "tas kazma bitti demir kazma yapcam",
        "surda kucuk bi maden var oraya bakiyom",
        "bende lag oldu bi an yuruyemedim",
        "ekmek yaptim gelin alin",
        "zombi spawn oldu burda gelin kesin",
        "az canla kurtuldum ya iskelet vurdu",
        "eve dogru kosuyom ben hava karardi",
        "feneri acsaniza cok karanlik burasi",
        "biri adimi mi soyledi arkadan",
        "sandik duzenliyom bisi lazim mi",
        "elmas kazma yaptim sonunda",
        "su kovasi olan var mi acil",

        "burda garip bi ses cikti tirstim bi an",
        "kanka dur bekle geldim",
        "maden bitti yukari cikiyom",
        "yataklara yatin gece gecsin beyler",
        "biri beni izliyo gibi hissettim",
        "tamamdir hallettim geliyom",
        "bekleyin beraber gidelim tek gitmeyin",
        "kim acik birakti kapiyi",
        "bi ses duydum madende biri mi var",
        "bugun hic uyumicam bence",
        "kanka koyun buldum yun lazimsa",
        "bi koy buldum gelin",
        "biri bana cevap versin",
        "sandiga bisi koyan oldu mu",
        "ben bi eve gidip gelcem",

        "bu gece cok sessiz",
        "kanka elinde fazla mesale var mi",
        "aaa az kalsin dusuyodum",
        "buraya bi bakin garip bi yer var",
        "kac gun oldu sayan var mi",
        "yolumu kaybettim galiba",
        "kanka ses acik mi sende",
        "tam arkandaydim beni gormedin mi",
        "beni bekleyin lutfen",
        "kimse cevap vermiyo ya",
        "evin orda biri vardi sanki",
        "yeni kazma yaptim bakin",
        "inek kesiyom et lazim olan",
        "bu tarafta magara var gelin",
        "kanka gel bisi gostercem",
        "kimse yalniz gezmesin bence",
        "neyse ben devam ediyom"
    };

    public SkinStealerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * Builds on the Monster defaults. The first entry (200) is the attribute that setBoss raises
     * to BOSS_MAX_HEALTH and makeClone lowers to 24, and both of those methods also overwrite the
     * other values set here.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 200.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.33)
                .m_22268_(Attributes.f_22281_, 10.0)
                .m_22268_(Attributes.f_22277_, 53.0)
                .m_22268_(Attributes.f_22278_, 0.7);
    }

    @Override
    protected void m_8097_() {
        // The parent defaults are registered first. The defaults that follow describe a plain
        // monster with no victim, no costume (-1) and no transformation running.
        super.m_8097_();
        this.f_19804_.m_135372_(DISGUISED, false);
        this.f_19804_.m_135372_(VICTIM_NAME, "");
        this.f_19804_.m_135372_(VICTIM_UUID, Optional.empty());
        this.f_19804_.m_135372_(DECAY_STAGE, 0);
        this.f_19804_.m_135372_(IS_APPARITION, false);
        this.f_19804_.m_135372_(IS_HUNTING, false);
        this.f_19804_.m_135372_(IS_BOSS, false);
        this.f_19804_.m_135372_(TRANSFORM_TICKS, 0);
        this.f_19804_.m_135372_(IS_CLONE, false);
        this.f_19804_.m_135372_(VICTIM_COSTUME, -1);
    }

    @Override
    protected void m_8099_() {
        // Priority 1, the lowest number and so the highest priority. The override keeps
        // apparitions from swimming, since they are held in place every tick anyway.
        this.f_21345_.m_25352_(1, new FloatGoal(this) {
            @Override
            public boolean m_8036_() {
                // If apparition, do NOT swim.
                return !SkinStealerEntity.this.isApparition() && super.m_8036_();
            }
        });

        // Priority 2 beats both the stalk goal (3) and the pretend goal (4) for the movement and
        // look flags while a hunt is on.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            public void m_8037_() {
                // Stamping tickCount each tick lets tickHuntingFallback tell that this goal is
                // active: it stays idle while the gap is 3 ticks or less.
                super.m_8037_();
                // Record every tick we're actively in melee, so the fallback
                // attack does not fire a second hit on top of this one.
                SkinStealerEntity.this.lastMeleeTick = SkinStealerEntity.this.f_19797_;
            }
            @Override
            public boolean m_8036_() {
                // Never melee while disguised, during the transform animation
                // or in Apparition mode.
                if (isApparition() || isDisguised() || isTransforming()) return false;
                // Only melee while hunting.
                if (!isHunting()) return false;

                // Reads the current target, which the target goal, startHunting or the fallback
                // may have set.
                LivingEntity t = m_5448_();
                if (t == null || !t.m_6084_()) return false;

                // RESPECTS MORPHS: If target is morphed, do not melee.
                if (t instanceof Player tp && MorphManager.isMorphed(tp)) return false;

                // The nightmare flag lives in the player's persistent data and is set outside this
                // class. Players carrying it are chased at any distance.
                boolean inNightmare = t instanceof Player p
                        && p.getPersistentData().m_128471_("SS_InNightmare");
                // Bosses and nightmare hunts always chase; otherwise give up
                // the hunt beyond 36 blocks.
                if (!isBoss() && !inNightmare && SkinStealerEntity.this.m_20270_(t) > 36.0) {
                    // This start check has a side effect: it ends the hunt, which also turns off
                    // tickHuntingFallback and lets MonsterStalkGoal start again.
                    setHunting(false);
                    return false;
                }
                return super.m_8036_();
            }
        });

        // The stalk goal runs only while undisguised and not hunting, and the pretend goal only
        // while disguised. So although both claim movement and look, they never compete.
        this.f_21345_.m_25352_(3, new MonsterStalkGoal(this));
        this.f_21345_.m_25352_(4, new PretendPlayerGoal(this));
        // Keeps roaming off during the rooted transformation and for apparitions, which must not
        // drift.
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8) {
            @Override
            public boolean m_8036_() {
                return !SkinStealerEntity.this.isApparition() && !SkinStealerEntity.this.isTransforming() && super.m_8036_();
            }
        });
        // Looks at players up to 29 blocks away, except as an apparition, which turns to its
        // player itself inside the living tick.
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 29.0f) {
            @Override
            public boolean m_8036_() {
                return !SkinStealerEntity.this.isApparition() && super.m_8036_();
            }
        });
        // Disabled for apparitions so their gaze stays on the nearest player.
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this) {
            @Override
            public boolean m_8036_() {
                return !SkinStealerEntity.this.isApparition() && super.m_8036_();
            }
        });

        // The predicate rejects every candidate while disguised or an apparition, so those modes
        // only gain targets through explicit calls. Non-player candidates pass the morph check.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, target -> {
            // We NEVER target anything while disguised or in apparition mode.
            if (isDisguised() || isApparition()) return false;

            // Explicitly ignore morphed players
            return !(target instanceof Player p) || !MorphManager.isMorphed(p);
        }));
    }

    /**
     * Monster-form stalking: creeps toward the nearest player while unseen,
     * freezes while watched, and starts hunting when close enough.
     */
    static class MonsterStalkGoal extends Goal {
        /**
         * Distance below which the unseen creep turns into a hunt, and the always_behind_you
         * advancement is granted.
         */
        private static final double STRIKE_DISTANCE = 4.5;
        /**
         * Being stared at inside this range for more than SPOT_DELAY_TICKS starts the hunt. At or
         * beyond it, a long stare grants the staring_contest advancement instead.
         */
        private static final double SPOT_DISTANCE = 10.0;
        private static final int SPOT_DELAY_TICKS = 20;
        private final SkinStealerEntity monster;
        private Player targetPlayer;
        /**
         * Ticks until the creep path is rebuilt; zeroed while watched so the creep repaths on the
         * first unseen tick.
         */
        private int repathTimer = 0;
        /**
         * Delay before the first breathing sound once within 9 blocks; later gaps are 90 to 169
         * ticks.
         */
        private int breathCooldown = 60;
        /**
         * Consecutive ticks of being watched; reset to 0 as soon as no one is looking.
         */
        private int stareTicks = 0;

        public MonsterStalkGoal(SkinStealerEntity monster) {
            this.monster = monster;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Used for both choosing the target and the watcher scan. It rejects null, dead and
         * morphed players and two further player states that bossTargets and isHuntable also
         * exclude.
         */
        private static boolean isValidTarget(Player p) {
            return p != null && p.m_6084_() && !p.m_5833_() && !p.m_7500_() && !MorphManager.isMorphed(p);
        }

        @Override
        public boolean m_8036_() {
            if (monster.isApparition() || monster.isDisguised() || monster.isHunting() || monster.isTransforming()) return false;
            // Picks the nearest valid player within 40 blocks. The goal starts only if there is
            // one and the mob is in plain monster form.
            Player nearest = monster.m_9236_().m_5788_(monster.m_20185_(), monster.m_20186_(), monster.m_20189_(), 40.0,
                    e -> e instanceof Player p && isValidTarget(p));
            if (nearest == null) return false;
            targetPlayer = nearest;
            return true;
        }

        @Override
        public void m_8041_() {
            // Clears the crouch and the creep path so neither carries over into the melee goal or
            // the roam goal.
            monster.m_20260_(false);
            monster.m_21573_().m_26573_();
        }

        /**
         * Returning true makes the goal tick every game tick, so stareTicks, repathTimer and
         * breathCooldown count single ticks.
         */
        @Override
        public boolean m_183429_() { return true; }

        /** True if any valid player is looking at the monster with line of sight. */
        private boolean isWatched() {
            // Any valid player within a 48-block box counts as a watcher, not only the current
            // target.
            List<Player> players = monster.m_9236_().m_6443_(Player.class, monster.m_20191_().m_82400_(48.0),
                    MonsterStalkGoal::isValidTarget);
            for (Player p : players) {
                Vec3 look = p.m_20252_(1.0f).m_82541_();
                Vec3 toMonster = monster.m_146892_().m_82546_(p.m_146892_()).m_82541_();
                // Both vectors are unit length, so a dot product above 0.45 means the monster lies
                // within about 63 degrees of the player's view direction. A wall-blocked view does
                // not count because line of sight is also required.
                if (look.m_82526_(toMonster) > 0.45 && p.m_142582_(monster)) return true;
            }
            return false;
        }

        @Override
        public void m_8037_() {
            // Stops acting if the target died, morphed or otherwise became invalid. The goal keeps
            // ticking until the goal system stops it.
            if (!isValidTarget(targetPlayer)) return;
            double dist = monster.m_20270_(targetPlayer);
            monster.m_21563_().m_24960_(targetPlayer, 30.0f, 30.0f);

            // Peaceful period: just watch.
            if (monster.initialPeaceTicks > 0) {
                monster.initialPeaceTicks--;
                monster.m_21573_().m_26573_();
                return;
            }

            // Watched: freeze in place; attack if stared at up close.
            if (isWatched()) {
                stareTicks++;
                // The equality means the advancement fires once per unbroken stare, on its
                // hundredth tick, and only from at least 10 blocks away.
                if (dist >= SPOT_DISTANCE && stareTicks == 100 && targetPlayer instanceof ServerPlayer sp) {
                    ModAdvancements.grant(sp, "staring_contest");
                }
                // Example: at 8 blocks, the 21st consecutive watched tick starts the hunt.
                if (dist < SPOT_DISTANCE && stareTicks > SPOT_DELAY_TICKS) {
                    monster.startHunting(targetPlayer);
                    return;
                }
                monster.m_21573_().m_26573_();
                monster.m_20260_(false);
                Vec3 v = monster.m_20184_();
                // Zeroes only horizontal motion so the mob still falls or lands normally while
                // frozen.
                monster.m_20334_(0.0, v.f_82480_, 0.0);
                repathTimer = 0;
                // Even a watched, frozen monster lunges once the player is under 3.5 blocks away.
                if (dist < 3.5) monster.startHunting(targetPlayer);
                return;
            }

            // Unseen: crouch and creep closer.
            stareTicks = 0;
            // Crouching while unseen also silences footsteps, because the step-sound override
            // returns early while crouched.
            monster.m_20260_(true);
            // The path is rebuilt every 10 ticks or once navigation is idle. Speed is 0.6 beyond
            // 20 blocks and 0.42 closer in.
            if (--repathTimer <= 0 || monster.m_21573_().m_26571_()) {
                repathTimer = 10;
                double speed = dist > 20.0 ? 0.6 : 0.42;
                monster.m_21573_().m_5624_(targetPlayer, speed);
            }
            // The cooldown drops only while within 9 blocks, so the breathing cue is heard only up
            // close.
            if (dist < 9.0 && --breathCooldown <= 0) {
                breathCooldown = 90 + monster.m_217043_().m_188503_(80);
                monster.m_9236_().m_5594_(null, monster.m_20183_(), ModSounds.AMBIENT.get(), SoundSource.HOSTILE, 0.45f, 0.95f);
            }
            // Reached only when unseen, so this is the creep-up-from-behind hunt start.
            if (dist < STRIKE_DISTANCE) {
                monster.m_20260_(false);
                monster.startHunting(targetPlayer);
                if (targetPlayer instanceof ServerPlayer sp) {
                    ModAdvancements.grant(sp, "always_behind_you");
                }
            }
        }
    }

    /** Switches to hunting the given player with a scream and a speed boost. */
    public void startHunting(Player target) {
        // Returns early if already hunting, so the scream and effect play only once per hunt.
        // Apparitions never hunt.
        if (isHunting() || isApparition()) return;
        this.f_19804_.m_135381_(IS_HUNTING, true);
        this.m_6710_(target);
        // Volume 3.0 and a pitch between 0.9 and 1.05 from the mob's random source.
        m_9236_().m_5594_(null, m_20183_(), ModSounds.SCREAM.get(), SoundSource.HOSTILE, 3.0f,
                0.9f + this.f_19796_.m_188501_() * 0.15f);
        // Bosses get 80 ticks of the effect and other stealers get 160.
        if (isBoss()) {
            this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 0));
        } else {
            this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 0));
        }
    }

    /**
     * Drops the disguise on the spot with no transformation countdown. The hunting flag is left to
     * startHunting, which its caller runs next, since a disguised mob takes no speed effect.
     */
    public void revertToMonsterForm() {
        this.f_19804_.m_135381_(DISGUISED, false);
        // Jump straight to the monster visual stage — no gradual walk-in decay.
        this.f_19804_.m_135381_(DECAY_STAGE, 2);
        this.f_19804_.m_135381_(VICTIM_NAME, "");
        this.f_19804_.m_135381_(VICTIM_UUID, Optional.empty());
        this.f_19804_.m_135381_(VICTIM_COSTUME, -1);
        // Clears the custom name and the flag that finishTransformation and load set alongside it,
        // so the victim's name is no longer shown.
        this.m_6593_(null);
        this.m_20340_(false);
        // Resets the idle counter and hit counter so a later disguise starts clean.
        this.disguisedIdleTicks = 0;
        this.disguisedHitsTaken = 0;
        // Every slot is set to the empty stack, so the gear applied in finishTransformation is
        // gone from the mob.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_8061_(slot, ItemStack.f_41583_);
        }

        // TRANSFORMATION CUE — the reveal must be dramatic and obvious.
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_5594_(null, m_20183_(), ModSounds.FLESH_TEAR.get(), SoundSource.HOSTILE, 3.0f, 0.85f);
            sl.m_5594_(null, m_20183_(), ModSounds.SCREAM.get(), SoundSource.HOSTILE, 3.0f, 0.80f);
            sl.m_8767_(ParticleTypes.f_123792_, m_20185_(), m_20186_() + 1.0, m_20189_(),
                    30, 0.4, 0.6, 0.4, 0.1);
            sl.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(),
                    25, 0.3, 0.5, 0.3, 0.05);
        }
    }

    // -------------------------------------------------------------------------
    // Chat contextual replies. Only the disguised mob answers; replies are
    // queued and delivered by the tick after a human-feel delay, in the
    // victim's chat format.
    // -------------------------------------------------------------------------

    /**
     * Called when a real player says something in chat while this mob is
     * disguised. Picks a contextual reply from word-match groups and queues it
     * (dropped if one is already queued and waiting).
     */
    public void respondToPlayerChat(String rawText, ServerPlayer speaker) {
        // Replies come only from a live, disguised mob that still has a victim name, since replies
        // are shown under that name.
        if (!isDisguised() || !m_6084_()) return;
        String victim = getVictimName();
        if (victim == null || victim.isEmpty()) return;

        // Normalize Turkish letters to plain lowercase ASCII.
        String text = rawText.replace('\u0130', 'i').replace('I', '\u0131').toLowerCase(Locale.ROOT)
                .replace("\u0307", "").replace('\u0131', 'i').replace('\u015f', 's').replace('\u00e7', 'c')
                .replace('\u011f', 'g').replace('\u00f6', 'o').replace('\u00fc', 'u');
        // Splits on anything other than a-z, 0-9 and '?'. So "naber ?" yields the tokens naber and
        // ?, while "ne?" stays one token, ne?. A leading separator adds an empty token.
        Set<String> words = new HashSet<>(Arrays.asList(text.split("[^a-z0-9?]+")));
        String speakerName = speaker.m_36316_().getName();
        // A plain substring test of the lowercased victim name against the normalized text. It is
        // used only as a late fallback in the chain below.
        boolean nameMentioned = text.contains(victim.toLowerCase(Locale.ROOT));
        // Distance in blocks to the speaker, used to choose the "right behind you" variants and to
        // gate the generic fallback reply.
        double speakerDist = m_20270_(speaker);
        String reply = null;
        String followUp = null;
        int command = 0;
        int commandTicks = 0;

        // Any non-null result from DisguiseChat takes precedence over every keyword group below,
        // including the command it carries.
        DisguiseChat.Reply smart = DisguiseChat.reply(this, text, words, speaker, victim);
        if (smart != null) {
            reply = smart.text();
            followUp = smart.followUp();
            command = smart.command();
            commandTicks = smart.ticks();
        } else if (has(text, words, "skin stealer", "skinstealer", "deri hirsizi", "canavar misin", "sahte",
                "bot musun", "bot", "gercek misin", "kimsin", "sen degilsin", "o degil", "taklit",
                "yaratik misin", "insan misin", "yapay")) {
            // When accused of being fake, 15% of replies turn eerie. The rest deny it, sometimes
            // with a 35% follow-up.
            if (this.f_19796_.m_188501_() < 0.15f) {
                reply = pick("belki de", "sence", "neden boyle dusundun", "ben hep burdaydim",
                        "sana yaklasabilir miyim");
            } else {
                // {name} placeholders are filled with the speaker's name further down, not the
                // victim's.
                reply = pick("ne sahtesi kanka benim ya", "bot ne alaka", "sacmalama ya benim " + victim,
                        "{name} iyi misin sen", "ya benim iste napiyon", "ne diyon anlamadim ki",
                        "korkuttun beni ya", "noldu niye oyle dedin");
                if (this.f_19796_.m_188501_() < 0.35f) {
                    followUp = pick("gel bak benim", "bak shift atiyom", "inanmiyosan yanima gel");
                }
            }
        } else if (has(text, words, "oldun", "olmedin", "olmustun", "dirildin", "geri geldin", "olmemis",
                "nasil yasiyon", "olu")) {
            // Death-and-return talk gets an excuse, such as having respawned or lagged.
            reply = pick("yataktan dogdum geldim", "yok ya olmedim lag oldu", "esyalarim gitti ama",
                    "lavaya dustum ya neyse", "geri geldim iste", "tekrar dogdum");
        } else if (has(text, words, "vurma", "vurdun", "vuruyon", "vuruyosun", "niye vurdun", "saldirma")) {
            reply = pick("ben vurmadim ki", "yanlislikla oldu ya", "sen vurdun bence", "tamam vurmuyom");
        } else if (has(text, words, "sa", "sea", "selam", "slm", "merhaba", "mrb", "hey", "heyy",
                "selamun aleykum", "selamlar", "gunaydin", "iyi aksamlar")) {
            // Greeting group. Because the chain stops at the first match, "selam nasilsin" is
            // answered here and never reaches the how-are-you group.
            reply = pick("as", "as hosgeldin", "selam", "selam kanka", "merhaba", "mrb", "as {name}", "hey");
            // 30% of greetings queue a second line after the first.
            if (this.f_19796_.m_188501_() < 0.3f) {
                followUp = pick("naber", "nerdeydin", "napiyon");
            }
        } else if (has(text, words, "nasilsin", "iyi misin", "nasil gidiyo", "keyifler")) {
            reply = pick("iyiyim sen", "idare eder", "iyi ya sen nasilsin", "biraz korkuyom ama iyiyim",
                    "fena degil");
        } else if (has(text, words, "naber", "nbr", "ne haber")) {
            reply = pick("iyi senden", "iyidir senden naber", "bisi yok ya oyle", "takiliyoz iste");
        } else if (has(text, words, "napiyon", "napiyosun", "ne yapiyon", "napion", "ne yapiyosun", "napcaz",
                "ne yapalim")) {
            reply = pick("madendeyim demir kaziyom", "hic oyle dolaniyom sen napiyon", "odun kesiyom",
                    "set diziyom", "bisi yapmiyom oyle geziyom", "seni bekliyodum");
        } else if (has(text, words, "takip et", "pesimden gel", "benimle gel", "arkamdan gel", "beni takip")) {
            // The follow group is checked before the come group, so "gel beni takip et" matches
            // here. That sets a 900-tick (45 s) follow command instead of a 400-tick come.
            reply = pick("tamam arkandayim", "okey takip ediyom", "geliyom pesinden", "tamam gidelim");
            command = CMD_FOLLOW;
            // Commands take effect only if the reply is actually queued at the end of this method.
            commandTicks = 900;
        } else if (has(text, words, "gel", "gelsene", "gelin", "buraya gel", "yanima gel", "yanima", "buraya")) {
            // Short keys such as gel match only as whole words. Five-letter or longer keys like
            // gelsene would also match longer words through the prefix rule in has.
            reply = pick("geliyom bekle", "tamam geliyorum", "yoldayim", "bi dk geliyom", "geldim geldim",
                    "kos geliyom");
            // The come command ends on its own once the mob is within 3.5 blocks, or after 400
            // ticks.
            command = CMD_COME;
            commandTicks = 400;
        } else if (has(text, words, "bekle", "dur", "orada kal", "orda kal", "kipirdama", "durun", "bekleyin")) {
            reply = pick("tamam bekliyom", "durdum", "okey burdayim", "tamam");
            // 200 ticks (10 s) standing still facing the speaker.
            command = CMD_WAIT;
            commandTicks = 200;
        } else if (has(text, words, "zipla", "ziplasana", "zipla bakim")) {
            reply = pick("tamam", "bak zipliyom", "xd tamam");
            // Lasts 60 ticks, in which the goal jumps on ticks divisible by 12, so at most five
            // jumps.
            command = CMD_JUMP;
            commandTicks = 60;
        } else if (has(text, words, "shift", "egil", "comel", "shift at")) {
            reply = pick("tamam", "bak", "xd");
            // Lasts 40 ticks, toggling crouch every 3 ticks.
            command = CMD_CROUCH;
            commandTicks = 40;
        } else if (has(text, words, "nerdesin", "nerdesiniz", "neredesin", "kordinat", "koordinat", "nerde",
                "where")) {
            // Answers about location. Close speakers may get one of the unsettling variants
            // instead.
            reply = pick("yakindayim geliyom", "arkandayim", "madene indim", "eve dogru gidiyom",
                    "burdayim ya yanindayim", "bi ormandayim su an");
            // Within 20 blocks, half of these replies are swapped for one claiming to be right
            // next to the speaker.
            if (speakerDist < 20.0 && this.f_19796_.m_188501_() < 0.5f) {
                reply = pick("arkana bak", "yanindayim ya", "hemen burdayim");
            }
        } else if (has(text, words, "noldu", "noluyo", "noluyoz", "ne oldu", "nolmus", "ne oluyo")) {
            // Answers questions about what happened.
            reply = pick("bisi yok ya", "ses duydum da ona baktim", "hic oyle korktum bi an",
                    "yok bisi devam et", "bilmiyom ki");
        } else if (has(text, words, "yemek", "aciktim", "ekmek", "acim", "et var", "yiyecek", "biftek", "elma")) {
            // Answers talk about food.
            reply = pick("bende de az kaldi ya", "sandikta ekmek vardi galiba", "bende yok ki",
                    "gel beraber hayvan keselim", "inek gordum su tarafta");
        } else if (has(text, words, "elmas", "maden", "demir", "kazma", "altin", "komur", "zumrut", "netherite")) {
            // Answers talk about mining and ores.
            reply = pick("nerde buldun", "elmasi bana da versene", "kazmam kirilmak uzere ya",
                    "baya demir cikti buralardan", "gel beraber kazalim", "ben de maden ariyom");
        } else if (has(text, words, "ver", "verir misin", "versene", "atar misin", "at bana", "lazim", "odunc")) {
            // Answers requests to hand something over.
            reply = pick("envanterde yok ya", "bende de yok", "sonra veririm", "gel yanima veriyim", "ne lazim");
        } else if (has(text, words, "ev", "evi", "us", "base", "insaat", "yapalim", "yapiyom", "kale")) {
            // Answers talk about building a base.
            reply = pick("evet yapalim", "malzeme toplayim geliyom", "ev guzel olmus", "bence buraya yapalim",
                    "odun lazim ama");
        } else if (has(text, words, "uyu", "yat", "yatin", "gece", "yatak", "uyuyalim", "uyuyun")) {
            // Answers talk about sleeping and night.
            reply = pick("tamam yatiyom bekle", "yatak yok bende ya", "dur eve geciyom", "sen yat ben gelcem",
                    "uyumasak mi bu gece");
        } else if (has(text, words, "ses", "yaratik", "zombi", "korktum", "creeper", "korkunc", "iskelet",
                "orumcek", "enderman", "garip")) {
            // Answers talk about noises and monsters.
            reply = pick("bende duydum cok yakinda", "dikkat et kanka", "biri var sanki arkamizda",
                    "ben bisi duymadim", "gel yanima yalniz kalma");
        } else if (has(text, words, "yardim", "help", "oluyom", "kurtar", "canim az", "imdat", "yetis")) {
            // A cry for help also sets the come command, the same as the come group.
            reply = pick("geliyom dayan", "nerdesin hemen geldim", "kac oradan", "yetisiyom bekle");
            command = CMD_COME;
            commandTicks = 400;
        } else if (has(text, words, "salak", "aptal", "mal", "gerizekali", "oc", "amk", "aq", "lan", "ezik")) {
            // Answers insults.
            reply = pick("sensin", "ayip ya", "neden kufur ediyon", "tamam sakin ol", "bi sakin");
        } else if (has(text, words, "xd", "xdd", "haha", "hahaha", "sjsj", "jsjs", "lol", "asdf", "kdkd",
                "sdfsd", "skdjs")) {
            // Answers laughter.
            reply = pick("xd", "ahahah", "xdd", "cok iyiydi", "sjsjsj");
        } else if (has(text, words, "tsk", "tesekkur", "tesekkurler", "sagol", "sagolun", "eyv", "eyvallah",
                "thx", "thanks")) {
            // Answers thanks.
            reply = pick("onemli degil", "eyvallah", "ne demek", "her zaman", "rica ederim");
        } else if (has(text, words, "gidiyom", "cikiyom", "bb", "bay", "bye", "gorusuruz", "iyi geceler",
                "kactim")) {
            // Answers goodbyes; 25% of these add a follow-up begging the player to stay.
            reply = pick("bb", "gorusuruz", "tamam bb", "iyi geceler");
            if (this.f_19796_.m_188501_() < 0.25f) {
                followUp = pick("gitme ya", "biraz daha kal", "yalniz birakma beni");
            }
        } else if (has(text, words, "tamam", "okey", "ok", "tm", "aynen", "olur", "peki", "evet", "eet")) {
            // Generic agreement words are checked late, so a message that matched an earlier topic
            // is never treated as a plain yes.
            reply = pick("tamamdir", "aynen", "tamam devam", "okey", "he");
        } else if (has(text, words, "hayir", "yok", "olmaz", "istemem", "hayir ya")) {
            // Answers refusals.
            reply = pick("tamam o zaman", "sen bilirsin", "peki", "neden ki");
        } else if (has(text, words, "hello", "hi", "hey there", "whats up", "how are you")) {
            // English phrases. Single words like hi match only as whole tokens.
            reply = pick("hello", "hey", "hi", "im fine u");
        } else if (nameMentioned) {
            // Reached only when no keyword group matched but the victim's name appears somewhere
            // in the text.
            reply = pick("efendim", "he", "noldu", "burdayim", "ne var", "dinliyom");
        } else if (has(text, words, "ne", "?", "ha")) {
            // A bare '?' is its own token only when separated from other letters, so "ne?" does
            // not match here.
            reply = pick("ne ne", "bisi demedim", "hic", "?");
        } else if (speakerDist < 32.0 && this.f_19796_.m_188501_() < 0.6f) {
            // Unmatched chat gets an answer only when the speaker is within 32 blocks, and then
            // only 60% of the time. DisguiseChat.fallback gets the first try.
            reply = DisguiseChat.fallback(this, words, speaker);
            if (reply == null) {
                reply = pick("he", "aynen", "anladim", "hm", "ne dedin anlamadim", "tamam", "olabilir",
                        "bilmiyom");
            }
        }
        // Nothing matched or the random gates said no, so no reply or command is queued.
        if (reply == null) return;

        // Placeholders are filled in after picking, so pick's repeat check compares raw templates
        // against lastReplyText.
        reply = reply.replace("{name}", speakerName);
        if (followUp != null) {
            followUp = followUp.replace("{name}", speakerName);
        }
        // Accepted when nothing is waiting or the cooldown is already spent. While a reply is
        // mid-delay, a new reply, its advancement and its command are all dropped.
        if (chatReplyCooldown <= 0 || pendingReplyText == null) {
            queueReply(reply, followUp, victim);
            ModAdvancements.grant(speaker, "who_am_i_talking_to");
            if (command != 0) {
                chatCommand = command;
                chatCommandTicks = commandTicks;
                // The command remembers who gave it, so PretendPlayerGoal follows or faces that
                // speaker rather than the nearest player.
                chatCommandPlayer = speaker.m_20148_();
            }
        }
    }

    /** Word/phrase matcher against the already-normalized lowercase message. */
    private boolean has(String msg, Set<String> w, String... keys) {
        // Keys with a space are matched as substrings of the whole text, so "ne haber" also
        // matches "ne haberler". Other keys must equal a token, and keys of five letters or more
        // also match as token prefixes, so "selam" matches "selamlar".
        for (String k : keys) {
            if (k.indexOf(' ') >= 0) {
                if (msg.contains(k)) return true;            // multi-word phrase
            } else {
                if (w.contains(k)) return true;              // exact word
                if (k.length() >= 5) {                       // prefix match for longer keys
                    for (String tok : w) if (tok.startsWith(k)) return true;
                }
            }
        }
        return false;
    }

    /** Random pick that avoids repeating its previous line (kills "aynen, aynen"). */
    private String pick(String... options) {
        // When the draw equals the last sent line, the next option in order is taken instead,
        // wrapping around. Example: options tamam, bak, xd with last line bak gives xd. pick does
        // not update lastReplyText itself.
        String chosen = options[this.f_19796_.m_188503_(options.length)];
        if (options.length > 1 && chosen.equals(this.lastReplyText)) {
            chosen = options[(Arrays.asList(options).indexOf(chosen) + 1) % options.length];
        }
        return chosen;
    }

    /**
     * Overwrites anything already queued, including a waiting follow-up.
     */
    private void queueReply(String reply, String followUp, String victim) {
        this.pendingReplyText = reply;
        this.pendingReplyVictim = victim;
        this.pendingFollowUpText = followUp;
        this.lastReplyText = reply;
        // Human typing delay: short curt replies come fast, longer ones take a beat.
        this.chatReplyCooldown = Math.min(80, 18 + reply.length() * 2 + this.f_19796_.m_188503_(14));
    }

    @Override
    public void m_8107_() {
        // The parent living tick runs first so movement and physics still apply before the mode
        // logic.
        super.m_8107_();

        // APPARITION LOGIC
        if (isApparition()) {
            // Runs on both sides every tick, keeping the apparition fixed in place.
            this.m_20256_(Vec3.f_82478_);
            this.m_20242_(true);

            // Timing and vanish checks run only on the server, which then removes the entity for
            // every client.
            if (!m_9236_().f_46443_) {
                apparitionTicks++;
                // Disappear after 15 seconds (300 ticks)
                if (apparitionTicks > 300) {
                    this.m_146870_();
                    return;
                }

                // Find nearby player
                Player player = m_9236_().m_45930_(this, 14.0);
                if (player != null) {
                    this.m_21563_().m_24960_(player, 30.0f, 30.0f);
                    double dist = this.m_20270_(player);
                    // Heartbeat loop while haunting
                    if (this.apparitionTicks % 35 == 0 && dist < 8.0 && m_9236_() instanceof ServerLevel asl) {
                        asl.m_5594_(null, m_20183_(), ModSounds.HEARTBEAT.get(), SoundSource.HOSTILE, 1.2f, 0.8f);
                    }

                    Vec3 playerLook = player.m_20252_(1.0f).m_82541_();
                    Vec3 toApparition = this.m_146892_().m_82546_(player.m_146892_()).m_82541_();
                    double dot = playerLook.m_82526_(toApparition);
                    // A dot product above 0.6 is within about 53 degrees of the player's view, and
                    // line of sight must also hold.
                    boolean inView = dot > 0.6 && player.m_142582_(this);
                    if (inView) {
                        apparitionSeenTicks++;
                    } else {
                        apparitionSeenTicks = 0;
                    }

                    // Vanish if they look DIRECTLY at it, keep watching it, or get REALLY close
                    if ((inView && (dot > 0.82 || apparitionSeenTicks > 10)) || dist < 1.8) {
                        if (m_9236_() instanceof ServerLevel sl) {
                            sl.m_5594_(null, m_20183_(), ModSounds.DISAPPEAR.get(), SoundSource.HOSTILE, 3.5f, 1.0f);
                            sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                                    45, 0.35, 0.6, 0.35, 0.08);
                            sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                                    30, 0.3, 0.5, 0.3, 0.05);
                            if (player instanceof ServerPlayer sp) {
                                // Only a server player loses sanity and gets the advancement, and
                                // only when the vanish comes from this check, not from the
                                // timeout.
                                SanityManager.drainSanity(sp, 15.0f);
                                ModAdvancements.grant(sp, "did_you_see_it");
                            }
                        }
                        this.m_146870_(); // It just PHASES OUT instantly
                        return;
                    }
                }
            }
            // Apparitions skip everything below, including chat, torch and horror effects.
            return;
        }

        // Transformation: play the reveal cue and hold still.
        if (!m_9236_().f_46443_ && isTransforming()) {
            // Returning here suspends boss skills, clone expiry, reply delivery and chat mimic for
            // the 60 transformation ticks.
            tickTransformation();
            return; // nothing else matters while we're mid-transform
        }

        // Boss skills run only on the server and only when not transforming.
        if (!m_9236_().f_46443_ && isBoss()) {
            tickBossSkills();
        }
        // Clone lifetime is checked before the generic mechanics below.
        if (!m_9236_().f_46443_ && isClone()) {
            tickClone();
        }

        // Server-side only: autonomous mechanics.
        if (!m_9236_().f_46443_) {

            // Deliver a queued contextual chat reply once its human-feel delay
            // expires, in the victim's name.
            if (chatReplyCooldown > 0) {
                // The reply goes out only on the tick the count hits exactly zero. If the mob is
                // no longer disguised or alive then, the text stays queued until the next
                // queueReply overwrites it.
                if (--chatReplyCooldown == 0 && isDisguised() && m_6084_() && pendingReplyText != null) {
                    // Built to look like an ordinary chat line, with the victim's name in angle
                    // brackets.
                    Component msg = Component.m_237113_("<" + pendingReplyVictim + "> " + pendingReplyText);
                    if (m_9236_().m_7654_() != null) {
                        // Broadcast to every player on the server, not only those nearby.
                        for (ServerPlayer p : m_9236_().m_7654_().m_6846_().m_11314_())
                            p.m_213846_(msg);
                    }
                    // Send the follow-up (if any)
                    if (pendingFollowUpText != null) {
                        // The follow-up reuses the same fields and victim. Its delay is 16 plus
                        // twice its length plus 0 to 9, capped at 70.
                        pendingReplyText = pendingFollowUpText;
                        pendingFollowUpText = null;
                        chatReplyCooldown = Math.min(70, 16 + pendingReplyText.length() * 2 + this.f_19796_.m_188503_(10));
                    } else {
                        pendingReplyText = null;
                        pendingReplyVictim = null;
                    }
                }
            }

            // Ambient horror: darkness and a heartbeat for players who get too close.
            if (!isDisguised() && !isApparition() && !isBoss() && !isClone() && --ambientHorrorCooldown <= 0) {
                ambientHorrorCooldown = 80; // ~4 s tick
                // Every player in the level is checked; only those within 7.5 blocks are affected.
                for (Player p : m_9236_().m_6907_()) {
                    if (p.m_5833_()) continue;
                    double dist = p.m_20270_(this);
                    if (dist < 7.5) {
                        // 70 ticks with the two trailing flags false. That is shorter than the
                        // 80-tick pulse, so the effect can lapse briefly between pulses.
                        p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 70, 0, false, false));
                        m_9236_().m_5594_(null, p.m_20183_(), ModSounds.HEARTBEAT.get(),
                                SoundSource.HOSTILE, 1.6f, 1.0f);
                    }
                }
            }

            // Torch glitch — environmental dread. It walked through here.
            if (!isDisguised() && !isApparition() && !isClone() && this.f_19797_ % 40 == 0) {
                glitchNearbyTorches();
            }

            // Disguised autonomy (roaming, mining, chatting) is handled by
            // PretendPlayerGoal. The only tick work here is the chat mimic.
            if (isDisguised()) {
                // Idle ticks are kept at 0 in both branches; the pretend goal drives disguised
                // behaviour.
                decayTicks++;
                disguisedIdleTicks = 0;

                // CHAT MIMIC
                if (--chatMimicCooldown <= 0) {
                    chatMimicCooldown = 600 + this.f_19796_.m_188503_(600);
                    sendMimicChatMessage();
                }
            } else {
                disguisedIdleTicks = 0;
            }
        }
    }

    /**
     * Smokes and sometimes pops torches near it, telling the player
     * "it was here".
     */
    private void glitchNearbyTorches() {
        // Needs a ServerLevel for particle broadcast and block destruction.
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        BlockPos center = m_20183_();

        // Check 16 random spots nearby for torches
        for (int i = 0; i < 16; i++) {
            // Offsets run from -8 to 8 on x and z and from -3 to 4 on y, so 16 samples cover part
            // of a 17 by 8 by 17 box each call.
            int rx = this.f_19796_.m_188503_(17) - 8;
            int ry = this.f_19796_.m_188503_(8) - 3;
            int rz = this.f_19796_.m_188503_(17) - 8;
            BlockPos checkPos = center.m_7918_(rx, ry, rz);

            BlockState state = sl.m_8055_(checkPos);
            // Only the two block types listed here react; every other block is skipped.
            if (state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_)) {
                sl.m_8767_(ParticleTypes.f_123762_, checkPos.m_123341_() + 0.5, checkPos.m_123342_() + 0.7, checkPos.m_123343_() + 0.5, 5, 0.05, 0.05, 0.05, 0.01);
                // A quarter of the matched blocks are also destroyed, with the drop flag true, and
                // a sound is played at the spot.
                if (this.f_19796_.m_188501_() < 0.25f) {
                    sl.m_46961_(checkPos, true); // Pop block
                    sl.m_5594_(null, checkPos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.8f, 1.2f);
                }
            }
        }
    }

    private void sendMimicChatMessage() {
        String victim = getVictimName();
        // With no victim name there is no one to impersonate, so nothing is sent.
        if (victim == null || victim.isEmpty()) return;

        // Only one retry, so the same line can still repeat if drawn twice.
        String randomMsg = MIMIC_MESSAGES[this.f_19796_.m_188503_(MIMIC_MESSAGES.length)];

        // Try once to avoid repeating the same message twice in a row
        if (randomMsg.equals(this.lastReplyText)) {
            randomMsg = MIMIC_MESSAGES[this.f_19796_.m_188503_(MIMIC_MESSAGES.length)];
        }
        // Shares lastReplyText with pick, so a mimic line also blocks its text from being the next
        // contextual reply.
        this.lastReplyText = randomMsg;

        Component chatText = Component.m_237113_("<" + victim + "> " + randomMsg);

        // Broadcast to all players, the same way as contextual replies.
        if (m_9236_().m_7654_() != null) {
            for (ServerPlayer player : m_9236_().m_7654_().m_6846_().m_11314_()) {
                player.m_213846_(chatText);
            }
        }
    }

    /**
     * Blocks all potion effects while disguised, except the glow of the rift armour's aura.
     */
    @Override
    public boolean m_7301_(MobEffectInstance mobEffectInstance) {
        // Combined with the effect clear at the start of beginDisguise, a disguised mob carries no
        // effects but that glow, which SanityManager gives it to spot it.
        if (isDisguised() && mobEffectInstance.m_19544_() != MobEffects.f_19619_) return false;
        return super.m_7301_(mobEffectInstance);
    }

    /**
     * Disguised: absorbs two counted hits, reveals on the third.
     * A plain (non-boss, non-clone) stealer never drops below 1 HP.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // BOSS invulnerability during phase 4
        if (isBoss() && getPersistentData().m_128471_("SS_Phase4")) {
            return false;
        }

        // Any damage source makes an apparition vanish at once, and no damage is applied.
        if (isApparition()) {
            if (m_9236_() instanceof ServerLevel sl) {
                sl.m_5594_(null, m_20183_(), ModSounds.DISAPPEAR.get(), SoundSource.HOSTILE, 3.5f, 1.0f);
                sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 30, 0.35, 0.5, 0.35, 0.08);
            }
            this.m_146870_();
            return false;
        }

        // Only damage whose source entity is a player counts toward the reveal. Other damage on a
        // disguised mob skips this block and falls through to the general 1 HP floor below.
        if (isDisguised() && source.m_7639_() instanceof Player player) {

            // Rapid hits are a single strike (sword sweep). A counted hit needs 8+ ticks.
            boolean countedHit = false;
            // Hits less than 8 ticks apart count once. Example: hits at ticks 100, 104 and 110
            // count at 100 and 110 (110 minus 100 is 10), while the hit at 104 still deals capped
            // damage.
            if (this.f_19797_ - lastDisguisedHitTick >= 8) {
                lastDisguisedHitTick = this.f_19797_;
                disguisedHitsTaken++;
                countedHit = true;
            }

            // The first two counted hits stay in character.
            if (disguisedHitsTaken < 3) {
                // Non-lethal hit: play the player hurt sound and flinch away.
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12323_,
                        SoundSource.PLAYERS, 1.0f, (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2f + 1.0f);
                // Crouch while panicking
                this.m_20260_(true);
                // The hop away is 0.35 horizontally plus 0.15 upward, added to the current
                // velocity rather than replacing it.
                Vec3 away = this.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(0.35);
                this.m_20256_(this.m_20184_().m_82520_(away.f_82479_, 0.15, away.f_82481_));

                // Panicked reactions — only on a counted hit, never spam from sword sweeps.
                if (countedHit) {
                    // The reply set depends on whether this is the first or the second counted
                    // hit.
                    String[] hurtReplies = (disguisedHitsTaken == 1)
                            ? new String[]{"nap\u0131yon ya vurma", "dur vurma niye vuruyon", "yanl\u0131\u015fl\u0131kla vurdun galiba", "noluyo ya vurmasana", "dur bisi yapmadim"}
                            : new String[]{"kanka ciddi misin vurma artik", "can\u0131m az vurma dedim", "benim ya ben vurmasana", "bi daha vurursan kuserim bak", "yeter ya niye vuruyon"};
                    this.pendingReplyText = hurtReplies[this.f_19796_.m_188503_(hurtReplies.length)];
                    this.pendingReplyVictim = getVictimName();
                    this.pendingFollowUpText = null;
                    // The 8-tick delay overwrites any queued reply and drops its follow-up, so the
                    // panic line comes first.
                    this.chatReplyCooldown = 8; // fast panic reply
                    // Cancels any chat command so the mob stops obeying the player hitting it.
                    this.chatCommandTicks = 0; // Drop the current chat command
                }

                // Cap damage so we never kill on the non-lethal stage.
                float finalDmg = Math.min(amount, 2.0f);
                // A plain stealer is pinned at 1 HP and the hit is reported as not applied; bosses
                // and clones take the capped damage normally.
                if (!isBoss() && !isClone() && this.m_21223_() - finalDmg < 1.0f) { this.m_21153_(1.0f); return false; }
                return super.m_6469_(source, finalDmg);
            }

            // Third hit: reveal and start hunting the attacker.
            disguisedHitsTaken = 0; // reset for future encounters
            // Reveal happens on the third counted hit; it also clears the counter through
            // revertToMonsterForm.
            revertToMonsterForm();
            startHunting(player);
            if (player instanceof ServerPlayer sp)
                ModAdvancements.grant(sp, "not_really_you");
            // The revealing hit uses the full damage amount, still with the 1 HP floor for plain
            // stealers.
            if (!isBoss() && !isClone() && this.m_21223_() - amount < 1.0f) { this.m_21153_(1.0f); return false; }
            return super.m_6469_(source, amount);
        }

        // Engage player hunt if attacked while in monster form.
        if (!isDisguised() && !isTransforming() && source.m_7639_() instanceof Player player) {
            // Any player hit in monster form starts the hunt; startHunting ignores the call if
            // already hunting.
            startHunting(player);
        }

        // Non-boss, non-clone stealers never drop below 1 HP.
        if (!isBoss() && !isClone() && this.m_21223_() - amount < 1.0f) { this.m_21153_(1.0f); return false; }
        // Reached by non-player damage on a disguised mob and by all damage in monster form.
        return super.m_6469_(source, amount);
    }

    /** Stun: stops movement and attacks, with a dizzy sway. */
    private int stunTicks = 0;
    /**
     * Keeps the longer of the current and requested stun, so a short stun cannot cut a long one.
     * The effect is applied for the requested length at amplifier 10.
     */
    public void stun(int ticks) {
        this.stunTicks = Math.max(this.stunTicks, ticks);
        this.m_21573_().m_26573_();
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 10, false, false));
    }
    /**
     * Checked by the server-step override, which skips the hunting fallback while stunned, and by
     * the attack override.
     */
    public boolean isStunned() { return stunTicks > 0; }

    /**
     * Called every server step while stunned, ahead of the hunting fallback.
     */
    private void tickStun() {
        if (stunTicks <= 0) return;
        stunTicks--;
        this.m_21573_().m_26573_();
        // Sets the move target to the mob's own position at speed 0 so it cannot drift.
        this.m_21566_().m_6849_(m_20185_(), m_20186_(), m_20189_(), 0.0); // hold position
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        // dizzy sway
        this.m_5616_(this.m_6080_() + (this.f_19796_.m_188501_() - 0.5f) * 25.0f);
        // Particles every 6 ticks above the head.
        if (stunTicks % 6 == 0 && m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175830_, m_20185_(), m_20186_() + m_20206_() + 0.2, m_20189_(), 3, 0.25, 0.1, 0.25, 0.02);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // A stunned mob's attacks always fail, whether from the melee goal or the fallback.
        if (isStunned()) return false; // dazed — nothing connects
        if (!isDisguised() && !isApparition()) {
            // The attack sound plays only in monster form; pitch ranges from 0.7 to 1.1.
            m_5496_(ModSounds.ATTACK.get(), 1.6f, (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2f + 0.9f);
        }

        if (target instanceof ServerPlayer player) {
            // A player in the nightmare, but not in the boss fight, is not damaged.
            // NightmareHandler.triggerCaught is called instead and the attack reports no hit.
            if (player.getPersistentData().m_128471_("SS_InNightmare") && !player.getPersistentData().m_128471_("SS_InBossFight")) {
                NightmareHandler.triggerCaught(player);
                return false;
            }
        }
        boolean hurt = super.m_7327_(target);

        if (hurt && target instanceof ServerPlayer player) {
            // After a landed hit, a dead player or one at 0 health is sent the jumpscare packet.
            if (!player.m_6084_() || player.m_21223_() <= 0.0f) {
                NetworkHandler.sendToPlayer(new JumpscarePacket(), player);
            }
        }
        return hurt;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState block) {
        if (!isDisguised() && !isApparition()) {
            // Monster-form footsteps are silent while crouching, so the stalk creep makes no step
            // sounds.
            if (m_6144_()) return; // silent while crouching
            // Manual step sound for monster form
            m_5496_(ModSounds.STEP.get(), 0.85f, (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2f + 0.9f);
        } else {
            super.m_7355_(pos, block);
        }
    }

    @Override
    public boolean m_214076_(ServerLevel level, LivingEntity victim) {
        if (victim instanceof ServerPlayer player) {
            // Called when this mob kills something; killed server players get the jumpscare
            // packet.
            NetworkHandler.sendToPlayer(new JumpscarePacket(), player);
        }
        return super.m_214076_(level, victim);
    }

    /**
     * Steal a skin. The mutation is BEGUN, not completed:
     * the mob stays exactly where it is, stands still, and performs a short
     * visible transformation animation (flesh writhes, particles build, an
     * agonised cry). Equipment is only applied once the animation finishes
     * (see {@link #finishTransformation()}).
     */
    public void stealSkin(ServerPlayer player) {
        // Bosses and Clones NEVER disguise.
        if (isBoss() || isClone()) return;
        // Don't restart the mutation if we already belong to this victim.
        if (isDisguised() && getVictimUUID().isPresent()
                && getVictimUUID().get().equals(player.m_20148_())) {
            // Re-stealing the victim it already wears is a no-op, so no second animation, death
            // message or advancement.
            return;
        }
        // Play the mutation animation, then reveal the disguise.
        beginDisguise(player, true);
        // The fake death message and advancement are sent right away, while the 60-tick
        // transformation is still running.
        sendFakeDeathMessage(player);
        ModAdvancements.grant(player, "stolen_face");
    }

    /**
     * Applies a disguise. With {@code animate} the mutation animation plays;
     * without it, it completes instantly.
     */
    public void beginDisguise(ServerPlayer player, boolean animate) {
        // Clears all active effects before the disguise starts.
        this.m_21219_(); // shed any active effects
        this.disguisedHitsTaken = 0;

        // Enter the disguised state and reset autonomy state.
        this.f_19804_.m_135381_(DISGUISED, false); // off until the transform completes
        this.f_19804_.m_135381_(VICTIM_NAME, player.m_36316_().getName());
        this.f_19804_.m_135381_(VICTIM_UUID, Optional.of(player.m_36316_().getId()));
        // Costume variant from CostumeManager, synced so clients can pick the texture.
        this.f_19804_.m_135381_(VICTIM_COSTUME, CostumeManager.get(player));
        this.f_19804_.m_135381_(DECAY_STAGE, 0);
        this.f_19804_.m_135381_(IS_HUNTING, false);
        // Starts the countdown that tickTransformation consumes one tick at a time.
        this.f_19804_.m_135381_(TRANSFORM_TICKS, TRANSFORM_DURATION);
        this.decayTicks = 0;
        this.stalkTimer = 0;
        this.disguisedIdleTicks = 0;

        // Hold the equipment back until the mutation animation finishes.
        this.pendingEquipment = new ItemStack[EquipmentSlot.values().length];
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.pendingEquipment[slot.ordinal()] = player.m_6844_(slot).m_41777_();
        }

        // Mutating: a disguised mob is a stalker, not a pursuer.
        this.m_6710_(null);
        this.m_21573_().m_26573_();

        // With animate set, only the opening sound plays here and the tick loop does the rest.
        if (animate) {
            // Flesh tearing as the mutation starts.
            m_9236_().m_5594_(null, m_20183_(), ModSounds.FLESH_TEAR.get(), SoundSource.HOSTILE, 3.0f, 1.0f);
        } else {
            // The count is zeroed before finishTransformation so isTransforming is already false
            // when the disguise completes.
            this.f_19804_.m_135381_(TRANSFORM_TICKS, 0);
            finishTransformation();
        }
    }

    /**
     * Makes the disguised entity say something in the victim's chat format.
     * Returns {@code true} if it spoke.
     */
    public boolean sayAsVictim(String message) {
        // Returns false when not disguised or when there is no server to broadcast through.
        if (!isDisguised() || m_9236_().m_7654_() == null) return false;
        Component msg = Component.m_237113_("<" + getVictimName() + "> " + message);
        for (ServerPlayer p : m_9236_().m_7654_().m_6846_().m_11314_()) {
            p.m_213846_(msg);
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Transformation animation
    // -------------------------------------------------------------------------

    private void tickTransformation() {
        // Reads the synced count; 0 means nothing is left to do.
        int left = this.f_19804_.m_135370_(TRANSFORM_TICKS);
        if (left <= 0) return;

        // Hold still and face nothing — the mutation is a rooted event.
        this.m_21573_().m_26573_();
        Vec3 v = this.m_20184_();
        this.m_20334_(0, v.f_82480_, 0);
        // The target is cleared every tick so nothing reacquired mid-animation is kept.
        this.m_6710_(null);

        // Example: the first tick sees 60 left, so elapsed is 0; the last sees 1 left, so elapsed
        // is 59.
        int elapsed = TRANSFORM_DURATION - left; // 0 .. duration-1
        if (m_9236_() instanceof ServerLevel sl) {
            double px = m_20185_(), py = m_20186_() + 1.0, pz = m_20189_();

            // Continuous flesh/body mass forming.
            if (elapsed % 3 == 0) {
                sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50330_.m_49966_()),
                        px, py, pz, 6, 0.3, 0.5, 0.3, 0.05);
                sl.m_8767_(ParticleTypes.f_123765_, px, py, pz, 2, 0.25, 0.4, 0.25, 0.01);
            }

            // Tearing sounds at irregular beats.
            if (elapsed == 10 || elapsed == 26 || elapsed == 40) {
                sl.m_5594_(null, m_20183_(), ModSounds.FLESH_TEAR.get(), SoundSource.HOSTILE, 1.6f, 0.7f + elapsed * 0.012f);
            }

            // A vanilla sound at elapsed 18, 33 and 47, at low pitch.
            if (elapsed == 18 || elapsed == 33 || elapsed == 47) {
                sl.m_5594_(null, m_20183_(), SoundEvents.f_12381_,
                        SoundSource.HOSTILE, 1.2f, 0.5f);
            }

            // Agonised cry mid-way.
            if (elapsed == 30) {
                // One cry at the midpoint.
                sl.m_5594_(null, m_20183_(), ModSounds.HURT.get(), SoundSource.HOSTILE, 1.4f, 0.8f);
            }
        }

        // Decremented after the effects and written back so clients see the same count. Since it
        // is saved, a reload mid-animation resumes from the stored value.
        left--;
        this.f_19804_.m_135381_(TRANSFORM_TICKS, left);
        if (left == 0) {
            // Runs on the tick the count reaches 0, the same tick isTransforming turns false.
            finishTransformation();
        }
    }

    /** Completes the mutation: reveal the victim model and hand over the loot. */
    private void finishTransformation() {
        // Only now does the mob count as disguised, which lets the pretend goal, chat replies and
        // mimic chat start.
        this.f_19804_.m_135381_(DISGUISED, true);
        this.m_6593_(Component.m_237113_(getVictimName()));
        this.m_20340_(true);
        // Restore full health for the new disguise.
        this.m_21153_(this.m_21233_());

        // Hand over the held-back equipment.
        if (pendingEquipment != null) {
            // Applies each stored stack to the slot with the same ordinal. When the array is null,
            // for example after a reload mid-animation, no gear is applied.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                this.m_8061_(slot, pendingEquipment[slot.ordinal()]);
            }
            // Cleared so a later reveal and re-disguise cannot reuse an old snapshot.
            pendingEquipment = null;
        }

        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 20, 0.3, 0.6, 0.3, 0.02);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12320_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    public boolean isTransforming() {
        // True while the synced count is above zero, on both server and client.
        return this.f_19804_.m_135370_(TRANSFORM_TICKS) > 0;
    }

    /** 0.0 → just started mutating, 1.0 → fully transformed. For the renderer. */
    public float getTransformProgress(float partialTick) {
        int left = this.f_19804_.m_135370_(TRANSFORM_TICKS);
        if (left <= 0) return 1.0f;
        // Example: 30 ticks left with partialTick 0.5 gives (30 + 0.5) / 60, about 0.51. With no
        // count left it returns 1.
        return Math.min(1.0f, (TRANSFORM_DURATION - left + partialTick) / TRANSFORM_DURATION);
    }

    // -------------------------------------------------------------------------
    // Disguised name/nameplate
    // -------------------------------------------------------------------------

    @Override
    public Component m_5446_() {
        // Disguised mobs and clones show the victim's name. An empty name falls back to the parent
        // display name.
        if (isDisguised() || isClone()) {
            String n = getVictimName();
            if (!n.isEmpty()) return Component.m_237113_(n);
        }
        return super.m_5446_();
    }

    // Show the nameplate only when disguised or cloned, never as an apparition.
    @Override
    public boolean m_6052_() {
        // The nameplate is shown only for disguised mobs and clones, and never for apparitions.
        return (isDisguised() || isClone()) && !isApparition();
    }

    // -------------------------------------------------------------------------
    // BOSS mechanics — the Lord of Nightmares
    // -------------------------------------------------------------------------

    private int bossSkillCooldown = 160;
    /**
     * Starts at -1, so the first removal from the option list matches nothing.
     */
    private int lastBossSkill = -1;
    /**
     * Counts down to the lightning strike while pendingStrikes is not empty.
     */
    private int strikeDelay = 0;                  // > 0 => lightning charging
    /**
     * Kept only in memory, like phase2Announced, so after a reload a boss already past the
     * threshold announces again.
     */
    private boolean enrageAnnounced = false;
    private boolean phase2Announced = false;
    /**
     * Block positions marked by skillLightning and struck together once strikeDelay runs out.
     */
    private final List<BlockPos> pendingStrikes = new ArrayList<>();
    /**
     * UUID of the boss that spawned this clone; tickClone removes the clone when that boss cannot
     * be found alive.
     */
    private UUID cloneOwner = null;               // clones despawn with their summoner
    /**
     * Ticks this clone has existed; past 900 it is removed.
     */
    private int cloneLife = 0;

    /**
     * A 48-block box grown from the bounding box, not a sphere. Dead players and two other player
     * states are excluded.
     */
    private List<ServerPlayer> bossTargets() {
        return m_9236_().m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(48.0),
                p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_());
    }

    /**
     * Sends the text to each current boss target only.
     */
    private void bossAnnounce(String text) {
        for (ServerPlayer p : bossTargets()) p.m_5661_(Component.m_237113_(text), true);
    }

    private void tickBossSkills() {
        // Skills stop once the boss is dead or dying.
        if (!(m_9236_() instanceof ServerLevel sl) || m_21224_()) return;

        // Phase 4: all abilities are frozen.
        if (getPersistentData().m_128471_("SS_Phase4")) {
            // Clearing the marks means a charging strike never lands once phase 4 begins.
            pendingStrikes.clear();
            return;
        }

        // Telegraphed lightning: circle the marked spots, then strike.
        if (!pendingStrikes.isEmpty()) {
            // Pre-decrement: skillLightning sets 30, so particles show on every third of the next
            // 29 ticks and the strike lands on the 30th.
            if (--strikeDelay > 0) {
                if (strikeDelay % 3 == 0) {
                    for (BlockPos p : pendingStrikes)
                        for (int i = 0; i < 10; i++) {
                            // Ten particles spaced 36 degrees apart, 1.6 blocks from each marked
                            // block's centre.
                            double a = i * Math.PI / 5.0;
                            sl.m_8767_(ParticleTypes.f_175830_,
                                    p.m_123341_() + 0.5 + Math.cos(a) * 1.6, p.m_123342_() + 0.15, p.m_123343_() + 0.5 + Math.sin(a) * 1.6,
                                    1, 0, 0, 0, 0);
                        }
                }
            } else {
                for (BlockPos p : pendingStrikes) {
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
                    if (bolt != null) {
                        bolt.m_20219_(Vec3.m_82539_(p));
                        // Called with true on every bolt here; the player damage below is applied
                        // directly.
                        bolt.m_20874_(true);
                        sl.m_7967_(bolt);
                    }
                    // Players inside a box 1.6 blocks wide and 2.5 tall around each mark take 6
                    // damage. Overlapping marks can hit the same player more than once.
                    for (ServerPlayer pl : sl.m_45976_(ServerPlayer.class,
                            new AABB(p).m_82377_(1.6, 2.5, 1.6)))
                        pl.m_6469_(this.m_269291_().m_269548_(), 6.0f);
                }
                pendingStrikes.clear();
            }
        }

        // Runs even when no players are near, so running rings, shadows and eclipses still
        // resolve.
        tickNewSkills(sl);

        List<ServerPlayer> targets = bossTargets();
        if (targets.isEmpty()) return;

        // Health fraction sets the phase. Example with 450 max: 300 HP (0.667) is phase 1, 200 HP
        // (0.444) is phase 2, and 140 HP (0.311) is phase 3.
        float hp = this.m_21223_() / this.m_21233_();
        int phase = hp > 0.66f ? 1 : hp > 0.33f ? 2 : 3;

        // Fires once, even if the boss jumps straight to phase 3, and opens with a shadow pull.
        if (phase >= 2 && !phase2Announced) {
            phase2Announced = true;
            bossAnnounce("\u00a7c\u00a7lDeri H\u0131rs\u0131z\u0131 derinizi giymeye ba\u015flad\u0131!");
            sl.m_5594_(null, m_20183_(), ModSounds.BOSS_ROAR.get(), SoundSource.HOSTILE, 4.0f, 1.0f);
            skillShadowPull(sl, targets);
            // Guarantees at least 120 ticks before the next regular skill after the announcement.
            bossSkillCooldown = Math.max(bossSkillCooldown, 120);
        }
        if (phase == 3 && !enrageAnnounced) {
            enrageAnnounced = true;
            bossAnnounce("\u00a74\u00a7lKABUSLARIN EFEND\u0130S\u0130 \u00d6FKELEND\u0130!");
            sl.m_5594_(null, m_20183_(), ModSounds.SCREAM.get(), SoundSource.HOSTILE, 5.0f, 0.7f);
            // Enrage grants a 12000-tick effect.
            this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 12000, 0, false, false));
        }

        // A regular skill is cast only when the cooldown reaches zero.
        if (--bossSkillCooldown > 0) return;
        // The next delay is 200, 170 or 130 by phase, plus 0 to 59.
        bossSkillCooldown = (phase == 1 ? 200 : phase == 2 ? 170 : 130) + this.f_19796_.m_188503_(60);

        // Under 6 blocks counts as close and over 12 as far; a player in between is neither.
        boolean someoneClose = targets.stream().anyMatch(p -> p.m_20270_(this) < 6.0);
        boolean someoneFar   = targets.stream().anyMatch(p -> p.m_20270_(this) > 12.0);
        List<Integer> options = new ArrayList<>();
        // The pool always holds lightning (0) and fang wave (6); the rest depend on phase and
        // distances. Example: phase 1 with one player 15 blocks away gives 0, 4 and 6.
        options.add(0);
        if (someoneClose) options.add(1);
        if (phase >= 2 && someoneFar) options.add(2);
        if (phase >= 2) options.add(3);
        // At most two clones per target and never more than four.
        int cloneCap = Math.min(4, targets.size() * 2);
        if (phase >= 2 && countClones(sl) < cloneCap) options.add(5);
        if (someoneFar) options.add(4);
        options.add(6);
        if (phase >= 2) options.add(7);
        if (phase >= 2 && ringTicks <= 0) options.add(8);
        if (phase >= 2 && someoneFar) options.add(9);
        // Eclipse is added twice so it is twice as likely. It needs phase 3, no eclipse running
        // and the 900-tick cooldown spent.
        if (phase == 3 && eclipseTicks <= 0 && eclipseCooldown <= 0) { options.add(10); options.add(10); } // weighted double
        // Removes only the first copy of the last skill, so a doubled eclipse keeps one copy. With
        // a single option nothing is removed.
        if (options.size() > 1) options.remove(Integer.valueOf(lastBossSkill));
        // Uniform pick from the pool, duplicates included.
        int skill = options.get(this.f_19796_.m_188503_(options.size()));
        lastBossSkill = skill;

        switch (skill) {
            case 0 -> skillLightning(sl, targets, phase);
            case 1 -> skillSlam(sl, targets);
            case 2 -> skillShadowPull(sl, targets);
            case 3 -> skillBlackout(sl, targets);
            case 5 -> {
                // Up to 2 clones in phase 3, otherwise 1 plus 1 more with several targets, capped
                // by the room left. Example: phase 2, two targets, cap 4, three clones already out
                // gives min(2, 1) = 1.
                int budget = Math.min(phase == 3 ? 2 : 1 + (targets.size() > 1 ? 1 : 0), cloneCap - countClones(sl));
                skillClones(sl, targets, budget);
            }
            case 6 -> skillFangWave(sl, targets, phase);
            case 7 -> skillSoulBolts(sl, targets, phase);
            case 8 -> skillNightmareRing(sl, targets);
            case 9 -> skillShadowSwap(sl, targets);
            case 10 -> skillEclipse(sl, targets);
            // Option 4 has no case of its own, so it lands in default and leaps.
            default -> skillLeap(sl, targets);
        }
    }

    /** Lightning strikes marked under (and around) each target. */
    private void skillLightning(ServerLevel sl, List<ServerPlayer> targets, int phase) {
        bossAnnounce("\u00a7e\u26a1 G\u00f6ky\u00fcz\u00fc yar\u0131l\u0131yor... aya\u011f\u0131n\u0131n alt\u0131na bak!");
        for (ServerPlayer p : targets) {
            // Marks each target's current block, so standing still means being hit.
            pendingStrikes.add(p.m_20183_());
            int extra = (phase == 3) ? 2 : 1;
            for (int i = 0; i < extra; i++)
                pendingStrikes.add(p.m_20183_().m_7918_(this.f_19796_.m_188503_(9) - 4, 0, this.f_19796_.m_188503_(9) - 4));
        }
        // Overwrites any charge still running; older marks stay in the list and strike with the
        // new ones.
        strikeDelay = 30; // 1.5 s to get clear
        sl.m_5594_(null, m_20183_(), SoundEvents.f_12521_, SoundSource.HOSTILE, 1.5f, 0.6f);
    }

    /** Stomp: damages and knocks back everyone close. */
    private void skillSlam(ServerLevel sl, List<ServerPlayer> targets) {
        bossAnnounce("\u00a76Deri H\u0131rs\u0131z\u0131 yere vuruyor!");
        // Shake strength 0.9 goes out to every target before the hit.
        shake(targets, 0.9f);
        sl.m_5594_(null, m_20183_(), ModSounds.BOSS_ROAR.get(), SoundSource.HOSTILE, 3.0f, 1.2f);
        sl.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 0.3, m_20189_(), 6, 1.5, 0.2, 1.5, 0);
        // A ring of 24 particle bursts, 15 degrees apart, 3 blocks out.
        for (int i = 0; i < 24; i++) {
            double a = i * Math.PI / 12.0;
            sl.m_8767_(ParticleTypes.f_123796_, m_20185_() + Math.cos(a) * 3.0, m_20186_() + 0.2,
                    m_20189_() + Math.sin(a) * 3.0, 2, 0.1, 0.05, 0.1, 0.05);
        }
        for (ServerPlayer p : targets) {
            if (p.m_20270_(this) < 6.5) {
                // Only targets within 6.5 blocks take the 5 damage and knockback.
                p.m_6469_(this.m_269291_().m_269333_(this), 5.0f);
                Vec3 away = p.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                // The knockback call pushes opposite to the direction passed, so passing minus
                // away drives the player away from the boss.
                p.m_147240_(1.4, -away.f_82479_, -away.f_82481_);
                // Flags the player so the changed velocity is sent to their client.
                p.f_19864_ = true;
            }
        }
    }

    private int countClones(ServerLevel sl) {
        // Counts clones within a 64-block box whose owner is this boss's UUID; other bosses'
        // clones are ignored.
        return sl.m_6443_(SkinStealerEntity.class, this.m_20191_().m_82400_(64.0),
                e -> e.isClone() && this.m_20148_().equals(((SkinStealerEntity) e).cloneOwner)).size();
    }

    // BOSS active skill. Spawns clones to confuse players.
    private void skillClones(ServerLevel sl, List<ServerPlayer> targets, int amount) {
        bossAnnounce("\u00a7c Kimin ger\u00e7ek oldu\u011funu bilebilir misin? Klonlar geliyor!");
        sl.m_5594_(null, m_20183_(), ModSounds.FLESH_TEAR.get(), SoundSource.HOSTILE, 3.0f, 0.8f);

        for (int i = 0; i < amount; i++) {
            // Each clone copies a randomly chosen target, so one player can be copied more than
            // once.
            ServerPlayer look = targets.get(this.f_19796_.m_188503_(targets.size()));
            SkinStealerEntity clone = (SkinStealerEntity) SkinStealerMod.SKIN_STEALER.get().m_20615_(sl);
            // A failed creation is skipped, so fewer clones than the budget can appear.
            if (clone == null) continue;
            double ang = this.f_19796_.m_188500_() * Math.PI * 2.0;
            // Placed 3 blocks from the boss at a random angle and the boss's height, facing the
            // boss's yaw.
            clone.m_7678_(m_20185_() + Math.cos(ang) * 3.0, m_20186_(), m_20189_() + Math.sin(ang) * 3.0, m_146908_(), 0.0f);
            // Configured before being added to the world, so it joins already flagged as a clone.
            clone.makeClone(this, look);
            sl.m_7967_(clone);
            sl.m_8767_(ParticleTypes.f_123765_, clone.m_20185_(), clone.m_20186_() + 1.0, clone.m_20189_(), 25, 0.3, 0.6, 0.3, 0.05);
        }
    }

    /** Configures a spawned clone in the looks and gear of a player. */
    public void makeClone(SkinStealerEntity owner, ServerPlayer look) {
        // Hunting is on from the start, so the melee goal and the fallback engage at once.
        this.f_19804_.m_135381_(IS_CLONE, true);
        this.f_19804_.m_135381_(VICTIM_NAME, look.m_36316_().getName());
        this.f_19804_.m_135381_(VICTIM_UUID, Optional.of(look.m_36316_().getId()));
        this.f_19804_.m_135381_(VICTIM_COSTUME, CostumeManager.get(look));
        this.f_19804_.m_135381_(IS_HUNTING, true);
        this.cloneOwner = owner.m_20148_();
        this.cloneLife = 0;
        // Clone stats: 24 health with health refilled to match, and lower values for the other
        // attributes than a plain stealer has.
        this.m_21051_(Attributes.f_22276_).m_22100_(24.0);
        this.m_21153_(24.0f);
        this.m_21051_(Attributes.f_22281_).m_22100_(4.0);
        this.m_21051_(Attributes.f_22279_).m_22100_(0.30);
        this.m_21051_(Attributes.f_22284_).m_22100_(2.0);
        this.m_21051_(Attributes.f_22278_).m_22100_(0.0);
        // Names itself after the copied player. The display-name override also shows that name for
        // clones.
        this.m_6593_(Component.m_237113_(look.m_36316_().getName()));
        this.m_20340_(true);
        // Copies armour slots only, not the hands, and sets each slot's value to 0.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            this.m_8061_(slot, look.m_6844_(slot).m_41777_());
            this.m_21409_(slot, 0.0f);
        }
        // Pick the nearest player as the initial target.
        Player target = m_9236_().m_45930_(this, 32.0);
        if (target != null) this.m_6710_(target);
    }

    private void tickClone() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // An unset owner removes the clone at once. Otherwise the owner lookup runs only every 20
        // ticks and fails if the UUID does not resolve to a living stealer.
        boolean ownerGone = cloneOwner == null || (f_19797_ % 20 == 0
                && !(sl.m_8791_(cloneOwner) instanceof SkinStealerEntity o && o.m_6084_()));
        // 900 ticks is 45 s, after which the clone is removed even if its owner lives.
        if (ownerGone || ++cloneLife > 900) { // dies with its summoner / times out anyway
            sl.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
            this.m_146870_();
        }
    }

    /** Pulls every player farther than 6 blocks toward the boss. */
    private void skillShadowPull(ServerLevel sl, List<ServerPlayer> targets) {
        bossAnnounce("\u00a75G\u00f6lgeler seni ona do\u011fru s\u00fcr\u00fckl\u00fcyor!");
        sl.m_5594_(null, m_20183_(), ModSounds.BOSS_ROAR.get(), SoundSource.HOSTILE, 3.5f, 0.6f);
        // Three particle rings, 3, 6 and 9 blocks out, 32 points each.
        for (int ring = 1; ring <= 3; ring++)
            for (int i = 0; i < 32; i++) {
                double a = i * Math.PI / 16.0;
                sl.m_8767_(ParticleTypes.f_123746_, m_20185_() + Math.cos(a) * ring * 3.0,
                        m_20186_() + 0.3, m_20189_() + Math.sin(a) * ring * 3.0, 1, 0.0, 0.05, 0.0, 0.01);
            }
        for (ServerPlayer p : targets) {
            double d = p.m_20270_(this);
            // Players closer than 6 blocks are left alone.
            if (d < 6.0) continue;
            Vec3 toBoss = this.m_20182_().m_82546_(p.m_20182_()).m_82541_();
            // Pull strength grows with distance. Example: 10 blocks gives 1.0, and 22 blocks or
            // more is capped at 1.6.
            double power = Math.min(1.6, 0.5 + d * 0.05);
            // Replaces the player's velocity outright with the horizontal pull and 0.45 upward.
            p.m_20334_(toBoss.f_82479_ * power, 0.45, toBoss.f_82481_ * power);
            p.f_19864_ = true;
            // 50 ticks at amplifier 1, with the icon flag true.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1, false, true));
            sl.m_8767_(ParticleTypes.f_123765_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
        }
    }

    private void skillBlackout(ServerLevel sl, List<ServerPlayer> targets) {
        bossAnnounce("\u00a78I\u015f\u0131klar s\u00f6n\u00fcyor...");
        for (ServerPlayer p : targets) {
            // Two effects, for 120 and 60 ticks.
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false));
        }
        sl.m_5594_(null, m_20183_(), ModSounds.SCREAM.get(), SoundSource.HOSTILE, 4.0f, 0.8f);

        // Teleport behind one random party member — cheap menace, big scare.
        ServerPlayer victim = targets.get(this.f_19796_.m_188503_(targets.size()));
        Vec3 look = victim.m_20252_(1.0f);
        // The spot 3 blocks behind the chosen player along their horizontal view, at their height.
        Vec3 behind = victim.m_20182_().m_82492_(look.f_82479_ * 3.0, 0, look.f_82481_ * 3.0);
        BlockPos bp = BlockPos.m_274446_(behind);
        // Teleports only if that block and the one above are air and the one below is not, so the
        // boss lands standing on a floor.
        if (sl.m_8055_(bp).m_60795_() && sl.m_8055_(bp.m_7494_()).m_60795_() && !sl.m_8055_(bp.m_7495_()).m_60795_()) {
            sl.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 0.3, 0.6, 0.3, 0.05);
            // Keeps the exact x and z but takes y from the block, i.e. the victim's height rounded
            // down.
            this.m_6021_(behind.f_82479_, bp.m_123342_(), behind.f_82481_);
            this.m_6710_(victim);
        }
    }

    /** Leaps at the farthest target. */
    private void skillLeap(ServerLevel sl, List<ServerPlayer> targets) {
        ServerPlayer far = null;
        // Picks the farthest target; ties keep the earlier one.
        for (ServerPlayer p : targets) if (far == null || p.m_20270_(this) > far.m_20270_(this)) far = p;
        if (far == null) return;

        bossAnnounce("\u00a7cDeri H\u0131rs\u0131z\u0131 \u00fczerine at\u0131l\u0131yor!");
        Vec3 dir = far.m_20182_().m_82546_(this.m_20182_());
        // Horizontal speed is 0.8 plus 0.12 per block of horizontal distance, capped at 2.2.
        // Example: 10 blocks gives 2.0, and 15 blocks is capped at 2.2.
        Vec3 flat = new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_().m_82490_(Math.min(2.2, dir.m_165924_() * 0.12 + 0.8));
        // Velocity is replaced, with 0.75 upward for the arc.
        this.m_20334_(flat.f_82479_, 0.75, flat.f_82481_);
        // Flags the new impulse so it is applied and synced.
        this.f_19812_ = true;
        this.m_6710_(far);
        sl.m_5594_(null, m_20183_(), ModSounds.ATTACK.get(), SoundSource.HOSTILE, 3.0f, 0.8f);
    }

    /**
     * ringTicks counts down from ringDuration; ringCenter is set while a ring is running and
     * cleared when it closes.
     */
    private int ringTicks = 0, ringDuration = 0;      // Nightmare Ring
    private Vec3 ringCenter = null;
    /**
     * Gap direction in degrees, from -180 to 180, the same range atan2 gives below.
     */
    private float ringGap = 0f;

    private void shake(List<ServerPlayer> players, float power) {
        // Sends FxPacket with a first value of 9 and the power times ten, truncated. Example: 0.5
        // gives 5 and 2.0 gives 20.
        for (ServerPlayer p : players) NetworkHandler.sendToPlayer(new FxPacket(9, (int) (power * 10.0f)), p);
    }
    /**
     * The shadow's position and its countdown until it implodes.
     */
    private int swapTicks = 0; private Vec3 swapShadow = null;        // Shadow Swap
    /**
     * eclipseTicks runs the skill; eclipseCooldown stops it from being offered again for 900
     * ticks.
     */
    private int eclipseTicks = 0, eclipseCooldown = 0;     // Eclipse
    /**
     * Used by setBoss for the health value, and as the cap when loading a boss.
     */
    public static final float BOSS_MAX_HEALTH = 450.0f;

    /** Ticked from the skill loop. Runs and resolves the ring, swap and eclipse skills. */
    private void tickNewSkills(ServerLevel sl) {
        // Counts down every boss tick, whether or not anything else is running.
        if (eclipseCooldown > 0) eclipseCooldown--;

        // --- Nightmare Ring: a closing wall with a gap. Run through the gap.
        if (ringTicks > 0 && ringCenter != null) {
            ringTicks--;
            // Example: with 90 duration and 45 ticks left, k is 0.5 and the radius is 9 - 3.75 =
            // 5.25.
            float k = 1.0f - (float) ringTicks / ringDuration; // 0 -> 1 as the ring closes
            double radius = 9.0 - 7.5 * k;                     // shrinks 9 -> 1.5
            int pts = 56;
            for (int i = 0; i < pts; i++) {
                double a = i * Math.PI * 2.0 / pts;
                // The angle difference is wrapped into one turn, so points within 28 degrees of
                // the gap, a 56-degree opening, are skipped.
                double diff = Math.abs(Mth.m_14177_((float) Math.toDegrees(a) - ringGap));
                if (diff < 28) continue; // leave the gap open
                // Only every other point is drawn, alternating with ringTicks, so the wall
                // flickers.
                if ((i + ringTicks) % 2 != 0) continue;
                sl.m_8767_(ParticleTypes.f_123745_,
                        ringCenter.f_82479_ + Math.cos(a) * radius, ringCenter.f_82480_ + 0.2, ringCenter.f_82481_ + Math.sin(a) * radius, 1, 0.0, 0.05, 0.0, 0.005);
            }
            // The gap marker is drawn every 4 ticks, on the current radius.
            if (ringTicks % 4 == 0) { // mark the safe gap
                double ga = Math.toRadians(ringGap);
                sl.m_8767_(ParticleTypes.f_123810_,
                        ringCenter.f_82479_ + Math.cos(ga) * radius, ringCenter.f_82480_ + 0.5, ringCenter.f_82481_ + Math.sin(ga) * radius, 2, 0.1, 0.3, 0.1, 0.0);
            }
            for (ServerPlayer p : bossTargets()) {
                double dx = p.m_20185_() - ringCenter.f_82479_, dz = p.m_20189_() - ringCenter.f_82481_;
                double d = Math.sqrt(dx * dx + dz * dz);
                // Only players within 3 blocks of the ring's height are tested.
                if (Math.abs(p.m_20186_() - ringCenter.f_82480_) > 3) continue;
                double ang = Math.toDegrees(Math.atan2(dz, dx));
                boolean inGap = Math.abs(Mth.m_14177_((float) ang - ringGap)) < 28;
                // A hit needs the player within 0.7 blocks of the wall, outside the gap and with
                // no hurt cooldown left, which rate-limits the 3 damage.
                if (Math.abs(d - radius) < 0.7 && !inGap && p.f_19802_ <= 0) {
                    p.m_6469_(this.m_269291_().m_269104_(this, this), 3.0f);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0, false, true));
                    // Pushes the player back toward the centre at 0.6 with a small hop, so the
                    // wall is not crossed by being hit.
                    Vec3 in = new Vec3(-dx, 0, -dz).m_82541_().m_82490_(0.6);
                    p.m_20334_(in.f_82479_, 0.2, in.f_82481_);
                    p.f_19864_ = true;
                }
            }
            // On closing, everyone within 2.4 blocks of the centre takes 9 damage and is launched
            // straight up.
            if (ringTicks == 0) { // the ring closes: burst at the centre
                sl.m_8767_(ParticleTypes.f_235898_, ringCenter.f_82479_, ringCenter.f_82480_ + 0.5, ringCenter.f_82481_, 60, 1.2, 0.6, 1.2, 0.05);
                sl.m_5594_(null, BlockPos.m_274446_(ringCenter), SoundEvents.f_215771_, SoundSource.HOSTILE, 2.0f, 0.7f);
                for (ServerPlayer p : bossTargets())
                    if (p.m_20182_().m_82554_(ringCenter) < 2.4) { p.m_6469_(this.m_269291_().m_269104_(this, this), 9.0f); p.m_20334_(0, 0.9, 0); p.f_19864_ = true; }
                shake(bossTargets(), 1.0f);
                // Clearing the centre ends the ring; a new skillNightmareRing sets it again.
                ringCenter = null;
            }
        }

        // --- Shadow Swap: the shadow left behind implodes. Get clear before it does.
        if (swapTicks > 0 && swapShadow != null) {
            // The countdown starts at 34 from skillShadowSwap; particles show every tick.
            swapTicks--;
            sl.m_8767_(ParticleTypes.f_123765_, swapShadow.f_82479_, swapShadow.f_82480_ + 1.0, swapShadow.f_82481_, 6, 0.25, 0.7, 0.25, 0.01);
            // Heartbeat every 6 ticks as a timing cue.
            if (swapTicks % 6 == 0) sl.m_5594_(null, BlockPos.m_274446_(swapShadow), ModSounds.HEARTBEAT.get(), SoundSource.HOSTILE, 1.5f, 1.4f);
            if (swapTicks == 0) { // the shadow implodes
                sl.m_8767_(ParticleTypes.f_123812_, swapShadow.f_82479_, swapShadow.f_82480_ + 0.5, swapShadow.f_82481_, 1, 0, 0, 0, 0);
                sl.m_8767_(ParticleTypes.f_235898_, swapShadow.f_82479_, swapShadow.f_82480_ + 0.5, swapShadow.f_82481_, 40, 1.5, 0.5, 1.5, 0.05);
                sl.m_5594_(null, BlockPos.m_274446_(swapShadow), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0f, 0.6f);
                List<ServerPlayer> near = new ArrayList<>();
                for (ServerPlayer p : bossTargets())
                    if (p.m_20182_().m_82554_(swapShadow) < 3.6) {
                        p.m_6469_(this.m_269291_().m_269104_(this, this), 7.0f);
                        Vec3 away = p.m_20182_().m_82546_(swapShadow).m_82541_();
                        p.m_20334_(away.f_82479_ * 1.2, 0.6, away.f_82481_ * 1.2);
                        p.f_19864_ = true;
                        near.add(p);
                    }
                // Only the players who were hit get the screen shake.
                shake(near, 1.2f);
                swapShadow = null;
            }
        }

        // --- Eclipse: heartbeats in the dark until it strikes someone.
        if (eclipseTicks > 0) {
            eclipseTicks--;
            List<ServerPlayer> ts = bossTargets();
            // Heartbeats are checked every 4 ticks, and closer players hear them more often.
            // Example: at 12 blocks every is 3, so one in three checks plays, once per 12 ticks.
            if (eclipseTicks % 4 == 0) for (ServerPlayer p : ts) {
                double d = p.m_20270_(this);
                int every = d < 5.0 ? 1 : d < 10.0 ? 2 : d < 18.0 ? 3 : 5;
                if ((eclipseTicks / 4) % every == 0)
                    p.m_6330_(ModSounds.HEARTBEAT.get(), SoundSource.HOSTILE, d < 8.0 ? 1.4f : 0.8f, d < 6.0 ? 1.2f : 0.9f);
            }
            // The effect is renewed for 40 ticks every 20 ticks, so it never lapses mid-eclipse.
            if (eclipseTicks % 20 == 0)
                for (ServerPlayer p : ts) p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
            if (eclipseTicks == 0) {
                // Visibility returns whether or not anyone is left to strike.
                this.m_6842_(false);
                if (!ts.isEmpty()) {
                    ServerPlayer v = ts.get(this.f_19796_.m_188503_(ts.size()));
                    // Strike from behind a random target.
                    Vec3 look = v.m_20252_(1f);
                    // 2 blocks behind the chosen player's horizontal view.
                    Vec3 behind = v.m_20182_().m_82492_(look.f_82479_ * 2.0, 0.0, look.f_82481_ * 2.0);
                    BlockPos bp = BlockPos.m_274446_(behind);
                    // Unlike the blackout teleport, only the block and the one above must be air;
                    // no floor is required, and the player's exact height is used.
                    if (sl.m_8055_(bp).m_60795_() && sl.m_8055_(bp.m_7494_()).m_60795_())
                        this.m_6021_(behind.f_82479_, v.m_20186_(), behind.f_82481_);
                    this.m_21563_().m_24960_(v, 360f, 360f); // whip the gaze around on arrival

                    // The 8 damage is applied with no distance check, so it lands even when the
                    // teleport was refused.
                    v.m_6469_(this.m_269291_().m_269333_(this), 8.0f); // the strike lands at once
                    v.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, true));
                    sl.m_5594_(null, v.m_20183_(), ModSounds.SCREAM.get(), SoundSource.HOSTILE, 4.0f, 0.6f);
                    sl.m_5594_(null, v.m_20183_(), ModSounds.ATTACK.get(), SoundSource.HOSTILE, 3.0f, 0.7f);
                    sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 50, 0.4, 0.8, 0.4, 0.08);
                    shake(List.of(v), 2.0f);
                    // Removes that effect from everyone left in the list.
                    for (ServerPlayer p : ts) p.m_21195_(MobEffects.f_216964_);
                }
            }
        }
    }

    /** Fang Wave: rows of evoker fangs radiating out from the boss. */
    private void skillFangWave(ServerLevel sl, List<ServerPlayer> targets, int phase) {
        bossAnnounce("\u00a7c\u2620 Yerden kemikler f\u0131\u015fk\u0131r\u0131yor \u2014 dalgalar\u0131n aras\u0131ndan ge\u00e7!");
        sl.m_5594_(null, m_20183_(), SoundEvents.f_11867_, SoundSource.HOSTILE, 3.0f, 0.6f);
        sl.m_5594_(null, m_20183_(), ModSounds.BOSS_ROAR.get(), SoundSource.HOSTILE, 3.0f, 1.3f);
        // Six rays, or eight in phase 3, evenly spaced from a random starting angle.
        int dirs = (phase == 3) ? 8 : 6;
        float base = this.f_19796_.m_188501_() * 360f;
        for (int d = 0; d < dirs; d++) {
            double a = Math.toRadians(base + d * 360.0 / dirs);
            for (int i = 1; i <= 12; i++) {
                // Fangs every 1.25 blocks along each ray, starting at 2.45 and ending at 16.2
                // blocks out.
                double x = m_20185_() + Math.cos(a) * (1.2 + i * 1.25);
                double z = m_20189_() + Math.sin(a) * (1.2 + i * 1.25);
                BlockPos at = BlockPos.m_274561_(x, m_20186_(), z);
                double y = at.m_123342_();
                // Searches from 2 above to 3 below for air over a non-air block. If none is found,
                // the boss's block height is used.
                for (int dy = 2; dy >= -3; dy--) { // climb/drop to the floor
                    BlockPos q = at.m_7918_(0, dy, 0);
                    if (sl.m_8055_(q).m_60795_() && !sl.m_8055_(q.m_7495_()).m_60795_()) { y = q.m_123342_(); break; }
                }
                // The warmup argument is i * 2, so fangs further out fire later and each ray
                // ripples outward.
                sl.m_7967_(new EvokerFangs(sl, x, y, z, (float) a, i * 2, this));
            }
        }
        shake(targets, 0.6f);
    }

    /** Soul Bolts: homing shulker bullets at every target. */
    private void skillSoulBolts(ServerLevel sl, List<ServerPlayer> targets, int phase) {
        bossAnnounce("\u00a7b\u2727 \u00c7al\u0131nm\u0131\u015f ruhlar seni avl\u0131yor!");
        sl.m_5594_(null, m_20183_(), SoundEvents.f_12417_, SoundSource.HOSTILE, 3.0f, 0.5f);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 3.0f, 0.7f);
        // Two bullets per target, or three in phase 3.
        int per = (phase == 3) ? 3 : 2;
        for (ServerPlayer p : targets)
            for (int i = 0; i < per; i++) {
                // The axis cycles through the axis values by bullet index.
                ShulkerBullet b = new ShulkerBullet(sl, this, p, Direction.Axis.values()[i % 3]);
                // Spawned up to one block off the boss on x and z, stacked from 2.2 blocks up in
                // steps of 0.4.
                b.m_6034_(this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0, this.m_20186_() + 2.2 + i * 0.4, this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0);
                sl.m_7967_(b);
            }
        sl.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + 2.0, m_20189_(), 30, 0.8, 0.6, 0.8, 0.03);
    }

    /** Nightmare Ring: a closing ring around one player, with a gap to escape through. */
    private void skillNightmareRing(ServerLevel sl, List<ServerPlayer> targets) {
        ServerPlayer v = targets.get(this.f_19796_.m_188503_(targets.size()));
        bossAnnounce("\u00a75\u2b58 Kabus Halkas\u0131 daral\u0131yor... parlayan bo\u015fluktan ka\u00e7!");
        // The centre is fixed at the chosen player's position at cast time and does not follow
        // them; the ring lasts 90 ticks.
        ringCenter = v.m_20182_(); ringDuration = 90; ringTicks = 90;
        // Random gap direction in degrees, from -180 to 180.
        ringGap = this.f_19796_.m_188501_() * 360f - 180f;
        sl.m_5594_(null, v.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 3.0f, 0.5f);
        sl.m_5594_(null, v.m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 2.0f, 0.5f);
    }

    /** Shadow Swap: boss and the farthest player trade places; the spot left behind implodes. */
    private void skillShadowSwap(ServerLevel sl, List<ServerPlayer> targets) {
        ServerPlayer far = null;
        // Picks the farthest target, the same way as skillLeap.
        for (ServerPlayer p : targets) if (far == null || p.m_20270_(this) > far.m_20270_(this)) far = p;
        if (far == null) return;
        bossAnnounce("\u00a78\u25d0 Yer de\u011fi\u015ftirdiniz... arkanda kalan g\u00f6lgeden uzakla\u015f!");
        Vec3 mine = this.m_20182_(), theirs = far.m_20182_();
        sl.m_8767_(ParticleTypes.f_123789_, mine.f_82479_, mine.f_82480_ + 1.0, mine.f_82481_, 40, 0.3, 0.8, 0.3, 0.1);
        sl.m_8767_(ParticleTypes.f_123789_, theirs.f_82479_, theirs.f_82480_ + 1.0, theirs.f_82481_, 40, 0.3, 0.8, 0.3, 0.1);
        // Both positions are captured before either teleport, so the two truly trade places.
        this.m_6021_(theirs.f_82479_, theirs.f_82480_, theirs.f_82481_);   // boss arrives where they stood
        far.m_6021_(mine.f_82479_, mine.f_82480_, mine.f_82481_);           // player is moved to where the boss stood
        far.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false));
        sl.m_5594_(null, BlockPos.m_274446_(mine), SoundEvents.f_11852_, SoundSource.HOSTILE, 2.0f, 0.5f);
        sl.m_5594_(null, BlockPos.m_274446_(theirs), SoundEvents.f_11852_, SoundSource.HOSTILE, 2.0f, 0.5f);
        // a shadow holds this spot for 34 ticks before imploding
        swapShadow = mine; swapTicks = 34;
        this.m_6710_(far);
    }

    /** Eclipse: the boss turns invisible in the dark, then strikes a random target from behind. */
    private void skillEclipse(ServerLevel sl, List<ServerPlayer> targets) {
        bossAnnounce("\u00a78\u00a7l\u25cf TUTULMA. \u00a77Onu g\u00f6remiyorsun... kalbini dinle.");
        sl.m_5594_(null, m_20183_(), SoundEvents.f_215781_, SoundSource.HOSTILE, 4.0f, 0.6f);
        sl.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(), 80, 0.6, 1.0, 0.6, 0.08);
        for (ServerPlayer p : targets)
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 140, 0, false, false));
        // Invisibility is turned off again in tickNewSkills when eclipseTicks reaches zero.
        this.m_6842_(true);
        // The cooldown counts down in tickNewSkills from this cast, so the skill comes back about
        // 900 ticks later.
        eclipseTicks = 110; eclipseCooldown = 900;
        shake(targets, 0.5f);
    }

    /** Broadcasts a vanilla-style Minecraft death message. */
    private void sendFakeDeathMessage(ServerPlayer victim) {
        // Uses the victim's display name so the message matches their real deaths.
        Component victimName = victim.m_5446_();

        // Only vanilla translation keys are used, so each client renders the usual death text in
        // its own language.
        List<Component> deathMessages = List.of(
            Component.m_237110_("death.fell.accident.generic", victimName),
            Component.m_237110_("death.attack.fall", victimName),
            Component.m_237110_("death.attack.lava", victimName),
            Component.m_237110_("death.attack.inFire", victimName),
            Component.m_237110_("death.attack.drown", victimName),
            Component.m_237110_("death.attack.starve", victimName),
            Component.m_237110_("death.attack.freeze", victimName),
            Component.m_237110_("death.attack.cactus", victimName),
            Component.m_237110_("death.attack.mob", victimName, Component.m_237115_("entity.minecraft.zombie")),
            Component.m_237110_("death.attack.mob", victimName, Component.m_237115_("entity.minecraft.skeleton")),
            Component.m_237110_("death.attack.mob", victimName, Component.m_237115_("entity.minecraft.spider")),
            Component.m_237110_("death.attack.mob", victimName, Component.m_237115_("entity.minecraft.creeper")),
            Component.m_237110_("death.attack.mob", victimName, Component.m_237115_("entity.minecraft.enderman"))
        );

        // Picks one message at random for each theft.
        Component chosen = deathMessages.get(this.f_19796_.m_188503_(deathMessages.size()));

        if (m_9236_().m_7654_() != null) {
            // false: chat, not the action bar
            m_9236_().m_7654_().m_6846_().m_240416_(chosen, false);
        }
    }

    /**
     * Spawn eggs and commands skip the height and boss-defeated checks, but still must pass the
     * standard monster rule and the one-per-area limit.
     */
    public static boolean checkSkinStealerSpawnRules(EntityType<SkinStealerEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random) {
        // Natural spawns: only below y 200, and never near a player who defeated the boss.
        if ((spawnType != MobSpawnType.SPAWN_EGG) && (spawnType != MobSpawnType.COMMAND)) {
            if (pos.m_123342_() >= 200) {
                return false;
            }
            if (level instanceof ServerLevel serverLevel) {
                // Only the single nearest player within 128 blocks is checked for the
                // boss-defeated flag.
                Player nearest = serverLevel.m_45924_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 128.0, false);
                if (nearest instanceof ServerPlayer sp
                        && sp.getPersistentData().m_128471_("SS_BossDefeated")) {
                    return false;
                }
            }
        }
        // After the custom checks, the standard monster spawn rule must also pass.
        if (!Monster.m_219013_(type, level, spawnType, pos, random)) {
            return false;
        }
        // Only one (non-apparition) stealer within 128 blocks.
        if (level instanceof ServerLevel serverLevel) {
            // Any existing stealer in a 128-block box blocks the spawn, apparitions excepted.
            List<SkinStealerEntity> existing = serverLevel.m_6443_(
                    SkinStealerEntity.class,
                    new AABB(pos).m_82400_(128.0),
                    e -> !e.isApparition()
            );
            if (!existing.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // NBT persistence
    // -------------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The synced flags and counters are written under fixed keys; load reads the same names
        // back.
        tag.m_128379_("Disguised", isDisguised());
        tag.m_128359_("VictimName", getVictimName());
        tag.m_128405_("DecayTicks", decayTicks);
        tag.m_128405_("DecayStage", getDecayStage());
        tag.m_128405_("DisguisedIdleTicks", disguisedIdleTicks);
        tag.m_128405_("DisguisedHitsTaken", disguisedHitsTaken);
        tag.m_128379_("IsApparition", isApparition());
        tag.m_128379_("IsHunting", isHunting());
        tag.m_128379_("IsBoss", isBoss());
        tag.m_128405_("TransformTicks", this.f_19804_.m_135370_(TRANSFORM_TICKS));
        tag.m_128379_("IsClone", isClone());
        tag.m_128405_("VictimCostume", getVictimCostume());
        // Optional keys are written only when a value exists; load checks for them before reading.
        if (cloneOwner != null) tag.m_128362_("CloneOwner", cloneOwner);
        if (getVictimUUID().isPresent()) {
            tag.m_128362_("VictimUUID", getVictimUUID().get());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Keys missing from old saves read back as false, 0 or the empty string.
        boolean disguised = tag.m_128471_("Disguised");
        String victimName  = tag.m_128461_("VictimName");

        this.f_19804_.m_135381_(DISGUISED, disguised);
        this.f_19804_.m_135381_(VICTIM_NAME, victimName);
        this.decayTicks = tag.m_128451_("DecayTicks");
        this.f_19804_.m_135381_(DECAY_STAGE, tag.m_128451_("DecayStage"));
        this.disguisedIdleTicks = tag.m_128451_("DisguisedIdleTicks");
        this.disguisedHitsTaken = tag.m_128451_("DisguisedHitsTaken");
        this.f_19804_.m_135381_(IS_APPARITION, tag.m_128471_("IsApparition"));
        this.f_19804_.m_135381_(IS_HUNTING, tag.m_128471_("IsHunting"));
        // Clamp to the valid range.
        this.f_19804_.m_135381_(TRANSFORM_TICKS, Math.max(0, Math.min(TRANSFORM_DURATION, tag.m_128451_("TransformTicks"))));
        this.f_19804_.m_135381_(IS_CLONE, tag.m_128471_("IsClone"));
        // A missing costume key restores -1, meaning no costume, rather than 0.
        this.f_19804_.m_135381_(VICTIM_COSTUME, tag.m_128441_("VictimCostume") ? tag.m_128451_("VictimCostume") : -1);
        this.cloneOwner = tag.m_128403_("CloneOwner") ? tag.m_128342_("CloneOwner") : null;

        // Passing false keeps the loaded health but lowers it to BOSS_MAX_HEALTH if it is higher.
        if (tag.m_128471_("IsBoss")) this.setBoss(true, false);
        if (tag.m_128403_("VictimUUID")) {
            this.f_19804_.m_135381_(VICTIM_UUID, Optional.of(tag.m_128342_("VictimUUID")));
        }

        // Reapplies the name and its flag only for a named disguise. Clones load without it but
        // still show their name through the display-name override.
        if (disguised && !victimName.isEmpty()) {
            this.m_6593_(Component.m_237113_(victimName));
            this.m_20340_(true);
        } else {
            this.m_6593_(null);
            this.m_20340_(false);
        }
    }

    // -------------------------------------------------------------------------
    // Boss bar sync
    // -------------------------------------------------------------------------

    @Override
    public void m_8024_() {
        // The parent server step runs first.
        super.m_8024_();
        if (this.isBoss()) {
            // Updates the boss bar with health over max health every server step.
            this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        }
        // While stunned, the hunting fallback is skipped entirely.
        if (isStunned()) { tickStun(); return; }
        tickHuntingFallback();
    }

    /** Something this mob is allowed to (re)engage: a live, fair player or not a player. */
    private static boolean isHuntable(LivingEntity t) {
        // Non-player targets count as huntable whenever they are alive.
        if (t == null || !t.m_6084_()) return false;
        if (t instanceof Player p) return !p.m_7500_() && !p.m_5833_() && !MorphManager.isMorphed(p);
        return true;
    }

    // Guarantees a hunting mob actually attacks: target reacquisition plus a
    // dedicated melee pass, so no target-state-clearing code path can starve it.
    private void tickHuntingFallback() {
        // The fallback runs only in plain hunting mode; other modes reset the lost-target counter.
        if (!isHunting() || isDisguised() || isApparition() || isTransforming()) {
            lostTargetTicks = 0; return;
        }
        LivingEntity t = m_5448_();
        if (!isHuntable(t)) {
            // Looks for the nearest huntable player within 24 blocks to replace a lost target.
            Player nearest = m_9236_().m_5788_(m_20185_(), m_20186_(), m_20189_(), 24.0,
                    e -> e instanceof Player p && isHuntable(p));
            if (nearest != null) { m_6710_(nearest); lostTargetTicks = 0; }
            else if (++lostTargetTicks > 40 && !isBoss() && !isClone()) {
                // No one left to hunt: stop chasing.
                setHunting(false); m_6710_(null); lostTargetTicks = 0;
            }
            return;
        }
        lostTargetTicks = 0;
        // The melee goal has ticked within the last 3 ticks, so it is handling the fight.
        if (f_19797_ - lastMeleeTick <= 3) return; // the real melee goal is engaging

        // Chase manually in case the navigation has stalled.
        double d2 = m_20280_(t);
        // d2 is squared distance, so 4.0 is 2 blocks. A new path is requested only when navigation
        // is idle.
        if (d2 > 4.0 && m_21573_().m_26571_()) {
            m_21573_().m_5624_(t, 1.2);
            // No path found: steer straight at the target
            if (m_21573_().m_26571_()) {
                // If no path could be made, steers straight at the target with the move control.
                this.m_21566_().m_6849_(t.m_20185_(), t.m_20186_(), t.m_20189_(), 1.2);
            }
        }
        m_21563_().m_24960_(t, 30.0f, 30.0f);
        if (fallbackAttackCooldown > 0) fallbackAttackCooldown--;
        // 7.84 squared is 2.8 blocks. The swing goes through the attack override, so stun and
        // nightmare handling apply, then waits 20 ticks.
        if (d2 < 7.84 && fallbackAttackCooldown <= 0 && m_142582_(t)) {
            this.m_6674_(InteractionHand.MAIN_HAND);
            m_7327_(t);
            fallbackAttackCooldown = 20;
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Players start seeing the boss bar only while the mob is a boss.
        if (this.isBoss()) this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        // Removal always runs, so a player paired while the mob was a boss is dropped even after
        // it stops being one.
        this.bossEvent.m_6539_(player);
    }

    // -------------------------------------------------------------------------
    // Sounds
    // -------------------------------------------------------------------------

    @Override
    public void m_8032_() {
        // Ambient sounds are muted while crouching unless hunting, so the stalk creep stays
        // silent.
        if (this.m_6144_() && !isHunting()) return;
        super.m_8032_();
    }

    @Override
    protected SoundEvent m_7515_() {
        // Disguised mobs, clones and apparitions have no ambient sound.
        if (isApparition() || isDisguised() || isClone()) return null;
        return isBoss() ? ModSounds.BOSS_ROAR.get() : ModSounds.AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        if (isApparition()) return null;
        // Disguised or clone: play the player hurt sound.
        if (isDisguised() || isClone()) return SoundEvents.f_12323_;
        return ModSounds.HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        if (isApparition()) return null;
        // A disguised mob dies with a player's death sound, while clones use the flesh-tear sound.
        if (isDisguised()) return SoundEvents.f_12322_;
        if (isClone()) return ModSounds.FLESH_TEAR.get();
        return ModSounds.DEATH.get();
    }

    @Override
    public boolean m_6094_() {
        // Apparitions cannot be pushed.
        return !isApparition() && super.m_6094_();
    }

    @Override
    protected void m_7324_(Entity entity) {
        // Apparitions do not push other entities.
        if (!isApparition()) super.m_7324_(entity);
    }

    // -------------------------------------------------------------------------
    // Getters / setters
    // -------------------------------------------------------------------------

    public boolean isBoss() { return this.f_19804_.m_135370_(IS_BOSS); }

    /**
     * The single-argument form always resets health to full.
     */
    public void setBoss(boolean boss) { setBoss(boss, true); }
    public void setBoss(boolean boss, boolean resetHealth) {
        this.f_19804_.m_135381_(IS_BOSS, boss);
        if (boss) {
            // Boss health is BOSS_MAX_HEALTH and the other attributes take the values below,
            // replacing those from createAttributes.
            this.m_21051_(Attributes.f_22276_).m_22100_(BOSS_MAX_HEALTH);
            if (resetHealth) this.m_21153_(BOSS_MAX_HEALTH);
            else if (this.m_21223_() > BOSS_MAX_HEALTH) this.m_21153_(BOSS_MAX_HEALTH);
            this.m_21051_(Attributes.f_22281_).m_22100_(7.5);
            this.m_21051_(Attributes.f_22279_).m_22100_(0.28);
            this.m_21051_(Attributes.f_22284_).m_22100_(6.0);
            this.m_21051_(Attributes.f_22278_).m_22100_(0.5);
            this.bossEvent.m_8321_(true);
        } else {
            // Turning boss off hides the bar and removes all its players; the attributes are left
            // as they are.
            this.bossEvent.m_8321_(false);
            this.bossEvent.m_7706_();
        }
    }
    public boolean isClone() { return this.f_19804_.m_135370_(IS_CLONE); }
    public UUID getCloneOwner() { return cloneOwner; }
    public boolean isDisguised()  { return this.f_19804_.m_135370_(DISGUISED); }
    /** Victim's costume variant for rendering; -1 = no costume. */
    public int getVictimCostume() { return this.f_19804_.m_135370_(VICTIM_COSTUME); }
    public Optional<UUID> getVictimUUID() { return this.f_19804_.m_135370_(VICTIM_UUID); }
    public String getVictimName() { return this.f_19804_.m_135370_(VICTIM_NAME); }
    public int getDecayStage()    { return this.f_19804_.m_135370_(DECAY_STAGE); }
    public boolean isApparition() { return this.f_19804_.m_135370_(IS_APPARITION); }
    /**
     * Public so other classes can turn a freshly made mob into an apparition.
     */
    public void setApparition(boolean state) { this.f_19804_.m_135381_(IS_APPARITION, state); }

    public boolean isHunting()                { return this.f_19804_.m_135370_(IS_HUNTING); }
    public void    setHunting(boolean state)  { this.f_19804_.m_135381_(IS_HUNTING, state); }

    /**
     * Read only by MonsterStalkGoal, which counts it down only while it has a valid target.
     */
    public void setInitialPeaceTicks(int ticks) { this.initialPeaceTicks = ticks; }

    // =========================================================================
    // Disguised behaviour: acts like a player near the nearest player —
    // wandering, mining, looking around, fidgeting, following and obeying
    // chat commands.
    // =========================================================================

    static class PretendPlayerGoal extends Goal {
        /**
         * The disguised mob this goal drives, and the player it currently acts around.
         */
        private final SkinStealerEntity monster;
        private Player targetPlayer;

        /**
         * One activity runs at a time; pickActivity chooses the next when activityTicks runs out
         * or distance demands.
         */
        private enum Activity { WANDER, MINE, LOOK_AROUND, FIDGET, FOLLOW }

        private Activity activity = Activity.WANDER;
        private int activityTicks = 0;
        private int repathTicks = 0;
        /**
         * While above zero the mob toggles its crouch; the cooldown spaces these bursts at least
         * 200 ticks apart.
         */
        private int shiftSpamTicks = 0;
        private int shiftSpamCooldown = 40;
        /**
         * Ticks left of the current glance at the player, and the wait before the next one.
         */
        private int glanceTicks = 0;
        private int glanceCooldown = 60;
        private int lookAroundTicks = 0;
        private Vec3 lookPoint = null;
        /**
         * Block being fake-mined and its swing count; both are reset by clearMining.
         */
        private BlockPos mineTarget = null;
        private int mineProgress = 0;

        public PretendPlayerGoal(SkinStealerEntity monster) {
            this.monster = monster;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Starts only while disguised, so not during the transformation, with a live player within
         * 40 blocks who is not in one of the excluded states.
         */
        @Override
        public boolean m_8036_() {
            if (monster.isApparition() || !monster.isDisguised()) return false;
            Player nearest = monster.m_9236_().m_45930_(monster, 40.0);
            if (nearest == null || !nearest.m_6084_() || nearest.m_5833_() || nearest.m_7500_()) return false;
            targetPlayer = nearest;
            return true;
        }

        @Override
        public void m_8056_() {
            pickActivity(monster.m_20270_(targetPlayer));
        }

        @Override
        public void m_8041_() {
            // Clears the crack overlay, crouch, sprint and path so none of them linger when the
            // goal stops.
            clearMining();
            monster.m_20260_(false);
            monster.m_6858_(false);
            monster.m_21573_().m_26573_();
        }

        /**
         * Ticks every game tick so the timers count single ticks.
         */
        @Override
        public boolean m_183429_() { return true; }

        // ---- state management -------------------------------------------

        private void clearMining() {
            if (mineTarget != null) {
                // Sending -1 under the mob's entity id clears that id's crack overlay on the
                // block.
                monster.m_9236_().m_6801_(monster.m_19879_(), mineTarget, -1);
                mineTarget = null;
            }
            mineProgress = 0;
        }

        private void walkTo(Vec3 p, double speed) {
            // Path request to exact coordinates; a failed path leaves navigation idle.
            monster.m_21573_().m_26519_(p.f_82479_, p.f_82480_, p.f_82481_, speed);
        }

        private Vec3 randomPointNear(Vec3 center, double range) {
            // The random point is found around the monster, not around center, and is kept only if
            // within range + 4 of center.
            Vec3 pos = LandRandomPos.m_148488_(monster, (int) range, 3);
            if (pos != null && pos.m_82554_(center) < range + 4) return pos;
            // Fallback: random offset around the centre
            double ox = (monster.m_217043_().m_188500_() - 0.5) * range * 2.0;
            double oz = (monster.m_217043_().m_188500_() - 0.5) * range * 2.0;
            return center.m_82520_(ox, 0.0, oz);
        }

        private void pickActivity(double dist) {
            clearMining();
            monster.m_6858_(false);
            // Beyond 15 blocks the mob always follows, for 60 to 119 ticks.
            if (dist > 15.0) {
                activity = Activity.FOLLOW;
                activityTicks = 60 + monster.m_217043_().m_188503_(60);
                repathTicks = 0;
                return;
            }
            // Rough odds: 40% wander, 22% mine, 20% look around and 18% fidget. If no block to
            // mine is found, that 22% falls through to look around.
            float roll = monster.m_217043_().m_188501_();
            if (roll < 0.40f) {
                activity = Activity.WANDER;
                activityTicks = 60 + monster.m_217043_().m_188503_(80);
                repathTicks = 0;
            } else if (roll < 0.62f && findMineTarget()) {
                activity = Activity.MINE;
                activityTicks = 80 + monster.m_217043_().m_188503_(80);
            } else if (roll < 0.82f) {
                activity = Activity.LOOK_AROUND;
                activityTicks = 40 + monster.m_217043_().m_188503_(50);
                monster.m_21573_().m_26573_();
            } else {
                activity = Activity.FIDGET;
                activityTicks = 40 + monster.m_217043_().m_188503_(40);
                repathTicks = 0;
            }
        }

        /**
         * Makes up to 24 random tries from -3 to 3 on x and z and -1 to 1 on y, and takes the
         * first that qualifies.
         */
        private boolean findMineTarget() {
            Level lvl = monster.m_9236_();
            BlockPos origin = monster.m_20183_();
            for (int i = 0; i < 24; i++) {
                BlockPos p = origin.m_7918_(
                        monster.m_217043_().m_188503_(7) - 3,
                        monster.m_217043_().m_188503_(3) - 1,
                        monster.m_217043_().m_188503_(7) - 3);
                BlockState s = lvl.m_8055_(p);
                if (s.m_60795_()) continue;
                // Blocks that fail the state check here are skipped.
                if (!s.m_60804_(lvl, p)) continue;
                // A negative value means the block cannot be broken, so it is skipped.
                if (s.m_60800_(lvl, p) < 0) continue; // unbreakable
                // only blocks with an exposed face
                if (lvl.m_8055_(p.m_7494_()).m_60795_() || lvl.m_8055_(p.m_122012_()).m_60795_()
                        || lvl.m_8055_(p.m_122019_()).m_60795_() || lvl.m_8055_(p.m_122029_()).m_60795_()
                        || lvl.m_8055_(p.m_122024_()).m_60795_()) {
                    mineTarget = p;
                    mineProgress = 0;
                    return true;
                }
            }
            return false;
        }

        /**
         * Only blocks in these tags, or the single listed block, may actually be broken in
         * tickMine.
         */
        private static boolean isNaturalBlock(BlockState s) {
            return s.m_204336_(BlockTags.f_13106_) || s.m_204336_(BlockTags.f_144274_)
                    || s.m_204336_(BlockTags.f_13061_) || s.m_204336_(BlockTags.f_13029_)
                    || s.m_204336_(BlockTags.f_13035_) || s.m_60713_(Blocks.f_49994_);
        }

        // ---- main tick ----------------------------------------------------

        @Override
        public void m_8037_() {
            // Ticks after the disguise drops do nothing until the goal system stops the goal.
            if (!monster.isDisguised()) return;
            if (targetPlayer == null || !targetPlayer.m_6084_() || targetPlayer.m_5833_()
                    || monster.m_20280_(targetPlayer) > 44.0 * 44.0) {
                Player nearest = monster.m_9236_().m_45930_(monster, 40.0);
                if (nearest == null || !nearest.m_6084_() || nearest.m_5833_() || nearest.m_7500_()) return;
                targetPlayer = nearest;
            }

            double dist = monster.m_20270_(targetPlayer);
            Vec3 playerLook = targetPlayer.m_20252_(1.0f).m_82541_();
            Vec3 toMonster = monster.m_20182_().m_82546_(targetPlayer.m_20182_()).m_82541_();
            // Uses feet positions, not eyes, and a dot product above 0.35, about 70 degrees, so
            // the player is roughly facing the mob.
            boolean playerLooking = playerLook.m_82526_(toMonster) > 0.35;

            // An active chat command overrides every behaviour below.
            if (handleChatCommand()) return;

            // --- Signature shift-spam: only while being watched up close -----
            if (shiftSpamCooldown > 0) shiftSpamCooldown--;
            // 4% per tick while watched within 9 blocks. A burst lasts 14 ticks and then waits 200
            // to 399 ticks.
            if (playerLooking && dist < 9.0 && shiftSpamCooldown <= 0 && shiftSpamTicks <= 0
                    && monster.m_217043_().m_188501_() < 0.04f) {
                shiftSpamTicks = 14;
                shiftSpamCooldown = 200 + monster.m_217043_().m_188503_(200);
            }
            if (shiftSpamTicks > 0) {
                shiftSpamTicks--;
                // Counting 13 down to 0 gives stand, stand, crouch, crouch and so on, flipping
                // every two ticks.
                monster.m_20260_(((shiftSpamTicks / 2) % 2) == 1);
                monster.m_21563_().m_24960_(targetPlayer, 30.0f, 30.0f);
                return;
            } else {
                // The crouch is cleared every other tick, so nothing else keeps the mob crouched
                // here.
                monster.m_20260_(false);
            }

            // --- Point-blank: never stand inside the player ----
            if (dist < 1.8 && activity != Activity.MINE) {
                // slide to their side before continuing
                Vec3 side = playerLook.m_82537_(new Vec3(0, 1, 0)).m_82541_()
                        .m_82490_(monster.m_217043_().m_188499_() ? 2.5 : -2.5);
                walkTo(monster.m_20182_().m_82549_(side), 0.8);
            }

            // --- Player drifted away: re-pick (switches to FOLLOW) ---
            if (dist > 18.0 && activity != Activity.FOLLOW) pickActivity(dist);

            // --- Activity dispatch --------------------------------------
            switch (activity) {
                case FOLLOW -> tickFollow(dist);
                case WANDER -> tickWander(dist);
                case MINE -> tickMine();
                case LOOK_AROUND -> tickLookAround();
                case FIDGET -> tickFidget();
            }

            // --- Occasionally glance at the player, as a real player would ---
            if (glanceTicks > 0) {
                glanceTicks--;
                monster.m_21563_().m_24950_(targetPlayer.m_20185_(),
                        targetPlayer.m_20188_(), targetPlayer.m_20189_(), 20.0f, 20.0f);
            } else if (--glanceCooldown <= 0) {
                // The cooldown restarts even when the glance is skipped because the player is too
                // far or the mob is mining.
                glanceCooldown = 70 + monster.m_217043_().m_188503_(120);
                if (dist < 20.0 && activity != Activity.MINE) glanceTicks = 15 + monster.m_217043_().m_188503_(25);
            }

            // When the activity time runs out, a new one is picked from the current distance.
            if (--activityTicks <= 0) pickActivity(dist);
        }

        /** Follow inner loop: keeps a few blocks off the player, sprinting when far. */
        private void tickFollow(double dist) {
            if (--repathTicks <= 0 || monster.m_21573_().m_26571_()) {
                // Repaths every 15 to 24 ticks, or when idle, to a spot 3 to 6 blocks from the
                // player in a random direction, so it never walks into them.
                repathTicks = 15 + monster.m_217043_().m_188503_(10);
                // Sprints only beyond 20 blocks.
                boolean sprint = dist > 20.0;
                monster.m_6858_(sprint);
                Vec3 offset = new Vec3(monster.m_217043_().m_188500_() - 0.5, 0, monster.m_217043_().m_188500_() - 0.5)
                        .m_82541_().m_82490_(3.0 + monster.m_217043_().m_188500_() * 3.0);
                walkTo(targetPlayer.m_20182_().m_82549_(offset), sprint ? 1.25 : 1.0);
            }
            // 5% chance per tick to jump while sprinting on the ground.
            if (monster.m_20142_() && monster.m_20096_() && monster.m_217043_().m_188501_() < 0.05f) monster.m_21569_().m_24901_();
            // Within 7 blocks it stops sprinting and re-picks, which cannot choose follow again at
            // that distance.
            if (dist < 7.0) { monster.m_6858_(false); pickActivity(dist); }
        }

        /** Carries out a command given in chat (come, wait, jump, crouch, follow).
         *  Returns true while a command is being executed. */
        private boolean handleChatCommand() {
            final SkinStealerEntity m = monster;
            if (m.chatCommandTicks <= 0 || m.chatCommandPlayer == null) return false;
            m.chatCommandTicks--;
            // Looks the commanding player up by UUID in the mob's own level; a missing or dead
            // player cancels the command.
            Player cmdPlayer = m.m_9236_().m_46003_(m.chatCommandPlayer);
            if (cmdPlayer == null || !cmdPlayer.m_6084_()) { m.chatCommandTicks = 0; return false; }
            double d = m.m_20270_(cmdPlayer);
            // Any mining is dropped every tick while a command runs.
            clearMining();
            switch (m.chatCommand) {
                case CMD_COME, CMD_FOLLOW -> {
                    // Moves until within 3.5 blocks, repathing every 10 ticks, sprinting beyond 12
                    // blocks at 1.25 and otherwise at 0.95.
                    if (d > 3.5) {
                        if (--repathTicks <= 0 || m.m_21573_().m_26571_()) {
                            repathTicks = 10;
                            boolean far = d > 12.0;
                            m.m_6858_(far);
                            m.m_21573_().m_5624_(cmdPlayer, far ? 1.25 : 0.95);
                        }
                    } else {
                        m.m_6858_(false);
                        m.m_21573_().m_26573_();
                        m.m_21563_().m_24960_(cmdPlayer, 30.0f, 30.0f);
                        // Come ends on arrival, while follow keeps going until its ticks run out.
                        if (m.chatCommand == CMD_COME) m.chatCommandTicks = 0; // arrived
                    }
                    // occasional sprint-jump, like a player
                    if (m.m_20142_() && m.m_20096_() && m.m_217043_().m_188501_() < 0.06f) m.m_21569_().m_24901_();
                }
                case CMD_WAIT -> {
                    m.m_21573_().m_26573_();
                    m.m_21563_().m_24960_(cmdPlayer, 20.0f, 20.0f);
                }
                case CMD_JUMP -> {
                    m.m_21573_().m_26573_();
                    m.m_21563_().m_24960_(cmdPlayer, 30.0f, 30.0f);
                    // Jumps on the ground whenever the remaining ticks are a multiple of 12.
                    if (m.m_20096_() && (m.chatCommandTicks % 12) == 0) m.m_21569_().m_24901_();
                }
                case CMD_CROUCH -> {
                    m.m_21573_().m_26573_();
                    m.m_21563_().m_24960_(cmdPlayer, 30.0f, 30.0f);
                    // Toggles crouch every 3 ticks and always stands back up on the final tick.
                    m.m_20260_((m.chatCommandTicks / 3) % 2 == 0);
                    if (m.chatCommandTicks == 0) m.m_20260_(false);
                }
                default -> { m.chatCommandTicks = 0; }
            }
            // Returns true even on the tick the command ends, so normal behaviour resumes next
            // tick.
            return true;
        }

        /** Walking roam: the "a player walked past" behavior. */
        private void tickWander(double dist) {
            // Repaths every 40 to 99 ticks or when idle, at speed 0.75 to 0.95.
            if (--repathTicks <= 0 || monster.m_21573_().m_26571_()) {
                repathTicks = 40 + monster.m_217043_().m_188503_(60);
                // Beyond 10 blocks the roam is centred on the player, so the mob drifts back
                // toward them.
                Vec3 center = dist > 10.0 ? targetPlayer.m_20182_() : monster.m_20182_();
                walkTo(randomPointNear(center, 7.0), 0.75 + monster.m_217043_().m_188500_() * 0.2);
            }
            // 1.2% chance per tick to hop while walking on the ground.
            if (monster.m_20096_() && monster.m_21573_().m_26572_()
                    && monster.m_217043_().m_188501_() < 0.012f) monster.m_21569_().m_24901_();
        }

        private void tickMine() {
            // With no block to mine the activity ends this tick.
            if (mineTarget == null) { activityTicks = 0; return; }
            Level lvl = monster.m_9236_();
            BlockState state = lvl.m_8055_(mineTarget);
            // If the block is already gone, whoever removed it, mining stops and a new activity is
            // picked.
            if (state.m_60795_()) { clearMining(); activityTicks = 0; return; }

            Vec3 center = Vec3.m_82512_(mineTarget);
            double d = monster.m_20182_().m_82554_(center);
            // Walks within 2.6 blocks of the block centre before swinging.
            if (d > 2.6) {
                if (monster.m_21573_().m_26571_()) walkTo(center, 0.8);
                return;
            }
            monster.m_21573_().m_26573_();
            monster.m_21563_().m_24950_(center.f_82479_, center.f_82480_, center.f_82481_, 30.0f, 30.0f);
            // Swings every 5 ticks by total tick count; each swing adds progress, plays the
            // block's hit sound quietly and advances the crack up to stage 9.
            if (monster.f_19797_ % 5 == 0) {
                monster.m_6674_(InteractionHand.MAIN_HAND);
                mineProgress++;
                SoundType st = state.m_60827_();
                lvl.m_5594_(null, mineTarget, st.m_56778_(), SoundSource.BLOCKS, st.m_56773_() * 0.25f, st.m_56774_() * 0.5f);
                lvl.m_6801_(monster.m_19879_(), mineTarget, Math.min(9, mineProgress));
            }
            // Ten swings, about 50 ticks, finish a block.
            if (mineProgress >= 10) {
                boolean griefing = lvl.m_46469_().m_46207_(GameRules.f_46132_);
                // The block is actually broken only when the game rule allows it, the block is
                // natural and it is below y 250. Otherwise only the crack is cleared.
                if (griefing && isNaturalBlock(state) && mineTarget.m_123342_() < 250) {
                    // Breaks the block with drops, credited to the monster.
                    lvl.m_46953_(mineTarget, true, monster);
                }
                clearMining();
                // 50%: pick another block nearby, else move on
                if (monster.m_217043_().m_188501_() < 0.5f && findMineTarget())
                    activityTicks = Math.max(activityTicks, 60);
                else
                    activityTicks = 0;
            }
        }

        private void tickLookAround() {
            // A new look point every 12 to 36 ticks, 5 blocks from the eyes at a random yaw.
            if (--lookAroundTicks <= 0 || lookPoint == null) {
                lookAroundTicks = 12 + monster.m_217043_().m_188503_(25);
                double yaw = monster.m_217043_().m_188500_() * Math.PI * 2.0;
                // Pitch runs from -0.72 to 0.48 radians, so the height offset spans about -3.3 to
                // 2.4 blocks and leans downward.
                double pitch = (monster.m_217043_().m_188500_() - 0.6) * 1.2;
                lookPoint = monster.m_146892_().m_82520_(
                        Math.cos(yaw) * 5.0, Math.sin(pitch) * 5.0, Math.sin(yaw) * 5.0);
            }
            monster.m_21563_().m_24950_(lookPoint.f_82479_, lookPoint.f_82480_, lookPoint.f_82481_, 12.0f, 12.0f);
        }

        private void tickFidget() {
            // Every 15 to 34 ticks the mob either steps within 2 blocks or stands and looks at the
            // ground in front of it.
            if (--repathTicks <= 0) {
                repathTicks = 15 + monster.m_217043_().m_188503_(20);
                if (monster.m_217043_().m_188499_()) {
                    walkTo(randomPointNear(monster.m_20182_(), 2.0), 0.6);
                } else {
                    monster.m_21573_().m_26573_();
                    // The look point is one view vector ahead of the feet and 0.8 lower, a spot on
                    // the ground in front.
                    Vec3 ground = monster.m_20182_().m_82549_(monster.m_20252_(1.0f)).m_82520_(0, -0.8, 0);
                    monster.m_21563_().m_24950_(ground.f_82479_, ground.f_82480_, ground.f_82481_, 15.0f, 15.0f);
                    // 30% of these pauses include an arm swing.
                    if (monster.m_217043_().m_188501_() < 0.3f) monster.m_6674_(InteractionHand.MAIN_HAND);
                }
            }
        }
    }
}
