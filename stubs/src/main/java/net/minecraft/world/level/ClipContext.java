// Stand-in for Minecraft's ClipContext: the parameters of a ray clip.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's ClipContext, it has no getBlockShape or getFluidShape; ClipHelper picks the
 * shapes itself.
 */
public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }

    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public Vec3 m_45693_() { return to; } // getTo
    public Vec3 m_45702_() { return from; } // getFrom
    public Block blockMode() { return block; }
    public Fluid fluidMode() { return fluid; }
    public Entity entity() { return entity; }
}
