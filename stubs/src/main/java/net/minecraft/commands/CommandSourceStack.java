// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), where, with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final String textName;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, ServerLevel level, Vec3 position,
                              int permissionLevel, String textName, Consumer<Component> output) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.output = output;
    }

    /** A player's source: its level and position, the permission level the server gives its profile. */
    public static CommandSourceStack forPlayer(ServerPlayer p) {
        return new CommandSourceStack(p.f_8924_, p, p.m_284548_(), p.m_20182_(),
                p.f_8924_.getProfilePermissions(p.m_36316_()), p.m_36316_().getName(), p::m_213846_);
    }


    public CommandSourceStack m_81325_(int level) { // withPermission
        return new CommandSourceStack(server, entity, this.level, position, level, textName, output);
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    @Nullable public Entity getEntity() { return entity; }
    @Nullable public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** Tells the source; with broadcast, other operators online see it too, greyed and named. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        Component m = message.get();
        output.accept(m);
        if (!broadcast) return;
        Component note = Component.m_237110_("chat.type.admin", textName, m).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        // Minecraft broadcasts only while the sendCommandFeedback game rule is on, picks players
        // its player list counts as operators, and also logs the note to the server under
        // logAdminCommands; this stub ignores both rules and checks permission level 2 instead.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p != entity && server.getProfilePermissions(p.m_36316_()) >= 2) p.m_213846_(note);
        }
    }

    public void sendFailure(Component message) {
        output.accept(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
