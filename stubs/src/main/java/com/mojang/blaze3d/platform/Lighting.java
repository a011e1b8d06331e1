// Stand-in for Minecraft's Lighting: the light setups for entities in GUIs and 3D items, recorded by name.
package com.mojang.blaze3d.platform;

public class Lighting {
    private static String current = "level";

    public static void m_166384_() { current = "entity_in_inventory"; }

    public static void m_84931_() { current = "3d_items"; }



    public static String current() { return current; }
}
