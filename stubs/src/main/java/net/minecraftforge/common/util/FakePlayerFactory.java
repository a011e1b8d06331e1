// Stand-in for Forge's FakePlayerFactory: one cached FakePlayer per (level, profile).
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");

    private record Key(ServerLevel level, UUID id, String name) {
    }

    private static final Map<Key, FakePlayer> FAKE_PLAYERS = new HashMap<>();


    public static synchronized FakePlayer get(ServerLevel level, GameProfile username) {
        return FAKE_PLAYERS.computeIfAbsent(new Key(level, username.getId(), username.getName()), k -> new FakePlayer(level, username));
    }

}
