// Stand-in for Minecraft's EntitySelector: resolves @s, @p, @a, @r or a player name to online players.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EntitySelector {
    private final String token;

    private EntitySelector(String token) { this.token = token; }

    public static EntitySelector parse(String token) throws CommandSyntaxException {
        if (token.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID");
        if (token.startsWith("@") && !List.of("@s", "@p", "@a", "@r").contains(token)) {
            throw new CommandSyntaxException("Unknown selector type '" + token + "'");
        }
        return new EntitySelector(token);
    }

    public boolean many() { return token.equals("@a"); }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> online = source.getServer().m_6846_().m_11314_();
        List<ServerPlayer> out = new ArrayList<>();
        switch (token) {
            case "@s" -> { if (source.getPlayer() != null) out.add(source.getPlayer()); }
            case "@a" -> out.addAll(online);
            case "@p" -> {
                Vec3 at = source.getPosition();
                online.stream().filter(p -> p.m_9236_() == source.getLevel())
                        .min(Comparator.comparingDouble(p -> p.m_20238_(at))).ifPresent(out::add);
            }
            case "@r" -> { if (!online.isEmpty()) out.add(online.get(source.getLevel().f_46441_.m_188503_(online.size()))); }
            default -> {
                // Only names are looked up here; Minecraft's selector also accepts a player's UUID
                // string.
                ServerPlayer p = source.getServer().m_6846_().m_11255_(token);
                if (p != null) out.add(p);
            }
        }
        return out;
    }
}
