// Stand-in for Minecraft's DefaultPlayerSkin: the nine default skins, slim and wide, chosen from a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final ResourceLocation STEVE = skin("steve", false);

    private static ResourceLocation skin(String name, boolean slim) {
        return new ResourceLocation("minecraft", "textures/entity/player/" + (slim ? "slim/" : "wide/") + name + ".png");
    }

    // index 0..8 slim skins, 9..17 wide skins
    private static int index(UUID id) { return Math.floorMod(id.hashCode(), NAMES.length * 2); }


    public static ResourceLocation m_118627_(UUID id) {
        int i = index(id);
        return skin(NAMES[i % NAMES.length], i < NAMES.length);
    }

    public static String m_118629_(UUID id) { return index(id) < NAMES.length ? "slim" : "default"; }
}
