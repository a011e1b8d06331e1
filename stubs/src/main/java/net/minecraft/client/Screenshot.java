// Stand-in for Minecraft's Screenshot: records each grab (file it would write, framebuffer size) and reports success; no image is written.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class Screenshot {
    public record Shot(File file, int width, int height) {
    }

    private static final List<Shot> SHOTS = new ArrayList<>();

    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> callback) {
        File file = new File(new File(gameDirectory, "screenshots"), name == null ? "screenshot.png" : name);
        SHOTS.add(new Shot(file, target.f_83915_, target.f_83916_));
        callback.accept(Component.m_237113_("Saved screenshot as " + file.getName()));
    }


    public static List<Shot> shots() { return Collections.unmodifiableList(SHOTS); }
}
