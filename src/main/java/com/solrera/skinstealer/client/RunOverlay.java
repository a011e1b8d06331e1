/*
 * HUD overlay that, while the static active flag is set, pulses a red frame around the screen
 * edges and draws a large scaled red label. It also ties a chase sound to the same flag. setActive
 * is the switch: turning on starts a sound only if none is held or the held one is done, and
 * turning off stops and drops it. render clears the flag itself when there is no player.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class RunOverlay implements IGuiOverlay {

    /**
     * Shared instance; all state is static, so every instance would show the same thing.
     */
    public static final RunOverlay INSTANCE = new RunOverlay();

    private static boolean active = false;
    private static int pulseTicks = 0;

    private static NightmareChaseSoundInstance currentChaseSound = null;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean state) {
        active = state;
        if (active) {

            Minecraft mc = Minecraft.m_91087_();
            if (mc != null) {
                // Calling setActive(true) repeatedly never stacks sounds; a new instance is made
                // only when none is held or the held one reports done.
                if (currentChaseSound == null || currentChaseSound.m_7801_()) {
                    currentChaseSound = new NightmareChaseSoundInstance();
                    mc.m_91106_().m_120367_(currentChaseSound);
                }
            }
        } else {
            pulseTicks = 0;

            if (currentChaseSound != null) {
                currentChaseSound.stopSound();
                // Dropping the reference lets the next activation create a fresh sound.
                currentChaseSound = null;
            }
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        if (!active)
            return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            active = false;
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Making vignette
        float animTime = mc.f_91074_.f_19797_ + partialTick;

        // With animTime in ticks, the pulse repeats about every 25 ticks (2π / 0.25).
        float pulse = (float) Math.sin(animTime * 0.25f);
        // The frame's alpha swings between 30 and 120.
        int alpha = (int) (75 + 45 * pulse);
        int vigColor = (alpha << 24) | 0xBE0000;

        int border = 26;

        guiGraphics.m_280509_(0, 0, screenWidth, border, vigColor);
        guiGraphics.m_280509_(0, screenHeight - border, screenWidth, screenHeight, vigColor);
        // The side bars run only between the top and bottom bars, so the corners are not covered
        // twice and darker.
        guiGraphics.m_280509_(0, border, border, screenHeight - border, vigColor);
        guiGraphics.m_280509_(screenWidth - border, border, screenWidth, screenHeight - border, vigColor);

        Font font = Minecraft.m_91087_().f_91062_;
        String text = "K  A  Ç";
        int textWidth = font.m_92895_(text);

        guiGraphics.m_280168_().m_85836_();

        // Amplifying sin amplitude
        float scale = 4.0f + 0.5f * pulse;

        float centerX = screenWidth / 2f;
        float centerY = (screenHeight / 3.2f);

        guiGraphics.m_280168_().m_252880_(centerX, centerY, 0.0f);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);

        int redColor = 0xFFFF0000;
        int shadowColor = 0xFF550000;

        // The shadow is offset by 1 before scaling, about 4 screen pixels, and is drawn first so
        // the red text sits on top.
        guiGraphics.m_280056_(font, text, (int) (-textWidth / 2f) + 1, 1, shadowColor, false);
        guiGraphics.m_280056_(font, text, (int) (-textWidth / 2f), 0, redColor, false);

        guiGraphics.m_280168_().m_85849_();

        RenderSystem.disableBlend();
    }

    /**
     * Goes through setActive so the chase sound is stopped as well.
     */
    public static void reset() {
        setActive(false);
    }
}
