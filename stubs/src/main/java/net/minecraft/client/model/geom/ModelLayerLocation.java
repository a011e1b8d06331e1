// Stand-in for Minecraft's ModelLayerLocation: a (model id, layer name) key for a layer definition.
package net.minecraft.client.model.geom;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

public final class ModelLayerLocation {
    private final ResourceLocation model;
    private final String layer;

    public ModelLayerLocation(ResourceLocation model, String layer) {
        this.model = model;
        this.layer = layer;
    }



    @Override
    public boolean equals(Object o) {
        return o instanceof ModelLayerLocation l && model.equals(l.model) && layer.equals(l.layer);
    }

    @Override
    public int hashCode() { return Objects.hash(model, layer); }

    @Override
    public String toString() { return model + "#" + layer; }
}
