// Stand-in for Minecraft's DefaultVertexFormat: the vanilla vertex formats (SRG and Mojang names).
package com.mojang.blaze3d.vertex;

import java.util.List;

/**
 * Each format carries element names only, with no element types, sizes or byte offsets, so vertex
 * size and layout cannot be read from it as they can in Minecraft.
 */
public class DefaultVertexFormat {
    public static final VertexFormat f_85811_ = new VertexFormat("BLOCK", List.of("Position", "Color", "UV0", "UV2", "Normal"));
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY", List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION", List.of("Position"));
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR", List.of("Position", "Color"));
    public static final VertexFormat f_85817_ = new VertexFormat("POSITION_TEX", List.of("Position", "UV0"));
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR", List.of("Position", "UV0", "Color"));
    public static final VertexFormat f_85820_ = new VertexFormat("POSITION_COLOR_TEX_LIGHTMAP", List.of("Position", "Color", "UV0", "UV2"));
    public static final VertexFormat f_166850_ = new VertexFormat("POSITION_COLOR_NORMAL", List.of("Position", "Color", "Normal"));
    public static final VertexFormat f_85816_ = new VertexFormat("POSITION_COLOR_LIGHTMAP", List.of("Position", "Color", "UV2"));

    public static final VertexFormat BLOCK = f_85811_;
    public static final VertexFormat NEW_ENTITY = f_85812_;
    public static final VertexFormat POSITION = f_85814_;
    public static final VertexFormat POSITION_COLOR = f_85815_;
    public static final VertexFormat POSITION_TEX = f_85817_;
    public static final VertexFormat POSITION_TEX_COLOR = f_85819_;
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = f_85820_;
}
