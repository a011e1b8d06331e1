// Stand-in for Minecraft's ServerPlayer: the server-side player; keeps what it is told, its game mode,
// respawn point, stats, and moves between levels.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /**
     * Chat, action-bar and title text only lands in this list in the stub, where Minecraft sends
     * it to the client over the player's connection.
     */
    public final List<String> told = new ArrayList<>(); // what this player was told: "system: ...", "actionbar: ...", "title: ..."
    public final List<String> heard = new ArrayList<>(); // sounds only this player heard (playNotifySound): "<sound id>"
    public final MinecraftServer f_8924_; // server
    public final ServerPlayerGameMode f_8941_; // gameMode
    public ServerGamePacketListenerImpl f_8906_; // connection
    public ServerGamePacketListenerImpl connection;
    public final Map<Stat<?>, Integer> stats = new HashMap<>();
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    @Nullable private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), level.m_220361_(), profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    public ServerLevel serverLevel() { return m_284548_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_; } // getServer

    // --- game mode ---
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    /**
     * No game-mode packet goes to this client or to the other players here, as it does in
     * Minecraft; for spectator the stub only stops riding, then it refreshes the abilities.
     */
    public boolean m_143403_(GameType mode) { // setGameMode
        if (!f_8941_.m_143473_(mode)) return false;
        if (mode == GameType.SPECTATOR) m_8127_();
        m_6885_();
        return true;
    }
    public boolean setGameMode(GameType mode) { return m_143403_(mode); }

    // --- what the player is told ---
    @Override public void m_213846_(Component message) { m_240418_(message, false); } // sendSystemMessage
    public void m_240418_(Component message, boolean overlay) { // sendSystemMessage(message, overlay)
        told.add((overlay ? "actionbar: " : "system: ") + message.getString());
    }
    public void sendSystemMessage(Component message) { m_213846_(message); }
    public void sendSystemMessage(Component message, boolean overlay) { m_240418_(message, overlay); }
    @Override public void m_5661_(Component message, boolean actionBar) { m_240418_(message, actionBar); }
    /**
     * The sound's source, volume and pitch are ignored and only its id is kept; Minecraft sends a
     * sound packet to this player alone.
     */
    @Override public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { // playNotifySound
        heard.add(sound.m_11660_().toString());
    }

    // --- permissions and advancements ---
    public int m_8088_() { return f_8924_.m_129944_(m_36316_()); } // getPermissionLevel (from the op list)
    public PlayerAdvancements m_8960_() { return f_8924_.m_6846_().m_11296_(this); } // getAdvancements
    public PlayerAdvancements getAdvancements() { return m_8960_(); }

    // --- stats ---
    @Override public void m_6278_(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }

    // --- respawn point ---
    public ResourceKey<Level> m_8963_() { return respawnDimension; } // getRespawnDimension
    @Nullable public BlockPos m_8961_() { return respawnPosition; } // getRespawnPosition
    public void m_9158_(ResourceKey<Level> dim, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) { // setRespawnPosition
        if (pos == null) { respawnDimension = Level.f_46428_; respawnPosition = null; respawnAngle = 0.0F; respawnForced = false; return; }
        if (sendMessage && !(pos.equals(respawnPosition) && dim == respawnDimension))
            m_213846_(Component.m_237115_("block.minecraft.set_spawn"));
        respawnDimension = dim; respawnPosition = pos; respawnAngle = angle; respawnForced = forced;
    }
    // Where a respawned player appears: its respawn level (or the overworld), at the respawn point or the level spawn.
    public ServerLevel respawnLevel() {
        ServerLevel l = f_8924_.m_129880_(respawnDimension);
        return l != null ? l : f_8924_.m_129783_();
    }
    public void moveToRespawn() {
        BlockPos p = respawnPosition != null && m_9236_().m_46472_() == respawnDimension ? respawnPosition : m_284548_().m_220360_();
        float angle = respawnPosition != null ? respawnAngle : m_284548_().m_220361_();
        m_7678_(p.m_123341_() + 0.5, p.m_123342_() + (respawnPosition != null ? 0.6 : 0.0), p.m_123343_() + 0.5, angle, 0.0F);
    }
    // Copies from the dead (or End-leaving) player: Forge's PlayerPersisted sub-tag always, the respawn point,
    // and everything (inventory, XP, health, food) when keepEverything; inventory and XP with keepInventory.
    public void m_9015_(ServerPlayer old, boolean keepEverything) { // restoreFrom
        CompoundTag oldData = old.getPersistentData();
        if (oldData.m_128441_(PERSISTED_NBT_TAG)) getPersistentData().m_128365_(PERSISTED_NBT_TAG, oldData.m_128423_(PERSISTED_NBT_TAG).m_6426_());
        boolean keepInv = m_9236_().m_46469_().m_46207_(GameRules.f_46133_) || old.m_5833_();
        if (keepEverything || keepInv) {
            m_150109_().m_36006_(old.m_150109_());
            f_36078_ = old.f_36078_; f_36079_ = old.f_36079_; f_36080_ = old.f_36080_;
        }
        if (keepEverything) {
            m_21153_(old.m_21223_());
            f_36097_ = old.f_36097_;
        }
        f_8941_.m_9273_(old.f_8941_.m_9290_(), old.f_8941_.m_9293_());
        m_6885_();
        respawnDimension = old.respawnDimension; respawnPosition = old.respawnPosition;
        respawnAngle = old.respawnAngle; respawnForced = old.respawnForced;
    }
    public void restoreFrom(ServerPlayer old, boolean keepEverything) { m_9015_(old, keepEverything); }

    // --- sleeping: only by night, near the bed; the bed becomes the respawn point ---
    @Override @Nullable public BedSleepingProblem m_7720_(BlockPos pos) { // startSleepInBed
        if (m_5803_() || !m_6084_()) return BedSleepingProblem.OTHER_PROBLEM;
        // Only the distance to the bed is checked here; Minecraft also refuses when monsters are
        // near the bed (unless creative) or when the bed is obstructed.
        if (Math.abs(m_20185_() - (pos.m_123341_() + 0.5)) > 3.0 || Math.abs(m_20186_() - pos.m_123342_()) > 2.0
                || Math.abs(m_20189_() - (pos.m_123343_() + 0.5)) > 3.0) return BedSleepingProblem.TOO_FAR_AWAY;
        m_9158_(m_9236_().m_46472_(), pos, m_146908_(), false, true);
        if (m_9236_().m_46461_()) return BedSleepingProblem.NOT_POSSIBLE_NOW;
        BedSleepingProblem r = super.m_7720_(pos);
        m_6278_(net.minecraft.stats.Stats.CUSTOM.m_12902_(net.minecraft.stats.Stats.SLEEP_IN_BED), 1);
        return r;
    }

    // --- moving ---
    @Override public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, m_146908_(), m_146909_()); } // teleportTo
    // Within the level: a move. To another level: EntityTravelToDimensionEvent (cancel = stay), the player
    // leaves the old level's entity list for the new one, then PlayerChangedDimensionEvent.
    public void m_8999_(ServerLevel dest, double x, double y, double z, float yRot, float xRot) { // teleportTo
        ServerLevel from = m_284548_();
        if (dest == from) {
            m_8127_();
            m_7678_(x, y, z, yRot, xRot);
            m_5616_(yRot);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, dest.m_46472_()))) return;
        if (m_5803_()) m_6145_(true, true);
        m_8127_();
        ResourceKey<Level> fromKey = from.m_46472_();
        from.m_143261_(this, Entity.RemovalReason.CHANGED_DIMENSION);
        m_146912_();
        setLevel(dest);
        f_8941_.m_9260_(dest);
        m_7678_(x, y, z, yRot, xRot);
        m_5616_(yRot);
        dest.m_143334_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, dest.m_46472_()));
    }
    public void teleportTo(ServerLevel dest, double x, double y, double z, float yRot, float xRot) { m_8999_(dest, x, y, z, yRot, xRot); }
    // changeDimension (a portal): the player itself moves, to the other level's shared spawn
    @Override @Nullable public net.minecraft.world.entity.Entity m_5489_(ServerLevel dest) {
        BlockPos at = dest.m_220360_();
        // Minecraft places a player going through a portal by its portal search, not at the
        // destination's shared spawn as this stub does.
        m_8999_(dest, at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, m_146908_(), m_146909_());
        return m_9236_() == dest ? this : null;
    }

    // --- tick, move, damage ---
    // Its last move (from where, with what motion), which the local client's player makes too (LocalPlayer.follow).
    @Nullable public net.minecraft.world.phys.Vec3 lastMoveFrom, lastMove;
    @Override public void m_6478_(net.minecraft.world.entity.MoverType mover, net.minecraft.world.phys.Vec3 wanted) { // move
        lastMoveFrom = m_20182_();
        lastMove = wanted;
        super.m_6478_(mover, wanted);
    }
    @Override public void m_8119_() { // tick
        f_8941_.m_7712_();
        super.m_8119_();
        m_8960_().tick();
    }
    // Death: the living death (Forge's LivingDeathEvent may cancel it), then the death message to every player
    // when the showDeathMessages rule is on.
    @Override public void m_6667_(DamageSource source) { // die
        boolean wasDead = f_20890_;
        super.m_6667_(source);
        if (wasDead || !f_20890_) return;
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46142_)) {
            Component msg = source.m_6157_(this);
            for (ServerPlayer p : f_8924_.m_6846_().m_11314_()) p.m_213846_(msg);
        }
    }
    @Override public boolean m_6673_(DamageSource source) { // isInvulnerableTo
        return super.m_6673_(source) || m_5833_()
                || m_150110_().f_35934_ && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    // --- save / load (player data file) ---
    @Override public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // Only these keys are written here, while Minecraft's player save also holds the previous
        // game mode, the recipe book and more.
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", f_8941_.m_9290_().ordinal());
        tag.m_128359_("Dimension", m_9236_().m_46472_().m_135782_().toString());
        if (respawnPosition != null) {
            tag.m_128405_("SpawnX", respawnPosition.m_123341_());
            tag.m_128405_("SpawnY", respawnPosition.m_123342_());
            tag.m_128405_("SpawnZ", respawnPosition.m_123343_());
            tag.m_128379_("SpawnForced", respawnForced);
            tag.m_128350_("SpawnAngle", respawnAngle);
            tag.m_128359_("SpawnDimension", respawnDimension.m_135782_().toString());
        }
    }
    @Override public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        // The mode read here records the current mode as the previous one, unlike Minecraft, which
        // reads previousPlayerGameType back from the tag.
        if (tag.m_128425_("playerGameType", 99)) f_8941_.m_9273_(GameType.values()[tag.m_128451_("playerGameType")], f_8941_.m_9290_());
        if (tag.m_128425_("SpawnX", 99)) {
            respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            respawnForced = tag.m_128471_("SpawnForced");
            respawnAngle = tag.m_128457_("SpawnAngle");
            if (tag.m_128441_("SpawnDimension"))
                respawnDimension = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation(tag.m_128461_("SpawnDimension")));
        }
    }
}
