/*
 * Plays a timed full-screen jumpscare made of a flashing red tint, an oversized shaking face
 * texture and random red glitch bars. One static tick counter drives the whole effect: trigger
 * sets it, reset clears it, and the client tick handler lowers it by one each tick. While the
 * counter is above zero, drawing happens in two places: as a HUD overlay through render, and after
 * any open screen through onScreenRenderPost, so the effect also covers menus. The shake and the
 * bars are rerolled on every draw, not once per tick.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class JumpscareOverlay implements IGuiOverlay {

    /**
     * Holds no state of its own; render only forwards to the static drawing code.
     */
    public static final JumpscareOverlay INSTANCE = new JumpscareOverlay();

    /**
     * Client ticks of effect remaining; nothing is drawn at zero or below.
     */
    private static int ticksRemaining = 0;
    private static final Random random = new Random();
    private static final ResourceLocation JUMPSCARE_FACE = new ResourceLocation("skinstealer", "textures/gui/jumpscare.png");

    /**
     * Overwrites the remaining time instead of adding to it, so a new trigger restarts the effect;
     * for example, trigger(20) runs for 20 client ticks. A value of zero or less leaves the effect
     * off.
     */
    public static void trigger(int ticks) {
        ticksRemaining = ticks;
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        renderJumpscare(guiGraphics, screenWidth, screenHeight);
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (ticksRemaining > 0) {
            // The window size is read from the client because this event passes only the graphics
            // context.
            Minecraft mc = Minecraft.m_91087_();
            int screenWidth = mc.m_91268_().m_85445_();
            int screenHeight = mc.m_91268_().m_85446_();
            renderJumpscare(event.getGuiGraphics(), screenWidth, screenHeight);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase lowers the counter once per tick, and the check stops it
        // at zero.
        if (event.phase == TickEvent.Phase.END && ticksRemaining > 0) {
            ticksRemaining--;
        }
    }

    public static void renderJumpscare(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
        if (ticksRemaining > 0) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            
            // The colour follows tick parity: an even count gives the brighter red and an odd
            // count the dark one, so the flash alternates every tick.
            int flashColor = (ticksRemaining % 2 == 0) ? 0xEE880000 : 0xEE110000; 
            guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, flashColor);
            
            // The face is 1.25 times the shorter side, so it overflows the screen; at 1920×1080 it
            // is 1350 pixels wide, placed at x 285 and y −135 before the shake is added.
            int faceSize = (int) (Math.min(screenWidth, screenHeight) * 1.25f);
            // Each shake offset falls in the range −12 to 12.
            int shakeX = random.nextInt(25) - 12;
            int shakeY = random.nextInt(25) - 12;
            
            int faceX = (screenWidth - faceSize) / 2 + shakeX;
            int faceY = (screenHeight - faceSize) / 2 + shakeY;
            
            guiGraphics.m_280163_(JUMPSCARE_FACE, faceX, faceY, 0, 0, faceSize, faceSize, faceSize, faceSize);

            // Draws eight bars per frame, each 3 to 10 pixels tall at a random row, with a red
            // level from 0 to 254 and a fixed alpha.
            for (int i = 0; i < 8; i++) {
                int y = random.nextInt(screenHeight);
                int h = 3 + random.nextInt(8);
                int glitchColor = 0xBE000000 | (random.nextInt(255) << 16);
                guiGraphics.m_280509_(0, y, screenWidth, y + h, glitchColor);
            }
            
            // Blending is turned off again so that later GUI drawing does not inherit it.
            RenderSystem.disableBlend();
        }
    }

    /**
     * Ends the effect at once; later draws and ticks do nothing until trigger is called again.
     */
    public static void reset() {
        ticksRemaining = 0;
    }
}
