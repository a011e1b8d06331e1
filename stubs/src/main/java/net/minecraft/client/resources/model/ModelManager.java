// Stand-in for Minecraft's ModelManager: the baked-model store handed to armour layers (no baked models are kept).
package net.minecraft.client.resources.model;

public class ModelManager {
}
