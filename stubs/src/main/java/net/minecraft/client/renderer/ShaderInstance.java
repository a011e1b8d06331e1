// Stand-in for Minecraft's ShaderInstance: a named shader program (nothing is compiled).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat format;

    public ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.format = format;
    }

    public String getName() { return name; }



    /**
     * Nothing is released in this stub, unlike Minecraft, which deletes the shader program.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() { return "ShaderInstance[" + name + "]"; }
}
