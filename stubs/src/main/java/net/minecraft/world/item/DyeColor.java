// Stand-in for Minecraft's DyeColor: the sixteen dye colors with their ids, names and text colors.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.util.StringRepresentable;

public enum DyeColor implements StringRepresentable {
    WHITE(0, "white", 0xF9FFFE), ORANGE(1, "orange", 0xF9801D), MAGENTA(2, "magenta", 0xC74EBD),
    LIGHT_BLUE(3, "light_blue", 0x3AB3DA), YELLOW(4, "yellow", 0xFED83D), LIME(5, "lime", 0x80C71F),
    PINK(6, "pink", 0xF38BAA), GRAY(7, "gray", 0x474F52), LIGHT_GRAY(8, "light_gray", 0x9D9D97),
    CYAN(9, "cyan", 0x169C9C), PURPLE(10, "purple", 0x8932B8), BLUE(11, "blue", 0x3C44AA),
    BROWN(12, "brown", 0x835432), GREEN(13, "green", 0x5E7C16), RED(14, "red", 0xB02E26), BLACK(15, "black", 0x1D1D21);

    /**
     * Unlike Minecraft's DyeColor, this stub has no getters for the id, diffuse color or text
     * color, so only the name is readable.
     */
    private final int id;
    private final String name;
    private final int textureDiffuseColor;
    private final int textColor;

    DyeColor(int id, String name, int color) {
        this.id = id; this.name = name; this.textureDiffuseColor = color;
        this.textColor = switch (id) { // sign text colors: the dye color, darkened for the light ones
            case 0 -> 0xFFFFFF; case 1 -> 0xFF681F; case 2 -> 0xFF00FF; case 3 -> 0x9AC0CD; case 4 -> 0xFFFF00;
            case 5 -> 0xBFFF00; case 6 -> 0xFF69B4; case 7 -> 0x808080; case 8 -> 0xD3D3D3; case 9 -> 0x00FFFF;
            case 10 -> 0xA020F0; case 11 -> 0x0000FF; case 12 -> 0x8B4513; case 13 -> 0x00FF00; case 14 -> 0xFF0000;
            default -> 0x000000;
        };
    }

    public String m_41065_() { return name; } // getName
    @Override public String m_7912_() { return name; } // getSerializedName
    @Override public String toString() { return name; }

    @Nullable public static DyeColor m_41057_(String name, @Nullable DyeColor fallback) { // byName
        for (DyeColor c : values()) if (c.name.equals(name)) return c;
        return fallback;
    }
}
