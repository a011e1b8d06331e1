// Stand-in for Blaze3D's InputConstants: GLFW key codes and key types.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_C = GLFW.GLFW_KEY_C;
    public static final int KEY_M = GLFW.GLFW_KEY_M;
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_RETURN = GLFW.GLFW_KEY_ENTER;
    public static final int KEY_SPACE = GLFW.GLFW_KEY_SPACE;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
