// Stand-in for Minecraft's RelativeMovement: which teleport coordinates are relative.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT;
    public static final Set<RelativeMovement> f_263659_ = Set.of(); // ALL absolute (none relative)
    public static final Set<RelativeMovement> f_263788_ = EnumSet.allOf(RelativeMovement.class); // ALL
    public static final Set<RelativeMovement> ALL = f_263788_;
}
