// Stand-in for Minecraft's EntityModelSet: layer definitions by location (vanilla ones plus those registered by mods); bakeLayer builds a fresh ModelPart tree.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    // filled by EntityRenderersEvent.RegisterLayerDefinitions
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> REGISTERED = new LinkedHashMap<>();

    private final Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();

    public static void register(ModelLayerLocation loc, Supplier<LayerDefinition> def) { REGISTERED.put(loc, def); }

    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> registered() { return REGISTERED; }

    public EntityModelSet() {
        m_6213_();
    }

    // (Re)loads every definition, as on a resource reload.
    public void m_6213_() {
        roots.clear();
        // Only five vanilla layers are defined here, so any other vanilla layer throws in
        // bakeLayer unless something registered it; Minecraft's set holds every vanilla layer.
        roots.put(ModelLayers.f_171162_, LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
        roots.put(ModelLayers.f_171166_, LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, true), 64, 64));
        roots.put(ModelLayers.f_171164_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0.0F), 64, 32));
        roots.put(ModelLayers.f_171165_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0F), 0.0F), 64, 32));
        roots.put(ModelLayers.f_171223_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64));
        REGISTERED.forEach((loc, def) -> roots.put(loc, def.get()));
    }

    public ModelPart m_171103_(ModelLayerLocation loc) {
        LayerDefinition def = roots.get(loc);
        if (def == null && REGISTERED.containsKey(loc)) {
            def = REGISTERED.get(loc).get();
            roots.put(loc, def);
        }
        if (def == null) throw new IllegalArgumentException("No model for layer " + loc);
        return def.m_171564_();
    }

    public ModelPart bakeLayer(ModelLayerLocation loc) { return m_171103_(loc); }

    public boolean has(ModelLayerLocation loc) { return roots.containsKey(loc) || REGISTERED.containsKey(loc); }
}
