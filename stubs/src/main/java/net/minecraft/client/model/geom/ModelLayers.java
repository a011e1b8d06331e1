// Stand-in for Minecraft's ModelLayers: the vanilla model layer keys the mod uses (SRG and Mojang names).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Only five keys exist here; Minecraft's class declares one for each vanilla model layer.
 */
public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = create("player", "main");
    public static final ModelLayerLocation f_171164_ = create("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = create("player", "outer_armor");
    public static final ModelLayerLocation f_171166_ = create("player_slim", "main");
    public static final ModelLayerLocation f_171223_ = create("zombie", "main");

    public static final ModelLayerLocation PLAYER = f_171162_;
    public static final ModelLayerLocation PLAYER_INNER_ARMOR = f_171164_;
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR = f_171165_;
    public static final ModelLayerLocation PLAYER_SLIM = f_171166_;
    public static final ModelLayerLocation ZOMBIE = f_171223_;

    private static ModelLayerLocation create(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
